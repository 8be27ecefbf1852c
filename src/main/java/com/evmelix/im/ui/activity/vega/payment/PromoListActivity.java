/*
 * Shows the promo codes available for a pending payment as a vertical list, with a button to skip
 * them. Callers fill the static fields through the setters before starting this screen. onResume
 * then passes those values, with the activity, to a new PromoListAdapter. The skip button resets
 * "promo_calc" to 0 in the "config" preferences, starts the stored skip Intent and closes this
 * screen. Because the fields are static, their values are shared by every instance and stay until
 * a caller overwrites them.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.PromoModel;
import com.evmelix.im.ui.adapter.payment.PromoListAdapter;

import java.math.BigDecimal;
import java.util.List;

public class PromoListActivity extends AppCompatActivity {
	private PromoListAdapter promoListAdapter;
	private RecyclerView promo_list;
	private TextView promo_list_title;
	private TextView skip_button;
	/**
	 * These statics are read through the getters in onResume, so they must be set before the
	 * activity resumes. Any left unset reach the adapter as null, or as false for enterAmount.
	 */
	public static String phone;
	public static BigDecimal payAmount;
	public static Long merchant_id;
	public static Long invoice_id;
	/**
	 * Unlike its neighbours this one is private, so callers can only reach it through
	 * setEnterAmount and isEnterAmount.
	 */
	private static boolean enterAmount;
	public static Intent skipActivity;
	public static List<PromoModel> promocode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promo_list);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		promo_list = findViewById(R.id.promo_list);
		promo_list_title = findViewById(R.id.promo_list_title);
		skip_button = findViewById(R.id.skip_button);

		promo_list_title.setTypeface(Typeface.DEFAULT_BOLD);

		skip_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
				// apply updates the in-memory preferences at once and writes to disk later, so the
				// next screen already reads 0.
				sp.edit().putInt("promo_calc", 0).apply();

				// Starts whatever Intent was stored with setSkipActivity; finish removes this
				// screen, so Back does not return to it.
				startActivity(skipActivity);
				finish();
			}
		});

	}

	@Override
	public void onResume(){
		// The layout manager and adapter are rebuilt on every resume, so any static values changed
		// while the screen was paused show up when it returns.
		LinearLayoutManager linearLayoutVertical = new LinearLayoutManager(PromoListActivity.this);
		linearLayoutVertical.setSmoothScrollbarEnabled(true);
		linearLayoutVertical.setOrientation(LinearLayoutManager.VERTICAL);
		promo_list.setLayoutManager(linearLayoutVertical);
		promoListAdapter = new PromoListAdapter(this, getPromocode(), getPayAmount(), getMerchant_id(), getPhone(), getInvoice_id(), getSkipActivity(), isEnterAmount());
		promo_list.setAdapter(promoListAdapter);
		promoListAdapter.notifyDataSetChanged();
		super.onResume();
	}

	public static List<PromoModel> getPromocode() {
		return promocode;
	}

	public static void setPromocode(List<PromoModel> promo) {
		PromoListActivity.promocode = promo;
	}

	public static Intent getSkipActivity() {
		return skipActivity;
	}

	public static void setSkipActivity(Intent skipActivity) {
		PromoListActivity.skipActivity = skipActivity;
	}

	public static BigDecimal getPayAmount() {
		return payAmount;
	}

	public static void setPayAmount(BigDecimal payAmount) {
		PromoListActivity.payAmount = payAmount;
	}

	public static Long getMerchant_id() {
		return merchant_id;
	}

	public static void setMerchant_id(Long merchant_id) {
		PromoListActivity.merchant_id = merchant_id;
	}

	public static String getPhone() {
		return phone;
	}

	public static void setPhone(String phone) {
		PromoListActivity.phone = phone;
	}

	public static Long getInvoice_id() {
		return invoice_id;
	}

	public static void setInvoice_id(Long invoice_id) {
		PromoListActivity.invoice_id = invoice_id;
	}

	public static boolean isEnterAmount() {
		return enterAmount;
	}

	public static void setEnterAmount(boolean enterAmount) {
		PromoListActivity.enterAmount = enterAmount;
	}
}
