/*
 * Builds the horizontally paged coupon cards. instantiateItem picks a coupon by wrapping the
 * position over the list, inflates item_coupon and passes it to initViewData, which fills in
 * prices, fonts, image and expiry state. calc_duration then starts a once-a-second countdown on
 * the card's duration view. All cards share the view fields, and every bind reassigns them, so
 * they only point at the card being built; disabledViews depends on running inside that same bind.
 * Each page is half the pager's width, so two cards show at once.
 */
package com.evmelix.plusservice.adapter.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.wallet.CouponDetailActivity;
import com.evmelix.plusservice.model.CouponGroupModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CouponSlidePagerAdapter extends PagerAdapter {
    private List<CouponGroupModel> coupons;
    private Activity activity;

    /**
     * Each initViewData call reassigns these, so after a bind they refer to the last card built,
     * not to every card.
     */
    private TextView title, sub_title, discount, duration, coupon_price, price, discount_title, coupon_price_icon, point_icon;
    private ImageView coupon_img;

    /**
     * The list is kept by reference, and a null list gives a page count of zero.
     */
    public CouponSlidePagerAdapter(Activity activity, List<CouponGroupModel> coupons) {
        this.coupons = coupons;
        this.activity = activity;
    }

    /**
     * Schedules a repeating countdown that writes the time left until end_date into textview. The
     * first tick runs one second after the call, on a Handler created inside runOnUiThread so it
     * is bound to the main looper. Later ticks repost through the text view. Example: 90061
     * seconds left gives days 1, hours 25-24=1, minutes 1501-1500=1 and seconds 90061-90060=1,
     * shown as "1 days, 01:01:01".
     */
    public static void calc_duration(final Activity activity, final Date end_date, final TextView textview) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both dates go through format and then parse with this formatter, which drops
                // milliseconds, so the difference below is in whole seconds.
                final SimpleDateFormat dateFormatUCT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateFormatUCT.setTimeZone(TimeZone.getTimeZone("UCT"));
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Date now_date = new Date(System.currentTimeMillis());
                        Date d1 = null;
                        Date d2 = null;
                        String strDate = dateFormatUCT.format(end_date);
                        String nowDate = dateFormatUCT.format(now_date);

                        try {

                            d1 = dateFormatUCT.parse(strDate);
                            d2 = dateFormatUCT.parse(nowDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        //in milliseconds
                        long diff = 0;
                        // diff stays 0 when the end date is not after now, which makes every unit
                        // below zero.
                        if (d1.after(d2))
                            diff = d1.getTime() - d2.getTime();

                        long diffSeconds = diff / 1000;

                        int days = (int) TimeUnit.SECONDS.toDays(diffSeconds);
                        long hours = TimeUnit.SECONDS.toHours(diffSeconds) - (days * 24);
                        long minutes = TimeUnit.SECONDS.toMinutes(diffSeconds) - (TimeUnit.SECONDS.toHours(diffSeconds) * 60);
                        long seconds = TimeUnit.SECONDS.toSeconds(diffSeconds) - (TimeUnit.SECONDS.toMinutes(diffSeconds) * 60);

                        // An end date equal to now is neither before nor after it, so it shows as
                        // 0 days, 00:00:00 instead of the expired text.
                        if (d1.before(d2)) {
                            textview.setText(stringBySelectedLanguage(activity, activity.getResources().getString(R.string.coupon_expired)));
                        } else {
                            String ur_hours = hours + "";
                            String ur_minutes = minutes + "";
                            String ur_seconds = seconds + "";

                            // Pads single digits so that 5 minutes shows as 05. Hours stay below
                            // 24 after the day subtraction, and days are left unpadded.
                            if (ur_hours.length() == 1)
                                ur_hours = "0" + hours;

                            if (ur_minutes.length() == 1)
                                ur_minutes = "0" + minutes;

                            if (ur_seconds.length() == 1)
                                ur_seconds = "0" + seconds;

                            // Only the day word depends on the device language: Mongolian gets its
                            // own word, and every other language gets the English one.
                            if (Locale.getDefault().getLanguage().equals("mn")) {
                                textview.setText(days + " өдөр, " + ur_hours + ":" + ur_minutes + ":" + ur_seconds);
                            } else {
                                textview.setText(days + " days, " + ur_hours + ":" + ur_minutes + ":" + ur_seconds);
                            }
                        }

                        // Re-posts itself on the text view after every tick, so a detached card
                        // waits until it is attached again and a removed one ends its loop; each
                        // bound card adds its own loop.
                        textview.postDelayed(this, 1000);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Refreshes the resources with their current configuration and returns input unchanged.
     */
    public static String stringBySelectedLanguage(Activity activity, String input) {
        Locale.getDefault().getLanguage();
        Resources resources = activity.getResources();
        resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());

        return input;
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : this.coupons.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are matched by their root view, because instantiateItem returns the view itself as
        // the page key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo maps any position into the list, e.g. position 5 with 3 coupons uses index 2.
        // getCount returns zero for an empty list, so no page is built with a zero divisor.
        CouponGroupModel coupon = coupons.get(position % coupons.size());
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated with no parent, so layout attributes on the root that need a parent
        // are not applied; addView attaches it afterwards.
        View view = inflater.inflate(R.layout.item_coupon, null);
        initViewData(view, coupon);
        container.addView(view);

        return view;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes half the pager width, so two coupons are visible side by side.
        return 0.5f;
    }

    private void initViewData(View view, CouponGroupModel coupon) {

        coupon_img = (ImageView) view.findViewById(R.id.coupon_img);
        price = (TextView) view.findViewById(R.id.price);
        title = (TextView) view.findViewById(R.id.title);
        sub_title = (TextView) view.findViewById(R.id.sub_title);
        discount = (TextView) view.findViewById(R.id.discount);
        coupon_price = (TextView) view.findViewById(R.id.coupon_price);
        duration = (TextView) view.findViewById(R.id.duration);
        discount_title = (TextView) view.findViewById(R.id.discount_title);
        point_icon = (TextView) view.findViewById(R.id.point_icon);
        coupon_price_icon = (TextView) view.findViewById(R.id.coupon_price_icon);


        LinearLayout coupon_row = (LinearLayout) view.findViewById(R.id.coupon_row);
        LinearLayout expiredText = (LinearLayout) view.findViewById(R.id.expired_text);
        discount.setTypeface(null, Typeface.BOLD);
        coupon_price.setTypeface(null, Typeface.BOLD);
        // Strikes through the original price by adding the strike flag to the price view's current
        // paint flags.
        coupon_price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Fonts are loaded from assets again on every bind. The icon views use the icon font and
        // the numeric views use Rubik.
        coupon_price_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
        point_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));

        price.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "Rubik-Regular.ttf"));
        duration.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "Rubik-Regular.ttf"));
        coupon_price.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "Rubik-Regular.ttf"));
        discount.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "Rubik-Regular.ttf"));


        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.round_border_gray_20);
        requestOptions.error(R.drawable.round_border_gray_20);
        // The placeholder and the error image are the same grey rounded drawable. The options are
        // set as defaults on the activity's Glide request manager.
        Glide.with(activity).setDefaultRequestOptions(requestOptions)
                .load(coupon.getUrl())
                .into(coupon_img);


        // The formatted discounted price below replaces this text.
        price.setText(String.valueOf(coupon.getPrice()));
        title.setText(coupon.getTitle());
        sub_title.setText(coupon.getSub_title());
        discount.setText("(" + coupon.getDiscount() + "% OFF)");

        // Groups thousands, e.g. 12500 becomes 12,500 in an English locale. A null amount is shown
        // as 0.
        DecimalFormat formatter = new DecimalFormat("#,###");

        if (coupon.getDiscounted_price() == null) {
            price.setText(formatter.format(new BigDecimal("0")));
        } else {
            // The value is turned into a string and then into a BigDecimal before formatting.
            price.setText(formatter.format(new BigDecimal(coupon.getDiscounted_price() + "")));
        }

        if (coupon.getPrice() == null) {
            coupon_price.setText(formatter.format(new BigDecimal("0")));
        } else {
            coupon_price.setText(formatter.format(new BigDecimal(coupon.getPrice() + "")));
        }

        calc_duration(activity, coupon.getEnd_date(), duration);

        // status 2 marks an expired coupon
        if (coupon.getStatus() == 2
        ) {
            // Has to run here, while the shared fields still point at this card's views.
            disabledViews();
            expiredText.setVisibility(View.VISIBLE);
        } else {
            expiredText.setVisibility(View.GONE);
            // Only cards that are not expired get click and touch handling.
            coupon_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CouponDetailActivity couponDetailActivity = new CouponDetailActivity();
                    // The coupon id goes through the static setter, not through the intent, before
                    // the detail screen starts. The instance on the line above is used only for
                    // its class.
                    CouponDetailActivity.setCoupon_id(coupon.getId());
                    Intent intent = new Intent(activity, couponDetailActivity.getClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);
                }
            });
            // Dims the row while it is pressed and restores it on release or cancel. Returning
            // false leaves the event unconsumed, so the click listener still fires.
            coupon_row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            coupon_row.setAlpha((float) 0.3);
                            break;
                        case MotionEvent.ACTION_UP:
                            coupon_row.setAlpha((float) 1);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            coupon_row.setAlpha((float) 1);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Dims the card's views to 0.3 opacity, while sub_title and the row itself keep full opacity.
     */
    private void disabledViews() {
        price.setAlpha((float) 0.3);
        title.setAlpha((float) 0.3);
        discount.setAlpha((float) 0.3);
        discount_title.setAlpha((float) 0.3);
        coupon_price.setAlpha((float) 0.3);
        coupon_price_icon.setAlpha((float) 0.3);
        duration.setAlpha((float) 0.3);
        coupon_img.setAlpha((float) 0.3);
        point_icon.setAlpha((float) 0.3);
    }
}
