/*
 * A RecyclerView adapter that binds CouponGroupModel items into recycled item_coupon_row holders.
 * onBindViewHolder fills the texts, formats the two prices with thousands grouping, loads the
 * image through Glide with a fallback drawable, and then branches on status. Active rows (status
 * not 2) get enabledViews colours, a click that opens CouponDetailActivity, and a touch listener
 * that switches between disabledViews and enabledViews. Status 2 rows have both listeners cleared
 * and stay dimmed. Because holders are reused, every bind sets both the colours and the listeners
 * in each branch.
 */
package com.evmelix.plusservice.adapter.wallet;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.wallet.CouponDetailActivity;
import com.evmelix.plusservice.adapter.service.CouponSlidePagerAdapter;
import com.evmelix.plusservice.model.CouponGroupModel;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private LayoutInflater mLayoutInflater;
    private WeakReference<Activity> weakReference;
    private List<CouponGroupModel> couponList;
    private int get_margin = 0;
    /**
     * This is the application context, not the activity. Starting an activity from it requires the
     * NEW_TASK flag set in the click handler.
     */
    private Context context;

    public CouponListAdapter(Activity activity, List<CouponGroupModel> couponList, int get_margin) {
        this.weakReference = new WeakReference<>(activity);
        this.mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.couponList = couponList;
        this.get_margin = get_margin;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_coupon_row, parent, false);
        // Fonts and the strike-through are applied once when the holder is built, not on every
        // bind.
        return new CharacterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        CharacterHolder holder = (CharacterHolder) viewHolder;

        // This text is overwritten a few lines below by the formatted price.
        holder.price.setText(String.valueOf(couponList.get(i).getPrice()));
        holder.title.setText(couponList.get(i).getTitle());
        holder.sub_title.setText(couponList.get(i).getSub_title());
        holder.discount.setText("(" + couponList.get(i).getDiscount() + "% OFF)");

        // The "#,###" pattern groups thousands and shows no decimals. For example, 12500 becomes
        // "12,500", and 1234.7 rounds to "1,235".
        DecimalFormat decimalFormat = new DecimalFormat("#,###");


        // A null price is shown as "0". Otherwise the value's string form is parsed into a
        // BigDecimal, which throws NumberFormatException if that form is not numeric.
        if (couponList.get(i).getPrice() == null)
            holder.price.setText(decimalFormat.format(new BigDecimal("0")));
        else
            holder.price.setText(decimalFormat.format(new BigDecimal(couponList.get(i).getPrice() + "")));

        // The discounted price goes into coupon_price, the view drawn struck through, and follows
        // the same null-to-"0" rule.
        if (couponList.get(i).getDiscounted_price() == null)
            holder.coupon_price.setText(decimalFormat.format(new BigDecimal("0")));
        else
            holder.coupon_price.setText(decimalFormat.format(new BigDecimal(couponList.get(i).getDiscounted_price() + "")));


        // calc_duration writes the remaining-time text for the end date into holder.duration.
        CouponSlidePagerAdapter.calc_duration(activity, couponList.get(i).getEnd_date(), holder.duration);

        // Glide is tied to the application context, so the load follows the app's lifecycle rather
        // than the activity's. If the load fails, the comm_ic_back_black drawable is shown
        // instead.
        Glide.with(context)
                .load(couponList.get(i).getUrl())
                .error(Glide.with(context).load(context.getResources().getDrawable(R.drawable.comm_ic_back_black)))
                .into(holder.coupon_img);

        // Status 2 is treated as expired.
        if (couponList.get(i).getStatus() != 2) {

            // Colours are restored here and listeners cleared in the expired branch, so a
            // recycled holder keeps neither from an earlier bind.
            holder.expired_text.setVisibility(View.GONE);
            // A recycled holder may still have the dimmed colours from an expired row or from an
            // unfinished press.
            enabledViews(holder);

            holder.coupon_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CouponDetailActivity couponDetailActivity = new CouponDetailActivity();
                    // The detail screen reads the coupon id from a static setter, so the id must
                    // be set before startActivity runs.
                    CouponDetailActivity.setCoupon_id(couponList.get(i).getId());

                    Intent intent = new Intent(context, couponDetailActivity.getClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The transition animation is applied through the activity, because the
                    // application context has no overridePendingTransition.
                    CouponListAdapter.this.activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);
                }
            });

            // Show the row faded while pressed and restore the normal colors on release
            holder.coupon_row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Pressing dims the same views that an expired row uses.
                            disabledViews((CharacterHolder) viewHolder);
                            break;
                        }
                        // Up and cancel restore the normal colours.
                        case MotionEvent.ACTION_UP: {
                            enabledViews(viewHolder);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            enabledViews(viewHolder);
                            break;
                        }
                    }
                    // Returning false lets the click listener still receive the tap.
                    return false;
                }
            });
        } else {
            // Without clearing these, an expired row bound into a holder from an active row would
            // stay clickable and would undim on touch.
            holder.coupon_row.setOnClickListener(null);
            holder.coupon_row.setOnTouchListener(null);
            disabledViews(holder);
            holder.expired_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the 30% variants of each normal colour and 0.3 alpha; bind undoes them for active
     * rows with enabledViews.
     */
    private void disabledViews(@NonNull RecyclerView.ViewHolder holder) {

        ((CharacterHolder) holder).price.setTextColor(activity.getResources().getColor(R.color.vega_master_color_30));
        ((CharacterHolder) holder).title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));
        ((CharacterHolder) holder).sub_title.setTextColor(activity.getResources().getColor(R.color.black_30));
        ((CharacterHolder) holder).discount.setTextColor(activity.getResources().getColor(R.color.black_30));
        ((CharacterHolder) holder).discount_title.setTextColor(activity.getResources().getColor(R.color.black_30));
        ((CharacterHolder) holder).coupon_price.setTextColor(activity.getResources().getColor(R.color.black_30));
        ((CharacterHolder) holder).coupon_price_icon.setTextColor(activity.getResources().getColor(R.color.black_30));
        ((CharacterHolder) holder).duration.setAlpha(0.3f);
        ((CharacterHolder) holder).coupon_img.setAlpha(0.3f);
        ((CharacterHolder) holder).point_icon.setAlpha(0.3f);

    }

    /**
     * The normal look of an active card, undoing disabledViews.
     */
    private void enabledViews(@NonNull RecyclerView.ViewHolder holder) {
        ((CharacterHolder) holder).price.setTextColor(activity.getResources().getColor(R.color.vega_master_color));
        ((CharacterHolder) holder).title.setTextColor(activity.getResources().getColor(R.color.grey_text));
        ((CharacterHolder) holder).sub_title.setTextColor(activity.getResources().getColor(R.color.black));
        ((CharacterHolder) holder).discount.setTextColor(activity.getResources().getColor(R.color.black));
        ((CharacterHolder) holder).discount_title.setTextColor(activity.getResources().getColor(R.color.black));
        ((CharacterHolder) holder).coupon_price.setTextColor(activity.getResources().getColor(R.color.black));
        ((CharacterHolder) holder).coupon_price_icon.setTextColor(activity.getResources().getColor(R.color.black));
        ((CharacterHolder) holder).duration.setAlpha(1.0f);
        ((CharacterHolder) holder).coupon_img.setAlpha(1.0f);
        ((CharacterHolder) holder).point_icon.setAlpha(1.0f);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        return couponList == null ? 0 : couponList.size();
    }

    /**
     * An inner, non-static class, so that its constructor can reach the adapter's activity for the
     * font assets.
     */
    public class CharacterHolder extends RecyclerView.ViewHolder {

        private ImageView coupon_img, coupon_logo;
        private TextView discount_title, discount, sub_title, title, price, duration, coupon_price, point_icon, coupon_price_icon;
        private LinearLayout expired_text;
        private LinearLayout coupon_row;

        CharacterHolder(View itemView) {
            super(itemView);

            coupon_img = (ImageView) itemView.findViewById(R.id.coupon_img);
            coupon_logo = itemView.findViewById(R.id.coupon_logo);
            discount = (TextView) itemView.findViewById(R.id.discount);
            sub_title = (TextView) itemView.findViewById(R.id.sub_title);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            duration = (TextView) itemView.findViewById(R.id.duration);
            coupon_price = (TextView) itemView.findViewById(R.id.coupon_price);
            point_icon = (TextView) itemView.findViewById(R.id.point_icon);
            coupon_price_icon = (TextView) itemView.findViewById(R.id.coupon_price_icon);
            discount_title = (TextView) itemView.findViewById(R.id.discount_title);
            expired_text = (LinearLayout) itemView.findViewById(R.id.expired_text);
            discount.setTypeface(null, Typeface.BOLD);
            coupon_price.setTypeface(null, Typeface.BOLD);
            // coupon_price takes price's paint flags plus strike-through, so it is drawn struck
            // through on every bind.
            coupon_price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // icomoon.ttf is the icon font for both icon views and is loaded once per holder.
            coupon_price_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
            point_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));

            coupon_row = (LinearLayout) itemView.findViewById(R.id.coupon_row);
        }
    }
}
