/*
 * Binds ChannelMapActivity's nine view fields to their layout views by id and clears them again.
 * The constructor looks up each required view, in the window's decor view when no source is given,
 * and unbind nulls the fields and may run only once.
 */
package com.evmelix.castkit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.commonview.CommonTitleBar;

public class ChannelMapActivity_ViewBinding implements Unbinder {
  private ChannelMapActivity target;

  @UiThread
  public ChannelMapActivity_ViewBinding(ChannelMapActivity target) {
    // Without an explicit source, the lookup runs over the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelMapActivity_ViewBinding(ChannelMapActivity target, View source) {
    this.target = target;

    // Each lookup throws when the view is missing or of another type, and the description string
    // names the field in the error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CommonTitleBar.class);
    target.ivShop = Utils.findRequiredViewAsType(source, R.id.iv_shop, "field 'ivShop'", SimpleDraweeView.class);
    target.tvShop = Utils.findRequiredViewAsType(source, R.id.tv_shop, "field 'tvShop'", AppCompatTextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", AppCompatTextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", AppCompatTextView.class);
    target.tvCall = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'tvCall'", AppCompatTextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", AppCompatTextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.btnAllocation = Utils.findRequiredViewAsType(source, R.id.btn_allocation, "field 'btnAllocation'", AppCompatImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelMapActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.titleBar = null;
    target.ivShop = null;
    target.tvShop = null;
    target.tvCategory = null;
    target.tvLocation = null;
    target.tvCall = null;
    target.tvInfo = null;
    target.bottomLayout = null;
    target.btnAllocation = null;
  }
}
