/*
 * Shows merchants in three vertical lists: featured, last and other. On creation it queues the
 * MERCHANT_LIST request, styles the status bar and base layout, binds its views and wires the back
 * panel. doInBackground fetches all merchant lists with the stored access token. onSuccess splits
 * the AllMerchantListResponse over the three RecyclerViews, giving each its own layout manager and
 * MerchantListAdapter. onSuccess reads the RecyclerView fields, so it needs initView to have
 * filled them.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.model.pay.Merchant;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.MerchantListAdapter;
import com.evmelix.im.ui.adapter.payment.AllMerchantListResponse;

import java.util.List;

public class MerchantListActivity extends BaseActivity {
    /**
     * Request code that routes the merchant call through doInBackground and onSuccess; any other
     * code is left to BaseActivity.
     */
    private final static int MERCHANT_LIST = 20;
    private TextView back_icon;
    private LinearLayout back_click_panel;
    private TextView back_title;
    private TextView list_title;
    private TextView merchant_title;
    private TextView new_merchant_title;
    private TextView other_merchant_title;
    /**
     * Gets the last_merchants list in onSuccess; featured_merchant_list gets the featured
     * merchants and other_merchant_list_layout the remaining ones.
     */
    public RecyclerView merchant_list_layout;
    public RecyclerView featured_merchant_list;
    public RecyclerView other_merchant_list_layout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_list);
        // The request is queued before the views are found; its result is only drawn in onSuccess,
        // which uses the RecyclerView fields that initView sets below.
        request(MERCHANT_LIST);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        changeBaseLayout(R.color.white, R.color.black_de, 0);
        // The base layout's header and bottom line are hidden so only this
        // layout's own header shows.
        findViewById(R.id.layout_head).setVisibility(View.GONE);
        findViewById(R.id.bottom_line).setVisibility(View.GONE);
        initView();
        initClicks();
    }

    /**
     * Gives recyclerView a new vertical LinearLayoutManager and a new MerchantListAdapter over
     * merchants, replacing any adapter set before. Turning off nested scrolling stops the list
     * from passing scroll to a parent, and fixed size means adapter changes do not resize the
     * view.
     */
    public void merchantAdapterData(RecyclerView recyclerView, List<Merchant> merchants) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        MerchantListAdapter mAdapter = new MerchantListAdapter(this, merchants);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only MERCHANT_LIST is handled here; any other code goes to BaseActivity. A missing ACCESS_TOKEN is
     * sent as an empty string.
     */
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // The token comes from the private "config" preferences, opened through the application
        // context rather than this activity.
        SharedPreferences sp = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        if (requestCode != MERCHANT_LIST) {
            return super.doInBackground(requestCode, id);
        }
        return this.payaction.allMerchantList(sp.getString("ACCESS_TOKEN", ""));
    }

    public void onSuccess(int requestCode, Object result) {
        // A null result is ignored and the lists stay empty.
        if (result != null && requestCode == MERCHANT_LIST) {
            // The cast relies on doInBackground having returned an AllMerchantListResponse for
            // this request code.
            AllMerchantListResponse merchants = (AllMerchantListResponse) result;
            merchantAdapterData(featured_merchant_list, merchants.getFeatured_merchants());
            merchantAdapterData(merchant_list_layout, merchants.getLast_merchants());
            merchantAdapterData(other_merchant_list_layout, merchants.getOther_merchants());
        }
    }

    private void initClicks() {
        this.back_click_panel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Calls the superclass's onBackPressed from inside the anonymous listener, so
                // tapping the panel leaves this screen.
                MerchantListActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Finds every view by id. The titles get the default bold typeface, and the back icon gets the
     * base class's fontAwesomeSolidFont, so its text renders in that font.
     */
    private void initView() {
        merchant_list_layout = (RecyclerView) findViewById(R.id.merchant_list_layout);
        featured_merchant_list = (RecyclerView) findViewById(R.id.featured_merchant_list);
        other_merchant_list_layout = (RecyclerView) findViewById(R.id.other_merchant_list_layout);
        this.back_click_panel = (LinearLayout) findViewById(R.id.back_click_panel);
        this.back_icon = (TextView) findViewById(R.id.back_icon);
        this.merchant_title = (TextView) findViewById(R.id.merchant_title);
        this.new_merchant_title = (TextView) findViewById(R.id.new_merchant_title);
        this.other_merchant_title = (TextView) findViewById(R.id.other_merchant_title);
        this.back_title = (TextView) findViewById(R.id.back_title);
        this.list_title = (TextView) findViewById(R.id.list_title);
        this.list_title.setTypeface(Typeface.DEFAULT_BOLD);
        this.back_title.setTypeface(Typeface.DEFAULT_BOLD);
        this.merchant_title.setTypeface(Typeface.DEFAULT_BOLD);
        this.new_merchant_title.setTypeface(Typeface.DEFAULT_BOLD);
        this.other_merchant_title.setTypeface(Typeface.DEFAULT_BOLD);
        this.back_icon.setTypeface(this.fontAwesomeSolidFont);
    }
}
