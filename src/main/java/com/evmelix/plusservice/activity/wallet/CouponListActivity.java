/*
 * Shows a coupon overview: a pager of featured coupons above a vertical list of coupons grouped by
 * category, all from a single GET_FEATURED_LIST request. onCreate sets up the views, clears the
 * coupon_success flag in the config preferences and queues the request through AsyncTaskManager.
 * doInBackground calls PayAction.couponGroupList with the stored access token. onSuccess passes
 * the category info and packaged coupons to the list adapter and the featured coupons to the pager
 * adapter, and it hides the loading area.
 */
package com.evmelix.plusservice.activity.wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.service.CouponSlidePagerAdapter;
import com.evmelix.plusservice.adapter.wallet.MerchantCouponListAdapter;
import com.evmelix.plusservice.model.CouponCategoryModel;
import com.evmelix.plusservice.model.CouponGroupModel;
import com.evmelix.plusservice.response.CouponGroupListResponse;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;
import com.evmelix.util.utils.ScreenUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class CouponListActivity extends AppCompatActivity implements OnDataListener {
    /**
     * Task id for the one request this screen makes, matched in doInBackground and onSuccess.
     */
    private static final int GET_FEATURED_LIST = 80;
    private SharedPreferences sp;
    private PayAction payaction;
    private int pageno = 1;
    private MerchantCouponListAdapter merchantCouponListAdapter;
    private RecyclerView merchant_coupon_list;
    private ViewPager featuredCoupons;
    /**
     * Static and shared by all instances; onSuccess sets it to false.
     */
    public static Boolean featured;
    private RelativeLayout loading_area;
    boolean isLoading = false;
    public List<CouponGroupModel> moreCoupons;
    public AsyncTaskManager mAsyncTaskManager;
    /**
     * Static and shared by all instances, and changed only through setCategory_id.
     */
    public static Long category_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MISC.setLocale(this);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarThemeLight(this);
        setContentView(R.layout.activity_coupon_list);

        payaction = new PayAction(this);

        initView();
        initClickActions();

        // sp has to be set before request is called, because doInBackground reads the access token
        // from it.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);

        // coupon_success is reset to false each time this screen is created.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("coupon_success", false);
        editor.apply();
        // The list and the pager are found before the request is queued so that onSuccess can fill
        // them.
        merchant_coupon_list = (RecyclerView) findViewById(R.id.merchant_coupon_list);
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        featuredCoupons = (ViewPager) findViewById(R.id.main_viewpager);
        request(GET_FEATURED_LIST);
    }

    private void initView() {
        TextView all_coupons_title = (TextView) findViewById(R.id.all_coupons_title);
        TextView card_type_title = (TextView) findViewById(R.id.card_type_title);
        TextView indicator_title = (TextView) findViewById(R.id.indicator_text);
        card_type_title.setTypeface(null, Typeface.BOLD);
        Typeface iconFont = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        indicator_title.setTypeface(iconFont);
        loading_area = (RelativeLayout) findViewById(R.id.loading_area);
        // The loading area is shown at start and is hidden only by a successful response.
        loading_area.setVisibility(View.VISIBLE);
    }

    private void initClickActions() {
        findViewById(R.id.back_click_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The token defaults to an empty string when none is stored; unknown ids return null.
     */
    @Override
    public Object doInBackground(int id, String requestUrl) throws HttpException {
        switch (id) {
            case GET_FEATURED_LIST:
                return payaction.couponGroupList(sp.getString("ACCESS_TOKEN", ""));
            default:
                break;
        }
        return null;
    }

    @Override
    public void onSuccess(int id, Object object) {
        if (object != null) {
            switch (id) {
                case GET_FEATURED_LIST:
                    final CouponGroupListResponse coupons = (CouponGroupListResponse) object;
                    if (coupons != null) {
                        // The list is built only for a non-null response, while the pager code in
                        // the runnable reads coupons without that check.
                        initMerchantCouponListView(coupons.getCategory_info(), coupons.getPackaged_coupons());
                    }

                    setFeatured(false);
                    loading_area.setVisibility(View.GONE);
                    // runOnUiThread runs the block at once when already on the UI thread and posts
                    // it otherwise.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final CouponSlidePagerAdapter couponSlidePagerAdapter =
                                    new CouponSlidePagerAdapter(CouponListActivity.this, coupons.getFeatured_coupons());
                            // Keeps four pages on each side of the current one alive, and sets a
                            // gap of 5 dp between pages, converted to pixels.
                            featuredCoupons.setOffscreenPageLimit(4);
                            featuredCoupons.setPageMargin(ScreenUtils.dip2px(CouponListActivity.this, 5));
                            featuredCoupons.setAdapter(couponSlidePagerAdapter);
                            featuredCoupons.setCurrentItem(0);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Builds a new adapter on each call from the category info and from the map of coupon lists
     * keyed by string, whose insertion order LinkedHashMap keeps. The adapter is attached with a
     * vertical LinearLayoutManager.
     */
    private void initMerchantCouponListView(List<CouponCategoryModel> couponCategoryModels,
                                            LinkedHashMap<String,
                                            List<CouponGroupModel>> packagedCoupons) {
        merchantCouponListAdapter = new MerchantCouponListAdapter(this, couponCategoryModels, packagedCoupons);
        LinearLayoutManager verticalLayoutManagaer = new LinearLayoutManager(this);
        verticalLayoutManagaer.setSmoothScrollbarEnabled(true);
        verticalLayoutManagaer.setOrientation(LinearLayoutManager.VERTICAL);
        merchant_coupon_list.setLayoutManager(verticalLayoutManagaer);
        merchant_coupon_list.setAdapter(merchantCouponListAdapter);
        merchantCouponListAdapter.notifyDataSetChanged();
    }

    /**
     * Failures are ignored, so the loading area stays visible and no retry is made.
     */
    @Override
    public void onFailure(int id, int httpCode, Object object) {}


    public static Long getCategory_id() {
        return category_id;
    }

    public static void setCategory_id(Long category_id) {
        CouponListActivity.category_id = category_id;
    }


    public static Boolean getFeatured() {
        return featured;
    }

    public static void setFeatured(Boolean featured) {
        CouponListActivity.featured = featured;
    }

    /**
     * Queues the task with this activity as its listener; nothing is sent while mAsyncTaskManager
     * is null.
     */
    public void request(int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, this);
        }
    }
}
