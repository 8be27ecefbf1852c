/*
 * A ListView adapter that turns each CouponGroupModel into a coupon card. getView inflates a new
 * card on every call, fills its text, fonts and image, and delegates the remaining-time text to
 * CouponSlidePagerAdapter.calc_duration. Rows whose status is not 2 open CouponDetailActivity on
 * click and dim while pressed. Status 2 rows are faded, show the expired label and get no
 * listeners. getItem always returns null and getItemId always 0, so only getCount and getView
 * carry data.
 */
package com.evmelix.plusservice.adapter.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.wallet.CouponDetailActivity;
import com.evmelix.plusservice.adapter.service.CouponSlidePagerAdapter;
import com.evmelix.plusservice.model.CouponGroupModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class CouponByGroupAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater mLayoutInflater;
    /**
     * Read only in the constructor to reach the inflater; every later use goes through the strong
     * activity field.
     */
    private WeakReference<Activity> weakReference;
    private List<CouponGroupModel> coupons;

    public CouponByGroupAdapter(Activity activity, List<CouponGroupModel> coupons) {
        weakReference = new WeakReference<>(activity);
        // get() cannot be null here because the activity was passed in on the line before.
        mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.activity = activity;
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // A null list throws NullPointerException here, since there is no null check.
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so each row is a new view and nothing from an earlier row
        // carries over. This is why the active branch never has to reset the alpha or the expired
        // label.
        View item = mLayoutInflater.inflate(R.layout.item_coupon, parent, false);
        final LinearLayout coupon_row = (LinearLayout) item.findViewById(R.id.coupon_row);
        final LinearLayout expiredText = (LinearLayout) item.findViewById(R.id.expired_text);

        ImageView couponImg = (ImageView) item.findViewById(R.id.coupon_img);

        TextView subTitle = (TextView) item.findViewById(R.id.sub_title);
        TextView price = (TextView) item.findViewById(R.id.price);
        TextView title = (TextView) item.findViewById(R.id.title);
        TextView discount = (TextView) item.findViewById(R.id.discount);
        TextView duration = (TextView) item.findViewById(R.id.duration);
        TextView couponPriceIcon = (TextView) item.findViewById(R.id.coupon_price_icon);
        TextView couponPrice = (TextView) item.findViewById(R.id.coupon_price);

        TextView pointIcon = (TextView) item.findViewById(R.id.point_icon);
        // A Typeface is created from assets on every getView call, once for each of the six views
        // styled here.
        pointIcon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
        couponPriceIcon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));

        price.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "Rubik-Regular.ttf"));
        duration.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "Rubik-Regular.ttf"));
        couponPrice.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "Rubik-Regular.ttf"));
        discount.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "Rubik-Regular.ttf"));

        Glide.with(activity)
                .load(coupons.get(position).getUrl())
                .into(couponImg);

        subTitle.setText(coupons.get(position).getSub_title());
        // toString() throws NullPointerException if the discounted price or the price is null.
        price.setText(coupons.get(position).getDiscounted_price().toString());
        couponPrice.setText(coupons.get(position).getPrice().toString());
        title.setText(coupons.get(position).getTitle());
        // For example, a discount of 20 gives "(20% OFF)".
        discount.setText("(" + coupons.get(position).getDiscount() + "% OFF)");

        // calc_duration writes its result straight into the duration view.
        CouponSlidePagerAdapter.calc_duration(activity, coupons.get(position).getEnd_date(), duration);

        // Status 2 is treated as expired. Every other status value gets the clickable, active
        // card.
        if (coupons.get(position).getStatus() != 2) {
            expiredText.setVisibility(View.GONE);

            coupon_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The instance is used only for getClass(). The coupon id reaches the detail
                    // screen through a static setter, so it must be set before startActivity runs.
                    CouponDetailActivity couponDetailActivity = new CouponDetailActivity();
                    CouponDetailActivity.setCoupon_id(coupons.get(position).getId());

                    Intent intent = new Intent(CouponByGroupAdapter.this.activity, couponDetailActivity.getClass());
                    // With NEW_TASK, the detail screen is started as a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CouponByGroupAdapter.this.activity.startActivity(intent);
                    // overridePendingTransition has to follow startActivity to apply the
                    // up_from_bottom animation to this transition.
                    CouponByGroupAdapter.this.activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);
                }
            });

            // Dim the row while it is pressed
            coupon_row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            coupon_row.setAlpha(0.3f);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            coupon_row.setAlpha(1.0f);
                            break;
                        }
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires. Returning true would block onClick.
                    return false;
                }
            });
        } else {
            // Only the row's alpha drops to 0.3. Because no listener is set, an expired row does
            // nothing on tap.
            disabledViews(coupon_row);
            expiredText.setVisibility(View.VISIBLE);
        }

        return item;
    }

    private void disabledViews(View item) {
        item.setAlpha(0.3f);
    }
}
