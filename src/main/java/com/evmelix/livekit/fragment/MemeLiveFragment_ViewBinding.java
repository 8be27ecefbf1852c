package com.evmelix.livekit.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.livekit.R;

/**
 * Looks up MemeLiveFragment's listView and swipeLayout by id when ButterKnife binds the fragment,
 * and sets them back to null on unbind.
 */
public class MemeLiveFragment_ViewBinding implements Unbinder {
    private MemeLiveFragment target;

    @UiThread
    public MemeLiveFragment_ViewBinding(MemeLiveFragment target, View source) {
        this.target = target;

        // Throws if either id is missing or its view is not of the expected type.
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemeLiveFragment target = this.target;
        // A second unbind throws, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.swipeLayout = null;
    }
}
