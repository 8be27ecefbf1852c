/*
 * Shows rewarded assignments in a vertical list with two toggle tabs, all and mine. A tab click
 * checks that tab, unchecks the other and hands a request key to AsyncTaskManager. doInBackground
 * maps the key to a PayAction call with the stored access token and the tab's enum ordinal, and
 * onSuccess swaps in a new adapter over the result. onCreate must create the manager, PayAction
 * and preferences before its final performClick starts the first request.
 */
package com.evmelix.plusservice.activity.assignment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.rewardedAssignment.RewardedAssignmentListAdapter;
import com.evmelix.plusservice.model.RewardedAssignmentListModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

public class AssignmentActivity extends AppCompatActivity implements OnDataListener {

    /**
     * Ordinals are sent to the server, ALL as 0 and MINE as 1, so reordering the constants changes
     * what is requested.
     */
    public enum TYPE_TAB {
        ALL, MINE
    }

    /**
     * Request keys routed through the task manager back to doInBackground; they differ from the
     * ordinals, since ALL is key 2 but ordinal 0.
     */
    private final int REQUEST_REWARDED_LIST_MINE = 1;
    private final int REQUEST_REWARDED_LIST_ALL = 2;

    private TextView headerBackIcon;
    private TextView headerTitle;
    private ToggleButton btnAll;
    private ToggleButton btnMine;
    private RecyclerView listLayout;

    private AsyncTaskManager taskManager;
    private PayAction payAction;
    private SharedPreferences sharedPreferences;
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_assignment);

        /** 서비스 */
        taskManager = AsyncTaskManager.getInstance(this);
        payAction = new PayAction(this);
        // Supplies ACCESS_TOKEN for doInBackground, which sends "" when the entry is missing.
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

        /** 폰트 */
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        // Of the three faces, the solid one is applied to the back icon below.
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");

        headerBackIcon = findViewById(R.id.common_header_back_icon);
        headerTitle = findViewById(R.id.common_header_title);
        btnAll = findViewById(R.id.assignButtonAll);
        btnMine = findViewById(R.id.assignButtonMine);
        listLayout = findViewById(R.id.assignListLayout);

        headerBackIcon.setTypeface(fontAwesomeSolidFont);
        findViewById(R.id.common_header_layout).setBackgroundColor(getResources().getColor(R.color.white));
        headerTitle.setText(getResources().getString(R.string.rewarded_assignments));
        headerTitle.setTextColor(getResources().getColor(R.color.black));
        // The single-argument setTextSize takes scaled pixels, so 16 is 16sp.
        headerTitle.setTextSize(16);

        headerBackIcon.setTextColor(getResources().getColor(R.color.soft_blue_color));


        // A ToggleButton flips itself on click, and TabSwitcher then forces the clicked tab
        // checked, so tapping the active tab keeps it checked and reloads its list.
        btnAll.setOnClickListener(view-> { TabSwitcher(TYPE_TAB.ALL); });
        btnMine.setOnClickListener(view-> { TabSwitcher(TYPE_TAB.MINE); });

        // RecyclerView Setting
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        listLayout.setLayoutManager(mLayoutManager);

        // Runs the ALL listener at once, so it comes last, after the services and layout manager
        // are set up.
        btnAll.performClick();
    }

    private void TabSwitcher(TYPE_TAB type) {
        switch (type) {
            case ALL:
                btnAll.setChecked(true);
                btnMine.setChecked(false);
                request(REQUEST_REWARDED_LIST_ALL);
                break;
            case MINE:
                btnAll.setChecked(false);
                btnMine.setChecked(true);
                request(REQUEST_REWARDED_LIST_MINE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-out animation to the finishing activity.
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out );
    }
    private void request(int key) {
        // Without a task manager the request is skipped and the list stays as it was.
        if (taskManager != null)
            taskManager.request(key, AssignmentActivity.this);
    }

    /**
     * 통신 요청 함수
     */
    @Override
    public Object doInBackground(int type, String what) throws HttpException {
        // An unmatched key leaves null, which onSuccess skips.
        Object object = null;

        switch (type) {
            case REQUEST_REWARDED_LIST_MINE:
                // The second argument is the tab ordinal, so this sends 1 and the ALL branch sends
                // 0.
                object = payAction.RewardedAssignmentList( sharedPreferences.getString("ACCESS_TOKEN",""), TYPE_TAB.MINE.ordinal());
                break;

            case REQUEST_REWARDED_LIST_ALL:
                object = payAction.RewardedAssignmentList( sharedPreferences.getString("ACCESS_TOKEN",""), TYPE_TAB.ALL.ordinal());
                break;

        }
        return object;
    }

    @Override
    public void onSuccess(int type, Object result) {
        // The result is cast without checking type, so both keys must produce a
        // RewardedAssignmentListModel; each success builds a fresh adapter that replaces the
        // previous tab's list.
        if (result != null) {
            RewardedAssignmentListModel rewardedAssignmentListModel = (RewardedAssignmentListModel)result;
            RewardedAssignmentListAdapter listAdapter = new RewardedAssignmentListAdapter(this, rewardedAssignmentListModel.response);
            listLayout.setAdapter(listAdapter);
        }
    }

    @Override
    public void onFailure(int type, int httpResultCode, Object result) {
        // Failures are only logged, and the list keeps its previous adapter.
        Log.d("Debug", "<ERROR>:" + type + ", " + httpResultCode);
    }
}
