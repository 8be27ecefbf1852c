/*
 * Shows one coupon held entirely in static fields, so whatever screen launches it must fill them
 * through the setters first, and the values outlive this activity until the next caller overwrites
 * them. onCreate either renders those fields at once or, when a routed id waits in prefs, fetches
 * the details through doInBackground and renders them from onSuccess. The use button hands the id
 * and a coupon-use flag to QRcodeActivity through its static setters before starting it.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.CouponModel;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.CouponDetailResponse;
import com.evmelix.im.ui.activity.BaseActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A coupon of mine, ready to use: "use" opens the QR scanner, which redeems it at the merchant
 * whose code is scanned. The coupon comes through the static setters (my coupon list) or, from
 * the service hub's route, as the "config" pref COUPONID, whose details are fetched.
 */
@Route(path = "/App/home/CouponUseActivity")
public class CouponUseActivity extends BaseActivity {

    /**
     * Request code that doInBackground and onSuccess match, so the detail fetch is told apart from
     * requests the base class handles.
     */
    private static final int COUPON_DETAIL = 10;

    /**
     * Shared by every instance and by callers; any field a caller leaves unset keeps the value of
     * the previously shown coupon.
     */
    public static Integer discount;
    public static String image;
    public static String merchant__url;
    public static String coupon_title;
    public static String sub_title;
    public static String description;
    public static String instruction;
    public static Date start_date;
    public static Date end_date;
    public static String address;
    public static int coupon_id;
    public static BigDecimal price;

    private SharedPreferences sp;
    /**
     * Nonzero only when the screen was opened with COUPONID in prefs; it then wins over coupon_id
     * for the use button and is the id sent to the detail request.
     */
    private long routedCouponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_use);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        setTitle(R.string.coupon_use_title);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);

        findViewById(R.id.coupon_use_button).setOnClickListener(view -> {
            // Both values are read when the button is tapped, so a routed id already applies even
            // if its details have not arrived yet.
            QRcodeActivity.setCouponId(routedCouponId != 0 ? routedCouponId : getCoupon_id());
            QRcodeActivity.setCoupon_use(true);
            startActivity(new Intent(this, QRcodeActivity.class));
        });

        // The route hands the coupon over once through COUPONID; it is consumed here.
        routedCouponId = sp.getLong("COUPONID", 0);
        // Zero means no routed coupon, so the caller's static fields are rendered directly; the
        // key is removed first so a later open without the route falls back to those fields.
        if (routedCouponId != 0) {
            sp.edit().remove("COUPONID").apply();
            request(COUPON_DETAIL);
        } else {
            showCoupon();
        }
    }

    private void showCoupon() {
        // A missing date renders as empty, so a coupon with only an end date shows " - " followed
        // by that date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        Glide.with(this).load(getImage()).into((ImageView) findViewById(R.id.coupon_use_image));
        Glide.with(this).load(getMerchant__url()).into((ImageView) findViewById(R.id.coupon_use_merchant));
        ((TextView) findViewById(R.id.coupon_use_coupon_title)).setText(getCoupon_title());
        ((TextView) findViewById(R.id.coupon_use_sub_title)).setText(getSub_title());
        ((TextView) findViewById(R.id.coupon_use_discount)).setText(getDiscount() == null ? "" : getDiscount() + "%");
        ((TextView) findViewById(R.id.coupon_use_price)).setText(getPrice() == null ? "" : currencyMask(getPrice().toBigInteger().toString()));
        ((TextView) findViewById(R.id.coupon_use_description)).setText(getDescription());
        ((TextView) findViewById(R.id.coupon_use_instruction)).setText(getInstruction());
        ((TextView) findViewById(R.id.coupon_use_date)).setText(
                (getStart_date() == null ? "" : format.format(getStart_date()))
                        + " - " + (getEnd_date() == null ? "" : format.format(getEnd_date())));
        ((TextView) findViewById(R.id.coupon_use_address)).setText(getAddress());
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == COUPON_DETAIL) {
            // The access token defaults to an empty string when none is stored.
            return payaction.couponDetail(sp.getString("ACCESS_TOKEN", ""), (int) routedCouponId);
        }
        // Every other request code is handled by the base class.
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result or a missing coupon leaves the screen unrendered, because on the routed
        // path showCoupon is only called from here.
        if (requestCode == COUPON_DETAIL && result != null) {
            CouponModel coupon = ((CouponDetailResponse) result).getCoupon();
            if (coupon != null) {
                // Every field is overwritten, and the merchant logo and start date are set to
                // null, so nothing from a previously shown coupon appears in this render.
                setCoupon_id((int) routedCouponId);
                setCoupon_title(coupon.getTitle());
                setSub_title(coupon.getSub_title());
                setImage(coupon.getUrl());
                setMerchant__url(null);
                setDiscount(coupon.getDiscount());
                setPrice(coupon.getPrice());
                setDescription(coupon.getDescription());
                setInstruction(coupon.getInstruction());
                setStart_date(null);
                setEnd_date(coupon.getEnd_date());
                setAddress(coupon.getAddress());
                showCoupon();
            }
        }
    }

    public static Integer getDiscount() {
        return discount;
    }

    public static void setDiscount(Integer discount) {
        CouponUseActivity.discount = discount;
    }

    public static String getImage() {
        return image;
    }

    public static void setImage(String image) {
        CouponUseActivity.image = image;
    }

    public static String getMerchant__url() {
        return merchant__url;
    }

    public static void setMerchant__url(String merchant__url) {
        CouponUseActivity.merchant__url = merchant__url;
    }

    public static String getCoupon_title() {
        return coupon_title;
    }

    public static void setCoupon_title(String coupon_title) {
        CouponUseActivity.coupon_title = coupon_title;
    }

    public static String getSub_title() {
        return sub_title;
    }

    public static void setSub_title(String sub_title) {
        CouponUseActivity.sub_title = sub_title;
    }

    public static String getDescription() {
        return description;
    }

    public static void setDescription(String description) {
        CouponUseActivity.description = description;
    }

    public static String getInstruction() {
        return instruction;
    }

    public static void setInstruction(String instruction) {
        CouponUseActivity.instruction = instruction;
    }

    public static Date getStart_date() {
        return start_date;
    }

    public static void setStart_date(Date start_date) {
        CouponUseActivity.start_date = start_date;
    }

    public static Date getEnd_date() {
        return end_date;
    }

    public static void setEnd_date(Date end_date) {
        CouponUseActivity.end_date = end_date;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        CouponUseActivity.address = address;
    }

    public static int getCoupon_id() {
        return coupon_id;
    }

    public static void setCoupon_id(int coupon_id) {
        CouponUseActivity.coupon_id = coupon_id;
    }

    public static BigDecimal getPrice() {
        return price;
    }

    public static void setPrice(BigDecimal price) {
        CouponUseActivity.price = price;
    }
}
