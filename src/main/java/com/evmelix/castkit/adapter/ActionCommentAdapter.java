package com.evmelix.castkit.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.castkit.widget.BestCommentView;

import java.util.List;

/**
 * Pages of the best comments on the action page, one BestCommentView each. The list is the
 * caller's: views added to it show after notifyDataSetChanged.
 */
public class ActionCommentAdapter extends PagerAdapter {

    private final List<BestCommentView> commentViews;

    public ActionCommentAdapter(List<BestCommentView> commentViews) {
        this.commentViews = commentViews;
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return commentViews == null ? 0 : commentViews.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BestCommentView view = commentViews.get(position);
        // A view can have only one parent. Adding it while it is still attached elsewhere throws,
        // so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * A view no longer in the list (the list was rebuilt) is dropped from the pager.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // The list index is the page position, so reordered views move instead of being rebuilt.
        int index = commentViews == null ? -1 : commentViews.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
