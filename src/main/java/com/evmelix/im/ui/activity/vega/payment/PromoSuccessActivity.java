/*
 * Shows the promo code the user last obtained, then leads to MinePromoActivity. onCreate binds the
 * views and sets the icon font. It then fires one GET_PROMO request through PayAction,
 * authenticated with the stored ACCESS_TOKEN. onSuccess fills the discount text, the code name and
 * a round merchant image from the response. onFailure is empty, so after a failed request the
 * views keep their layout defaults.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.im.R;
import com.evmelix.im.model.PromoCodeListItemModel;
import com.evmelix.im.model.PromoCodeListModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.ui.activity.vega.MinePromoActivity;

public class PromoSuccessActivity extends AppCompatActivity{
	private PayAction payaction;
	/**
	 * Request code passed to PayAction.request; the same value selects the branch in both
	 * doInBackground and onSuccess.
	 */
	private final static int GET_PROMO = 10;

	@BindView(R.id.discount_value)
	TextView discount_value;
	@BindView(R.id.promo_code)
	TextView promo_code;
	@BindView(R.id.marchant_url)
	ImageView marchant_url;
	@BindView(R.id.price_icon)
	TextView price_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promo_success);

		findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PromoSuccessActivity.this, MinePromoActivity.class);
				startActivity(intent);
				PromoSuccessActivity.this.finish();
			}
		});

		// Fills the @BindView fields through PromoSuccessActivity_ViewBinding. It must run before
		// price_icon is touched below, or those fields are still null.
		ButterKnife.bind(this);
		// price_icon draws its glyph with the icon font bundled in assets, not with the default
		// typeface.
		price_icon.setTypeface(Typeface.createFromAsset(PromoSuccessActivity.this.getAssets(), "icomoon.ttf"));

		dataOperation(GET_PROMO);
	}

	private void dataOperation(final int requestCode) {
		// Holds the "config" preferences, which supply the ACCESS_TOKEN for the background call.
		final SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		payaction = new PayAction(this);

		payaction.request(requestCode, new OnDataListener() {
			@Override
			public Object doInBackground(int requestCode, String id) throws HttpException {
				switch (requestCode) {
					case GET_PROMO:
						return payaction.lastPromo(sp.getString("ACCESS_TOKEN", ""));
				}
				// Any other request code yields null; onSuccess ignores it through its default
				// branch.
				return null;
			}

			@Override
			public void onSuccess(int requestCode, Object result) {

				switch (requestCode) {
					case GET_PROMO:
						// The cast expects doInBackground to have returned the lastPromo result
						// for GET_PROMO.
						PromoCodeListModel promoCodeListModel = (PromoCodeListModel) result;
						if(promoCodeListModel != null && promoCodeListModel.getPromocode() != null && !promoCodeListModel.getPromocode().isEmpty()){
							// Only the first promo in the response is shown; an empty list shows
							// nothing.
							PromoCodeListItemModel promoCodeListItemModel = promoCodeListModel.getPromocode().get(0);
							// A promotype of 1 is shown as a percentage, so a discount of 15 reads
							// "15% off". Any other type shows just "15", with price_icon made
							// visible beside it.
							if(promoCodeListModel.getPromocode().get(0).promotype == 1) {
								discount_value.setText(promoCodeListModel.getPromocode().get(0).getDiscount() +"% off");
							} else {
								discount_value.setText(promoCodeListModel.getPromocode().get(0).getDiscount() +"");
								price_icon.setVisibility(View.VISIBLE);
							}

							promo_code.setText(promoCodeListModel.getPromocode().get(0).getName());
							RequestOptions options = new RequestOptions();
							// circleCrop makes Glide crop the merchant image to a circle before
							// placing it in marchant_url.
							options.circleCrop();
							Glide.with(PromoSuccessActivity.this)
									.load(promoCodeListModel.getPromocode().get(0).getMerchant__url())
									.apply(options)
									.into(marchant_url);
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {

			}
		});
	}
}
