/*
 * Fills LiveMainFragment's view fields by id from the inflated layout and nulls them again on
 * unbind; ButterKnife.bind(this, view) in that fragment's onCreateView builds this object and
 * returns it as the Unbinder.
 */
package com.evmelix.livekit.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.livekit.R;

public class LiveMainFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null marks the bindings as cleared.
     */
    private LiveMainFragment target;

    @UiThread
    public LiveMainFragment_ViewBinding(LiveMainFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or its view has
        // another type, naming the quoted field in the error.
        target.btnTutorial = Utils.findRequiredViewAsType(source, R.id.btn_tutorial, "field 'btnTutorial'", AppCompatImageButton.class);
        target.ivAir = Utils.findRequiredViewAsType(source, R.id.iv_air, "field 'ivAir'", SimpleDraweeView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.rlLiveContainer = Utils.findRequiredViewAsType(source, R.id.rl_live_container, "field 'rlLiveContainer'", RelativeLayout.class);
        target.btnStatus = Utils.findRequiredViewAsType(source, R.id.btn_status, "field 'btnStatus'", AppCompatTextView.class);
        target.tvLiveTime = Utils.findRequiredViewAsType(source, R.id.tv_live_time, "field 'tvLiveTime'", AppCompatTextView.class);
        target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", AppCompatTextView.class);
        target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
        target.cardLive = Utils.findRequiredViewAsType(source, R.id.card_live, "field 'cardLive'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveMainFragment target = this.target;
        // unbind works only once; a second call throws because the first set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this every bound field is null, so code in the fragment that still reads a view
        // field gets a NullPointerException.
        target.btnTutorial = null;
        target.ivAir = null;
        target.swipeLayout = null;
        target.rlLiveContainer = null;
        target.btnStatus = null;
        target.tvLiveTime = null;
        target.tvPoint = null;
        target.llTime = null;
        target.cardLive = null;
    }
}
