/*
 * Binds a fragment's container layout and tvTitle text view from a view it is given, and releases
 * both in unbind.
 */
package com.evmelix.castkit.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.castkit.R;

public class EmputyChannelInfoFragment_ViewBinding implements Unbinder {
  private EmputyChannelInfoFragment target;

  @UiThread
  public EmputyChannelInfoFragment_ViewBinding(EmputyChannelInfoFragment target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmputyChannelInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, any further unbind throws.
    this.target = null;

    target.container = null;
    target.tvTitle = null;
  }
}
