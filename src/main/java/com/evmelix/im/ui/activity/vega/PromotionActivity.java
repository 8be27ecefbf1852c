/*
 * Shows a promotion detail screen whose content comes entirely from the static fields below, which
 * a caller must set before the activity starts. onCreate reads each value once through its getter
 * and puts it into the layout: a ViewPager for the campaign images, two images loaded by Glide,
 * and several text views. Changing a field after onCreate has run does not update the screen.
 * onSuccess handles only request code 10, showing the server's readable response when its status
 * is 200. The static fields are shared by every instance and keep their values after the screen
 * closes.
 */
package com.evmelix.im.ui.activity.vega;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.CampaignImageModel;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.PayRegisterResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.payment.CouponImageSliderAdapter;

import java.util.List;

public class PromotionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onSuccess recognises; getRegisterToPay exposes it so other classes can use
     * the same value.
     */
    private static final int REGISTER_TO_PAY = 10;
    private TextView fp_detail_price_point, count_icon, clock_icon, coupon_sub_title, address_icon, coupon_address, coupon_title;
    private TextView fp_detail_start_end_date, fp_detail_txt;

    /**
     * Static, so each value outlives this activity and is the same for every instance. The
     * instance setters further down write these same fields through this.
     */
    public static String promotionMerchantName;
    public static String promotionMerchantUrl;
    public static String promotionUrl;
    public static String promotionTitle;
    public static String promotionDescription;
    public static String promotionEndDate;
    public static String promotionStartDate;
    public static Float promotionPrice;
    public static Float promotionDiscountedPrice;
    public static Float promotionDiscount;
    public static Integer promotionDiscountType;
    public static List<CampaignImageModel> campaignList;
    public static String couponTitle;
    public static String couponSubTitle;
    public static String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.imageSlider);
        // The adapter receives campaignList as it stands when onCreate runs, which may be null if
        // no caller set it.
        mViewPager.setAdapter(new CouponImageSliderAdapter(PromotionActivity.this, campaignList));
        final ImageView promBanner = (ImageView) findViewById(R.id.fp_detail_promotion);
        // Glide loads the banner asynchronously, so the image can appear after the rest of the
        // screen has been filled.
        Glide.with(mContext).load(getPromotionUrl()).into(promBanner);

        coupon_title = (TextView) findViewById(R.id.coupon_title);
        coupon_title.setText(getCouponTitle());

        fp_detail_price_point = (TextView) findViewById(R.id.fp_detail_price_point);
        // Only the typeface is set here, so the text this view shows comes from the layout and is
        // drawn with the inherited pointIconFont.
        fp_detail_price_point.setTypeface(pointIconFont);

        coupon_sub_title = (TextView) findViewById(R.id.coupon_sub_title);
        coupon_sub_title.setText(getCouponSubTitle());

        clock_icon = (TextView) findViewById(R.id.clock_icon);
        // The clock, count and address icon views take the inherited fontAwesomeFont, so their
        // layout text is drawn as icon glyphs.
        clock_icon.setTypeface(fontAwesomeFont);

        count_icon = (TextView) findViewById(R.id.count_icon);
        count_icon.setTypeface(fontAwesomeFont);

        address_icon = (TextView) findViewById(R.id.address_icon);
        address_icon.setTypeface(fontAwesomeFont);

        coupon_address = (TextView) findViewById(R.id.coupon_address);
        coupon_address.setText(getAddress());

        final ImageView merchImg = (ImageView) findViewById(R.id.fp_detial_merchant_image);
        Glide.with(mContext).load(getPromotionMerchantUrl()).into(merchImg);

        // Joins the two dates with a dash, so a start of "A" and an end of "B" give "A-B". In
        // Java, a null value in this concatenation becomes the text "null".
        String startandenddate = getPromotionStartDate() + "-" + getPromotionEndDate();

        fp_detail_start_end_date = (TextView) findViewById(R.id.fp_detail_start_end_date);
        fp_detail_start_end_date.setText(startandenddate);

        fp_detail_txt = (TextView) findViewById(R.id.fp_detail_txt);
        fp_detail_txt.setText(getPromotionDescription());

        LinearLayout baseView = (LinearLayout) findViewById(R.id.base_line_view);
        baseView.setVisibility(View.GONE);

        // Applies the BaseActivity header styling: the master colour, white, and a white back
        // icon.
        changeBaseLayout(R.color.vega_master_color, R.color.white, R.drawable.comm_ic_back_white);
        setTitle(R.string.bonus);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.regionCode:
                break;
        }
    }

    /**
     * Sends every request code to BaseActivity; this class adds no background work of its own.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return super.doInBackground(requestCode, id);
    }

    /**
     * Null results are dropped before the cast. For code 10, the result is cast to
     * PayRegisterResponse and a toast appears only when getStatus() is 200. Any other code, or any
     * other status, gives no feedback. The leading "" in the toast makes a null readable response
     * show as the text "null".
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result == null) {
            return;
        }
        if (requestCode == REGISTER_TO_PAY) {
            final PayRegisterResponse register_response = ((PayRegisterResponse) result);
            if (register_response.getStatus() == 200) {
                Toast.makeText(this, "" + register_response.getReadable_response(), Toast.LENGTH_LONG).show();
            }
        }

    }

    public static int getRegisterToPay() {
        return REGISTER_TO_PAY;
    }

    public String getPromotionMerchantName() {
        return promotionMerchantName;
    }

    /**
     * Although this setter is an instance method, it writes the static field. The new value is
     * therefore seen by all instances and by the next onCreate.
     */
    public void setPromotionMerchantName(String promotionMerchantName) {
        this.promotionMerchantName = promotionMerchantName;
    }

    public String getPromotionMerchantUrl() {
        return promotionMerchantUrl;
    }

    public void setPromotionMerchantUrl(String promotionMerchantUrl) {
        this.promotionMerchantUrl = promotionMerchantUrl;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public void setPromotionUrl(String promotionUrl) {
        this.promotionUrl = promotionUrl;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public String getPromotionStartDate() {
        return promotionStartDate;
    }

    public void setPromotionStartDate(String promotionStartDate) {
        this.promotionStartDate = promotionStartDate;
    }

    public String getPromotionEndDate() {
        return promotionEndDate;
    }

    public void setPromotionEndDate(String promotionEndDate) {
        this.promotionEndDate = promotionEndDate;
    }

    public Float getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(Float promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public Float getPromotionDiscountedPrice() {
        return promotionDiscountedPrice;
    }

    public void setPromotionDiscountedPrice(Float promotionDiscountedPrice) {
        this.promotionDiscountedPrice = promotionDiscountedPrice;
    }

    public Float getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(Float promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public Integer getPromotionDiscountType() {
        return promotionDiscountType;
    }

    public void setPromotionDiscountType(Integer promotionDiscountType) {
        this.promotionDiscountType = promotionDiscountType;
    }

    /**
     * These static accessors let a caller fill the campaign list, coupon texts and address before
     * starting the activity, without needing an instance.
     */
    public static List<CampaignImageModel> getCampaignList() {
        return campaignList;
    }

    public static void setCampaignList(List<CampaignImageModel> campaignList) {
        PromotionActivity.campaignList = campaignList;
    }

    public static String getCouponTitle() {
        return couponTitle;
    }

    public static void setCouponTitle(String couponTitle) {
        PromotionActivity.couponTitle = couponTitle;
    }

    public static String getCouponSubTitle() {
        return couponSubTitle;
    }

    public static void setCouponSubTitle(String couponSubTitle) {
        PromotionActivity.couponSubTitle = couponSubTitle;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        PromotionActivity.address = address;
    }
}
