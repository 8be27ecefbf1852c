package com.evmelix.castkit.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Endless pager over the headline views: with two or more views the count is near-endless and
 * position p shows view p % size, so paging forward never runs out.
 */
public class HeadLineAdapter extends PagerAdapter {

    private final List<View> headLineViews;
    /** The position each view was last placed at; a view serves one position at a time. */
    private final Map<View, Integer> placedAt = new HashMap<>();

    public HeadLineAdapter(List<View> headLineViews) {
        this.headLineViews = headLineViews;
    }

    /**
     * Empties the list, which is the caller's own list; call notifyDataSetChanged afterwards.
     */
    public void clear() {
        headLineViews.clear();
        // placedAt is cleared with the list, so destroyItem then removes the old views through its
        // null branch.
        placedAt.clear();
    }

    @Override
    public int getCount() {
        int size = headLineViews.size();
        // Zero or one view does not loop. Two or more give Integer.MAX_VALUE pages.
        return size <= 1 ? size : Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Only reached when size is at least 1, since a count of 0 creates no pages. With 3 views,
        // position 7 shows view 1.
        View view = headLineViews.get(position % headLineViews.size());
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        placedAt.put(view, position);
        return view;
    }

    /**
     * With two views the same view serves the pages on both sides; it is removed only when the
     * page going away is the one it shows now.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        Integer current = placedAt.get(view);
        // With two views, pages 3 and 5 both show view 1. Once it is placed at 5, destroying page
        // 3 finds 5 and leaves it in place. A view with no entry, as after clear, is always
        // removed.
        if (current == null || current == position) {
            container.removeView(view);
            placedAt.remove(view);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Views that left the list (after clear) are taken off the pager on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Kept views report no change and stay where they are; only views gone from the list are
        // dropped.
        return headLineViews.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
