/*
 * Pages through featured coupon groups, inflating one coupon card per page and wiring it to the
 * coupon detail screen. With two or more coupons the page count is very large, and each position
 * picks its coupon by position modulo the list size, so paging wraps around. Each card's prices
 * are shown with thousands separators, and its end date is handed to PayCommon to fill the
 * duration text. A status of 2 greys the card and shows the expired label instead of making it
 * tappable. The view fields are shared by all pages and point only at the most recently built
 * card.
 */
package com.evmelix.im.ui.adapter.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.CouponGroupModel;
import com.evmelix.im.server.widget.SelectableRoundedImageView;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.plusservice.activity.wallet.CouponDetailActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class CouponSlidePagerAdapter extends PagerAdapter {

  private Activity activity;
  private List<CouponGroupModel> showFeaturedCoupons;
  /**
   * These fields are reassigned on every initViewData call. disabledViews reads them, so it must
   * run after the lookups for the same card.
   */
  private TextView title;
  private TextView sub_title;
  private TextView price;
  private TextView coupon_price;
  private TextView discount;
  private TextView duration;
  private TextView coupon_price_icon;
  private TextView point_icon;
  private TextView discount_title;
  private SelectableRoundedImageView coupon_img;

  public CouponSlidePagerAdapter(Activity context, List<CouponGroupModel> mfeaturedCoupons){
    this.showFeaturedCoupons=mfeaturedCoupons;
    this.activity = context;
  }

  @Override
  public int getCount() {

    if(Utils.isEmpty(showFeaturedCoupons)) {
      return 0;
    }

    if(showFeaturedCoupons.size() == 1) {
      return 1;
    }

    // Several coupons: effectively endless paging, wrapped by position modulo size
    return Integer.MAX_VALUE;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    // instantiateItem returns the inflated view itself as the page key, so an identity check is
    // enough here.
    return (view == object);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Removes the view that instantiateItem returned for this page.
    container.removeView((View) object);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // With 3 coupons, position 7 shows coupon 7 % 3 = 1.
    final CouponGroupModel couponInfo = showFeaturedCoupons.get(position % showFeaturedCoupons.size());
    LayoutInflater inflater = (LayoutInflater) activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, then added to the container by hand below.
    View view = inflater.inflate(R.layout.item_coupon_row, null);
    initViewData(view, couponInfo);
    container.addView(view);
    return view;
  }

  private void initViewData(final View view, final CouponGroupModel coupon) {
    coupon_img = (SelectableRoundedImageView) view.findViewById(R.id.coupon_img);
    price = (TextView) view.findViewById(R.id.price);
    title = (TextView) view.findViewById(R.id.title);
    sub_title = (TextView) view.findViewById(R.id.sub_title);
    discount = (TextView) view.findViewById(R.id.discount);
    coupon_price = (TextView) view.findViewById(R.id.coupon_price);
    duration = (TextView) view.findViewById(R.id.duration);
    discount_title = (TextView) view.findViewById(R.id.discount_title);
    point_icon = (TextView) view.findViewById(R.id.point_icon);
    coupon_price_icon = (TextView) view.findViewById(R.id.coupon_price_icon);
    final LinearLayout expired_text = (LinearLayout) view.findViewById(R.id.expired_text);

    discount.setTypeface(null, Typeface.BOLD);
    coupon_price.setTypeface(null, Typeface.BOLD);
    // The paint flags of price are taken and strike-through is added to them, so the original
    // price in coupon_price is shown crossed out.
    coupon_price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    coupon_price_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(),  "icomoon.ttf"));
    point_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(),  "icomoon.ttf"));

    final LinearLayout coupon_row = (LinearLayout) view.findViewById(R.id.coupon_row);

    if(coupon.getUrl() != null) {
      Glide.with(activity).load(coupon.getUrl()).into(coupon_img);
    } else {
      Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.cast_album_art_placeholder)).into(coupon_img);
    }

    price.setText(String.valueOf(coupon.getPrice()));
    title.setText(coupon.getTitle());
    sub_title.setText(coupon.getSub_title());
    // A discount of 15 gives "(15% OFF)".
    discount.setText("(" + coupon.getDiscount() + "% OFF)");
    // The "#,###" pattern groups thousands with the default locale's separator and rounds to a
    // whole number. For example, 12500 shows as "12,500" in an English locale.
    DecimalFormat df = new DecimalFormat("#,###");

    // A missing discounted price shows 0. Otherwise the value is turned into a string and then a
    // BigDecimal before formatting.
    if(coupon.getDiscounted_price() == null) {
      price.setText(df.format(new BigDecimal("0")));
    } else {
      price.setText(df.format(new BigDecimal(coupon.getDiscounted_price()+"")));
    }

    // The original price follows the same rule: a null price shows 0.
    if(coupon.getPrice() == null) {
      coupon_price.setText(df.format(new BigDecimal("0")));
    } else {
      coupon_price.setText(df.format(new BigDecimal(coupon.getPrice()+"")));
    }

    // Hands the end date and the duration view to PayCommon to fill.
    PayCommon.calc_duration(activity, coupon.getEnd_date(), duration);
    Glide.with(activity)
            .load(coupon.getUrl())
            .error(Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.itemblank)))
            .into(coupon_img);

    // Any status other than 2 gets a live card with click and touch listeners. Status 2 gets a
    // greyed card with the expired label and no listeners.
    if(coupon.getStatus() != 2) {
      expired_text.setVisibility(View.GONE);
      coupon_row.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Only the class of the fresh instance reaches the Intent. The coupon id travels only
          // through setCoupon_id, not as an extra.
          CouponDetailActivity couponDetailActivity = new CouponDetailActivity();
          couponDetailActivity.setCoupon_id(coupon.getId());
          Intent intent = new Intent(activity, couponDetailActivity.getClass());
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
          activity.overridePendingTransition(R.anim.up_from_bottom,R.anim.up_from_bottom);
        }
      });
      // Dims the row to 30% while it is pressed and restores it on release or cancel. Returning
      // false leaves the event unconsumed, so the click listener still fires.
      coupon_row.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
              coupon_row.setAlpha((float) 0.3);
              break;
            }
            case MotionEvent.ACTION_UP: {
              coupon_row.setAlpha((float) 1.0);
              break;
            }
            case MotionEvent.ACTION_CANCEL: {
              coupon_row.setAlpha((float) 1.0);
              break;
            }
          }
          return false;
        }
      });

    } else {
      // Must come after the view lookups above, because at this point the shared fields point at
      // this card's views.
      disabledViews();
      expired_text.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Sets 30% alpha on each stored card view except sub_title. The row itself keeps full opacity.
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
