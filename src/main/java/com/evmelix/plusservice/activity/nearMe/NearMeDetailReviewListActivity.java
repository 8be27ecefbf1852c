/*
 * Shows every review for one merchant in a scrolling list. onCreate reads the merchant ID and
 * queues request 16; the listener fetches the reviews with the stored access token and, on
 * success, Deploy installs a fresh adapter on the list. LoadMore adds a temporary empty row, waits
 * two seconds, removes it and issues the same request again, which makes Deploy replace the
 * adapter once more.
 */
package com.evmelix.plusservice.activity.nearMe;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.nearMe.NearMeMerchantDetailReviewAdapter;
import com.evmelix.plusservice.model.ReviewModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

public class NearMeDetailReviewListActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private Context context;

    protected PayAction payAction;
    private AsyncTaskManager taskManager;

    private LinearLayout layoutGoBack;
    private RecyclerView layoutReview;
    private NearMeMerchantDetailReviewAdapter reviewAdapter;

    private long merchantID;
    private int pageMerchant;

    /**
     * True only during the two-second wait inside LoadMore.
     */
    private boolean isLoadingReview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);

        setContentView(R.layout.activity_merchant_detail_reviews_all);

        context = this;

        taskManager = AsyncTaskManager.getInstance(context);
        payAction = new PayAction(context);

        layoutGoBack = findViewById(R.id.merchantDetailReviewListHeaderBarGoBackButton);
        layoutGoBack.setOnClickListener(v -> onBackPressed());

        layoutReview = findViewById(R.id.merchantDetailReviewListScroll);
        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        layoutReview.setLayoutManager(linearLayoutManager);
        // Read before the request below, because doInBackground uses this field when the task
        // runs.
        merchantID = getIntent().getLongExtra("merchantID", 0);

        taskManager.request(16, listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    // <Process: 리뷰 리스트 화면 배치>
    OnDataListener listener = new OnDataListener() {

        @Override
        public Object doInBackground(int operation, String message) throws HttpException {
            // The token comes from the "config" preferences; an empty string is sent when none is
            // stored.
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);

            switch (operation) {
                case 16:
                    return payAction.RequestServiceMerchantDetailReview(sharedPreferences.getString("ACCESS_TOKEN", ""), merchantID);
            }

            return null;
        }

        @Override
        public void onSuccess(int operation, Object response) {
            if (response != null) {
                switch (operation) {
                    case 16:
                        // With no break here, control simply leaves the switch, since this is its
                        // last case.
                        ReviewModel reviews = (ReviewModel) response;
                        Deploy(reviews);
                }
            }
        }

        @Override
        public void onFailure(int operation, int state, Object response) {

        }
    };

    /**
     * Each call builds a new adapter from the whole response and replaces the previous one; rows
     * take the full width and are 50 dp tall, converted to pixels for this device.
     */
    private void Deploy(ReviewModel reviews) {
        reviewAdapter = new NearMeMerchantDetailReviewAdapter(this, reviews
            , new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)MISC.convertDpToPixels(50, this)));
        layoutReview.setAdapter(reviewAdapter);
    }

    private void LoadMore(final NearMeMerchantDetailReviewAdapter listViewAdapter) {
        // A null entry acts as a placeholder row at the end while the delay runs.
        listViewAdapter.add(null);
        // With 10 reviews the count becomes 11, so the insertion is reported at index 10.
        listViewAdapter.notifyItemInserted(listViewAdapter.getItemCount() - 1);
        isLoadingReview = true;

        // The handler is bound to the calling thread's Looper, so the delayed runnable runs on
        // that thread after 2000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listViewAdapter.remove(listViewAdapter.getItemCount() - 1);
                // After the removal the count has dropped back, so it equals the removed index: 11
                // becomes 10 and index 10 is reported.
                listViewAdapter.notifyItemRemoved(listViewAdapter.getItemCount());

                // The repeated fetch ends in Deploy, which replaces the adapter instead of
                // appending to this one.
                taskManager.request(16, listener);

                isLoadingReview = false;
            }
        }, 2000);
    }
}
