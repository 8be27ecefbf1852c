/*
 * Shows a fixed catalogue of mobile plans in a vertically scrolling list, and leaves with a slide
 * animation. onCreate first styles the status bar and sets the locale. It then inflates the
 * layout, loads three Font Awesome typefaces from assets, wires the header to the back handler and
 * hands the list built by InitData to GMobilePlanListAdapter. The plan data lives only in code, so
 * each opening of the screen shows the same eight entries in the same order. Changing the
 * catalogue means editing InitData, because nothing here reads plans from storage or the network.
 */
package com.evmelix.plusservice.activity.gmobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.gmobile.GMobilePlanListAdapter;
import com.evmelix.plusservice.model.GMobilePlanModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;

import java.util.ArrayList;
import java.util.List;

public class GMobilePlanActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private Gson gson;
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;
    private AsyncTaskManager taskManager;
    private PayAction payAction;

    private RelativeLayout goBackHeader;
    private TextView goBackIcon;

    private RecyclerView planListScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the views inflated from the layout pick
        // it up.
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_gmobile_plan);

        this.gson = new Gson();
        this.taskManager = AsyncTaskManager.getInstance(this);
        this.payAction = new PayAction(this);
        this.sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        this.fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        this.fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        this.fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");

        goBackHeader = (RelativeLayout) findViewById(R.id.header);
        goBackIcon = (TextView) findViewById(R.id.headerGoBack);

        planListScroll = (RecyclerView) findViewById(R.id.gmobilePlanScroll);
        // The layout is vertical and not reversed, so the first plan from InitData sits at the top
        // and the rest follow in list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this
                ,LinearLayoutManager.VERTICAL,false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        planListScroll.setLayoutManager(linearLayoutManager);

        goBackIcon.setTypeface(fontAwesomeSolidFont);

        // Tapping anywhere on the header, not just the icon, goes through onBackPressed, so the
        // custom exit animation plays there too.
        goBackHeader.setOnClickListener(view -> onBackPressed());

        // InitData runs on every onCreate, so a recreation of the activity, such as after
        // rotation, rebuilds the list from scratch.
        List<GMobilePlanModel> gMobilePlanModelList = InitData();
        GMobilePlanListAdapter planListadapter = new GMobilePlanListAdapter(this, gMobilePlanModelList);
        planListScroll.setAdapter(planListadapter);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and overridePendingTransition must come right
        // after it so the slide animations replace the default exit transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    /**
     * Builds eight plans in display order, each from seven strings: a thumbnail URL that is the
     * same in every entry, the title, the data allowance, three further text slots and a price.
     * Empty strings fill the unused slots. For example, the 15,000 A entry sets only its title,
     * 5GB Data and 15,000 besides the image, while 20,000 C fills all seven.
     */
    private List<GMobilePlanModel> InitData(){
        List<GMobilePlanModel> list = new ArrayList<>();
        list.add(new GMobilePlanModel("https://media.mobile-operator.example/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png", "10,000 A Багц"
                , "1GB Data", "Сүлжээндээ хязгааргүй яриа", "", "", "10,000"));
        list.add(new GMobilePlanModel("https://media.mobile-operator.example/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png", "10,000 B Багц"
                , "1GB Data", "250 мин сүлжээ харгалзахгүй яриа", "", "", "10,000"));
        list.add(new GMobilePlanModel("https://media.mobile-operator.example/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png", "15,000 A Багц"
                , "5GB Data", "", "", "", "15,000"));
        list.add(new GMobilePlanModel("https://media.mobile-operator.example/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png", "15,000 B Багц"
                , "3GB Data", "Сүлжээндээ хязгааргүй яриа", "", "", "15,000"));
        list.add(new GMobilePlanModel("https://media.mobile-operator.example/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png", "20,000 A Багц"
                , "9GB Data", "", "", "100ш мессеж", "20,000"));
        list.add(new GMobilePlanModel("https://media.mobile-operator.example/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png", "20,000 B Багц"
                , "6GB Data", "Сүлжээндээ хязгааргүй яриа", "", "100ш мессеж", "20,000"));
        list.add(new GMobilePlanModel("https://media.mobile-operator.example/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png", "20,000 C Багц"
                , "6GB Data", "Сүлжээндээ хязгааргүй яриа", "200 мин бусад сүлжээнд", "100ш мессеж", "20,000"));
        list.add(new GMobilePlanModel("https://media.mobile-operator.example/uploads/news/thumb/57dd9c67a06371beefdcf0bbd28ba73d894d7384.png", "20,000 D Багц"
                , "2GB Data", "500 мин сүлжээ хязгааргүй яриа", "", "100ш мессеж", "20,000"));
        return list;
    }
}
