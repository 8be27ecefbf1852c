/*
 * Binds CastSearchActivity's titleBar, rvChannels and llResult fields to views found by id, and
 * clears them on unbind. The one-argument constructor searches the window's decor view, the
 * two-argument one any given root. Each lookup is required, so a missing id or a view of the wrong
 * type fails during binding with the field name in the message.
 */
package com.evmelix.castkit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.castkit.R;
import com.evmelix.commonview.CommonTitleBar;

public class CastSearchActivity_ViewBinding implements Unbinder {
    private CastSearchActivity target;

    @UiThread
    public CastSearchActivity_ViewBinding(CastSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CastSearchActivity_ViewBinding(CastSearchActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'titleBar'", CommonTitleBar.class);
        target.rvChannels = Utils.findRequiredViewAsType(source, R.id.rv_channels, "field 'rvChannels'", RecyclerView.class);
        target.llResult = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'llResult'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CastSearchActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.rvChannels = null;
        target.llResult = null;
    }
}
