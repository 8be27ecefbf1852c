/*
 * Lists the coupons of one merchant in a two-column grid. onCreate reads the merchant ID from the
 * intent and queues request 20. The listener's background step fetches the coupon list with the
 * stored access token, and its success step hands the list to Deploy, which sets a new adapter on
 * the grid. Failures leave the grid empty with no message.
 */
package com.evmelix.plusservice.activity.nearMe;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.nearMe.NearMeMerchantDetailCouponAdapter;
import com.evmelix.plusservice.model.CouponListModel;
import com.evmelix.plusservice.model.CouponModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

import java.util.List;

public class NearMeMerchantCouponListActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private Context context;

    private Gson gson;

    protected PayAction payAction;
    private AsyncTaskManager taskManager;

    private LinearLayout btnGoBack;
    private RecyclerView scrollCouponList;
    private NearMeMerchantDetailCouponAdapter couponAdapter;

    /**
     * Defaults to 0 when the launching intent has no "merchantID" extra, and that value is still
     * sent with the request.
     */
    private long merchantID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);

        setContentView(R.layout.activity_merchant_coupon_all);
        context = this;

        gson = new Gson();

        taskManager = AsyncTaskManager.getInstance(context);
        payAction = new PayAction(context);

        btnGoBack = findViewById(R.id.merchantCouponHeaderBack);
        btnGoBack.setOnClickListener(v -> onBackPressed());

        scrollCouponList = findViewById(R.id.merchantCouponListScroll);
        // A span count of 2 lays the coupons out in two columns.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        scrollCouponList.setLayoutManager(linearLayoutManager);

        merchantID = getIntent().getLongExtra("merchantID", 0);

        // Operation code 20 has to match the case in doInBackground and onSuccess, or the result
        // comes back null and is dropped.
        taskManager.request(20, listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    // <Process: Coupon 리스트 조회>
    OnDataListener listener = new OnDataListener() {
        @Override
        public Object doInBackground(int operation, String message) throws HttpException {
            // The token comes from the "config" preferences and is sent as an empty string when
            // none is stored.
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            switch (operation) {
                case 20:
                    return payAction.couponListByMerchantID(sharedPreferences.getString("ACCESS_TOKEN", ""), merchantID);
            }
            return null;
        }

        @Override
        public void onSuccess(int operation, Object response) {
            // A null result is ignored, so the grid stays empty.
            if (response != null) {
                switch (operation) {
                    case 20:
                        Deploy((CouponListModel) response);
                        break;
                }
            }
        }

        // Errors are swallowed here, with no retry or message.
        @Override
        public void onFailure(int operation, int state, Object response) {

        }
    };

    private void Deploy(CouponListModel couponListModel) {
        List<CouponModel> couponList = couponListModel.coupons;
        // Each coupon cell has a fixed size of 76 by 100 dp, converted to pixels for this device;
        // the adapter receives the coupons list from the response model as it is.
        couponAdapter = new NearMeMerchantDetailCouponAdapter(this, couponList, new LinearLayout.LayoutParams((int)MISC.convertDpToPixels(76, this), (int)MISC.convertDpToPixels(100, this)));
        scrollCouponList.setAdapter(couponAdapter);
    }
}
