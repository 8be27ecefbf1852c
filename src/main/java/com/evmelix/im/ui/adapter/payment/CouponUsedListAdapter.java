/*
 * Binds a list of the user's coupons to RecyclerView rows, showing title, subtitle, discount
 * percent, struck-through original price, discounted price and image. A coupon's status picks both
 * its view type and its look: status 2 is greyed out as used, status 1 gets the expired label, and
 * any other status makes the row clickable. A click copies that coupon's fields onto
 * CouponUseActivity through setters and starts it from the application context. Resources and
 * Glide use the application context, while fonts and the transition animation come from the
 * activity given to the constructor.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.CouponUserModel;
import com.evmelix.im.server.widget.SelectableRoundedImageView;
import com.evmelix.im.ui.activity.vega.payment.CouponUseActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class CouponUsedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Activity activity;
    private List<CouponUserModel> couponList;
    private WeakReference<Activity> weakReference;
    private LayoutInflater mLayoutInflater;


    /**
     * Inner class so it can reach the adapter's activity for its assets; each new holder loads
     * icomoon.ttf from assets twice, once per icon view, and always shows the used_text block.
     */
    public class CharacterHolder extends RecyclerView.ViewHolder {
        private SelectableRoundedImageView coupon_img;
        private TextView discount_title, discount, sub_title, title, price, discount_price,use_status;
        private LinearLayout coupon_row,used_text;
        private TextView price_icon,meme_icon;

        CharacterHolder(View view) {
            super(view);
            coupon_img = (SelectableRoundedImageView) view.findViewById(R.id.coupon_img);
            discount_title = (TextView)  view.findViewById(R.id.discount_title);
            discount = (TextView)  view.findViewById(R.id.discount);
            sub_title = (TextView)  view.findViewById(R.id.sub_title);
            title = (TextView)  view.findViewById(R.id.title);
            price = (TextView)  view.findViewById(R.id.price);
            discount_price = (TextView)  view.findViewById(R.id.discount_price);
            use_status = (TextView)  view.findViewById(R.id.use_status);
            coupon_row  = (LinearLayout) view.findViewById(R.id.coupon_row);
            used_text = (LinearLayout) view.findViewById(R.id.used_text);
            price_icon  = (TextView) view.findViewById(R.id.price_icon);
            meme_icon = (TextView) view.findViewById(R.id.meme_icon);
            meme_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
            price_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
            // Strike-through marks the original price as crossed out beside the discounted one.
            price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            used_text.setVisibility(View.VISIBLE);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every status inflates the same row layout; the view types only keep holders of different
        // statuses in separate pools.
        View itemView = mLayoutInflater.inflate(R.layout.item_coupon_row_private, parent, false);
        
        return new CharacterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        ((CharacterHolder) viewHolder).price.setText(couponList.get(position).getCoupon__price().toString());
        ((CharacterHolder) viewHolder).title.setText(couponList.get(position).getCoupon__title());
        ((CharacterHolder) viewHolder).sub_title.setText(couponList.get(position).getCoupon__sub_title());
        ((CharacterHolder) viewHolder).discount.setText("(" + couponList.get(position).getCoupon__discount() + "% OFF)");
        // Groups thousands and drops fractional digits, rounding half to even, so 12500 shows
        // "12,500" and 12500.5 also shows "12,500". Each price is printed to text and reparsed as
        // BigDecimal, so it must print as a plain number.
        DecimalFormat df = new DecimalFormat("#,###");
        ((CharacterHolder) viewHolder).price.setText(df.format(new BigDecimal("" + couponList.get(position).getCoupon__price())));
        ((CharacterHolder) viewHolder).discount_price.setText(df.format(new BigDecimal("" + couponList.get(position).getCoupon__discounted_price())));

        ((CharacterHolder) viewHolder).use_status.setTypeface(null, Typeface.BOLD);

        // Holders are recycled only among rows of the same status (see getItemViewType), so the
        // colours, alpha and click listener set here do not carry over to rows of another status.
        if (couponList.get(position).getStatus() == 2) {
            ((CharacterHolder) viewHolder).use_status.setText(context.getResources().getString(R.string.coupon_used));
            ((CharacterHolder) viewHolder).discount.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            ((CharacterHolder) viewHolder).discount_title.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            ((CharacterHolder) viewHolder).use_status.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            ((CharacterHolder) viewHolder).price.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            ((CharacterHolder) viewHolder).discount_price.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            ((CharacterHolder) viewHolder).sub_title.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            ((CharacterHolder) viewHolder).title.setTextColor(context.getResources().getColor(R.color.color_transparent_50));
            ((CharacterHolder) viewHolder).price_icon.setTextColor(activity.getResources().getColor(R.color.color_transparent_50));
            ((CharacterHolder) viewHolder).coupon_img.setAlpha((float) 0.5);
            ((CharacterHolder) viewHolder).meme_icon.setTextColor(activity.getResources().getColor(R.color.color_transparent_50));
        } else {
            ((CharacterHolder) viewHolder).coupon_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the coupon at the position captured when the row was bound and copies
                    // its display fields, id and price onto a new CouponUseActivity; only that
                    // instance's class goes into the Intent.
                    CouponUseActivity couponUseActivity = new CouponUseActivity();
                    couponUseActivity.setDiscount(couponList.get(position).getCoupon__discount());
                    couponUseActivity.setImage(couponList.get(position).getCoupon__url());
                    couponUseActivity.setMerchant__url(couponList.get(position).getCoupon__merchant__url());
                    couponUseActivity.setCoupon_title(couponList.get(position).getCoupon__title());
                    couponUseActivity.setSub_title(couponList.get(position).getCoupon__sub_title());
                    couponUseActivity.setDescription(couponList.get(position).getCoupon__description());
                    couponUseActivity.setInstruction(couponList.get(position).getCoupon__instruction());
                    couponUseActivity.setStart_date(couponList.get(position).getCoupon__start_date());
                    couponUseActivity.setEnd_date(couponList.get(position).getCoupon__end_date());
                    couponUseActivity.setAddress(couponList.get(position).getCoupon__address());
                    couponUseActivity.setCoupon_id(couponList.get(position).getId());
                    couponUseActivity.setPrice(couponList.get(position).getCoupon__price());
                    Intent intent = new Intent(context, couponUseActivity.getClass());
                    // Needed because context is the application context, and starting an activity
                    // from outside an activity requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The entering screen slides up from the bottom, and the same animation is
                    // used for the leaving one.
                    activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);
                }
            });
        }

        // Sets the expired label only for status 1. Any other status other than 2 keeps the text
        // from the layout, since holders are not shared between statuses.
        if (couponList.get(position).getStatus() == 1) {
            ((CharacterHolder) viewHolder).use_status.setText(context.getResources().getString(R.string.coupon_expired));
        }
        // Glide is bound to the application context, so the load is not tied to the activity's
        // lifecycle; loading into the holder's image view replaces any earlier request on that
        // view.
        Glide.with(context)
                .load(couponList.get(position).getCoupon__url())
                .into(((CharacterHolder) viewHolder).coupon_img);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps status 1 to 1, status 2 to 2 and anything else, such as 0 or 3, to 0, giving three
        // separate holder pools.
        int status = couponList.get(position).getStatus();
        return status == 1 || status == 2 ? status : 0;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return couponList == null ? 0 : couponList.size();
    }

    /**
     * The inflater is built from the activity itself while context keeps the application context;
     * the activity is held both directly in activity and through weakReference.
     */
    public CouponUsedListAdapter(Activity activity, List<CouponUserModel> coupons) {
        this.weakReference = new WeakReference<Activity>(activity);
        mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.couponList = coupons;
    }
}
