/*
 * Binds the view fields of TransactionActivity to views found under a root view and clears them
 * again, in the form the ButterKnife library expects of a binding class. The constructor fills
 * every field, and unbind sets the same fields back to null so the activity no longer holds its
 * views. unbind may be called only once, because it throws after the first call.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

import info.androidhive.fontawesome.FontTextView;

public class TransactionActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a second unbind is detected.
     */
    private TransactionActivity target;

    @UiThread
    public TransactionActivity_ViewBinding(TransactionActivity target) {
        // Uses the window's decor view as the root, so the activity's content must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TransactionActivity_ViewBinding(TransactionActivity target, View source) {
        // Each lookup throws an IllegalStateException naming the field if the id is missing or the
        // view has another type, so a layout change shows up at bind time rather than later.
        this.target = target;

        target.back_click_panel = Utils.findRequiredViewAsType(source, R.id.back_click_panel, "field 'back_click_panel'", RelativeLayout.class);
        target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
        target.back_icon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'back_icon'", FontTextView.class);
        target.meme_logo_coupon = Utils.findRequiredViewAsType(source, R.id.meme_logo_coupon, "field 'meme_logo_coupon'", TextView.class);
        target.meme_logo = Utils.findRequiredViewAsType(source, R.id.meme_logo, "field 'meme_logo'", TextView.class);
        target.transaction_amount = Utils.findRequiredViewAsType(source, R.id.transaction_amount, "field 'transaction_amount'", TextView.class);
        target.coupon_price = Utils.findRequiredViewAsType(source, R.id.coupon_price, "field 'coupon_price'", TextView.class);
        target.hidden_input = Utils.findRequiredViewAsType(source, R.id.hidden_input, "field 'hidden_input'", EditText.class);
        target.page_title = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'page_title'", TextView.class);
        target.coupon_img = Utils.findRequiredViewAsType(source, R.id.coupon_img, "field 'coupon_img'", ImageView.class);
        target.user_img = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'user_img'", ImageView.class);
        target.amount_info = Utils.findRequiredViewAsType(source, R.id.amount_info, "field 'amount_info'", RelativeLayout.class);
        target.coupon_info = Utils.findRequiredViewAsType(source, R.id.coupon_info, "field 'coupon_info'", RelativeLayout.class);
        target.coupon_price_view = Utils.findRequiredViewAsType(source, R.id.coupon_price_view, "field 'coupon_price_view'", LinearLayout.class);
        target.operation_icon = Utils.findRequiredViewAsType(source, R.id.operation_icon, "field 'operation_icon'", ImageView.class);
        target.operation_title = Utils.findRequiredViewAsType(source, R.id.operation_title, "field 'operation_title'", TextView.class);
        target.start_transaction = Utils.findRequiredViewAsType(source, R.id.start_transaction, "field 'start_transaction'", LinearLayout.class);
        target.user_phone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'user_phone'", TextView.class);
        target.first_name = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'first_name'", TextView.class);
        // The description field is bound to the description_title id, not to an id named
        // description.
        target.description = Utils.findRequiredViewAsType(source, R.id.description_title, "field 'description'", TextView.class);
        target.promo_description = Utils.findRequiredViewAsType(source, R.id.promo_description, "field 'promo_description'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransactionActivity target = this.target;
        // Guards against a second call; the target reference is dropped first, then each field is
        // nulled in the same order it was bound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back_click_panel = null;
        target.main = null;
        target.back_icon = null;
        target.meme_logo_coupon = null;
        target.meme_logo = null;
        target.transaction_amount = null;
        target.coupon_price = null;
        target.hidden_input = null;
        target.page_title = null;
        target.coupon_img = null;
        target.user_img = null;
        target.amount_info = null;
        target.coupon_info = null;
        target.coupon_price_view = null;
        target.operation_icon = null;
        target.operation_title = null;
        target.start_transaction = null;
        target.user_phone = null;
        target.first_name = null;
        target.description = null;
        target.promo_description = null;
    }
}
