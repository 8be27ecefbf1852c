/*
 * Shows a merchant browser backed by server calls: category tabs, a paged merchant list for the
 * selected tab, alternative lists ordered by bonus, date or star, and a searchable suggestion
 * list. Every fetch goes through request(), which hands a request code to the task manager;
 * doInBackground maps that code to a PayAction call and onSuccess or onFailure updates the views
 * for the same code. The screen mode lives in shared fields: CURRENT_REQUEST_CODE, the page
 * counters, isLoadingMerchants, isSearching and the three adapters. The category request has to
 * finish first, because the first tab it adds is selected and that selection starts the list
 * loading. Setting an adapter field to null before a request makes the next response build a fresh
 * adapter instead of appending to the old one.
 */
package com.evmelix.plusservice.activity.merchants;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.merchants.MerchantsListAdapter;
import com.evmelix.plusservice.adapter.merchants.MerchantsListByFilterTypeAdapter;
import com.evmelix.plusservice.adapter.merchants.MerchantsSuggestionListAdapter;
import com.evmelix.plusservice.model.MerchantsCategoryItemModel;
import com.evmelix.plusservice.model.MerchantsCategoryListModel;
import com.evmelix.plusservice.model.MerchantsListByCategoryModel;
import com.evmelix.plusservice.model.MerchantsListByFilterTypeModel;
import com.evmelix.plusservice.model.MerchantsSuggestionListModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;
import com.evmelix.util.LocaleHelper;

public class MerchantsActivity extends AppCompatActivity implements OnDataListener
{
    /**
     * Request codes shared by request(), doInBackground, onSuccess and onFailure; the three filter
     * codes also serve as the switch values in Filter().
     */
    private final int REQUEST_MERCHANTS_CATEGORIES = 0x01;
    private final int REQUEST_MERCHANTS_LIST = 0x02;
    private final int REQUEST_MERCHANTS_BY_BONUS = 0x03;
    private final int REQUEST_MERCHANTS_BY_DATE = 0x04;
    private final int REQUEST_MERCHANTS_BY_STAR = 0x05;

    private final int REQUEST_MERCHANTS_SEARCH = 0x06;
    private Gson gson;
    private AsyncTaskManager taskManager;
    private PayAction payAction;
    private SharedPreferences sharedPreferences;

    private LinearLayoutManager layoutLinearManagerMerchants;
    private MerchantsListAdapter listMerchantsAdapter;
    private MerchantsListByFilterTypeAdapter listMerchantsByTypeAdapter;
    private MerchantsSuggestionListAdapter searchListAdapter;

    private RelativeLayout merchantsHeader;
    private LinearLayout merchantsSearchLayout;
    private TextView merchantsHeaderTitle, merchantsBackIcon, merchantsBackText, merchantsInfoIcon, merchantsFilter;
    private SearchView merchantsSearch;
    private TabLayout merchantsCategoryListTabLayout;
    private RecyclerView merchantsListRecyclerView;
    private long categoryID;

    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;

    /**
     * CURRENT_REQUEST_CODE is the paged listing on screen, either the category list or one filter,
     * and LoadMore and SearchDialogHide re-issue it; pageMerchants is the 1-based page to fetch;
     * pageMerchantsCount is the page count from the last response and caps scroll paging.
     */
    private int
            CURRENT_REQUEST_CODE,
            pageMerchants,
            pageMerchantsTotal,
            pageMerchantsCount
            ;

    private boolean isLoadingMerchants = false;
    /**
     * While true, the filter button acts as a close button for search mode instead of opening the
     * filter dialog.
     */
    private boolean isSearching = false;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so it still applies to
        // the inflated layout.
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(MerchantsActivity.this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(MerchantsActivity.this);
        MISC.setLocale(MerchantsActivity.this);
        setContentView(R.layout.activity_merchant_list_by_category);

        gson = new Gson();
        taskManager = AsyncTaskManager.getInstance(MerchantsActivity.this);
        payAction = new PayAction(MerchantsActivity.this);
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);

        fontAwesomeFont = Typeface.createFromAsset(getAssets(),  "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(),  "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(),  "fa-regular-400.ttf");

        merchantsHeader = findViewById(R.id.merchantsHeader);
        merchantsHeaderTitle = findViewById(R.id.merchantsHeaderTitle);
        merchantsBackIcon = findViewById(R.id.merchantsGoBack);
        merchantsBackText = findViewById(R.id.merchantsGoBackText);
        merchantsInfoIcon = findViewById(R.id.merchantsHeaderInfoIcon);
        merchantsFilter = findViewById(R.id.merchantsFilter);
        merchantsSearchLayout = findViewById(R.id.merchantsSearchLayout);
        merchantsSearch = findViewById(R.id.merchantsSearch);

        merchantsCategoryListTabLayout = findViewById(R.id.merchantsCategoryList);
        merchantsListRecyclerView = findViewById(R.id.merchantsList);

        merchantsBackIcon.setTypeface(fontAwesomeSolidFont);
        merchantsFilter.setTypeface(fontAwesomeFont);
        merchantsInfoIcon.setTypeface(fontAwesomeFont);

        merchantsInfoIcon.setOnClickListener(v -> {
            String localeLang = LocaleHelper.getLanguage(MerchantsActivity.this);
            Intent intent = new Intent("com.evmelix.imkit.intent.action.webview");
            intent.setPackage(getPackageName());

            localeLang.equals("mn");

            intent.putExtra("url",
                    "https://www.partner-site.example/partnersoutmenu"
            );

            intent.putExtra("title", getResources().getString(R.string.co_merchants));
            startActivity(intent);
        });


        merchantsSearch.clearFocus();
        MISC.clearFocusAndKeyboard(MerchantsActivity.this);

        merchantsSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Filters only when a suggestion list exists and has items; an empty query, or no
                // suggestions, resets the adapter filter with "" when the adapter exists,
                // restoring the full list.
                if(!newText.isEmpty() && searchListAdapter != null && searchListAdapter.getItemCount() > 0)
                {
                    searchListAdapter.Filter(newText);
                }
                else
                {
                    if(searchListAdapter != null) searchListAdapter.Filter("");
                }

                // Returning false leaves the SearchView to do its default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }
        });

        merchantsSearch.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Gaining focus enters search mode and fetches suggestions; losing focus does
                // nothing, so search mode ends only through the close button.
                if(hasFocus)
                {
                    SearchDialogShow();
                }
            }
        });

        merchantsHeader.setOnClickListener(v -> {
            // The back text is visible only after a filter was chosen, so a header tap then
            // returns to category mode instead of leaving the screen.
            if(merchantsBackText.getVisibility() == View.VISIBLE)
            {
                merchantsSearch.clearFocus();
                merchantsSearch.setQuery("", false);
                MISC.clearFocusAndKeyboard(MerchantsActivity.this);

                merchantsCategoryListTabLayout.setVisibility(View.VISIBLE);
                merchantsSearchLayout.setVisibility(View.VISIBLE);

                // Nulling the category adapter makes the first list response after the reload
                // create a new adapter and replace the filter results in the RecyclerView.
                pageMerchants = 1; isLoadingMerchants = false; isSearching = false;
                listMerchantsAdapter = null;

                merchantsFilter.setText(R.string.fa_sliders_h_solid);
                merchantsBackText.setVisibility(View.GONE);
                merchantsHeaderTitle.setText(getResources().getString(R.string.co_merchants));

                // Tabs are removed before the categories are fetched again, so onSuccess does not
                // add a second set next to the old ones.
                if(merchantsCategoryListTabLayout != null) merchantsCategoryListTabLayout.removeAllTabs();

                request(REQUEST_MERCHANTS_CATEGORIES);
            }
            else
            {
                onBackPressed();
            }
        });

        merchantsFilter.setOnClickListener(v -> {
            // The same button shows a close icon in search mode and a sliders icon otherwise,
            // which decides which action runs.
            if(isSearching)
            {
                SearchDialogHide();
            }
            else
            {
                ShowFilterDialog();
            }
        });

        merchantsCategoryListTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // The tag holds either 0 for the leading tab or a category id from the server; it
                // is read back through toString, so both the int and the id type parse as a long.
                categoryID = Long.parseLong(tab.getTag().toString());

                pageMerchants = 1; isLoadingMerchants = false;

                // The existing adapter is emptied rather than replaced, so page 1 of the new
                // category is added to it through add() in onSuccess.
                if(listMerchantsAdapter != null)
                    listMerchantsAdapter.clear();

                merchantsFilter.setVisibility(View.VISIBLE);

                CURRENT_REQUEST_CODE = REQUEST_MERCHANTS_LIST;
                request(CURRENT_REQUEST_CODE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        layoutLinearManagerMerchants = new LinearLayoutManager(MerchantsActivity.this, LinearLayoutManager.VERTICAL, false);
        layoutLinearManagerMerchants.setSmoothScrollbarEnabled(true);

        merchantsListRecyclerView.setLayoutManager(layoutLinearManagerMerchants);

        merchantsListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                // Paging starts when a drag begins, not when the end of the list is reached; for
                // example, with pagecount 3 and page 1 shown, the next drag requests page 2, and
                // once page 3 is reached further drags do nothing.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    if(!isLoadingMerchants)
                        if(pageMerchants < pageMerchantsCount)
                        {
                            pageMerchants++;
                            LoadMore();
                        }
            }
        });

        // Starts the chain: the category response adds and selects the first tab, whose listener
        // then loads page 1 of the list.
        request(REQUEST_MERCHANTS_CATEGORIES);
    }

    private void SearchDialogHide()
    {
        merchantsSearch.clearFocus();
        merchantsSearch.setQuery("", false);
        MISC.clearFocusAndKeyboard(MerchantsActivity.this);

        isSearching = false;
        // The search request never changes CURRENT_REQUEST_CODE, so it still names the listing
        // that was on screen before search began, and that listing is fetched again from page 1.
        if(CURRENT_REQUEST_CODE != REQUEST_MERCHANTS_LIST) //focus not in tab view
        {
            merchantsFilter.setText(R.string.fa_sliders_h_solid);

            // Nulling the filter adapter makes the reload replace the suggestion list in the
            // RecyclerView instead of appending to the old filter results.
            listMerchantsByTypeAdapter = null;
            pageMerchants = 1; isLoadingMerchants = false;

            request(CURRENT_REQUEST_CODE);
        }
        else
        {
            merchantsCategoryListTabLayout.setVisibility(View.VISIBLE);

            merchantsCategoryListTabLayout.setVisibility(View.VISIBLE);
            merchantsSearchLayout.setVisibility(View.VISIBLE);
            merchantsFilter.setText(R.string.fa_sliders_h_solid);

            // The category adapter is dropped so that the new page 1 response gets its own adapter
            // and replaces the suggestions.
            listMerchantsAdapter = null;
            pageMerchants = 1; CURRENT_REQUEST_CODE = REQUEST_MERCHANTS_LIST;

            request(CURRENT_REQUEST_CODE);
        }
    }

    private void SearchDialogShow()
    {
        isSearching = true;

        // The tabs are hidden while suggestions take over the shared RecyclerView.
        merchantsCategoryListTabLayout.setVisibility(View.GONE);

        merchantsFilter.setVisibility(View.VISIBLE);
        merchantsFilter.setText(R.string.fa_times_solid);

        // The suggestion request leaves CURRENT_REQUEST_CODE and the page counters untouched, so
        // search results are not paged.
        request(REQUEST_MERCHANTS_SEARCH);
    }

    private void ShowFilterDialog()
    {
        // A new dialog is built on each call and stored in the field, so Filter() can cancel the
        // one that is open.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_merchants_filter);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        LinearLayout merchantsFilterLayout = dialog.findViewById(R.id.merchantsMainLayout);
        merchantsFilterLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent_15));

        RelativeLayout filterBonus = dialog.findViewById(R.id.layoutFilterBonus);
        RelativeLayout filterDate = dialog.findViewById(R.id.layoutFilterDate);
        RelativeLayout filterStar = dialog.findViewById(R.id.layoutFilterStar);

        TextView iconFilterBonus = dialog.findViewById(R.id.iconFilterBonus);
        TextView iconFilterDate = dialog.findViewById(R.id.iconFilterDate);
        TextView iconFilterStar = dialog.findViewById(R.id.iconFilterStar);

        iconFilterBonus.setTypeface(fontAwesomeSolidFont);
        iconFilterDate.setTypeface(fontAwesomeSolidFont);
        iconFilterStar.setTypeface(fontAwesomeSolidFont);

        // Each row passes its request code to Filter(), which also closes the dialog.
        filterBonus.setOnClickListener(v -> Filter(REQUEST_MERCHANTS_BY_BONUS));
        filterDate.setOnClickListener(v -> Filter(REQUEST_MERCHANTS_BY_DATE));
        filterStar.setOnClickListener(v -> Filter(REQUEST_MERCHANTS_BY_STAR));

        dialog.show();
    }

    private void Filter(int filterCode)
    {
        switch (filterCode)
        {
            case REQUEST_MERCHANTS_BY_BONUS: merchantsHeaderTitle.setText(getResources().getString(R.string.purchase_return)); break;
            case REQUEST_MERCHANTS_BY_DATE: merchantsHeaderTitle.setText(getResources().getString(R.string.last_added)); break;
            case REQUEST_MERCHANTS_BY_STAR: merchantsHeaderTitle.setText(getResources().getString(R.string.popular)); break;
        }

        // Hiding the tabs and showing the back text puts the header into its return-to-categories
        // behavior.
        merchantsCategoryListTabLayout.setVisibility(View.GONE);
        merchantsBackText.setVisibility(View.VISIBLE);

        // Each filter choice restarts from page 1 with a fresh adapter, even if the same filter is
        // chosen again.
        listMerchantsByTypeAdapter = null;
        pageMerchants = 1; isLoadingMerchants = false;

        if(dialog != null) dialog.cancel();

        CURRENT_REQUEST_CODE = filterCode;
        request(CURRENT_REQUEST_CODE);
    }

    private void LoadMore()
    {
        // Stays true until the response for a list or filter request clears it, so drags in the
        // meantime do not queue duplicate page requests.
        isLoadingMerchants = true;
        request(CURRENT_REQUEST_CODE);
    }

    public void request(int requestCode)
    {
        // Does nothing if the task manager was not obtained; results come back through onSuccess
        // or onFailure under the same code.
        if(taskManager != null) taskManager.request(requestCode, this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Plays the slide animation after the activity finishes, replacing the default exit
        // transition.
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    @Override
    public Object doInBackground(int requestCode, String taskName) throws HttpException
    {
        // Each call sends the stored access token, or "" if none is saved, and reads pageMerchants
        // and categoryID as they are when the task runs.
        switch (requestCode)
        {
            case REQUEST_MERCHANTS_CATEGORIES:
                return payAction.categoryListForMerchants(sharedPreferences.getString("ACCESS_TOKEN", ""));

            case REQUEST_MERCHANTS_LIST:
                return payAction.merchantsListByCategory(sharedPreferences.getString("ACCESS_TOKEN", ""), categoryID, pageMerchants);

            case REQUEST_MERCHANTS_BY_BONUS:
                // The filter codes map to type values 1 for bonus, 2 for date and 3 for star.
                return payAction.merchantsListByType(sharedPreferences.getString("ACCESS_TOKEN", ""), 1, pageMerchants);

            case REQUEST_MERCHANTS_BY_DATE:
                return payAction.merchantsListByType(sharedPreferences.getString("ACCESS_TOKEN", ""), 2, pageMerchants);

            case REQUEST_MERCHANTS_BY_STAR:
                return payAction.merchantsListByType(sharedPreferences.getString("ACCESS_TOKEN", ""), 3, pageMerchants);

            case REQUEST_MERCHANTS_SEARCH:
                return payAction.merchantsSuggestionListForSearch(sharedPreferences.getString("ACCESS_TOKEN", ""));
        }

        // An unknown code returns null, which onSuccess ignores.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object taskResult)
    {
        // A null result changes nothing, and isLoadingMerchants also stays as it was.
        if(taskResult != null)
        {
            switch (requestCode)
            {
                case REQUEST_MERCHANTS_CATEGORIES:

                    TabLayout.Tab tab0 = merchantsCategoryListTabLayout.newTab();

                    tab0.setText(getResources().getString(R.string.pay_see_more));
                    tab0.setTag(0);

                    // Adding the tab at position 0 with select set to true fires onTabSelected, so
                    // categoryID becomes 0 and the first list page loads before the server
                    // categories are appended.
                    merchantsCategoryListTabLayout.addTab(tab0, 0, true);


                    for(MerchantsCategoryItemModel categoryItemModel : ((MerchantsCategoryListModel)taskResult).category_info)
                    {
                        TabLayout.Tab tab = merchantsCategoryListTabLayout.newTab();

                        tab.setText(categoryItemModel.name);
                        tab.setTag(categoryItemModel.id);

                        merchantsCategoryListTabLayout.addTab(tab);
                    }

                    break;

                case REQUEST_MERCHANTS_LIST:

                    // Clearing the flag here allows the next drag to request another page.
                    isLoadingMerchants = false;

                    pageMerchantsTotal = ((MerchantsListByCategoryModel)taskResult).count;
                    // pagecount bounds the scroll listener; for example, a response with pagecount
                    // 1 stops any further page requests.
                    pageMerchantsCount = ((MerchantsListByCategoryModel)taskResult).pagecount;

                    // A null adapter means this is the first page after a reset, so the response
                    // replaces the RecyclerView content; otherwise the page is appended.
                    if(listMerchantsAdapter == null)
                    {
                        listMerchantsAdapter = new MerchantsListAdapter(MerchantsActivity.this, ((MerchantsListByCategoryModel)taskResult).merchants);
                        merchantsListRecyclerView.setAdapter(listMerchantsAdapter);
                    }
                    else
                    {
                        listMerchantsAdapter.add(((MerchantsListByCategoryModel)taskResult).merchants);
                    }

                    break;

                case REQUEST_MERCHANTS_BY_BONUS:
                case REQUEST_MERCHANTS_BY_DATE:
                case REQUEST_MERCHANTS_BY_STAR:

                    // The three filters share one result model and one adapter, differing only in
                    // the type value sent in doInBackground.
                    isLoadingMerchants = false;

                    pageMerchantsTotal = ((MerchantsListByFilterTypeModel)taskResult).count;
                    pageMerchantsCount = ((MerchantsListByFilterTypeModel)taskResult).pagecount;

                    if(listMerchantsByTypeAdapter == null)
                    {
                        listMerchantsByTypeAdapter = new MerchantsListByFilterTypeAdapter(MerchantsActivity.this, ((MerchantsListByFilterTypeModel)taskResult).merchants);
                        merchantsListRecyclerView.setAdapter(listMerchantsByTypeAdapter);
                    }
                    else
                    {
                        listMerchantsByTypeAdapter.add(((MerchantsListByFilterTypeModel)taskResult).merchants);
                    }

                    break;

                case REQUEST_MERCHANTS_SEARCH:

                    MerchantsSuggestionListModel mSuggestions = (MerchantsSuggestionListModel)taskResult;

                    // A new suggestion adapter is built for each search session, and
                    // onQueryTextChange filters this list.
                    searchListAdapter = new MerchantsSuggestionListAdapter(MerchantsActivity.this, mSuggestions.merchants);
                    merchantsListRecyclerView.setAdapter(searchListAdapter);

                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int statusCode, Object resultData)
    {
        ToastUtils.showLong(getResources().getString(R.string.error_occur));

        // Rolls back the page increment from the scroll listener only when a load-more for the
        // current listing failed; for example, a failed page 2 sets pageMerchants back to 1, so
        // the next drag asks for page 2 again.
        if(isLoadingMerchants && requestCode == CURRENT_REQUEST_CODE)
        {
            isLoadingMerchants = false;
            pageMerchants--;
        }
    }
}
