/*
 * A RecyclerView adapter for the user's own coupons (CouponUserModel), bound into
 * item_coupon_row_private holders. Status 2 rows are labelled coupon_used and have their texts and
 * image faded to 50%. Status 1 rows are labelled coupon_expired. Other rows get a click listener
 * with no action. getItemViewType puts statuses 1, 2 and all others into separate holder pools.
 * Because bind never resets the faded colours, this keeps a faded holder from being reused for a
 * row of another status.
 */
package com.evmelix.plusservice.adapter.wallet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.CouponUserModel;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class CouponUsedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private LayoutInflater mLayoutInflater;
    private WeakReference<Activity> weakReference;
    private List<CouponUserModel> couponList;
    /**
     * The application context is used for resources and Glide, while activity supplies the assets
     * and some colours.
     */
    private Context context;

    public CouponUsedListAdapter(Activity activity, List<CouponUserModel> couponList) {
        this.weakReference = new WeakReference<>(activity);
        this.mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.couponList = couponList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_coupon_row_private, parent, false);
        return new CharacterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        CharacterHolder holder = (CharacterHolder) viewHolder;

        // toString() throws NullPointerException if the price is null. The text is replaced a few
        // lines below by the formatted value.
        holder.price.setText(couponList.get(i).getCoupon__price().toString());
        holder.title.setText(couponList.get(i).getCoupon__title());
        holder.sub_title.setText(couponList.get(i).getCoupon__sub_title());
        holder.discount.setText("(" + couponList.get(i).getCoupon__discount() + "% OFF)");

        // "#,###" groups thousands and drops decimals. For example, 4999.5 formats as "5,000".
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        holder.price.setText(decimalFormat.format(new BigDecimal(couponList.get(i).getCoupon__price() + "")));
        // The discounted price goes into discount_price. A null value becomes the string "null",
        // which BigDecimal rejects with NumberFormatException.
        holder.discount_price.setText(decimalFormat.format(new BigDecimal(couponList.get(i).getCoupon__discounted_price() + "")));

        holder.use_status.setTypeface(null, Typeface.BOLD);
        // These colours and the 0.5 alpha are never reset. They stay correct only because status 2
        // rows have their own view type.
        if (couponList.get(i).getStatus() == 2) {

            holder.use_status.setText(context.getResources().getString(R.string.coupon_used));

            holder.discount.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            holder.discount_title.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            holder.use_status.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            holder.price.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            holder.discount_price.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            holder.sub_title.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            holder.title.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            holder.price_icon.setTextColor(activity.getResources().getColor(R.color.color_transparent_50));
            holder.coupon_img.setAlpha(0.5f);
            holder.meme_icon.setTextColor(activity.getResources().getColor(R.color.color_transparent_50));
        } else {
            // Row is clickable but has no action
            holder.coupon_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // Statuses 1 and 2 are exclusive, so this separate check only adds the expired label. Such
        // rows keep their normal colours and get no click listener.
        if (couponList.get(i).getStatus() == 1) {
            holder.use_status.setText(context.getResources().getString(R.string.coupon_expired));
        }

        // The image loads last, after all text and styling are set.
        Glide.with(context).load(couponList.get(i).getCoupon__url()).into(holder.coupon_img);
    }

    @Override
    public int getItemViewType(int position) {
        int status = couponList.get(position).getStatus();
        // For example, status 5 maps to view type 0, so all statuses other than 1 and 2 share one
        // pool.
        return status == 1 || status == 2 ? status : 0;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        return couponList == null ? 0 : couponList.size();
    }

    public class CharacterHolder extends RecyclerView.ViewHolder {

        private ImageView coupon_img;
        private TextView discount_title, discount, sub_title, title, price, discount_price, use_status;
        private LinearLayout coupon_row, used_text;
        private TextView price_icon, meme_icon;

        CharacterHolder(View itemView) {
            super(itemView);

            coupon_img = (ImageView) itemView.findViewById(R.id.coupon_img);
            discount_title = (TextView) itemView.findViewById(R.id.discount_title);
            discount = (TextView) itemView.findViewById(R.id.discount);
            sub_title = (TextView) itemView.findViewById(R.id.sub_title);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            discount_price = (TextView) itemView.findViewById(R.id.discount_price);
            use_status = (TextView) itemView.findViewById(R.id.use_status);
            coupon_row = (LinearLayout) itemView.findViewById(R.id.coupon_row);
            used_text = (LinearLayout) itemView.findViewById(R.id.used_text);

            price_icon = (TextView) itemView.findViewById(R.id.price_icon);
            meme_icon = itemView.findViewById(R.id.meme_icon);
            meme_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
            price_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));

            // The undiscounted price is drawn struck through. The call sets the paint flags to
            // this single flag.
            price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The used_text block is made visible in every holder, whatever the row's status.
            used_text.setVisibility(View.VISIBLE);

        }
    }
}
