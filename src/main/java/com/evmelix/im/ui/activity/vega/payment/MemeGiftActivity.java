/*
 * Lists merchants for sending a gift above a pager of featured images. onCreate requests
 * GET_MERCHANT_LIST; its success sets up the list, stores the merchants and then requests
 * CHECK_WALLET and GET_FEATURED. The wallet result builds the merchant adapter from the stored
 * merchants, the balance and the static phone, and the featured result fills the pager. All three
 * calls use the access token from the "config" preferences.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.FeaturedItem;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.FeaturedItemResponse;
import com.evmelix.im.server.response.memepay.FeaturesResponse;
import com.evmelix.im.server.response.memepay.WalletResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.ViewPagerAdapter;
import com.evmelix.im.ui.adapter.MemeGiftMerchantAdapter;
import com.evmelix.im.ui.fragment.vega.FeaturedImageFragment;
import com.evmelix.im.utils.DividerItemDecoration;

import java.util.List;

public class MemeGiftActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Replaced by a new fragment for each featured item in onSuccess, so after loading it holds
     * only the last one.
     */
    private FeaturedImageFragment imagesFragment = new FeaturedImageFragment();

    private ViewPager viewPager;
    private SharedPreferences sp;

    /**
     * These codes tie each request to its branch in both doInBackground and onSuccess.
     */
    private static final int GET_FEATURED = 9;
    private static final int GET_MERCHANT_LIST = 10;
    private static final int CHECK_WALLET = 11;

    private LinearLayoutManager layoutManager;
    private RecyclerView marchent_products;

    /**
     * Set by the merchant-list result and read by the wallet result, so the list request must
     * complete before the wallet request is made.
     */
    private List<FeaturesResponse.featured_merchants> featured_merchants;
    /**
     * Static and passed to the merchant adapter; it stays null if setPhone was never called.
     */
    public static String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meme_gift);

        initView();
        request(GET_MERCHANT_LIST);
    }

    private void initView() {
        changeBaseLayout(R.color.vega_master_color, R.color.white, 0);

        ImageView base_back_button = (ImageView) findViewById(R.id.base_back_button);
        base_back_button.setImageDrawable(getResources().getDrawable(R.drawable.back_icon));

        setTitle(R.string.pay_sent_gift);

        marchent_products = (RecyclerView) findViewById(R.id.marchent_products);
        viewPager = (ViewPager) findViewById(R.id.featureimagepager);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {

            switch (requestCode) {
                case CHECK_WALLET:
                    WalletResponse balanceResponse = (WalletResponse) result;
                    // Only a status of "200" builds the adapter; any other status leaves the
                    // merchant list without an adapter.
                    if (balanceResponse.getStatus().equals("200")) {
                        MemeGiftMerchantAdapter adapter = new MemeGiftMerchantAdapter(this, featured_merchants, balanceResponse.getWallet().getBalance(), getPhone());
                        marchent_products.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case GET_FEATURED:
                    FeaturedItemResponse featureditems = (FeaturedItemResponse)result;
                    ViewPagerAdapter imageadapter = new ViewPagerAdapter(getSupportFragmentManager());

                    // Each featured item becomes one FeaturedImageFragment carrying its url and
                    // id, added with an empty title.
                    for (int i = 0 ; i < featureditems.getFeatureditems().size(); i++)
                    {
                        imagesFragment = new FeaturedImageFragment();
                        imagesFragment.setImageurl(featureditems.getFeatureditems().get(i).getUrl());
                        imagesFragment.setProdid(featureditems.getFeatureditems().get(i).getId());

                        imageadapter.addFragment(imagesFragment,"");
                    }
                    viewPager.setAdapter(imageadapter);
                    // The limit equals the item count so every page stays created; with 4 items
                    // the pager keeps 4 pages on each side of the current one.
                    viewPager.setOffscreenPageLimit(featureditems.getFeatureditems().size());
                    break;
                case GET_MERCHANT_LIST:
                    FeaturesResponse resultlist = (FeaturesResponse)result;
                    marchent_products = (RecyclerView) findViewById(R.id.marchent_products);
                    layoutManager = new LinearLayoutManager(this);
                    marchent_products.setLayoutManager(layoutManager);
                    // Each merchant-list result adds another divider; onCreate requests it once.
                    marchent_products.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL_LIST));
                    featured_merchants = resultlist.getFeatured_merchants();

                    // Made only after featured_merchants is stored, because the wallet branch
                    // hands that list to the adapter.
                    request(CHECK_WALLET);
                    request(GET_FEATURED);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // The preferences are read again on each call; a missing token becomes an empty string.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        switch (requestCode) {
            case GET_MERCHANT_LIST:
                return payaction.featured(sp.getString("ACCESS_TOKEN", ""));
            case GET_FEATURED:
                return payaction.featuredItem(sp.getString("ACCESS_TOKEN", ""));
            case CHECK_WALLET:
                return payaction.memePayWallet(sp.getString("ACCESS_TOKEN", ""));
            default:
                return super.doInBackground(requestCode, id);
        }
    }

    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        MemeGiftActivity.phone = phone;
    }
}
