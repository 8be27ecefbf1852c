/*
 * Binds a list of CouponGroupModel coupons into RecyclerView rows built from item_coupon_row.
 * onCreateViewHolder inflates a row and wraps it in CharacterHolder, which looks up the row's
 * child views once. onBindViewHolder then fills the prices, discount, remaining time and image for
 * the row's position, and picks the active or the expired look from the status. Active rows open
 * CouponDetailActivity on click and are dimmed through disabledViews while pressed, then restored
 * through enabledViews on release. Expired rows stay dimmed and have no listeners. The constructor
 * must run first, since holders and binding read the activity and context it stores.
 */
package com.evmelix.im.ui.adapter.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class CouponGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing data, which may be null; getItemCount treats null as an empty list. Positions passed
     * to binding index straight into it.
     */
    private List<CouponGroupModel> couponList;

    // 资源绑定引用
    private WeakReference<Activity> weakReference;
    /**
     * Built from the activity in the constructor and reused for every row inflation.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Application context from the constructor, used for Glide loads and for starting the detail
     * activity.
     */
    private Context context;
    /**
     * Activity kept alongside the weak reference. It supplies the font assets, the colour
     * resources and the screen transition.
     */
    private Activity activity;

    /**
     * Inner (non-static) holder, so it can read the adapter's activity for the icon font; each
     * instance caches one row's child views.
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
         * Whole-row container that receives the click and touch listeners bound for each position.
         */
        private LinearLayout coupon_row;

        // price
        private TextView price; // original price
        private TextView point_icon;
        private TextView coupon_price_icon;
        private TextView coupon_price; // discount price

        /**
         * Expired banner, shown only when the coupon status is 2.
         */
        private LinearLayout expired_text;

        CharacterHolder(View itemView) {
            super(itemView);
            coupon_img =  itemView.findViewById(R.id.coupon_img);
            coupon_logo =  itemView.findViewById(R.id.coupon_logo);
            discount = itemView.findViewById(R.id.discount);
            discount.setTypeface(null, Typeface.BOLD);
            sub_title = itemView.findViewById(R.id.sub_title);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            coupon_price = itemView.findViewById(R.id.coupon_price);
            duration = itemView.findViewById(R.id.duration);
            coupon_row = itemView.findViewById(R.id.coupon_row);

            point_icon = itemView.findViewById(R.id.point_icon);
            coupon_price_icon = itemView.findViewById(R.id.coupon_price_icon);
            expired_text =  itemView.findViewById(R.id.expired_text);
            discount_title =  itemView.findViewById(R.id.discount_title);

            coupon_price.setTypeface(null, Typeface.BOLD);

            // Both icon views draw glyphs from the icomoon.ttf asset, and the font is loaded from
            // assets again for every holder created.
            coupon_price_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
            point_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));

        }

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be resolved.
        View view = mLayoutInflater.inflate(R.layout.item_coupon_row, parent, false);
        return new CharacterHolder(view);
    }

    /**
     * Text, image, listeners and colours are all reassigned on each bind, because a recycled
     * holder may still carry another coupon's values.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((CharacterHolder) holder).price.setText(String.valueOf(couponList.get(position).getPrice()));
        ((CharacterHolder) holder).title.setText(couponList.get(position).getTitle());
        ((CharacterHolder) holder).sub_title.setText(couponList.get(position).getSub_title());
        ((CharacterHolder) holder).discount.setText(couponList.get(position).getDiscount() + "% OFF");

        // Whole-number pattern with grouping: 1234567 becomes "1,234,567", and a fraction is
        // rounded off, so 1234.56 gives "1,235".
        DecimalFormat df = new DecimalFormat("#,###");

        // A null price shows "0". Otherwise the value goes through its string form into
        // BigDecimal, so a non-numeric string would throw NumberFormatException.
        if (couponList.get(position).getPrice() == null) {
            ((CharacterHolder) holder).price.setText(df.format(new BigDecimal("0")));

        } else {
            ((CharacterHolder) holder).price.setText(df.format(new BigDecimal(couponList.get(position).getPrice() + "")));

        }


        // Same handling for the discounted price shown in the bold coupon_price view.
        if (couponList.get(position).getDiscounted_price() == null) {
            ((CharacterHolder) holder).coupon_price.setText(df.format(new BigDecimal("0")));

        } else {
            ((CharacterHolder) holder).coupon_price.setText(df.format(new BigDecimal(couponList.get(position).getDiscounted_price() + "")));

        }

        // PayCommon.calc_duration writes the time left until the end date into the duration view.
        PayCommon.calc_duration(activity, couponList.get(position).getEnd_date(), ((CharacterHolder) holder).duration);
        // Loads with the application context; if the URL fails, the itemblank drawable is shown
        // instead.
        Glide.with(context).load(couponList.get(position).getUrl())
                .error(Glide.with(context).load(context.getResources().getDrawable(R.drawable.itemblank)))
                .into(((CharacterHolder) holder).coupon_img);



        // Status 2 means the expired branch. Listeners set for active rows are cleared when a
        // recycled holder is rebound as expired.
        if(couponList.get(position).getStatus() !=2){

            ((CharacterHolder) holder).expired_text.setVisibility(View.GONE);
            // Restores full colours in case this holder was last used for an expired or pressed
            // row.
            enabledViews(holder);

            ((CharacterHolder) holder).coupon_row.setOnClickListener(new View.OnClickListener() {
                // The coupon id is handed over through the static setter before the intent is
                // built; the new instance only provides the class for the intent.
                public void onClick(View v) {
                    CouponDetailActivity couponDetailActivity = new CouponDetailActivity();
                    CouponDetailActivity.setCoupon_id(couponList.get(position).getId());
                    Intent intent = new Intent(context, couponDetailActivity.getClass());
                    // Needed because context is the application context, not an activity, and
                    // starting an activity from such a context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The slide-up animation is applied through the held activity, since only an
                    // activity offers this transition call.
                    activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);
                }
            });


            ((CharacterHolder) holder).coupon_row.setOnTouchListener(new View.OnTouchListener() {
                 @Override
                public boolean onTouch(View v, MotionEvent event) {
                     // Press feedback only: a finger down dims the row, and lifting or a cancelled
                     // gesture (for example one taken over by scrolling) restores it.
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
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires.
                    return false;
                }
            });


        }else{
            ((CharacterHolder) holder).expired_text.setVisibility(View.VISIBLE);
            ((CharacterHolder) holder).coupon_row.setOnClickListener(null);
            ((CharacterHolder) holder).coupon_row.setOnTouchListener(null);
            // The dimmed colours stay on this holder until it is rebound as active, where the
            // normal colours are restored.
            disabledViews(holder);
        }

    }

    /**
     * Dimmed look: text switches to the _30 colour variants, and the image, duration and point
     * icon drop to 30% alpha. It is shared by the press feedback and the expired state.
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
        // A null list counts as zero rows instead of throwing.
        return couponList == null ? 0 : couponList.size();
    }

    /**
     * The activity must not be null: its application context is read here, and its resources are
     * read later during binding.
     */
    public CouponGroupListAdapter(Activity activity, List<CouponGroupModel> coupons) {
        weakReference = new WeakReference<Activity>(activity);
        // The inflater comes from the activity rather than the application context, so rows
        // inflate with the activity's theme.
        mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.context = activity.getApplicationContext();
        this.activity = activity;
        couponList = coupons;
    }


}
