/*
 * Shows the membership-card issuer merchants as a vertical list. onCreate styles the shared header
 * and prepares an empty RecyclerView. Every onResume asks the task manager for request 1, whose
 * background step calls PayAction with the stored access token. onSuccess then wraps the returned
 * model's response list in an adapter. Failures are only logged, and leaving the screen plays a
 * slide-out animation.
 */
package com.evmelix.plusservice.activity.membershipCard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.membershipCard.MembershipCardIssuerListAdapter;
import com.evmelix.plusservice.model.MembershipCardIssuerMerchantsListModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

public class MembershipCardIssuerMerchantsListActivity extends AppCompatActivity implements OnDataListener {

    private Gson gson;
    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;
    // Component
    private TextView headerTitle, headerBackIcon;
    private ImageButton headerBtnRight;
    private RelativeLayout headerRoot;
    private LinearLayout headerBackLayout;
    private RecyclerView membershipCardIssuerListLayout;
    /**
     * Set in onCreate; request() does nothing while it is still null.
     */
    private AsyncTaskManager taskManager;
    private PayAction payAction;
    /**
     * Opened on the private "config" preferences file, from which doInBackground reads the
     * ACCESS_TOKEN entry.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Id handed to the task manager and matched as requestCode in doInBackground and onSuccess; it
     * only has to be distinct within this activity.
     */
    private final int REQUEST_MEMBERSHIP_CARD_ISSUER_LIST = 1;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        this.setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_membership_card_issuer_list);

        gson = new Gson();
        taskManager = AsyncTaskManager.getInstance(this);
        payAction = new PayAction(this);
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf") ;
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets() ,  "fa-solid-900.ttf") ;
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets() ,  "fa-regular-400.ttf") ;
        headerRoot = (RelativeLayout) findViewById(R.id.common_header_layout);
        headerBackLayout = (LinearLayout)findViewById(R.id.common_header_back_layout);
        headerBackIcon = (TextView) findViewById(R.id.common_header_back_icon);
        headerBtnRight = (ImageButton) findViewById(R.id.common_header_button_right);
        headerTitle = (TextView)findViewById(R.id.common_header_title);
        headerBtnRight = findViewById(R.id.common_header_button_right);
        membershipCardIssuerListLayout = findViewById(R.id.membershipCardIssuerListLayout);

        headerBackIcon.setTypeface(fontAwesomeSolidFont);
        headerRoot.setBackgroundColor(getResources().getColor(R.color.white));
        // Fixes the header height to 44 dp converted to pixels; the LinearLayout.LayoutParams type
        // means the header is expected to sit directly inside a LinearLayout.
        headerRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) MISC.convertDpToPixels(44, this)));
        // Tapping the back area goes through onBackPressed, so it gets the same exit animation as
        // the system back key.
        headerBackLayout.setOnClickListener(v -> onBackPressed());
        headerBackIcon.setTextColor(getResources().getColor(R.color.vega_blue_color));
        headerTitle.setTextColor(getResources().getColor(R.color.black));
        headerTitle.setTextSize(16);
        headerTitle.setText(getResources().getString(R.string.membershipcard));

        // Vertical, non-reversed list; no adapter is attached until data arrives in onSuccess.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MembershipCardIssuerMerchantsListActivity.this, RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        membershipCardIssuerListLayout.setLayoutManager(layoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume, not only in onCreate, reloads the list each time the screen
        // returns to the foreground.
        request(REQUEST_MEMBERSHIP_CARD_ISSUER_LIST);
    }

    /**
     * Passes the id to the task manager with this activity as listener; that id is what the switch
     * statements in doInBackground and onSuccess match on.
     */
    private void request(int id) {
        if (taskManager != null) {
            taskManager.request(id, this);
        }
    }

    /**
     * Produces the result for a request id; the url argument is not used. The token falls back to
     * an empty string when none is stored, and an unknown id yields null, which onSuccess ignores.
     */
    @Override
    public Object doInBackground(int requestCode, String url) throws HttpException {
        switch (requestCode) {
            case REQUEST_MEMBERSHIP_CARD_ISSUER_LIST:
                return payAction.MembershipCardIssuerMerchantsList(
                        sharedPreferences.getString("ACCESS_TOKEN", "")
                );
        }

        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        // A null result, such as from an unknown id, ends here without touching the list.
        if(resultObj == null) return;

        switch (requestCode) {
            case REQUEST_MEMBERSHIP_CARD_ISSUER_LIST: {
                MembershipCardIssuerMerchantsListModel receiveData = (MembershipCardIssuerMerchantsListModel) resultObj;

                // Only a non-empty response installs a new adapter. An empty one leaves the list
                // as it was: blank on a first load, or still showing the previous items on a later
                // one.
                if(receiveData.response.size() > 0) {
                    MembershipCardIssuerListAdapter membershipCardIssuerListAdapter = new MembershipCardIssuerListAdapter(MembershipCardIssuerMerchantsListActivity.this, receiveData.response);
                    membershipCardIssuerListLayout.setAdapter(membershipCardIssuerListAdapter);
                }

                break;
            }
        }
    }

    /**
     * Failures are only written to the debug log as "requestCode, status", e.g. "1, 500"; the list
     * keeps whatever it already showed.
     */
    @Override
    public void onFailure(int requestCode, int httpStatusCode, Object resultObj) {
        Log.d("Debug", requestCode + ", " + httpStatusCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the closing transition slides this screen out to the
        // right.
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }
}
