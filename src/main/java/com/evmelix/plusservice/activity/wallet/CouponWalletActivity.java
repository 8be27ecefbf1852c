/*
 * Shows the user's coupon wallet as two horizontally paged lists, filled from the server through
 * AsyncTaskManager. onCreate builds the views and the empty lists, and onResume starts one request
 * per list. doInBackground turns a request code into a PayAction call, and onSuccess or onFailure
 * handles the answer for the same code. The status 0 list is fetched page by page: onSuccess
 * appends each page, raises pageno and requests again until the server's page count is reached,
 * and only then sets the adapter. The two answers can arrive in either order, so the empty-wallet
 * image is decided from whatever both lists hold at that moment.
 */
package com.evmelix.plusservice.activity.wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.service.CouponUsedPagerAdapter;
import com.evmelix.plusservice.model.CouponUserModel;
import com.evmelix.plusservice.response.CouponListUserResponse;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;
import com.evmelix.util.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads two coupon lists, one for status 0 and one for status 2. Both are rebuilt from empty on
 * every resume, except that a status 0 list still paging is left to finish.
 */
public class CouponWalletActivity extends AppCompatActivity implements OnDataListener {
    /**
     * Set in onCreate. request() does nothing while it is null.
     */
    public AsyncTaskManager mAsyncTaskManager;
    public Typeface pointIconFont;
    public Typeface fontAwesomeFont;
    public Typeface fontAwesomeSolidFont;
    public Typeface fontAwesomeRegularFont;
    public Typeface helveticaneue;
    public Typeface fontRubik;

    private ViewPager used_list;
    private ViewPager pending_list;
    private TextView pending_coupons;
    private TextView used_coupons;
    private ImageView empty_pending_coupon_img;
    private RelativeLayout loading_area;

    /**
     * Collects status 0 coupons across every page of one chain. It is handed to the pager adapter
     * only after the last page or on a failure.
     */
    private List<CouponUserModel> couponListAdapterData;
    private List<CouponUserModel> couponListUsedAdapterData;

    /**
     * Next status 0 page to fetch. A value of 1 means no chain is running, which is what onResume
     * checks before starting a new one.
     */
    private int pageno = 1;
    /**
     * Stays 1 in this class, so the used list is always fetched as a single page.
     */
    private int userCouponPageno = 1;

    /**
     * The two codes differ, so onSuccess and onFailure can tell the answers apart.
     */
    private static final int GET_COUPON_LIST = 2+ 78;
    private static final int GET_USED_COUPON_LIST = 2+ 68;

    private PayAction payaction;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MISC.setLocale(this);
        // The theme is applied before setContentView so that the inflated layout uses it.
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarThemeLight(this);

        setContentView(R.layout.activity_coupon_wallet);
        used_list = findViewById(R.id.used_list);
        pending_list = findViewById(R.id.pending_list);
        mAsyncTaskManager = AsyncTaskManager.getInstance(this.getApplicationContext());
        payaction = new PayAction(this);
        initView();
        initClickActions();
        // The preferences and both lists are created here, and onResume runs after onCreate, so
        // they exist before the first request reads them.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        couponListAdapterData= new ArrayList<>();
        couponListUsedAdapterData= new ArrayList<>();
    }

    @Override
    protected void onResume() {

        // The lists are replaced before requesting so that results from an earlier resume are not
        // appended twice. While the pending list is still paging, its running chain is left to
        // finish and is not restarted.
        if (pageno == 1) {
            couponListAdapterData= new ArrayList<>();
            request(GET_COUPON_LIST);
        }
        couponListUsedAdapterData= new ArrayList<>();
        request(GET_USED_COUPON_LIST);
        super.onResume();
    }

    private void initView() {
        pointIconFont = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");
        fontRubik = Typeface.createFromAsset(getAssets(), "Rubik-Regular.ttf");
        TextView back_icon = findViewById(R.id.back_icon);
        TextView all_coupons_title = findViewById(R.id.all_coupons_title);
        TextView card_type_title = findViewById(R.id.card_type_title);
        pending_coupons = findViewById(R.id.pending_coupons);
        used_coupons = findViewById(R.id.used_coupons);
        TextView indicator_text = findViewById(R.id.indicator_text);
        empty_pending_coupon_img = findViewById(R.id.empty_pending_coupon_img);
        loading_area = findViewById(R.id.loading_area);

        // The overlay stays up until a used-list answer or any failure hides it.
        loading_area.setVisibility(View.VISIBLE);

        indicator_text.setTypeface(pointIconFont);
        pending_coupons.setTypeface(null, Typeface.BOLD);
        used_coupons.setTypeface(null, Typeface.BOLD);
        card_type_title.setTypeface(null, Typeface.BOLD);
        all_coupons_title.setTypeface(null, Typeface.BOLD);
        back_icon.setTypeface(fontAwesomeSolidFont);
    }

    private void initClickActions() {
        findViewById(R.id.back_click_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass back handling directly. The zero transitions turn off the
                // exit animation.
                CouponWalletActivity.super.onBackPressed();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        switch (requestCode) {
            case GET_COUPON_LIST:
                // An absent token is passed as an empty string, not null.
                // The last argument is the coupon status filter: 0 for this list and 2 for the
                // used list.
                return payaction.userCouponList(pageno, sp.getString("ACCESS_TOKEN", ""), 0);
            case GET_USED_COUPON_LIST:
                return payaction.userCouponList(userCouponPageno, sp.getString("ACCESS_TOKEN", ""), 2);
        }
        // Unknown codes yield null, and onSuccess skips null results.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        if(result != null) {
            switch (requestCode) {
                case GET_USED_COUPON_LIST:

                    CouponListUserResponse userCouponList = (CouponListUserResponse) result;

                    if(userCouponList.getCoupons().size() == 0){
                        used_coupons.setVisibility(View.GONE);
                    }
                    else{
                        used_coupons.setVisibility(View.VISIBLE);
                        // Appends to the list that onResume replaced, so one resume shows each
                        // coupon once.
                        for(int i = 0;i < userCouponList.getCoupons().size();i++){
                            couponListUsedAdapterData.add(userCouponList.getCoupons().get(i));
                        }
                        // A new adapter is built on each answer. The true flag marks the used
                        // list, and the status 0 list passes false.
                        final CouponUsedPagerAdapter adapter = new CouponUsedPagerAdapter(CouponWalletActivity.this, couponListUsedAdapterData, true);
                        used_list.setCurrentItem(0);
                        used_list.setPageMargin(ScreenUtils.dip2px(CouponWalletActivity.this,15));
                        used_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        userCouponPageno = 1;
                    }
                    // The image depends on both lists. If the used list comes back empty while the
                    // status 0 chain is still paging, the image shows at first, and the status 0
                    // branch hides it once that chain finishes.
                    if(userCouponList.getCoupons().size() == 0 && couponListAdapterData.size() == 0){
                        empty_pending_coupon_img.setVisibility(View.VISIBLE);
                    }
                    else{
                        empty_pending_coupon_img.setVisibility(View.GONE);
                    }
                    // Only the used-list response or a failure hides the loading overlay. A null
                    // result for it leaves the overlay up.
                    loading_area.setVisibility(View.GONE);

                    break;

                case GET_COUPON_LIST:
                    CouponListUserResponse couponList = (CouponListUserResponse) result;

                    // An empty page hides the section and resets pageno. A later page that
                    // comes back empty would leave the items already collected unshown.
                    if(couponList.getCoupons().size() == 0){
                        pageno = 1;
                        pending_list.setVisibility(View.GONE);
                        pending_coupons.setVisibility(View.GONE);
                    }
                    else{
                        pending_list.setVisibility(View.VISIBLE);
                        pending_coupons.setVisibility(View.VISIBLE);
                        for(int i = 0;i < couponList.getCoupons().size();i++){
                            couponListAdapterData.add(couponList.getCoupons().get(i));
                        }

                        // Example with pagecount 3: page 1 raises pageno to 2 and requests again,
                        // page 2 raises it to 3, and on page 3 the test 3 > 3 fails, so the
                        // adapter is built.
                        if(couponList.getPagecount() > couponList.getPage()){
                            pageno++;
                            request(GET_COUPON_LIST);
                        }
                        else {
                            if(couponListAdapterData.size() == 0){
                                empty_pending_coupon_img.setVisibility(View.VISIBLE);
                            }else{
                                empty_pending_coupon_img.setVisibility(View.GONE);
                            }
                            final CouponUsedPagerAdapter adapter = new CouponUsedPagerAdapter(CouponWalletActivity.this, couponListAdapterData, false);
                            pending_list.setPageMargin(ScreenUtils.dip2px(CouponWalletActivity.this,15));
                            pending_list.setAdapter(adapter);
                            pending_list.setHorizontalScrollBarEnabled(false);
                            // Resetting marks the chain as finished, so the next onResume starts
                            // again from page 1.
                            pageno = 1;
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Failures hide the loading overlay. A pending-list failure shows the coupons collected so
     * far and restarts paging from page 1.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        loading_area.setVisibility(View.GONE);
        if (requestCode == GET_COUPON_LIST) {
            // A pageno above 1 means at least one page was added in this chain, so those coupons
            // are shown. At 1 nothing was collected and no adapter is set.
            if (pageno > 1) {
                empty_pending_coupon_img.setVisibility(View.GONE);
                pending_list.setPageMargin(ScreenUtils.dip2px(CouponWalletActivity.this,15));
                pending_list.setAdapter(new CouponUsedPagerAdapter(CouponWalletActivity.this, couponListAdapterData, false));
            }
            pageno = 1;
        }
    }

    /**
     * Starts a request whose answer comes back to this activity's callbacks under the same code.
     */
    public void request(int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, this);
        }
    }
}
