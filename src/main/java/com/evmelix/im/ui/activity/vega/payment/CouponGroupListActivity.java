/*
 * Fetches the coupon groups once, when the screen is created, through the base class's request(),
 * doInBackground and onSuccess chain keyed by GET_COUPON_LIST. The call sends the ACCESS_TOKEN
 * from the "config" prefs. A 200 reply hands its categories and packaged coupons to
 * CouponPackageAdapter. A null result or any other status leaves the list without an adapter, and
 * no message is shown.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evmelix.im.R;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.CouponGroupListResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.payment.CouponPackageAdapter;

/**
 * All coupons of the coupon shop, one row per category with that category's coupons; a row opens
 * the category's full list (CouponListActivity).
 */
public class CouponGroupListActivity extends BaseActivity {

    /**
     * Request code that ties the background call to its success handler.
     */
    private static final int GET_COUPON_LIST = 80;

    private SharedPreferences sp;
    private RecyclerView packageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_group_list);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        setTitle(R.string.coupon_group_list_title);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        packageList = (RecyclerView) findViewById(R.id.coupon_group_list);
        // The layout manager is set before the request is made, so the adapter attached in
        // onSuccess can lay out its rows.
        packageList.setLayoutManager(new LinearLayoutManager(this));
        request(GET_COUPON_LIST);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == GET_COUPON_LIST) {
            // A missing token falls back to an empty string; other request codes go to the base
            // class.
            return payaction.couponGroupList(sp.getString("ACCESS_TOKEN", ""));
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == GET_COUPON_LIST && result != null) {
            CouponGroupListResponse coupons = (CouponGroupListResponse) result;
            // Categories and packaged coupons come from the same reply and go into the adapter
            // together.
            if (coupons.getStatus() == 200) {
                packageList.setAdapter(new CouponPackageAdapter(this, coupons.getCategory_info(), coupons.getPackaged_coupons()));
            }
        }
    }
}
