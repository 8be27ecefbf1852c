/*
 * Lists the user's cards and opens the card entry screen in one of two modes. onResume requests
 * the card list each time the screen becomes visible, so returning from another screen reloads it.
 * onSuccess stores the result, wires the add button and builds a new adapter, whose remove
 * callback requests the list again. The add button picks its mode from the last list loaded.
 */
package com.evmelix.plusservice.activity.mnbc;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.mnbc.MNBCCardListAdapter;
import com.evmelix.plusservice.adapter.mnbc.MNBCStepsPagerAdapter;
import com.evmelix.plusservice.model.MNBCCardListModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

public class MNBCActivity extends AppCompatActivity implements OnDataListener {
    /**
     * Request id passed to the task manager and matched in doInBackground and onSuccess.
     */
    private final int REQUEST_CARD_LIST                 = 1;

    private Context context;
    private Activity activity;

    private SharedPreferences sharedPreferences;
    private AsyncTaskManager taskManager;
    private Gson gson;
    private PayAction payAction;

    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;

    private RelativeLayout headerRoot;
    private LinearLayout headerBackLayout, mnbcCardListAddButton;
    private TextView headerBackIcon, headerTitle;
    private RecyclerView mnbcCardListLayout;

    /**
     * Last list received; null until the first successful load, and read by the add button
     * listener.
     */
    private MNBCCardListModel mnbcCardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //For layout
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);

        setContentView(R.layout.activity_mnbc_card_list);

        gson = new Gson();
        taskManager = AsyncTaskManager.getInstance(this);
        payAction = new PayAction(this);
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

        context = this;
        activity = (Activity) context;

        //Fonts
        fontAwesomeFont         = Typeface.createFromAsset(this.getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont    = Typeface.createFromAsset(this.getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont  = Typeface.createFromAsset(this.getAssets(), "fa-regular-400.ttf");

        //Header
        headerRoot                  = findViewById(R.id.common_header_layout);

        headerBackLayout            = findViewById(R.id.common_header_back_layout);
        headerBackIcon              = findViewById(R.id.common_header_back_icon);
        headerTitle                 = findViewById(R.id.common_header_title);

        //CardList
        mnbcCardListAddButton       = findViewById(R.id.mnbcCardListAddButton);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView
                .VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);

        mnbcCardListLayout          = findViewById(R.id.mnbcCardListLayout);
        mnbcCardListLayout.setLayoutManager(layoutManager);

        headerBackIcon.setTypeface(fontAwesomeSolidFont);

        headerRoot.setBackgroundColor(getResources().getColor(R.color.white));
        // Header height is fixed at 44 dp, converted to pixels.
        headerRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int)MISC.convertDpToPixels(44.0f, this)));

        headerBackLayout.setOnClickListener(v -> {
            onBackPressed();
        });

        headerBackIcon.setTextColor(getResources().getColor(R.color.vega_blue_color));

        headerTitle.setTextColor(getResources().getColor(R.color.black));
        headerTitle.setTextSize(16.0f);
        headerTitle.setText(getResources().getString(R.string.cable_payment));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only the first, so a card added elsewhere
        // appears without any extra wiring.
        request(REQUEST_CARD_LIST);
    }

    private void request(int requestId) {
        if(taskManager != null){
            taskManager.request(requestId, this);
        }
    }

    @Override
    public Object doInBackground(int requestId, String action) throws HttpException {
        Object resultData;

        switch (requestId) {
            case REQUEST_CARD_LIST:
                // Token comes from the "config" preferences, with an empty string when none is
                // stored. onSuccess casts the result to MNBCCardListModel.
                resultData = payAction.MNBCCardList(
                        sharedPreferences.getString("ACCESS_TOKEN", "")
                );
                break;
            default:
                return null;
        }

        return resultData;
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        if (null != result) {
            switch (requestId) {
                case REQUEST_CARD_LIST:
                    mnbcCardList = (MNBCCardListModel) result;
                    // The add button gets its listener here, after a successful load, not in
                    // onCreate.
                    mnbcCardListAddButton.setOnClickListener(mnbcCardAddButtonListener);
                    // A new adapter replaces the old one on every load, including the reload after
                    // a removal.
                    MNBCCardListAdapter mnbcCardListAdpter = new MNBCCardListAdapter(context, mnbcCardList.cards);
                    // After a card is removed, the whole list is fetched again instead of being
                    // edited in place.
                    mnbcCardListAdpter.setCardRemoveListener(() -> {
                        request(REQUEST_CARD_LIST);
                    });
                    mnbcCardListLayout.setAdapter(mnbcCardListAdpter);
                    break;
            }
        }
    }

    View.OnClickListener mnbcCardAddButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Class mnbcCardIdActivityClass = new MnbcCardIdActivity().getClass();
            Intent intent = new Intent(context, mnbcCardIdActivityClass);
            Bundle MNBCParam = new Bundle();
            // With at least one card, the next screen opens as CARD_ADD; with none, or before any
            // list has loaded, it opens as NEW_PAYMENT. The enum's ordinal travels as the
            // "mnbcType" int, so the receiver must map it back using the same enum order.
            if (mnbcCardList != null && mnbcCardList.cards.size() > 0) {
                MNBCParam.putInt("mnbcType", MNBCStepsPagerAdapter.STEP_TYPE.CARD_ADD.ordinal());
            } else {
                MNBCParam.putInt("mnbcType", MNBCStepsPagerAdapter.STEP_TYPE.NEW_PAYMENT.ordinal());
            }
            intent.putExtras(MNBCParam);
            startActivity(intent);
            overridePendingTransition(R.anim.base_slide_left_out, R.anim.base_slide_right_in);
        }
    };

    @Override
    public void onFailure(int requestId, int errorCode, Object result) {
        // Failures are only logged with the request id and error code; the list and the add button
        // keep their last state.
        Log.d("Debug", requestId + ", " + errorCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }
}
