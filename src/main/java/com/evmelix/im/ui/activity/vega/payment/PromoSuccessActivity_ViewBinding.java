/*
 * Connects PromoSuccessActivity's @BindView fields to their views and clears them on unbind. The
 * constructor looks up four views by id in a root view and assigns them to the target. unbind sets
 * all four back to null.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmelix.im.R;

public class PromoSuccessActivity_ViewBinding implements Unbinder {
	private PromoSuccessActivity target;

	@UiThread
	public PromoSuccessActivity_ViewBinding(PromoSuccessActivity target) {
		// Uses the window's decor view as the root, so the lookups need setContentView to have run
		// already.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PromoSuccessActivity_ViewBinding(PromoSuccessActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or has another view type. The quoted
		// field name is used in that error message.
		target.discount_value = Utils.findRequiredViewAsType(source, R.id.discount_value, "field 'discount_value'", TextView.class);
		target.promo_code = Utils.findRequiredViewAsType(source, R.id.promo_code, "field 'promo_code'", TextView.class);
		target.marchant_url = Utils.findRequiredViewAsType(source, R.id.marchant_url, "field 'marchant_url'", ImageView.class);
		target.price_icon = Utils.findRequiredViewAsType(source, R.id.price_icon, "field 'price_icon'", TextView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		PromoSuccessActivity target = this.target;
		// A second unbind throws; the target reference is dropped first so the activity is no
		// longer held.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.discount_value = null;
		target.promo_code = null;
		target.marchant_url = null;
		target.price_icon = null;
	}
}
