/*
 * Lets the user rate a merchant with stars and an optional comment, then posts the review to the
 * server. A rating change stores a whole-number score and toggles the insert button; clicking it
 * with a score above zero queues request 17 on the shared task manager. The listener's background
 * step sends the token, merchant ID, score and comment, and its success step either closes the
 * screen on HTTP 200 or shows an error toast.
 */
package com.evmelix.plusservice.activity.nearMe;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.ReviewPostResponseModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

import java.net.HttpURLConnection;

public class NearMeDetailReviewActivity extends AppCompatActivity {

    private Context context;

    private Gson gson;

    private SharedPreferences sharedPreferences;
    protected PayAction payAction;
    private AsyncTaskManager taskManager;

    private ImageView merchantDetailPostReviewUserAvatar;

    private EditText comment;
    private RatingBar ratingBar;

    /**
     * Whole-star score taken from the rating bar; while it is 0 a click on the insert button sends
     * nothing.
     */
    private int rate = 0;
    /**
     * Defaults to 0 when the launching intent has no "merchantID" extra.
     */
    private long merchantID;

    private ToggleButton buttonInsert;
    private LinearLayout buttonGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);

        setContentView(R.layout.activity_nearme_detail_review);

        context = this;

        gson = new Gson();

        taskManager = AsyncTaskManager.getInstance(context);
        payAction = new PayAction(context);

        rate = 0;
        merchantID = getIntent().getLongExtra("merchantID", 0);

        buttonGoBack = findViewById(R.id.merchantDetailReviewHeaderBarGoBackButton);
        buttonGoBack.setOnClickListener(v -> onBackPressed());

        buttonInsert = findViewById(R.id.merchantDetailReviewHeaderBarInsertButton);

        ratingBar = findViewById(R.id.merchantDetailReviewRatingBar);

        comment = findViewById(R.id.merchantDetailReviewComment);
        comment.setText("");

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates, so 3.5 stars gives 3; if the bar allows half steps, 0.5
                // checks the button here but leaves rate at 0, so the next click unchecks it
                // instead of posting.
                rate = (int) rating;
                if (rating > 0) {
                    buttonInsert.setChecked(true);
                } else {
                    buttonInsert.setChecked(false);
                }
            }
        });

        buttonInsert.setOnClickListener(v -> {
            if (rate > 0) {
                buttonInsert.setChecked(true);

                // Operation code 17 must match the case in doInBackground; the task manager runs
                // that step off the UI thread and hands its result to onSuccess or onFailure.
                taskManager.request(17, listener);
            } else {
                buttonInsert.setChecked(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so this slide animation replaces the default transition of the
        // finishing screen.
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    // <Process: 리뷰 등록>
    OnDataListener listener = new OnDataListener() {
        @Override
        public Object doInBackground(int operation, String message) throws HttpException {
            // The token comes from the "config" preferences and is sent as an empty string when
            // none is stored.
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);

            switch (operation) {
                case 17:
                    // Rate and comment are read when the task runs, not when the button was
                    // clicked, and the merchant ID is sent as its decimal string.
                    return payAction.RequestServiceMerchantDetailPostReview(sharedPreferences.getString("ACCESS_TOKEN", ""), String.valueOf(merchantID), rate, comment.getText().toString());
            }

            return null;
        }

        @Override
        public void onSuccess(int operation, Object response) {
            // A null result, such as one from an unmatched operation code, is skipped with no
            // feedback.
            if (response != null) {
                switch (operation) {
                    case 17:
                        ReviewPostResponseModel reviewPostResponseModel = (ReviewPostResponseModel) response;

                        Log.d("Debug","<REVIEW_STATUS>:" + reviewPostResponseModel.status);

                        // Only status 200 leaves the screen, going through onBackPressed so the
                        // slide animation plays; any other status keeps the typed review and shows
                        // a toast.
                        if (reviewPostResponseModel.status == HttpURLConnection.HTTP_OK) {
                            ((Activity) context).onBackPressed();
                        } else {
                            Toast.makeText(context, "<Error>", Toast.LENGTH_LONG).show();
                        }

                        break;
                }
            }
        }

        // Failures are ignored, so the form stays open with no message.
        @Override
        public void onFailure(int operation, int state, Object response) {
        }
    };
}
