/*
 * Drives a card-reading ViewPager whose pages are described by a list of type strings: a cover,
 * one CARD/i entry per card, then ACTION and RECOMMEND, with ADS/n entries spliced in later.
 * instantiateItem asks the registered loading listener for a view by type string and card index,
 * and tags the view with its position. After an ad is inserted, getItemPosition uses that tag to
 * rebuild pages from the insertion point on. The index helpers translate between pager positions,
 * card numbers and ad slots by scanning the same type list, so their answers change once
 * insertAdsPage adds entries.
 */
package com.evmelix.castkit.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.utils.Logger;
import com.evmelix.castkit.utils.LoggerFactory;
import com.evmelix.castkit.widget.card.ActionPageView;
import com.evmelix.castkit.widget.card.ContentView;
import com.evmelix.castkit.widget.card.CoverView;
import com.evmelix.castkit.widget.card.RecommendView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最后一个总是recommend
 * 倒数第2个是action
 */

public class CardAdapter extends PagerAdapter {

    private final Logger logger = LoggerFactory.getLogger("CardAdapter", getClass());
    private Context context;
    private Contents contents;
    private int originalCount = 0;      // 最原始的card数量 + 3
    /**
     * Ordered page descriptors: an entry's index is its pager position. The number after the slash
     * is a card index for CARD entries and an ad slot for ADS entries.
     */
    private List<String> pageTypeList = new ArrayList<>();
    /**
     * Ad slots that may be inserted; the list stays empty unless setFixedPositions supplies one.
     */
    private List<Integer> mFixedPositions = new ArrayList<>();
    /**
     * Ad slots already inserted, so each slot is added at most once.
     */
    private List<Integer> mAddedPositions = new ArrayList<>();
    /**
     * Pager position of the most recent ad insertion; pages created at or after it are reported as
     * changed.
     */
    private int curUpdatePager = 0;
    private OnCardViewLoadingListener onCardViewLoadingListener;

    public CardAdapter(Context context, Contents contents) {
        this.context = context;
        this.contents = contents;
        initViewIndex();
    }

    private void initViewIndex() {
        // For example, 4 cards give originalCount 7 and the list COVER, CARD/0 to CARD/3, ACTION,
        // RECOMMEND; originalCount does not change when ads are added.
        originalCount = contents.getCardList().size() + 3;
        pageTypeList.add("COVER");
        for (int i = 0; i < contents.getCardList().size(); i++) {
            pageTypeList.add(getCompoundPageType("CARD", i));
        }
        pageTypeList.add("ACTION");
        pageTypeList.add("RECOMMEND");
    }


    @Override
    public int getCount() {
        return pageTypeList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        if (onCardViewLoadingListener != null) {
            // The listener receives the full type string and, for CARD pages, the card index
            // parsed from it; every other page gets 0.
            view = onCardViewLoadingListener.getCardViewByType(pageTypeList.get(position), getCurrentViewIndex(position));
        } else {
            // Without a listener, an empty placeholder view still gives the pager a page to show.
            view = new View(container.getContext());
        }

        // The tag records the position at creation so getItemPosition can compare it later; it is
        // set only here, so it is not updated when the page shifts.
        view.setTag("item" + position);
        logger.d("card position %d view instantiated!!", position);
        container.addView(view, 0);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        // Pages created at or after the inserted slot are reported as gone, so the pager rebuilds
        // them at their shifted positions after an ad is inserted.
        if (curUpdatePager <= getIndexWithTag((String) view.getTag())) {
            return PagerAdapter.POSITION_NONE;
        } else {
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each known page type releases its own resources before removal; any other view is only
        // removed.
        if (object instanceof ContentView) {
            ContentView view = (ContentView) object;
            view.removeSuperfluousContent();
            view.clear();
        } else if (object instanceof CoverView) {
            CoverView view = (CoverView) object;
            view.release();
        } else if (object instanceof RecommendView) {
            RecommendView view = (RecommendView) object;
            view.clear();
        } else if (object instanceof ActionPageView) {
            ActionPageView view = (ActionPageView) object;
            view.clear();
        }
        container.removeView((View) object);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    //==================================================
    // Action methods  --------------------------------
    //==================================================

    public void setFixedPositions(List<Integer> mFixedPositions) {
        this.mFixedPositions = mFixedPositions;
    }

    /**
     * A slot is inserted only if it is listed in the fixed positions and not yet added. The ADS
     * entry goes at the pager's current index, pushing that page and every later one a place to
     * the right. The pager sees the new count only after notifyDataSetChanged.
     */
    public void insertAdsPage(int position, int viewPagerCurrentIndex) {
        if (mFixedPositions.contains(position) && !mAddedPositions.contains(position)) {
            mAddedPositions.add(position);
            curUpdatePager = viewPagerCurrentIndex;
            pageTypeList.add(curUpdatePager, getCompoundPageType("ADS", position));
        }
    }


    public int getCoverViewIndex() {
        return 0;
    }

    public int getRecommendViewIndex() {
        return getCount() - 1;
    }

    public int getActionPageViewIndex() {
        return getCount() - 2;
    }

    /**
     * Returns the pager position just after the card with 1-based number position, found by
     * counting CARD entries; position 0 maps to 1, the slot after the cover. Example: COVER,
     * CARD/0, ADS/1, CARD/1, ACTION, RECOMMEND with position 2 finds CARD/1 at index 3 and returns
     * 4. If there are fewer cards than that, the result falls back to the ACTION index, size minus
     * 2.
     */
    public int getRealAdPosition(int position) {
        if (position == 0) return 1;
        int count = 0;
        int index = -1;
        for (int i = 0; i < pageTypeList.size(); i++) {
            if (pageTypeList.get(i).startsWith("CARD")) {
                count++;
            }
            if (count == position) {
                index = i + 1;
                break;
            }
        }
        if (index == -1) index = pageTypeList.size() - 2;
        return index;
    }

    /**
     * Returns the card index encoded in a CARD entry, or 0 for the cover, action, recommend and ad
     * pages.
     */
    public int getCurrentViewIndex(int position) {
        String type = pageTypeList.get(position);
        if (type.startsWith("CARD")) {
            return getOriginalPosition(type);
        }
        return 0;
    }

    /**
     * Does the same lookup for ADS entries, giving the ad slot number or 0.
     */
    public int getCurrentAdsIndex(int position) {
        String type = pageTypeList.get(position);
        if (type.startsWith("ADS")) {
            logger.d("getCurrentAdsIndex:  %s", type);
            return getOriginalPosition(type);
        }
        return 0;
    }

    /**
     * Returns the pager position of the index-th page, counting only non-ad pages. With COVER,
     * CARD/0, ADS/1, CARD/1, index 2 skips the ad and returns 3. An index past the last non-ad
     * page returns 0.
     */
    public int getPagerIndex(int index) {
        int count = -1;
        int pos = 0;
        for (int i = 0; i < pageTypeList.size(); i++) {
            if (!pageTypeList.get(i).startsWith("ADS")) {
                count++;
            }
            if (count == index) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    public int getOriginalCount() {
        return originalCount;
    }

    // ==================================================
    // Private methods  -------------------------------
    // ==================================================

    private String getCompoundPageType(String type, int index) {
        return type + "/" + index;
    }

    /**
     * A descriptor without a number after the slash yields 0, because any parse exception is
     * caught here.
     */
    private int getOriginalPosition(String type) {
        int position = 0;
        try {
            String[] split = type.split("/");
            position = Integer.parseInt(split[1]);
        } catch (Exception e) {
        }
        return position;
    }

    /**
     * Reads back the tag set in instantiateItem; for example, item5 gives 5.
     */
    private Integer getIndexWithTag(String tag) {
        return Integer.parseInt(tag.replace("item", "").trim());
    }

    public void setOnCardViewLoadingListener(OnCardViewLoadingListener onCardViewLoadingListener) {
        this.onCardViewLoadingListener = onCardViewLoadingListener;
    }


    /**
     * Supplies the view for each page; type is the full descriptor, such as CARD/2 or ADS/1.
     */
    public interface OnCardViewLoadingListener {

        View getCardViewByType(String type, int position);

    }

}
