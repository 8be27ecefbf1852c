/*
 * Lets the user drag this layout's content vertically and, past a threshold, animates it off
 * screen and finishes the hosting Activity. onInterceptTouchEvent takes a vertical drag only when
 * the registered list child sits at its top (dragging down) or bottom (dragging up), and lets
 * mostly horizontal moves through when ViewPager or horizontal-scroll mode is set. onTouchEvent
 * scrolls by each finger delta and, on release, starts one of three Scroller animations.
 * computeScroll applies the Scroller frame by frame and, once an exit animation ends, may start
 * backIntent before finishing the Activity. dispatchDraw shades the strip the drag has exposed.
 */
package com.evmelix.castkit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.evmelix.castkit.R;

/**
 * Draggable FrameLayout
 */
public class SwipeBackLayout extends FrameLayout{
    private final static String TAG = "SwipeBackLayout";
    /**
     * Vertical band in pixels: while the finger stays within this distance of the down point, a
     * horizontal move larger than the slop is left to the child.
     */
    private final static int LIMIT_SCROLL_LENGTH = 100;

    private boolean isSilding;
    boolean alphaChange = true;

    private Scroller mScroller;
    /**
     * Raw screen coordinates, so the values do not shift as the layout scrolls itself; down* mark
     * the gesture start and last* the previous move.
     */
    private int downY,downX;
    private int lastY,lastX;
    private OnScrollListener onScrollListener;
    private View listView;
    private int mTouchSlop;
    private int viewHeight;
    /**
     * Extra distance added to the exit animation, so the content travels past the view's own
     * height.
     */
    private int bottomheight;
    /**
     * True while the running animation is an exit; computeScroll uses it to choose between
     * finishing the Activity and notifying the listener.
     */
    private boolean isFinish;
    private Intent backIntent;
    private Integer ordering;
    /**
     * Milliseconds per pixel of the last exit animation; see getSpeed.
     */
    private float speed;
    boolean isSildingBottom;
    boolean isUseViewpager;
    boolean isUseHorizontalScroll;
    private View mContentView;

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentView(this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTouchSlop = 5;
        mScroller = new Scroller(context);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setContentView(this);
    }

    private void setContentView(View view) {
        mContentView = this;
    }

    public void setListView(View listView){
        this.listView = listView;
    }

    public void setBottomHeight(int bottomheight) {
        this.bottomheight = bottomheight;
    }

    public void setOnlySlideBottom(boolean isSildingBottom){
        this.isSildingBottom = isSildingBottom;
    }

    public void setUseViewPager(boolean is){
        isUseViewpager = is;
    }

    public void setUseHorizontalScroll(boolean is){
        isUseHorizontalScroll = is;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = (int) ev.getRawY();
                downX = lastX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                int moveX = (int) ev.getRawX();

                // Example: the finger moves 30 px down and 20 px sideways. The 30 px is inside
                // LIMIT_SCROLL_LENGTH and 20 px exceeds the slop, so the gesture stays with the
                // horizontal child.
                if (isUseViewpager || isUseHorizontalScroll) {
                    if ((moveY > downY && moveY - downY < LIMIT_SCROLL_LENGTH) ||
                            downY > moveY && downY - moveY < LIMIT_SCROLL_LENGTH) {
                        if (moveX - downX > mTouchSlop || downX - moveX > mTouchSlop)
                            return false;
                    }
                }

                // listView may be null; isTop and isBottom then report true, so every vertical
                // drag past the slop is taken.
                if (moveY - downY > mTouchSlop && isTop(listView))
                        return true;
                if (downY - moveY > mTouchSlop && isBottom(listView)) {
                    if (!isSildingBottom)
                        return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) event.getRawY();
                // Moving down makes deltaY negative, so scrollY goes negative and the content
                // follows the finger downward.
                int deltaY = lastY - moveY;
                lastY = moveY;
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    isSilding = true;
                }

                if (moveY - downY >= 0 && isSilding) {
                    mContentView.scrollBy(0, deltaY);
                } else if (moveY - downY < 0 && isSilding) {
                    mContentView.scrollBy(0, deltaY);
                }
                break;

            case MotionEvent.ACTION_UP:
                isSilding = false;
                // Example: viewHeight 1200 gives a threshold of 400. A release at scrollY -500
                // exits downward; a release at -300 returns to the origin.
                if (Math.abs(mContentView.getScrollY()) >= viewHeight / 3) {
                    isFinish = true;
                    if (mContentView.getScrollY() < 0) {
                        scrollBottom();
                    } else {
                        scrollTop();
                    }
                } else {
                    scrollOrigin();
                    isFinish = false;
                }
                break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Cached only when the bounds change; the release threshold and the exit distances
            // read this value.
            viewHeight = getHeight();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int offset = mContentView.getScrollY();
        // Integer half height as the divisor. Example: height 1200 and offset 300 give 1 - 300/600
        // = 0.5, so the shade alpha is (int)(153 * 0.5) = 76.
        float alpha = 1 - (float) Math.abs(offset) / (getHeight() / 2);
        if (alpha > 1) {
            alpha = 1;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        int color = (int) (153f * alpha) << 24;
        // The canvas is in scrolled coordinates, so these rectangles cover the band between the
        // content edge and the view edge. At offset 0 the else rectangle has zero height and
        // nothing is shaded.
        if (offset < 0) {
            canvas.clipRect(0, offset, getRight(), 0);
        } else {
            canvas.clipRect(0, getHeight() + offset, getRight(), getHeight());
        }
        if (alphaChange)
            canvas.drawColor(color);
    }

    public void setAlphaChage(boolean is){
        alphaChange = is;
    }

    private void scrollBottom() {
        // Lands at scrollY = -(viewHeight + bottomheight). Example: viewHeight 1200, scrollY -500
        // and bottomheight 0 give endY -700, a 500 ms duration and speed 500/700 ≈ 0.71.
        int endY = - (viewHeight + mContentView.getScrollY() + bottomheight);
        int duration;
        if (Math.abs(endY) < 500) {
            duration = Math.abs(endY);
        } else {
            duration = 500;
        }
        speed = (float)duration/Math.abs(endY);
        mScroller.startScroll(0, mContentView.getScrollY(), 0, endY, duration);
        // The redraw triggers computeScroll, which keeps the animation running until the Scroller
        // finishes.
        postInvalidate();

    }

    private void scrollTop() {
        // Mirror of scrollBottom: the scroll ends at viewHeight + bottomheight, moving the content
        // off the top.
        int endY = viewHeight - mContentView.getScrollY() + bottomheight;
        int duration;
        if (Math.abs(endY) < 500) {
            duration = Math.abs(endY);
        } else {
            duration = 500;
        }
        speed = (float)duration/Math.abs(endY);
        mScroller.startScroll(0, mContentView.getScrollY(), 0, endY, duration);
        postInvalidate();
    }

    private void scrollOrigin() {
        int offset = mContentView.getScrollY();
        // Distance and duration are both |offset|, capped at 500 ms, so short returns take about 1
        // ms per pixel.
        mScroller.startScroll(0, mContentView.getScrollY(), 0, -offset, Math.abs(offset) < 500 ? Math.abs(offset) : 500);
        postInvalidate();
    }

    public float getSpeed(){
        return speed;
    }

    /**
     * Forces a downward exit without a gesture; the stored intent and ordering are used when the
     * animation ends.
     */
    public void showPrevActivity(Intent intent, Integer ordering) {
        this.backIntent = intent;
        this.ordering = ordering;

        isFinish = true;
        scrollBottom();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports the new vertical scroll t on every change, including each animation frame.
        if (onScrollListener != null)
            onScrollListener.onScroll(t);
    }

    public int getCurrentScrollY(){
        return mContentView.getScrollY();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true once more on the frame where the animation completes,
        // so the isFinished checks below run exactly once per animation.
        if (mScroller.computeScrollOffset()) {
            mContentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            if (mScroller.isFinished()) {
                // A completed non-exit animation, such as a return to the origin, only notifies
                // the listener.
                if (!isFinish) {
                    if (onScrollListener != null)
                        onScrollListener.computeScroll();
                }
            }
            if (mScroller.isFinished() && isFinish) {
                if (backIntent != null) {
                    // The flags bring an existing instance of the target Activity forward instead
                    // of stacking a new one, and the ordering is passed to it as an extra.
                    backIntent.putExtra("ordering", ordering);
                    backIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    backIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getContext().startActivity(backIntent);
                    ((Activity) getContext()).finish();
                } else {
                    ((Activity) getContext()).finish();
                }
                ((Activity) getContext()).overridePendingTransition(R.anim.cast_fade_in, R.anim.cast_fade_out);
            }
        }
    }

    /**
     * Any view other than a ListView or RecyclerView, and null, counts as at the top. Otherwise
     * the first item must be position 0 with its top edge at or below the list's top.
     */
    private boolean isTop(View mScrollChild) {
        View scrollChild = null;
        if (mScrollChild instanceof ListView) {
            if (((ListView) mScrollChild).getFirstVisiblePosition() > 0) {
                return false;
            }
            scrollChild = ((ListView) mScrollChild).getChildAt(0);
        }else if(mScrollChild instanceof RecyclerView){
            scrollChild = ((RecyclerView) mScrollChild).getChildAt(0);
            if (scrollChild != null && ((RecyclerView) mScrollChild).getLayoutManager().getPosition(scrollChild) > 0) {
                return false;
            }
        }

        if (scrollChild == null) {
            return true;
        } else if (scrollChild.getTop() < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null, non-list views and empty lists count as at the bottom. Otherwise the last item must be
     * visible with its bottom edge inside the list's height.
     */
    private boolean isBottom(View mScrollChild) {
        boolean isBottom = true;
        if(mScrollChild != null){
            if(mScrollChild instanceof ListView){
                if(((ListView)mScrollChild).getChildCount() == 0){
                    return true;
                }
                if(((ListView) mScrollChild).getLastVisiblePosition() == ((ListView) mScrollChild).getCount()-1){
                    View view = ((ListView) mScrollChild).getChildAt(((ListView) mScrollChild).getChildCount()-1);
                    if(view.getBottom() > mScrollChild.getHeight()){
                        isBottom = false;
                    }
                }else{
                    isBottom = false;
                }
            }else if(mScrollChild instanceof RecyclerView){
                if(((RecyclerView) mScrollChild).getChildCount() == 0){
                    return true;
                }
                // The layout manager is cast to LinearLayoutManager, so a RecyclerView passed to
                // setListView must use one.
                if(((LinearLayoutManager)(((RecyclerView) mScrollChild).getLayoutManager())).findLastVisibleItemPosition() ==
                        ((RecyclerView) mScrollChild).getLayoutManager().getItemCount()-1){
                    View view = ((RecyclerView) mScrollChild).getChildAt(((RecyclerView) mScrollChild).getChildCount()-1);
                    if(view.getBottom() > mScrollChild.getHeight()){
                        isBottom = false;
                    }
                }else{
                    isBottom = false;
                }
            }
        }
        return isBottom;
    }



    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * onScroll receives every scroll change; computeScroll fires when a non-exit animation has
     * finished.
     */
    public interface OnScrollListener {
        void onScroll(int scrollY);
        void computeScroll();
    }

}
