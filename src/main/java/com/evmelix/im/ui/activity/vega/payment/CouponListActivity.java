/*
 * Loads the coupon groups once when the screen opens and shows either the featured list or one
 * category's packaged list in a vertical RecyclerView. The caller sets featured and category_id
 * through the static setters before starting the screen. onCreate queues GET_COUPON_LIST,
 * doInBackground makes the network call with the stored access token, and onSuccess picks the list
 * and builds the adapter. The selection is static, so it stays in effect for later launches until
 * a setter changes it.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.CouponGroupModel;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.CouponGroupListResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.payment.CouponGroupListAdapter;

import java.util.List;

/**
 * The coupons of one category (category_id), or the featured coupons; both are handed over
 * through the static setters before the screen starts.
 */
public class CouponListActivity extends BaseActivity {

    /**
     * Request code shared by request, doInBackground and onSuccess; any other code falls through
     * to BaseActivity.
     */
    private static final int GET_COUPON_LIST = 80;

    /**
     * Checked before category_id, so when it is true the category is ignored.
     */
    public static boolean featured;
    public static Long category_id;

    private SharedPreferences sp;
    private RecyclerView couponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_coupon_list);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        setTitle(R.string.coupon_list_title);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        couponList = (RecyclerView) findViewById(R.id.pay_coupon_list);
        couponList.setLayoutManager(new LinearLayoutManager(this));
        request(GET_COUPON_LIST);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == GET_COUPON_LIST) {
            // The token is read from the "config" preferences; if no token is stored, an empty
            // string is sent.
            return payaction.couponGroupList(sp.getString("ACCESS_TOKEN", ""));
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result or another request code leaves the list without an adapter.
        if (requestCode == GET_COUPON_LIST && result != null) {
            CouponGroupListResponse coupons = (CouponGroupListResponse) result;
            // Any status other than 200 returns before an adapter is set.
            if (coupons.getStatus() != 200) {
                return;
            }
            // The packaged coupons are keyed by the category id's string form.
            List<CouponGroupModel> shown = isFeatured() ? coupons.getFeatured_coupons()
                    : coupons.getPackaged_coupons() == null || getCategory_id() == null ? null
                    : coupons.getPackaged_coupons().get(getCategory_id().toString());
            // shown can be null when there is no packaged map, no category, or no entry for the
            // key, and the adapter receives that null as it is.
            couponList.setAdapter(new CouponGroupListAdapter(this, shown));
        }
    }

    public static boolean isFeatured() {
        return featured;
    }

    public static void setFeatured(boolean featured) {
        CouponListActivity.featured = featured;
    }

    public static Long getCategory_id() {
        return category_id;
    }

    public static void setCategory_id(Long category_id) {
        CouponListActivity.category_id = category_id;
    }
}
