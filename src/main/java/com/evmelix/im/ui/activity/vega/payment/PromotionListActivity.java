/*
 * Lists all discount campaigns in a single column. onCreate sends the PROMOTION_LIST request
 * through BaseActivity's request mechanism and styles the header and status bar. doInBackground
 * fetches the campaigns with the stored ACCESS_TOKEN through the inherited payaction. onSuccess
 * keeps the returned list and hands it to promotionAdapterData, which sets up the RecyclerView and
 * attaches a PromotionListAdapter.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.model.pay.CampaignModel;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.CampaignListResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.PromotionListAdapter;
import com.evmelix.im.utils.DividerItemDecoration;

import java.util.List;

public class PromotionListActivity extends BaseActivity {
    /**
     * Request code shared by request, doInBackground and onSuccess to identify the campaign fetch.
     */
    private final static int PROMOTION_LIST = 40;
    public RecyclerView promotion_layout;
    private List<CampaignModel> promotion;
    private PromotionListAdapter promotionListAdapter;
    private SharedPreferences sp;
    private CampaignListResponse promotionListResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_list);
        promotion_layout = (RecyclerView) findViewById(R.id.promotion_list_layout);
        request(PROMOTION_LIST);
        changeStatusBar(this, R.color.vega_master_color);
        changeBaseLayout(R.color.vega_master_color, R.color.white, 0);
        ImageView base_back_button = (ImageView) findViewById(R.id.base_back_button);

        base_back_button.setImageDrawable(getResources().getDrawable(R.drawable.comm_ic_back_white));
        setTitle(R.string.all_discounts);
    }

    public void promotionAdapterData(List<CampaignModel> promotionlist) {
        if (promotion_layout != null) {
            // A span count of 1 makes the grid behave as a plain vertical list.
            promotion_layout.setLayoutManager(new GridLayoutManager(this, 1));
            // Decorations accumulate, so each call to this method adds one more divider to the
            // same RecyclerView.
            promotion_layout.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
            if (promotionlist != null) {
                // Every pass builds an adapter over the whole list, and the last one is kept, so a
                // list of 3 gives one adapter showing 3 campaigns. An empty list never enters the
                // loop.
                for (int i = 0; i < promotionlist.size(); i++) {
                    promotionListAdapter = new PromotionListAdapter(this, promotionlist);
                }
            }
            promotion_layout.setNestedScrollingEnabled(false);
            promotion_layout.setAdapter(promotionListAdapter);
            // an empty list leaves the adapter unset
            if (promotionlist != null && promotionListAdapter != null) {
                // Swapping in the same adapter with removeAndRecycleExistingViews set to true
                // drops the current rows, so every row is bound again from the new data.
                promotion_layout.swapAdapter(promotion_layout.getAdapter(), true);
                promotionListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        switch (requestCode) {
            case PROMOTION_LIST:
                // Reads the token through the application context, so the lookup does not depend
                // on this activity's window or lifecycle.
                SharedPreferences sp = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                return payaction.campaignListData(sp.getString("ACCESS_TOKEN", ""));
        }

        // Any request code other than PROMOTION_LIST falls back to BaseActivity's handling.
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        // A null result changes nothing on screen.
        if (result != null) {
            switch (requestCode) {
                case PROMOTION_LIST:
                    promotionListResponse = (CampaignListResponse) result;
                    if (promotionListResponse == null) {
                        request(PROMOTION_LIST);
                    } else {
                        // The list is stored before display, so getPromotion returns the same list
                        // the adapter shows.
                        setPromotion(promotionListResponse.getCampaigns());
                        promotionAdapterData(promotionListResponse.getCampaigns());
                    }
                    break;
            }
        }
    }

    public List<CampaignModel> getPromotion() {
        return promotion;
    }

    public void setPromotion(List<CampaignModel> promotion) {
        this.promotion = promotion;
    }
}
