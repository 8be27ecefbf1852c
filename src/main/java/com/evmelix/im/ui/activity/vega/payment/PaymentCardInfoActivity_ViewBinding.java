/*
 * Connects each bound field of PaymentCardInfoActivity to its view in the layout and later
 * releases them. The constructor looks up every id under the given root view, and ButterKnife
 * throws if a view is missing or has the wrong type. unbind sets the same fields back to null so
 * the activity no longer holds its views; the two methods must run in that order, once each.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

import info.androidhive.fontawesome.FontTextView;

public class PaymentCardInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set from binding until unbind; null afterwards marks the bindings as cleared.
   */
  private PaymentCardInfoActivity target;

  @UiThread
  public PaymentCardInfoActivity_ViewBinding(PaymentCardInfoActivity target) {
    // With no root given, the search starts at the window's decor view, so the activity's content
    // view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentCardInfoActivity_ViewBinding(PaymentCardInfoActivity target, View source) {
    this.target = target;

    // The quoted field name is only used in the exception message when the id is absent or the
    // view has another type.
    target.back_icon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'back_icon'", FontTextView.class);
    target.back_button = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'back_button'", LinearLayout.class);
    target.more_wallets_icon = Utils.findRequiredViewAsType(source, R.id.more_wallets_icon, "field 'more_wallets_icon'", FontTextView.class);
    target.copy_address = Utils.findRequiredViewAsType(source, R.id.copy_address, "field 'copy_address'", FontTextView.class);
    target.more_icon = Utils.findRequiredViewAsType(source, R.id.more_icon, "field 'more_icon'", FontTextView.class);
    target.change_pin_icon = Utils.findRequiredViewAsType(source, R.id.change_pin_icon, "field 'change_pin_icon'", FontTextView.class);
    target.account_icon = Utils.findRequiredViewAsType(source, R.id.account_icon, "field 'account_icon'", FontTextView.class);
    target.bank_icon = Utils.findRequiredViewAsType(source, R.id.bank_icon, "field 'bank_icon'", FontTextView.class);
    target.check_icon = Utils.findRequiredViewAsType(source, R.id.check_icon, "field 'check_icon'", FontTextView.class);
    target.lock_icon = Utils.findRequiredViewAsType(source, R.id.lock_icon, "field 'lock_icon'", FontTextView.class);
    target.transaction_pin = Utils.findRequiredViewAsType(source, R.id.transaction_pin, "field 'transaction_pin'", RelativeLayout.class);
    target.user_fullname = Utils.findRequiredViewAsType(source, R.id.user_fullname, "field 'user_fullname'", TextView.class);
    target.terra_address = Utils.findRequiredViewAsType(source, R.id.terra_address, "field 'terra_address'", TextView.class);
    target.date_joined = Utils.findRequiredViewAsType(source, R.id.date_joined, "field 'date_joined'", TextView.class);
    // Here field and id names differ: bankCardIcon binds bankCardCurrentIcon and bankCardLayout
    // binds bankCardCurrentLayout.
    target.bankCardIcon = Utils.findRequiredViewAsType(source, R.id.bankCardCurrentIcon, "field 'bankCardIcon'", FontTextView.class);
    target.bankCardCurrent = Utils.findRequiredViewAsType(source, R.id.bankCardCurrent, "field 'bankCardCurrent'", TextView.class);
    target.bankCardLayout = Utils.findRequiredViewAsType(source, R.id.bankCardCurrentLayout, "field 'bankCardLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentCardInfoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views; using any of them after
    // unbind throws NullPointerException.
    target.back_icon = null;
    target.back_button = null;
    target.more_wallets_icon = null;
    target.copy_address = null;
    target.more_icon = null;
    target.change_pin_icon = null;
    target.account_icon = null;
    target.bank_icon = null;
    target.check_icon = null;
    target.lock_icon = null;
    target.transaction_pin = null;
    target.user_fullname = null;
    target.terra_address = null;
    target.date_joined = null;
    target.bankCardIcon = null;
    target.bankCardCurrent = null;
    target.bankCardLayout = null;
  }
}
