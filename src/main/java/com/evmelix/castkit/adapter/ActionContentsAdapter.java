/*
 * Pages a caller-supplied list of views, each expected to be an ActionContentsView, through a
 * ViewPager. instantiateItem fills a view through setData and attaches it, and destroyItem
 * detaches it. The list is held by reference, so clear() also empties the caller's list, and
 * getCount follows its size.
 */
package com.evmelix.castkit.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.castkit.widget.card.ActionContentsView;

import java.util.List;

public class ActionContentsAdapter extends PagerAdapter {

    public List<View> mListViews;

    public ActionContentsAdapter(List<View> mListViews) {
        this.mListViews = mListViews;
    }

    public void clear() {
        if (mListViews != null) {
            mListViews.clear();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ActionContentsView) mListViews.get(position));
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With an empty list nothing is attached, and null becomes the page key.
        if (mListViews.size() == 0) {
            return null;
        }
        // Any exception from the cast, setData or addView is ignored, and the view from the list
        // is still returned as the page key.
        try {
            ActionContentsView actionContentsView = (ActionContentsView) mListViews.get(position);
            actionContentsView.setData();
            // Index 0 puts the view first among the container's children.
            container.addView(actionContentsView, 0);
        } catch (Exception e) {
        }
        return mListViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * No pager state is saved or restored.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
