/*
 * Shows the branches of one parent merchant as a paged vertical list, under a header and three
 * copies of the parent's image. The caller fills the static parentID, parentName and
 * parentImageUrl through the setters before starting the screen. onCreate reads the name and image
 * URL, and each page request reads parentID. onCreate asks for page 1; later, each fling that
 * settles while no load is running and pages remain bumps pageBranch, appends a progress row and
 * asks again. onSuccess builds the adapter from the first page and appends later pages, and
 * onFailure rolls the page back.
 */
package com.evmelix.plusservice.activity.merchants;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.merchants.MerchantsBranchListAdapter;
import com.evmelix.plusservice.model.MerchantsBranchListModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

public class MerchantsBranchActivity extends AppCompatActivity implements OnDataListener {
    /**
     * Request id passed to the task manager and matched in doInBackground, onSuccess and
     * onFailure.
     */
    private final int REQUEST_MERCHANTS_BRANCH      = 1;

    private SharedPreferences sharedPreferences;
    private AsyncTaskManager taskManager;
    private Gson gson;
    private PayAction payAction;

    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;
    private RelativeLayout branchHeader, merchantsBranchImageLayout;
    private TextView branchHeaderIcon, branchTitle;
    private ImageView parentImageLeft, parentImageMiddle, parentImageRight;
    private NestedScrollView merchantsBranchContentScroll;
    private RecyclerView branchListLayout;
    private LinearLayoutManager layoutLinearManagerBranch;
    private MerchantsBranchListAdapter branchListAdapter;

    //The parent merchant whose branches are listed
    public static long parentID;
    /**
     * These are static, so they outlive any single instance: values set before one launch stay for
     * the next unless the setters are called again.
     */
    public static String parentImageUrl, parentName;

    //Branch list load
    private boolean isLoadingBranch = false;
    /**
     * pageBranch is the page to fetch next and starts at 1. pageBranchCount is the server's page
     * count and stays 0 until the first reply, so no fling can ask for more before page 1 arrives.
     * pageBranchTotal keeps the reply's count field.
     */
    private int pageBranch = 1, pageBranchTotal, pageBranchCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //For layout
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);

        setContentView(R.layout.activity_merchant_branch_list);

        gson = new Gson();
        taskManager = AsyncTaskManager.getInstance(this);
        payAction = new PayAction(this);
        // The same "config" file supplies ACCESS_TOKEN in doInBackground, with an empty string
        // when none is stored.
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

        fontAwesomeFont = Typeface.createFromAsset(this.getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(this.getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(this.getAssets(), "fa-regular-400.ttf");

        branchHeader        = findViewById(R.id.merchantsBranchHeaderLayout);
        branchHeaderIcon    = findViewById(R.id.merchantsBranchHeaderBackIcon);
        branchTitle         = findViewById(R.id.merchantsBranchHeaderTitle);
        parentImageLeft     = findViewById(R.id.merchantsBranchImageLeft);
        parentImageMiddle   = findViewById(R.id.merchantsBranchImageMiddle);
        parentImageRight    = findViewById(R.id.merchantsBranchImageRight);
        merchantsBranchContentScroll = findViewById(R.id.merchantsBranchContentScroll);

        branchListLayout            = findViewById(R.id.branchListLayout);
        merchantsBranchImageLayout  = findViewById(R.id.merchantsBranchImageLayout);

        branchHeaderIcon.setTypeface(fontAwesomeSolidFont);
        branchHeader.setOnClickListener(v -> {
            onBackPressed();
        });

        // parentName must be set before launch, because it is read only here and formatted into
        // the branch_title string.
        branchTitle.setText(String.format(getResources().getString(R.string.branch_title), parentName));

        //Glide request Options
        RequestOptions requestOptions = new RequestOptions();
        //Tranformation for glide images
        RequestOptions multiTransform = requestOptions.transforms(new FitCenter(),
                new RoundedCorners(30)); //in PX
        //Placeholders
        multiTransform.placeholder(R.drawable.rc_image_placeholder);
        multiTransform.error(R.drawable.rc_image_placeholder);

        //For banner images
        Glide.with(this).load(parentImageUrl)
                .apply(multiTransform.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(parentImageLeft);

        // All three image views load the same parentImageUrl with the same rounded-corner options
        // and disk cache strategy ALL, so the later loads can be served from Glide's cache instead
        // of fetching again.
        Glide.with(this).load(parentImageUrl)
                .apply(multiTransform.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(parentImageMiddle);

        Glide.with(this).load(parentImageUrl)
                .apply(multiTransform.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(parentImageRight);

        layoutLinearManagerBranch = new LinearLayoutManager(this, RecyclerView
                .VERTICAL, false);
        layoutLinearManagerBranch.setSmoothScrollbarEnabled(true);

        branchListLayout.setLayoutManager(layoutLinearManagerBranch);
        // Paging fires on SCROLL_STATE_SETTLING, the state a fling enters, not on reaching the
        // list end. For example, with pagecount 3 the first fling asks for page 2 and the next for
        // page 3; after that 3 < 3 fails and no more requests go out. isLoadingBranch blocks a
        // second request while one is in flight.
        branchListLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (!isLoadingBranch && pageBranch < pageBranchCount) {
                        // The check above keeps pageBranch below pageBranchCount, so the next page
                        // always exists.
                        pageBranch = pageBranch + 1;
                        LoadMore();
                    }
                }
            }
        });

        // No progress row is added for the first page; onSuccess builds the adapter from its
        // result.
        request(REQUEST_MERCHANTS_BRANCH);
    }

    /**
     * Order matters: progressShow sets isLoadingBranch before the request so another fling cannot
     * start a second load, and the null row it appends is what progressHide strips off later.
     */
    private void LoadMore() {
        progressShow();
        request(REQUEST_MERCHANTS_BRANCH);
    }

    /**
     * Hands this listener and the id to the task manager, which answers through the OnDataListener
     * methods below; if the manager is missing, nothing happens.
     */
    public void request(int requestId) {
        if(taskManager != null){
            taskManager.request(requestId, this);
        }
    }

    @Override
    public Object doInBackground(int requestId, String action) throws HttpException {
        Object resultData;

        switch (requestId) {
            case REQUEST_MERCHANTS_BRANCH:
                resultData = payAction.merchantsBranchList(
                        sharedPreferences.getString("ACCESS_TOKEN", ""),
                        parentID,
                        pageBranch);
                break;
            default:
                return null;
        }

        return resultData;
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        // A null result is ignored, and progressHide is not called for it.
        if (null != result) {
            switch (requestId) {
                case REQUEST_MERCHANTS_BRANCH:
                    // Runs before the adapter check. On the first page the adapter is null and
                    // nothing is removed. On later pages it drops the progress row before new rows
                    // are appended, so the null row does not end up between old and new branches.
                    progressHide();
                    MerchantsBranchListModel branchListModel = (MerchantsBranchListModel) result;
                    // Both counts are refreshed on every page, and pageBranchCount is the bound
                    // the next fling is checked against.
                    pageBranchTotal = branchListModel.count;
                    pageBranchCount = branchListModel.pagecount;
                    if (branchListAdapter == null) {
                        /**
                         * Init branch List List for first time
                         * */
                        branchListAdapter = new MerchantsBranchListAdapter(
                                this,
                                branchListModel.merchants,
                                new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        ((int)MISC.convertDpToPixels(55.0f, this))));

                        branchListLayout.setAdapter(branchListAdapter);
                    } else {
                        // Load more branch
                        branchListAdapter.add(branchListModel.merchants);
                    }

                    break;
            }
        }
    }

    /**
     * Sets the loading flag even when the adapter is null, which keeps the scroll listener from
     * starting another load.
     */
    private void progressShow() {
        isLoadingBranch = true;

        if (branchListAdapter != null) {
            branchListAdapter.add(null);
        }
    }

    /**
     * Removes whatever row is last, relying on it being the null appended by progressShow.
     */
    private void progressHide() {
        isLoadingBranch = false;

        if (branchListAdapter != null) {
            branchListAdapter.remove(branchListAdapter.getItemCount()-1);
            // getItemCount() is read again after remove. With 11 rows (10 branches plus the null),
            // remove gets position 10; if the list then holds 10, notifyItemRemoved is also told
            // position 10.
            branchListAdapter.notifyItemRemoved(branchListAdapter.getItemCount());
        }
    }


    @Override
    public void onFailure(int requestId, int errorCode, Object result) {
        // A progress row added by LoadMore is removed, and pageBranch steps back, so the failed
        // page is asked for again on the next fling.
        if (branchListAdapter != null) {
            progressHide();
            pageBranch = pageBranch - 1;
        } else {
            // No adapter means the first page failed: there is no progress row and pageBranch is
            // still 1, so only the flag is reset.
            isLoadingBranch = false;
        }

        switch (requestId) {
            case REQUEST_MERCHANTS_BRANCH:
            default:
                // Every request id falls through to the same generic error toast.
                ToastUtils.showLong(getResources().getString(R.string.error_occur));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Custom slide animation for the finish started by super.onBackPressed().
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    public static long getParentID()
    {
        return parentID;
    }

    /**
     * Must be called before the screen starts; doInBackground reads this value on every page
     * request.
     */
    public static void setParentID(long parentID)
    {
        MerchantsBranchActivity.parentID   = parentID;
    }

    public static String getParentImageUrl()
    {
        return parentImageUrl;
    }

    public static void setParentImageUrl(String parentImageUrl)
    {
        // Read once in onCreate for the three banner images, so a change made afterwards shows
        // only on the next launch.
        MerchantsBranchActivity.parentImageUrl   = parentImageUrl;
    }

    public static String getParentName()
    {
        return parentName;
    }

    public static void setParentName(String parentName)
    {
        // Read once in onCreate to fill the header title.
        MerchantsBranchActivity.parentName   = parentName;
    }
}
