/*
 * Links MineFragment's fields to views found by id in its inflated layout, and sends taps on six
 * views to onViewClicked through debounced listeners. Lookups fail fast with an exception when a
 * required view is missing or has the wrong type. The six clickable views are also kept here, so
 * unbind can remove their listeners. unbind sets the fragment's fields and these references to
 * null, and a second call throws.
 */
package com.evmelix.im.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.im.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private MineFragment target;

  /**
   * Kept apart from the target's fields because membership_card_list has no field, and unbind sets
   * the target's fields to null before it removes the listeners.
   */
  private View couponListView;
  private View ivProfileView;
  private View promoListView;
  private View ticketListView;
  private View assignmentListView;
  private View membershipCardListView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.coupon_list, "field 'coupon_list' and method 'onViewClicked'");
    target.coupon_list = Utils.castView(view, R.id.coupon_list, "field 'coupon_list'", RelativeLayout.class);
    couponListView = view;
    // DebouncingOnClickListener drops a click that arrives while a previous one is still being
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views that have no click handler are found and cast in a single call.
    target.user_settings = Utils.findRequiredViewAsType(source, R.id.user_settings, "field 'user_settings'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_profile, "field 'ivProfile' and method 'onViewClicked'");
    target.ivProfile = Utils.castView(view, R.id.iv_profile, "field 'ivProfile'", SimpleDraweeView.class);
    ivProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.nearme = Utils.findRequiredViewAsType(source, R.id.nearme, "field 'nearme'", RelativeLayout.class);
    target.post_title = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'post_title'", TextView.class);
    target.coupon_count = Utils.findRequiredViewAsType(source, R.id.coupon_count, "field 'coupon_count'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatTextView.class);
    target.iconPromo = Utils.findRequiredViewAsType(source, R.id.promo_ico, "field 'iconPromo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.promo_list, "field 'promo_list' and method 'onViewClicked'");
    target.promo_list = Utils.castView(view, R.id.promo_list, "field 'promo_list'", RelativeLayout.class);
    promoListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.promo_list_count = Utils.findRequiredViewAsType(source, R.id.promo_count, "field 'promo_list_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ticket_list, "field 'ticket_list' and method 'onViewClicked'");
    target.ticket_list = Utils.castView(view, R.id.ticket_list, "field 'ticket_list'", RelativeLayout.class);
    ticketListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ticket_list_count = Utils.findRequiredViewAsType(source, R.id.ticket_list_count, "field 'ticket_list_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.assignment_list, "field 'assign_list' and method 'onViewClicked'");
    target.assign_list = Utils.castView(view, R.id.assignment_list, "field 'assign_list'", RelativeLayout.class);
    assignmentListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.assign_count = Utils.findRequiredViewAsType(source, R.id.assignment_list_count, "field 'assign_count'", TextView.class);
    // Only a click handler is bound here; MineFragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.membership_card_list, "method 'onViewClicked'");
    membershipCardListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Calling unbind a second time throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coupon_list = null;
    target.user_settings = null;
    target.ivProfile = null;
    target.tvName = null;
    target.nearme = null;
    target.post_title = null;
    target.coupon_count = null;
    target.phone = null;
    target.iconPromo = null;
    target.promo_list = null;
    target.promo_list_count = null;
    target.ticket_list = null;
    target.ticket_list_count = null;
    target.assign_list = null;
    target.assign_count = null;

    // Removing the listeners drops their references to the fragment, so views that live on after
    // unbind no longer keep it in memory.
    couponListView.setOnClickListener(null);
    couponListView = null;
    ivProfileView.setOnClickListener(null);
    ivProfileView = null;
    promoListView.setOnClickListener(null);
    promoListView = null;
    ticketListView.setOnClickListener(null);
    ticketListView = null;
    assignmentListView.setOnClickListener(null);
    assignmentListView = null;
    membershipCardListView.setOnClickListener(null);
    membershipCardListView = null;
  }
}
