/*
 * Shows the signed-in user's membership cards and lets the user go on to add one. onCreate styles
 * the shared header, prepares the RecyclerView and turns the right header button into an add-card
 * button that opens the issuer merchants list. Every onResume asks the task manager for request 1,
 * whose background step calls PayAction with the stored access token. onSuccess puts the returned
 * cards into a fresh adapter and gives it a callback that repeats the same request. Failures are
 * only logged.
 */
package com.evmelix.plusservice.activity.membershipCard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.membershipCard.MembershipCardListAdapter;
import com.evmelix.plusservice.model.MembershipCardListModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

public class MembershipCardListActivity extends AppCompatActivity implements OnDataListener {

    private Gson gson;
    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;
    // Component
    private TextView headerTitle, headerBackIcon;
    private ImageButton headerBtnRight;
    private RelativeLayout headerRoot;
    private LinearLayout headerBackLayout;
    private RecyclerView membershipCardListLayout;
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
     * also re-runs through the adapter's refresh callback.
     */
    private final int REQUEST_MEMBERSHIP_CARD_LIST = 1;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        this.setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_membership_card_list);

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
        membershipCardListLayout = findViewById(R.id.membershipCardListLayout);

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
        LinearLayoutManager layoutManager = new LinearLayoutManager(MembershipCardListActivity.this, RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        membershipCardListLayout.setLayoutManager(layoutManager);

        // The right header button gets an add-card icon and is made visible. Tapping it opens the
        // issuer merchants list with a forward slide; when that screen closes, onResume here
        // reloads the cards.
        headerBtnRight.setImageResource(R.drawable.ic_card_add);
        headerBtnRight.setVisibility(View.VISIBLE);
        headerBtnRight.setOnClickListener(v -> {
            Intent intent = new Intent(MembershipCardListActivity.this, MembershipCardIssuerMerchantsListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.base_slide_left_out, R.anim.base_slide_right_in);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume reloads the cards whenever the user comes back, including
        // from the issuer list.
        request(REQUEST_MEMBERSHIP_CARD_LIST);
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
            case REQUEST_MEMBERSHIP_CARD_LIST:
                return payAction.MembershipCardListByUser(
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
            case REQUEST_MEMBERSHIP_CARD_LIST: {
                MembershipCardListModel receiveData = (MembershipCardListModel) resultObj;
                // A new adapter replaces the old one on every successful reply, even an empty one,
                // so an empty reply clears the list. Its callback re-issues
                // REQUEST_MEMBERSHIP_CARD_LIST, which lets the adapter trigger a full reload
                // through this same path.
                MembershipCardListAdapter membershipCardListAdapter = new MembershipCardListAdapter(MembershipCardListActivity.this, receiveData.response, () -> request(REQUEST_MEMBERSHIP_CARD_LIST));
                membershipCardListLayout.setAdapter(membershipCardListAdapter);
                break;
            }
        }
    }

    /**
     * Failures are only written to the debug log as "requestCode, status", e.g. "1, 401"; the list
     * keeps whatever it already showed.
     */
    @Override
    public void onFailure(int requestCode, int httpStatusCode, Object resultObj) {
        Log.d("Debug", requestCode + ", " + httpStatusCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Mirrors the forward pair used by the add-card button (slide-left-out, slide-right-in),
        // so leaving slides this screen out to the right.
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }
}
