/*
 * Shows a paged carousel of headline items, one HeadLineView per Contents, with a page indicator,
 * automatic advancing and video handover between pages. setHeadlinesContents rebuilds the item
 * views, binds them to the pager through a single adapter and starts a scheduler; every five
 * seconds the scheduler sends a message to mHandler, which advances the pager when autoMoving is
 * true. The page-change listener pauses the item that was showing and loads the video of the newly
 * selected one, mapping pager positions to items by modulo. Touches change autoMoving, and
 * detaching or attaching stops or restarts the scheduler.
 */
package com.evmelix.castkit.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.adapter.HeadLineAdapter;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.utils.FixedSpeedScroller;
import com.evmelix.castkit.utils.Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * HeadLine Views
 */
public class HeadLineGroup extends RelativeLayout {

    /**
     * Guards onFinishInflate so the layout is inflated once, whether the call comes from build()
     * or from the framework.
     */
    private boolean alreadyInflated = false;

    ViewPager headlineViewPager;
    IndicatorView indicatorView;

    private ArrayList<View> headLineViews;
    private HeadLineAdapter headLineAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private ScheduledExecutorService scheduledExecutorService;
    private boolean restartSchedulerOnAttach;

    private boolean autoMoving;
    private List<Contents> headlinesContents = new ArrayList<>();

    /**
     * currentPage is the last selected pager position; previousPage is the position whose item
     * gets paused on the next selection.
     */
    int currentPage = 0, previousPage = 0;

    /**
     * Bound to the looper of the constructing thread; the scheduler thread only sends message 0
     * here, so page changes run on that thread and not on the scheduler's.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showNextHeadLine();
            }
        }
    };

    /**
     * Held weakly so the group does not keep its Activity alive; get() can return null once the
     * Activity is collected.
     */
    WeakReference<Activity> activityWeakReference;

    public HeadLineGroup(Activity context) {
        super(context);
        activityWeakReference = new WeakReference<Activity>(context);
    }

    /**
     * Creating the group in code skips XML inflation, so build calls onFinishInflate itself to
     * inflate the layout and wire the pager.
     */
    public static HeadLineGroup build(Activity context) {
        HeadLineGroup headLineGroup = new HeadLineGroup(context);
        headLineGroup.onFinishInflate();

        return headLineGroup;
    }

    @Override
    protected void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;

            inflate(getContext(), R.layout.cast_headline_view, this);
            onViewChanged();
        }

        super.onFinishInflate();
    }

    public void onViewChanged() {
        headlineViewPager = (ViewPager) findViewById(R.id.viewpager);

        indicatorView = (IndicatorView) findViewById(R.id.indicatorView);

        AfterViews();
    }

    /**
     * Must run before setHeadlinesContents, since initViewPagerAndInsertHeadlineViews calls
     * pageChangeListener directly.
     */
    void AfterViews() {
        if (Utils.isEmpty(headlinesContents)) {
            headlinesContents = new ArrayList<>();
        }

        try {
            // Replaces the pager's private mScroller through reflection with a FixedSpeedScroller
            // given 500 as its duration, so page moves use that scroller. Any exception is only
            // printed and setup goes on, so the page listener below is still attached.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(headlineViewPager.getContext(), new LinearInterpolator());
            mField.set(headlineViewPager, scroller);//設置mScroller爲魔改後的Scroller
            scroller.setmDuration(500);

        } catch (Exception e) {
            e.printStackTrace();
        }

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // With no items there is nothing to pause or start, so only currentPage is
                // updated.
                if (headLineViews.size() == 0) {
                    return;
                }
                // Positions are reduced modulo the item count. Example: with 3 items, moving from
                // position 4 to 5 pauses item 1, sets indicator page 2 and loads item 2.
                int pageSize = headLineViews.size();

                //원래있던 headline view에 pausePlayer.
                HeadLineView beforeSelectedView = (HeadLineView) headLineViews.get(previousPage % pageSize);

                //페이지가 선택되면 현재 페이지 표시함. 페이지 카운트를 넘기더라도 범위 내로 표시하기 위해 % 연산.
                beforeSelectedView.pauseVideoPlayerView();
                indicatorView.setCurrentPage(position % pageSize);

                //현재 페이지로 선택된 headline view 재생.
                HeadLineView currentHeadlineView = (HeadLineView) headLineViews.get(position % pageSize);
                currentHeadlineView.setDataSourceVideoPlayerView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When a scroll starts settling, the page selected so far is saved as
                // previousPage, so the next onPageSelected pauses that item.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    previousPage = currentPage;
                }
            }
        };

        headlineViewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Empties the pager, the contents, the item views and the adapter data, then stops the
     * scheduler; stopping also clears restartSchedulerOnAttach, so a later attach does not restart
     * it.
     */
    public void clearItems() {
        headlineViewPager.removeAllViewsInLayout();
        headlinesContents.clear();
        headLineViews.clear();

        if (headLineAdapter != null) {
            headLineAdapter.clear();
            headLineAdapter.notifyDataSetChanged();
        }

        removeScheduledExecutorService();
    }

    /**
     * Replaces all items: the contents list, item views, indicator and adapter data are rebuilt,
     * and the pager is hidden when the new list is empty.
     */
    public void setHeadlinesContents(List<Contents> headlinesContents) {
        this.headlinesContents.clear();


        if (Utils.isEmpty(headlinesContents)) {
            headlineViewPager.setVisibility(View.GONE);
        } else {
            headlineViewPager.setVisibility(View.VISIBLE);
        }

        // Elements are copied into the group's own list; the caller's list object itself is not
        // kept.
        this.headlinesContents.addAll(headlinesContents);

        // Once created, the same list object is kept and cleared in place; the adapter is built
        // from it only once.
        if (headLineViews == null) {
            headLineViews = new ArrayList<>();
        } else {
            headLineViews.clear();
        }

        int headContentsSize = headlinesContents.size();

        for (int i = 0; i < headContentsSize; i++) {
            addHeadLineViews(headlinesContents.get(i), i);
        }

        initViewPagerAndInsertHeadlineViews(headLineViews);
        // Starts the five-second scheduler only if none exists; advancing still waits for
        // autoMoving to become true.
        addScheduledExecutorService();
    }

    /**
     * index is the item's position in the contents list, which the item later compares with the
     * pager's current position to decide whether to play.
     */
    void addHeadLineViews(Contents headLineInfoContents, int index) {
        final HeadLineView headLineView = new HeadLineView(activityWeakReference.get(), headLineInfoContents, index);
        // When an item's video finishes its loops, the carousel moves on to the next page.
        headLineView.setOnCompletePlayedListener(() -> {
            showNextHeadLine();
        });
        headLineView.setOnHeadLineSelectedListener(new HeadLineView.OnHeadLineSelectedListener() {
            @Override
            public void onHeadLineType(HeadLineView.HeadLineType type) {

            }
        });
        headLineViews.add(headLineView);
        // Both the item's own click callback and a plain view click open the contents detail for
        // this item.
        headLineView.setOnHeadLineClickListener(() -> {
                    showContentActivity(headLineInfoContents, "HEAD");
                }
        );

        headLineView.setOnClickListener(v -> {
            showContentActivity(headLineInfoContents, "HEAD");
        });

        // Returning false leaves touch events unconsumed, so normal click and pager handling still
        // run.
        headLineView.setOnTouchListener((view, motionEvent) -> {
            return false;
        });

        // Gives the item the pager's current position modulo the item count, or 0 with no items;
        // for 3 items at pager position 7 it returns 1.
        headLineView.setGetViewPagerIndexListener(() -> {
            int pageSize = headLineViews.size();

            if (pageSize == 0) {
                return 0;
            } else {
                return headlineViewPager.getCurrentItem() % pageSize;
            }
        });
    }

    void initViewPagerAndInsertHeadlineViews(List<View> list) {
        if (list == null)
            return;

        // Old page views are dropped before the adapter is set again.
        headlineViewPager.removeAllViewsInLayout();

        int pageSize = list.size();
        // The indicator gets one page per item; the second argument is 2 dp converted to pixels.
        indicatorView.setPageCount(list.size(), Utils.convertDIP2PX(getContext(), 2));
        indicatorView.setCurrentPage(0);

        // The adapter is created only once, from headLineViews; later rebuilds reuse it and call
        // notifyDataSetChanged.
        if (headLineAdapter == null) {
            headLineAdapter = new HeadLineAdapter(headLineViews);
        }

        headlineViewPager.setAdapter(headLineAdapter);
        headlineViewPager.setCurrentItem(0);
        // Called directly so the first item is set up and its video source loaded without relying
        // on the pager to report a selection for item 0.
        pageChangeListener.onPageSelected(0);

        headLineAdapter.notifyDataSetChanged();

        // Touch toggles advancing: down and move turn autoMoving off, up turns it back on;
        // returning false lets the pager still handle the swipe.
        headlineViewPager.setOnTouchListener((view, motionEvent) -> {
            //터치 동작시 스크롤 콜백을 제거한다.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    autoMoving = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    autoMoving = false;
                    break;
                case MotionEvent.ACTION_UP:
                    autoMoving = true;

                    //보고있는 동안에 head line move call back 실행을 방지하기위해서 flag를 사용한다.
                    break;
            }
            return false;
        });
    }

    public void showNextHeadLine() {
        // getChildCount counts pager child views, so a single item never moves; otherwise the
        // pager smooth-scrolls one position forward and onPageSelected maps that position back to
        // an item by modulo.
        if (headlineViewPager != null && headlineViewPager.getChildCount() > 1) {
            headlineViewPager.setCurrentItem(1 + headlineViewPager.getCurrentItem(), true);
            headlineViewPager.invalidate();
        }
    }

    /**
     * Opens the contents detail for this item's id, using the Activity from the weak reference.
     */
    void showContentActivity(Contents contents, String inflowPath) {
        CastKit.getInstance().showContentsDetail(activityWeakReference.get(), contents.getContentsId());
    }

    /**
     * Runs on the scheduler thread and does no page change itself: it returns when no adapter is
     * set or autoMoving is false, and otherwise sends message 0 to mHandler.
     */
    private class headLineScrollTask implements Runnable {

        @Override
        public void run() {
            if (headlineViewPager.getAdapter() == null) {
                return;
            }
            if (!autoMoving) {
                return;
            }

            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * At most one single-thread scheduler exists; when one is present this does nothing, so
     * repeated calls do not stack tasks.
     */
    void addScheduledExecutorService() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // First run 5 seconds after creation, then every 5 seconds.
            scheduledExecutorService.scheduleAtFixedRate(new headLineScrollTask(), 5, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * shutdown stops further runs without waiting; the field and the restart flag are reset so a
     * later add creates a fresh scheduler.
     */
    private void removeScheduledExecutorService() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }

        scheduledExecutorService = null;
        restartSchedulerOnAttach = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the scheduler only if detaching stopped one.
        if (restartSchedulerOnAttach) {
            restartSchedulerOnAttach = false;
            addScheduledExecutorService();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scheduledExecutorService != null) {
            // The flag is set after removeScheduledExecutorService because that method clears it.
            removeScheduledExecutorService();
            restartSchedulerOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only clears the flag; the scheduler keeps running and its task skips each tick.
     */
    public void pauseAutoRolling() {
        autoMoving = false;
    }

    /**
     * Sets the flag and makes sure a scheduler exists; the first advance comes at the next tick,
     * up to 5 seconds later.
     */
    public void startAutoRolling() {
        autoMoving = true;

        addScheduledExecutorService();
    }
}
