/*
 * Looks up seven header views by id in the fragment's inflated layout and stores them in the
 * fragment's fields, then sets those fields back to null on unbind. The constructor runs on the UI
 * thread once the layout exists. Each lookup throws an IllegalStateException naming the field if
 * the id is missing or the view is of another type.
 */
package com.evmelix.im.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;
import info.androidhive.fontawesome.FontTextView;

/**
 * Binds the header views of ConversationListFragmentEx; unbind clears them again.
 */
public class ConversationListFragmentEx_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is set to null on the first unbind, which is how a
   * second unbind is detected.
   */
  private ConversationListFragmentEx target;

  @UiThread
  public ConversationListFragmentEx_ViewBinding(ConversationListFragmentEx target, View source) {
    this.target = target;

    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", AppCompatImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.account_icon = Utils.findRequiredViewAsType(source, R.id.account_icon, "field 'account_icon'", FontTextView.class);
    target.invite_friend = Utils.findRequiredViewAsType(source, R.id.invite_friend, "field 'invite_friend'", RelativeLayout.class);
    target.btn_more = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btn_more'", FontTextView.class);
    // Lookups run in this order, so the first missing or mistyped view stops the rest from being
    // bound.
    target.amount_icon = Utils.findRequiredViewAsType(source, R.id.amount_icon, "field 'amount_icon'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationListFragmentEx target = this.target;
    // A repeated unbind throws rather than passing quietly, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from holding views of a layout that is gone.
    target.ivSearch = null;
    target.tvTitle = null;
    target.account_icon = null;
    target.invite_friend = null;
    target.btn_more = null;
    target.amount_icon = null;
    target.amount = null;
  }
}
