/*
 * Lists the coupons of one category in a two-column grid, one page at a time. The category comes
 * from the static category_id and category_name, which are set before the screen starts, and the
 * name becomes the title. request marks loading and queues GET_COUPONS. doInBackground asks
 * PayAction for page pageno, and onSuccess either builds the adapter from the first page or
 * appends each later page. The scroll listener asks for the next page at the end of the grid, and
 * onFailure moves pageno back.
 */
package com.evmelix.plusservice.activity.wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.wallet.CouponByGroupAdapter;
import com.evmelix.plusservice.model.CouponGroupModel;
import com.evmelix.plusservice.response.CouponGroupListResponse;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

import java.util.List;

public class CouponByGroupActivity extends AppCompatActivity implements OnDataListener{
    /**
     * Task id for the coupon page request, matched in doInBackground and onSuccess.
     */
    private static final int GET_COUPONS = 10;
    private SharedPreferences sp;
    private PayAction payaction;
    /**
     * Page number sent with the next request. It starts at 1, goes up before each request
     * triggered by scrolling and goes down on failure.
     */
    private int pageno = 1;
    /**
     * True from request until onSuccess or onFailure, so the scroll listener does not queue a
     * second page while one is pending.
     */
    private boolean loading;
    private GridView couponGroupView;
    private List<CouponGroupModel> couponList;
    private CouponByGroupAdapter couponAdapter;
    private RelativeLayout back_button;
    /**
     * Static and shared by all instances; set through setCategory_name before start, and shown as
     * the page title.
     */
    public static String category_name;
    /**
     * Static and shared by all instances; set through setCategory_id before start, and sent with
     * every page request.
     */
    public static Long category_id;
    public AsyncTaskManager mAsyncTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarThemeLight(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_coupon_by_group);
        super.onCreate(savedInstanceState);
        payaction = new PayAction(this);
        couponGroupView = (GridView) findViewById(R.id.coupon_grid);
        couponGroupView.setNumColumns(2);
        couponGroupView.setHorizontalScrollBarEnabled(true);

        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        // The first page is requested before the title and listeners are set up; its result
        // arrives later through onSuccess.
        request(GET_COUPONS);
        TextView title = (TextView) findViewById(R.id.page_title);
        title.setText(getCategory_name());
        Typeface iconFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        title.setTypeface(iconFont);
        back_button = (RelativeLayout) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        couponGroupView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // When scrolling stops with the last item in view and no request is pending,
                // pageno goes up and the next page is requested.
                if (i == SCROLL_STATE_IDLE && !loading
                        && absListView.getLastVisiblePosition() >= absListView.getCount() - 1) {
                    pageno++;
                    request(GET_COUPONS);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * The preferences are read again on each call, and the token defaults to an empty string.
     * Unknown ids return null.
     */
    @Override
    public Object doInBackground(int id, String requestUrl) throws HttpException {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);

        switch (id) {
            case GET_COUPONS:
                return payaction.couponByCategory(pageno, sp.getString("ACCESS_TOKEN", ""), getCategory_id());
            default:
                break;
        }
        return null;
    }

    @Override
    public void onSuccess(int id, Object object) {
        loading = false;
        if (object != null) {
            switch (id) {
                case GET_COUPONS: {
                    CouponGroupListResponse model = (CouponGroupListResponse) object;
                    // With no adapter yet, the list in the response becomes couponList and is
                    // handed to a new adapter. After that, each page is appended to couponList,
                    // the list given to that adapter, before notifyDataSetChanged is called. For
                    // example, pages 1 and 2 of ten coupons each leave twenty entries in
                    // couponList.
                    if (couponAdapter == null && model != null) {
                        couponList = model.getCoupons();
                        couponAdapter = new CouponByGroupAdapter(CouponByGroupActivity.this, couponList);
                        couponGroupView.setAdapter(couponAdapter);
                    } else if (couponAdapter != null && model != null) {
                        couponList.addAll(model.getCoupons());
                        couponAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Moving pageno back means the next scroll to the end asks for the same page again: after page
     * 1, a failed page 2 returns pageno to 1, so the next request is for page 2 again.
     */
    @Override
    public void onFailure(int id, int httpCode, Object object) {
        loading = false;
        pageno--;
    }

    public void request(int requestCode) {
        // loading is set only when a request is actually queued.
        if (mAsyncTaskManager != null) {
            loading = true;
            mAsyncTaskManager.request(requestCode, this);
        }
    }

    public static Long getCategory_id() {
        return category_id;
    }

    public static void setCategory_id(Long category_id) {
        CouponByGroupActivity.category_id = category_id;
    }

    public static String getCategory_name() {
        return category_name;
    }

    public static void setCategory_name(String category_name) {
        CouponByGroupActivity.category_name = category_name;
    }
}
