/*
 * Pages through a list of ready-built View objects and uses each view as its own page key.
 * instantiateItem adds the view for a position to the container, and destroyItem takes it out
 * again.
 */
package com.evmelix.im.ui.activity.vega;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over ready-made page views (the invite walkthrough's intro pages).
 */
public class HomeAdapter extends PagerAdapter {

    private List<View> data = new ArrayList<>();

    /**
     * Stores the caller's list, not a copy, and refreshes the pager; null is allowed and counts as
     * no pages.
     */
    public void setData(List<View> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so identity is enough here.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent, so it must be detached before it is added again;
        // destroyItem does that.
        View page = data.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
