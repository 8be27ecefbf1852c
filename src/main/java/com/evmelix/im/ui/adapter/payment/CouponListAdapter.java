/*
 * Binds a list of CouponGroupModel coupons into item_coupon_row rows for a RecyclerView, with each
 * row's coupon price struck through. CharacterHolder caches one row's views and sets fonts and
 * paint flags when it is created, so these never change from one bind to the next.
 * onBindViewHolder fills texts, formatted amounts, remaining time and the image. It then chooses
 * between an active row, which opens CouponDetailActivity and dims while pressed, and an expired
 * row with no listeners. disabledViews and enabledViews switch the colour set and alpha, and the
 * constructor must have stored the activity before any holder is built.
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

/**
 * Same row layout and dimming rules as CouponGroupListAdapter. Here the coupon price is struck
 * through and the discount is shown in parentheses. get_margin is stored but never read.
 */
public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, in which case the list shows no rows; bound positions index directly into it.
     */
    private List<CouponGroupModel> couponList;

    // get margin
    private int get_margin = 0;

    // 资源绑定引用
    private WeakReference<Activity> weakReference;
    /**
     * Created once from the activity and reused for each row.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Application context used for image loading and for starting the detail screen.
     */
    private Context context;
    /**
     * Supplies assets, colours and the transition animation; the inner holder reads it too.
     */
    private Activity activity;


    /**
     * Non-static, so it can reach the adapter's activity; one is built for each recycled row view.
     */
    public class CharacterHolder extends RecyclerView.ViewHolder{
        private SelectableRoundedImageView coupon_img;
        private SelectableRoundedImageView coupon_logo;
        private TextView title;
        private TextView sub_title;
        private TextView discount;
        private TextView discount_title;
        private TextView duration;

        /**
         * Row container carrying the click and touch listeners set for each position.
         */
        private LinearLayout coupon_row;

        // price
        private TextView price; // original price
        private TextView point_icon;
        private TextView coupon_price_icon;
        private TextView coupon_price; // discount price

        /**
         * Expired banner, visible only for status 2.
         */
        private LinearLayout expired_text;

        CharacterHolder(View itemView) {
            super(itemView);
            coupon_img =  itemView.findViewById(R.id.coupon_img);
            coupon_logo =  itemView.findViewById(R.id.coupon_logo);
            discount = itemView.findViewById(R.id.discount);
            sub_title = itemView.findViewById(R.id.sub_title);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            duration = itemView.findViewById(R.id.duration);

            coupon_price = itemView.findViewById(R.id.coupon_price);
            point_icon = itemView.findViewById(R.id.point_icon);
            coupon_price_icon = itemView.findViewById(R.id.coupon_price_icon);
            discount_title =  itemView.findViewById(R.id.discount_title);
            expired_text =  itemView.findViewById(R.id.expired_text);

            discount.setTypeface(null, Typeface.BOLD);
            coupon_price.setTypeface(null, Typeface.BOLD);
            // Takes the price view's current paint flags and adds strike-through, so the coupon
            // price is drawn crossed out on every row this holder shows.
            coupon_price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


            // Icon glyphs come from icomoon.ttf, which is reloaded from assets for each new
            // holder.
            coupon_price_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
            point_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));

            coupon_row = itemView.findViewById(R.id.coupon_row);

        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is not attached here, because RecyclerView adds it; parent still gives the
        // layout params their context.
        View view = mLayoutInflater.inflate(R.layout.item_coupon_row, parent, false);
        return new CharacterHolder(view);
    }

    /**
     * Called each time a holder is reused, so texts, image, listeners and colours are all set
     * again for the new position.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ((CharacterHolder) holder).price.setText(String.valueOf(couponList.get(position).getPrice()));
        ((CharacterHolder) holder).title.setText(couponList.get(position).getTitle());
        ((CharacterHolder) holder).sub_title.setText(couponList.get(position).getSub_title());
        ((CharacterHolder) holder).discount.setText("(" + couponList.get(position).getDiscount() + "% OFF)");

        // Grouped whole numbers: 25000 shows as "25,000", and fractions are rounded, so 999.6
        // shows "1,000".
        DecimalFormat df = new DecimalFormat("#,###");
        // Null prices show "0". A value is parsed through its string form, and a non-numeric one
        // would make BigDecimal throw NumberFormatException.
        if (couponList.get(position).getPrice() == null) {
            ((CharacterHolder) holder).price.setText(df.format(new BigDecimal("0")));

        } else {
            ((CharacterHolder) holder).price.setText(df.format(new BigDecimal(couponList.get(position).getPrice() + "")));

        }


        // Same rule for the discounted price in the struck-through coupon_price view.
        if (couponList.get(position).getDiscounted_price() == null) {
            ((CharacterHolder) holder).coupon_price.setText(df.format(new BigDecimal("0")));

        } else {
            ((CharacterHolder) holder).coupon_price.setText(df.format(new BigDecimal(couponList.get(position).getDiscounted_price() + "")));

        }

        // PayCommon turns the end date into remaining-time text and writes it into the duration
        // view.
        PayCommon.calc_duration(activity, couponList.get(position).getEnd_date(), ((CharacterHolder) holder).duration);
        // Falls back to the itemblank drawable when the coupon image fails to load.
        Glide.with(context).load(couponList.get(position).getUrl())
                .error(Glide.with(context).load(context.getResources().getDrawable(R.drawable.itemblank)))
                .into(((CharacterHolder) holder).coupon_img);


        // Status 2 selects the expired look. Listeners are removed when a recycled holder
        // becomes expired.
        if(couponList.get(position).getStatus() !=2){

            ((CharacterHolder) holder).expired_text.setVisibility(View.GONE);
            // Resets any full colours left dimmed by an expired or pressed state on a reused
            // holder.
            enabledViews(holder);

            ((CharacterHolder) holder).coupon_row.setOnClickListener(new View.OnClickListener() {
                // The selected coupon id is placed through CouponDetailActivity's static setter,
                // and the intent itself carries no extras.
                public void onClick(View v) {
                    CouponDetailActivity couponDetailActivity = new CouponDetailActivity();
                    CouponDetailActivity.setCoupon_id(couponList.get(position).getId());
                    Intent intent = new Intent(context, couponDetailActivity.getClass());
                    // Starting an activity from the application context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The transition is set on the held activity, the screen from which the detail
                    // view opens.
                    activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);
                }
            });

            ((CharacterHolder) holder).coupon_row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Gives press feedback: the row is dimmed on down and restored on up or
                    // cancel, where cancel covers a gesture taken over by scrolling.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            disabledViews(holder);
                            break;
                        }

                        case MotionEvent.ACTION_UP: {
                            enabledViews(holder);
                            break;
                        }

                        case MotionEvent.ACTION_CANCEL: {
                            enabledViews(holder);
                            break;
                        }

                    }
                    // Not consuming the event lets the click listener still receive the tap.
                    return false;
                }
            });


        }else{
            // Colours stay dimmed on this holder until it is rebound as active.
            ((CharacterHolder) holder).coupon_row.setOnClickListener(null);
            ((CharacterHolder) holder).coupon_row.setOnTouchListener(null);
            disabledViews(holder);
            ((CharacterHolder) holder).expired_text.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shared by the pressed and expired states: colours drop to their _30 resources, and the
     * image, duration and point icon drop to 30% alpha.
     */
    private void disabledViews(@NonNull final RecyclerView.ViewHolder holder) {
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
        ((CharacterHolder) holder).sub_title.setTextColor(activity.getResources().getColor(R.color.black_de));
        ((CharacterHolder) holder).discount.setTextColor(activity.getResources().getColor(R.color.black_de));
        ((CharacterHolder) holder).discount_title.setTextColor(activity.getResources().getColor(R.color.black_de));
        ((CharacterHolder) holder).coupon_price.setTextColor(activity.getResources().getColor(R.color.black_de));
        ((CharacterHolder) holder).coupon_price_icon.setTextColor(activity.getResources().getColor(R.color.black_de));
        ((CharacterHolder) holder).duration.setAlpha(1.0f);
        ((CharacterHolder) holder).coupon_img.setAlpha(1.0f);
        ((CharacterHolder) holder).point_icon.setAlpha(1.0f);
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null list.
        return couponList == null ? 0 : couponList.size();
    }

    /**
     * The activity must be non-null, since its application context is taken immediately.
     */
    public CouponListAdapter(Activity activity, List<CouponGroupModel> coupons, int get_margin) {
        weakReference = new WeakReference<Activity>(activity);
        // The activity, rather than the application context, supplies the inflater, so rows use
        // the activity's theme.
        mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.context = activity.getApplicationContext();
        this.activity = activity;
        couponList = coupons;
        this.get_margin = get_margin;
    }


}
