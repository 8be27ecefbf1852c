/*
 * Binds the views of an InviteWalkthroughActivity to its fields and clears them again, as a
 * butterknife Unbinder. The constructor looks up each required view by id inside a source view and
 * assigns it, cast to the field's type, to the activity. unbind nulls the same fields and the
 * stored target, so it can run only once per binding.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;
import com.evmelix.im.ui.money.InviteIndicatorView;

import info.androidhive.fontawesome.FontTextView;

public class InviteWalkthroughActivity_ViewBinding implements Unbinder {
  private InviteWalkthroughActivity target;

  @UiThread
  public InviteWalkthroughActivity_ViewBinding(InviteWalkthroughActivity target) {
    // The source defaults to the window's decor view, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteWalkthroughActivity_ViewBinding(InviteWalkthroughActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name identifies the field in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.indicatorView, "field 'indicatorView'", InviteIndicatorView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", LinearLayout.class);
    target.back_icon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'back_icon'", FontTextView.class);
    target.back_button = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'back_button'", LinearLayout.class);
    target.invited_list_placeholder = Utils.findRequiredViewAsType(source, R.id.invited_list_placeholder, "field 'invited_list_placeholder'", LinearLayout.class);
    target.invited_list = Utils.findRequiredViewAsType(source, R.id.invited_list, "field 'invited_list'", LinearLayout.class);
    target.invited_step_friendlist = Utils.findRequiredViewAsType(source, R.id.invited_step_friendlist, "field 'invited_step_friendlist'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteWalkthroughActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicatorView = null;
    target.btnStart = null;
    target.back_icon = null;
    target.back_button = null;
    target.invited_list_placeholder = null;
    target.invited_list = null;
    target.invited_step_friendlist = null;
  }
}
