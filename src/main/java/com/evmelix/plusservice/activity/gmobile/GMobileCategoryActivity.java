/*
 * Shows a header with a back link and a two-column grid of mobile plans built from fixed sample
 * data in InitData. onCreate sets the theme and status bar, inflates the layout, and styles the
 * shared header views and two icon labels. It then attaches a grid layout manager and an adapter
 * over the list InitData returns. Back navigation goes through onBackPressed, which adds the
 * reverse slide animation.
 */
package com.evmelix.plusservice.activity.gmobile;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.gmobile.GMobileCategoryListAdapter;
import com.evmelix.plusservice.model.GMobilePlanModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;

import java.util.ArrayList;
import java.util.List;

public class GMobileCategoryActivity extends AppCompatActivity {
    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;
    private SharedPreferences sharedPreferences;
    private Gson gson;
    private AsyncTaskManager taskManager;
    private PayAction payAction;

    private RecyclerView planListScroll;

    private TextView headerTitle;
    private RelativeLayout headerLayout;
    private LinearLayout goBackHeader;
    private TextView goBackIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick it up.
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor( this,R.color.white), 1);

        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_gmobile_plan);


        gson = new Gson();
        taskManager = AsyncTaskManager.getInstance(this);
        payAction = new PayAction(this);
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

        // Icon fonts are loaded from the app's assets; Typeface.createFromAsset throws a
        // RuntimeException if a file is absent.
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");

        headerLayout = (RelativeLayout)findViewById(R.id.common_header_layout);
        goBackHeader = (LinearLayout)findViewById(R.id.common_header_back_layout);
        goBackIcon = (TextView)findViewById(R.id.common_header_back_icon);
        headerTitle = (TextView)findViewById(R.id.common_header_title);

        planListScroll = (RecyclerView)findViewById(R.id.gmobilePlanScroll);

        // The back arrow and the two plan icons are text views drawn with these fonts; without the
        // typeface their text would render in the default font.
        goBackIcon.setTypeface(fontAwesomeSolidFont);
        (((TextView)findViewById(R.id.gmobilePlanDataIcon))).setTypeface(fontAwesomeFont);
        (((TextView)findViewById(R.id.gmobilePlanUnitIcon))).setTypeface(fontAwesomeFont);

        // The layout uses shared header ids, so this screen sets its own background, title and
        // colors on them in code.
        headerLayout.setBackgroundColor(getResources().getColor(R.color.gray_snow_white));
        headerTitle.setText(getResources().getString(R.string.gmobile));
        headerTitle.setTextColor(getResources().getColor(R.color.black));
        goBackIcon.setTextColor(getResources().getColor(R.color.vega_blue_color));

        goBackHeader.setOnClickListener(view -> onBackPressed());

        // Two columns with vertical scrolling: the eight plans fill four rows of two, placed left
        // to right.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2,  GridLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        planListScroll.setLayoutManager(layoutManager);

        // InitData is called once here and its list goes straight to the adapter; the activity
        // keeps no reference of its own to it.
        planListScroll.setAdapter(new GMobileCategoryListAdapter(this, InitData()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    /**
     * Returns eight plans, each built from seven strings: an image URL, a title, a data amount,
     * three further text fields left as empty strings where a plan has nothing to show, and a
     * price string that matches the number at the start of the title. Every plan uses the same
     * image URL.
     */
    private List<GMobilePlanModel> InitData() {
        List<GMobilePlanModel> list = new ArrayList<>();
        list.add(new GMobilePlanModel(
           "https://gmobile.mn/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png",
        "10,000 A Багц",
        "1GB Data",
        "Сүлжээндээ хязгааргүй яриа",
        "",
        "",
        "10,000"
        ));
        list.add(new GMobilePlanModel(
                "https://gmobile.mn/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png",
                "10,000 B Багц",
                "1GB Data",
                "250 мин сүлжээ харгалзахгүй яриа",
                "",
                "",
                "10,000"
        ));
        list.add(new GMobilePlanModel(
                "https://gmobile.mn/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png",
                "15,000 A Багц",
                "5GB Data",
                "",
                "",
                "",
                "15,000"
        ));
        list.add(new GMobilePlanModel(
                "https://gmobile.mn/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png",
                "15,000 B Багц",
                "3GB Data",
                "Сүлжээндээ хязгааргүй яриа",
                "",
                "",
                "15,000"
                ));

        // From here on the sixth argument is filled in, so the last four plans carry one more line
        // of text than the first four.
        list.add(new GMobilePlanModel(
                "https://gmobile.mn/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png",
                "20,000 A Багц",
                "9GB Data",
                "",
                "",
                "100ш мессеж",
                "20,000"
        ));
        list.add(new GMobilePlanModel(
                "https://gmobile.mn/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png",
                "20,000 B Багц",
                "6GB Data",
                "Сүлжээндээ хязгааргүй яриа",
                "",
                "100ш мессеж",
                "20,000"
        ));
        // This is the only plan whose three further text fields are all non-empty.
        list.add(new GMobilePlanModel(
                "https://gmobile.mn/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png",
                "20,000 C Багц",
                "6GB Data",
                "Сүлжээндээ хязгааргүй яриа",
                "200 мин бусад сүлжээнд",
                "100ш мессеж",
                "20,000"
        ));
        list.add(new GMobilePlanModel(
                "https://gmobile.mn/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png",
                "20,000 D Багц",
                "2GB Data",
                "500 мин сүлжээ хязгааргүй яриа",
                "",
                "100ш мессеж",
                "20,000"
        ));

        return list;
    }


}
