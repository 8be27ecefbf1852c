/*
 * Pages the user's own coupons in a half-width pager: instantiateItem wraps the position over the
 * list, inflates item_coupon_onme and fills it in initViewData. The used flag, fixed for the whole
 * adapter, chooses the status label and its styling. Each coupon's status decides whether the card
 * is dimmed or clickable. A click stores the coupon's id in the config SharedPreferences and then
 * navigates by ARouter path, so the id travels through preferences rather than navigation
 * arguments.
 */
package com.evmelix.plusservice.adapter.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.CouponUserModel;

import java.util.List;

public class CouponUsedPagerAdapter extends PagerAdapter {
    private List<CouponUserModel> couponList;
    private Activity activity;
    private Boolean used = false;

    /**
     * All pages share these fields, and every bind reassigns them; disabledViews uses them right
     * after that assignment.
     */
    private TextView use_status, title, sub_title;
    private ImageView coupon_img;

    public CouponUsedPagerAdapter(Activity activity, List<CouponUserModel> couponList, Boolean used) {
        this.couponList = couponList;
        this.activity = activity;
        this.used = used;
    }



    @Override
    public int getCount() {
        return this.couponList == null ? 0 : this.couponList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the position, e.g. 4 with 3 coupons uses index 1. A null or empty list gives a
        // count of zero, so this is not reached with a zero divisor.
        CouponUserModel coupon = couponList.get(position % couponList.size());
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.item_coupon_onme, null);
        initViewData(view, coupon);
        container.addView(view);

        return view;
    }

    @Override
    public float getPageWidth(int position) {
        return 0.5f;
    }

    private void initViewData(View view, CouponUserModel coupon) {

        coupon_img = (ImageView) view.findViewById(R.id.coupon_img);
        title = (TextView) view.findViewById(R.id.title);
        use_status = (TextView) view.findViewById(R.id.use_status);
        sub_title = (TextView) view.findViewById(R.id.sub_title);

        LinearLayout coupon_row = (LinearLayout) view.findViewById(R.id.coupon_row);
        LinearLayout expiredText = (LinearLayout) view.findViewById(R.id.expired_text);


        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.round_border_gray_20);
        requestOptions.error(R.drawable.round_border_gray_20);
        Glide.with(activity).setDefaultRequestOptions(requestOptions)
                .load(coupon.getCoupon__url())
                .into(coupon_img);

        // Used coupons get a grey, semi-transparent status label. Unused ones keep the layout's
        // styling and only change the text.
        if (used) {
            use_status.setText("Ашигласан");
            use_status.setTextColor(activity.getResources().getColor(R.color.white));
            use_status.setBackgroundColor(activity.getResources().getColor(R.color.light_grey_text));
            use_status.setAlpha((float) 0.3);

        } else {
            use_status.setText("Ашиглах");
        }

        // status 2 marks an expired coupon
        if (coupon.getStatus() == 2) {
            disabledViews();
            expiredText.setVisibility(View.VISIBLE);
        } else {
            expiredText.setVisibility(View.GONE);

            // Used coupons that are not expired stay clickable too, because only the status check
            // guards this listener.
            coupon_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences preferences = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("COUPONID", coupon.getCoupon());
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the id can be read as soon as navigation starts.
                    editor.apply();

                    ARouter.getInstance().build("/App/home/CouponUseActivity").navigation();

                }
            });
            // Dims the row while it is pressed. Returning false lets the click listener still
            // receive the tap.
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
     * Only the title and the image are dimmed; the status label keeps its own alpha.
     */
    private void disabledViews() {
        title.setAlpha((float) 0.3);
        coupon_img.setAlpha((float) 0.3);
    }
}
