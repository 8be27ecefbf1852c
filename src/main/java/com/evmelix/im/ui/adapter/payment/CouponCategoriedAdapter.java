/*
 * Binds coupon cards in a RecyclerView. Each card shows a title, subtitle, discount percent, a
 * price and a struck-through discounted price, an image with a blank fallback, and a remaining
 * time filled in by PayCommon.calc_duration. Status 2 marks a coupon as expired: its card is
 * dimmed and ignores taps. Other cards open a coupon detail screen when clicked and dim while
 * pressed. disabledViews and enabledViews are the two looks, and every bind calls one of them so
 * that a recycled view never keeps the previous row's look.
 */
package com.evmelix.im.ui.adapter.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.CouponGroupModel;
import com.evmelix.im.server.widget.SelectableRoundedImageView;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.plusservice.activity.wallet.CouponDetailActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class CouponCategoriedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<CouponGroupModel> couponList;
	private Context context;
	private Activity activity;
	private WeakReference<Activity> weakReference;
	private LayoutInflater mLayoutInflater;
	
	public CouponCategoriedAdapter(Activity activity, List<CouponGroupModel> couponList) {
		weakReference = new WeakReference<>(activity);
		mLayoutInflater = LayoutInflater.from(weakReference.get());
		
		// The application context is used for Glide and for starting the detail screen. The
		// activity is used for resources, assets and the transition animation.
		this.context = activity.getApplicationContext();
		this.activity = activity;
		this.couponList = couponList;
	}
	
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = mLayoutInflater.inflate(R.layout.item_coupon_card, viewGroup, false);
		return new CharacterHolder(view);
	}
	
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
		((CharacterHolder) viewHolder).price.setText(String.valueOf(couponList.get(position).getPrice()));
		((CharacterHolder) viewHolder).title.setText(couponList.get(position).getTitle());
		((CharacterHolder) viewHolder).sub_title.setText(couponList.get(position).getSub_title());
		((CharacterHolder) viewHolder).discount.setText("(" + couponList.get(position).getDiscount() + "% OFF)");
		
		// calc_duration receives the coupon's end date and the duration view it should fill.
		PayCommon.calc_duration(activity, couponList.get(position).getEnd_date(), ((CharacterHolder) viewHolder).duration);
		
		// "#,###" keeps no fraction digits and rounds half-even. In an English locale, 1250000
		// shows as "1,250,000" and 12500.75 as "12,501".
		DecimalFormat df = new DecimalFormat("#,###");
		
		// A null price is shown as "0". Otherwise the value goes through its string form into a
		// BigDecimal before it is formatted.
		if (couponList.get(position).getPrice() == null) {
			((CharacterHolder) viewHolder).price.setText(df.format(new BigDecimal("0")));
		} else {
			((CharacterHolder) viewHolder).price.setText(df.format(new BigDecimal("" + couponList.get(position).getPrice())));
		}
		
		// The discounted price follows the same rule: null shows "0".
		if (couponList.get(position).getDiscounted_price() == null) {
			((CharacterHolder) viewHolder).coupon_price.setText(df.format(new BigDecimal("0")));
		} else {
			((CharacterHolder) viewHolder).coupon_price.setText(df.format(new BigDecimal("" + couponList.get(position).getDiscounted_price())));
		}
		
		// If the URL fails to load, the itemblank drawable is shown instead.
		Glide.with(context).load(couponList.get(position).getUrl())
				.error(Glide.with(context)
						.load(context.getResources().getDrawable(R.drawable.itemblank)))
				.into(((CharacterHolder) viewHolder).coupon_img);
		
		// Expired rows get no listeners in this branch. Listeners left from an earlier active
		// binding of a recycled view are cleared.
		if (couponList.get(position).getStatus() == 2) {
			((CharacterHolder) viewHolder).expired_text.setVisibility(View.VISIBLE);
			// An expired card has no touch listener, so it stays in the dimmed look until the view
			// is bound again.
			disabledViews(viewHolder);
			((CharacterHolder) viewHolder).coupon_row.setOnClickListener(null);
			((CharacterHolder) viewHolder).coupon_row.setOnTouchListener(null);
			((CharacterHolder) viewHolder).coupon_row.setClickable(false);
		} else {
			((CharacterHolder) viewHolder).expired_text.setVisibility(View.GONE);
			// Runs on every active bind to undo any dimming that a recycled view carries over from
			// an expired row or an unfinished press.
			enabledViews(viewHolder);
			((CharacterHolder) viewHolder).coupon_row.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CouponDetailActivity couponDetailActivity = new CouponDetailActivity();
					// The coupon id is handed over through a static setter on
					// CouponDetailActivity, not through the intent. The instance made above only
					// supplies the class for the Intent.
					CouponDetailActivity.setCoupon_id(couponList.get(position).getId());
					Intent intent = new Intent(context, couponDetailActivity.getClass());
					// The context here is the application context, and starting an activity from a
					// context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					// The same up_from_bottom animation is used for both the entering and the
					// exiting screen.
					activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);
				}
			});
			
			((CharacterHolder) viewHolder).coupon_row.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {
					// Press feedback: the row dims on DOWN and goes back to its normal colors on
					// UP or CANCEL. The normal colors in enabledViews must match the item layout.
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							disabledViews(viewHolder);
							break;
						case MotionEvent.ACTION_UP:
							enabledViews(viewHolder);
							break;
						case MotionEvent.ACTION_CANCEL:
							enabledViews(viewHolder);
							break;
					}
					// Returning false leaves the event unconsumed, so the click listener still
					// receives the tap.
					return false;
				}
			});
		}
	}
	
	/**
	 * Dimmed look: text switches to the _30 color variants, and the icon, duration and image drop
	 * to 30% alpha. It is used for expired cards and while an active card is pressed.
	 */
	private void disabledViews(@NonNull RecyclerView.ViewHolder viewHolder) {
		((CharacterHolder) viewHolder).price.setTextColor(activity.getResources().getColor(R.color.vega_master_color_30));
		((CharacterHolder) viewHolder).title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));
		((CharacterHolder) viewHolder).sub_title.setTextColor(activity.getResources().getColor(R.color.black_30));
		((CharacterHolder) viewHolder).discount.setTextColor(activity.getResources().getColor(R.color.black_30));
		((CharacterHolder) viewHolder).discount_title.setTextColor(activity.getResources().getColor(R.color.black_30));
		((CharacterHolder) viewHolder).coupon_price.setTextColor(activity.getResources().getColor(R.color.black_30));
		((CharacterHolder) viewHolder).coupon_price_icon.setTextColor(activity.getResources().getColor(R.color.black_30));
		((CharacterHolder) viewHolder).price_icon.setAlpha(.3f);
		((CharacterHolder) viewHolder).duration.setAlpha(.3f);
		((CharacterHolder) viewHolder).coupon_img.setAlpha(.3f);
	}

	/**
	 * The normal look of an active card, undoing disabledViews.
	 */
	private void enabledViews(@NonNull RecyclerView.ViewHolder viewHolder) {
		((CharacterHolder) viewHolder).price.setTextColor(activity.getResources().getColor(R.color.vega_master_color));
		((CharacterHolder) viewHolder).title.setTextColor(activity.getResources().getColor(R.color.grey_text));
		((CharacterHolder) viewHolder).sub_title.setTextColor(activity.getResources().getColor(R.color.black_de));
		((CharacterHolder) viewHolder).discount.setTextColor(activity.getResources().getColor(R.color.black_de));
		((CharacterHolder) viewHolder).discount_title.setTextColor(activity.getResources().getColor(R.color.black_de));
		((CharacterHolder) viewHolder).coupon_price.setTextColor(activity.getResources().getColor(R.color.black_de));
		((CharacterHolder) viewHolder).coupon_price_icon.setTextColor(activity.getResources().getColor(R.color.black_de));
		((CharacterHolder) viewHolder).duration.setAlpha(1f);
		((CharacterHolder) viewHolder).coupon_img.setAlpha(1f);
		((CharacterHolder) viewHolder).price_icon.setAlpha(1f);
	}
	
	@Override
	public int getItemCount() {
		return (couponList == null) ? 0 : couponList.size();
	}
	
	/**
	 * Looks up the card's views once and sets fonts and styles that stay the same whatever coupon
	 * is bound.
	 */
	public class CharacterHolder extends RecyclerView.ViewHolder {
		private SelectableRoundedImageView coupon_img;
		private TextView discount, discount_title, sub_title, title, price, duration, coupon_price;
		private LinearLayout expired_text;
		private TextView price_icon, coupon_price_icon;
		private LinearLayout coupon_row;
		
		CharacterHolder(View view) {
			super(view);
			
			coupon_img = view.findViewById(R.id.coupon_img);
			discount = view.findViewById(R.id.discount);
			discount_title = view.findViewById(R.id.discount_title);
			sub_title = view.findViewById(R.id.sub_title);
			title = view.findViewById(R.id.title);
			price = view.findViewById(R.id.price);
			duration = view.findViewById(R.id.duration);
			coupon_price = view.findViewById(R.id.coupon_price);
			expired_text = view.findViewById(R.id.expired_text);
			
			price_icon = view.findViewById(R.id.price_icon);
			coupon_price_icon = view.findViewById(R.id.coupon_price_icon);
			coupon_row = view.findViewById(R.id.coupon_row);
			
			discount.setTypeface(null, Typeface.BOLD);
			coupon_price.setTypeface(null, Typeface.BOLD);
			// coupon_price takes price's paint flags plus the strike-through flag, so the
			// discounted amount is drawn crossed out.
			coupon_price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			// Both price icons use the icomoon.ttf font from the app assets. The file is loaded
			// again for each holder created.
			coupon_price_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
			price_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
		}
	}
}
