package com.evmelix.castkit.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.evmelix.castkit.R;

/**
 * Footer of the paged cast lists: a spinner while the next page loads, a retry line when it
 * failed and an end line when there is nothing more.
 */
public class CustomLoadMoreView extends LoadMoreView {

    /**
     * Each of the three ids below must name a view inside this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.castkit_view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
