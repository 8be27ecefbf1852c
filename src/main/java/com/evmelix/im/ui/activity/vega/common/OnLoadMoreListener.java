package com.evmelix.im.ui.activity.vega.common;

/**
 * Told when a list has been scrolled to its end and the next page should load.
 */
public interface OnLoadMoreListener {
    /**
     * Takes no arguments, so the listener itself has to track which page comes next.
     */
    void onLoadMore();
}
