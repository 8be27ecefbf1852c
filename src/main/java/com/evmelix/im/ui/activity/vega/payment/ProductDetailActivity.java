/*
 * Shows one merchant item, chosen by the static item_id, and lets the user pay for it. When an id
 * is set, onCreate requests GET_ITEM_DETAIL, and onSuccess fills the name, description, price and
 * image pager from the response. A tap on send_coin requests CHECK_WALLET. If the item price
 * exceeds the wallet balance, a dialog shows both amounts; otherwise the price and id are handed
 * to SendGiftActivity or SendCoinInfoActivity through their static setters, and that screen
 * starts. The same request codes pick the server call in doInBackground and the handling in
 * onSuccess.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.ProductDetail;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.MerchantItemDetailResponse;
import com.evmelix.im.server.response.memepay.WalletResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.SendGiftActivity;
import com.evmelix.im.ui.adapter.ProductImageAdapter;
import com.evmelix.im.ui.widget.LoadingDialog;

import java.math.BigDecimal;

/**
 * 产品详情页
 */

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that doInBackground and onSuccess switch on; they must stay distinct from each
     * other.
     */
    public static final int GET_ITEM_DETAIL = 10;
    public static final int CHECK_WALLET = 20;


    private ViewPager product_image_slide;

    /**
     * Stays null until the detail response arrives, and the wallet check does nothing while it is
     * null.
     */
    private BigDecimal item_price;
    /**
     * Static, so it is shared by every instance and must be set through setItem_id before the
     * activity is created.
     */
    public static Long item_id;
    private TextView   meme_logo;
    /**
     * Static. When it is non-null, a sufficient balance leads to SendCoinInfoActivity instead of
     * SendGiftActivity.
     */
    public static String phone;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // Without an id, neither the preferences nor the detail are loaded, and sp stays null even
        // though doInBackground reads it.
        if (getItem_id() != null) {
            sp = getSharedPreferences("config", Context.MODE_PRIVATE);
            request(GET_ITEM_DETAIL);
        }
        initView();
    }



    private void initView() {
        // 设置状态栏
        changeStatusBar(ProductDetailActivity.this, R.color.white);
        changeStatusBarTxtColor(this);
        // 设置toolbar
        changeBaseLayout(R.color.white, R.color.black_de, 0);
        ImageView base_back_button = (ImageView) findViewById(R.id.base_back_button);
        base_back_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_d));
        meme_logo = (TextView) findViewById(R.id.meme_logo);
        meme_logo.setTypeface(pointIconFont);
    }

    private void initItemData(ProductDetail item) {
        //name
        TextView product_name = (TextView) findViewById(R.id.product_name);
        product_name.setText(item.getName());
        //description
        TextView product_description = (TextView) findViewById(R.id.product_description);
        product_description.setText(item.getDescription());
        //send coin text
        TextView send_coin = (TextView) findViewById(R.id.send_coin_text);
        // The price is cut to a whole number by longValue before masking, so a price of 12.9 shows
        // as "12".
        send_coin.setText(getResources().getString(R.string.pay_sent_gift) + " - " + currencyMask("" + item.getPrice().longValue()));
        //商品价格
        item_price = item.getPrice();
        /// view pager
        product_image_slide = (ViewPager) findViewById(R.id.product_image_slide);
        // 上面的视窗
        ProductImageAdapter viewPagerAdapter = new ProductImageAdapter(ProductDetailActivity.this, item);
        product_image_slide.setAdapter(viewPagerAdapter);


    }



    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case GET_ITEM_DETAIL:
                // Uses the access token from the "config" preferences, or an empty string when
                // none is stored.
                return payaction.merchantItemDetail(sp.getString("ACCESS_TOKEN", ""), getItem_id());
            case CHECK_WALLET:
                return payaction.memePayWallet(sp.getString("ACCESS_TOKEN", ""));
            default:
                return super.doInBackground(requestCode, id);

        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case GET_ITEM_DETAIL:
                MerchantItemDetailResponse item = ((MerchantItemDetailResponse) result);
                ProductDetail iteminfo = item.getItem();
                initItemData(iteminfo);

                break;
            case CHECK_WALLET:
                WalletResponse wallet = ((WalletResponse) result);
                // A wallet response that arrives before the item detail is dropped, because there
                // is no price to compare yet.
                if (item_price == null) {
                    break;
                }

                //当balance不低于item价格的场合，不表示错误信息，直接跳转
                if (item_price.compareTo(wallet.getWallet().getBalance()) > 0) {
                    //当需要支付的金币超过自身balance的场合，弹出对话框，且有显示内容
                    errorMessageShow(item_price, wallet.getWallet().getBalance().longValue());
                } else {
                    // A null phone selects the gift flow; otherwise the coin-send flow is used
                    // with that phone number.
                    if (phone == null) {
                        // The instance is only used for getClass; the data reaches the next screen
                        // through static setters, not Intent extras.
                        SendGiftActivity selectfriend = new SendGiftActivity();
                        SendGiftActivity.setUse_status(2);

                        SendGiftActivity.setItem_id(getItem_id());
                        SendGiftActivity.setSendCoinCount(item_price);
                        startActivity(new Intent(ProductDetailActivity.this, selectfriend.getClass()));
                        // Passing zero for both arguments turns off the transition animation.
                        overridePendingTransition(0, 0);

                    } else {
                        SendCoinInfoActivity sendcoinactivity = new SendCoinInfoActivity();
                        SendCoinInfoActivity.setSend_phonenumber(phone);
                        SendCoinInfoActivity.setUse_status(2);
                        SendCoinInfoActivity.setSendCoinCount(item_price);
                        SendCoinInfoActivity.setItem_id(getItem_id());
                        startActivity(new Intent(mContext, sendcoinactivity.getClass()));
                        overridePendingTransition(0, 0);

                    }
                }
                break;
        }
    }

    /**
     * Both amounts are shown as whole numbers, for example a price of 50 against a balance of 30.
     */
    private void errorMessageShow(BigDecimal ammout, long balance) {
        // 设置该下拉页面能否随意取消的开关

        final LoadingDialog loading = new LoadingDialog(mContext);
        loading.setContentView(R.layout.layout_error_message);

        loading.setCancelable(true);
        //在这个位置显示文字错误
        TextView error_message = (TextView)loading.findViewById(R.id.error_message);
        error_message.setText(R.string.vega_meme_coin_enough);
        TextView coin = (TextView) loading.findViewById(R.id.coin);
        coin.setText(currencyMask("" + ammout.longValue()));
        loading.show();
        //金币余额
        TextView balance_coin = (TextView) loading.findViewById(R.id.balance_coin);
        balance_coin.setText(currencyMask("" + balance));
        //meme point 附加的图标
        TextView meme_point_icon = (TextView) loading.findViewById(R.id.meme_point_icon);
        // The icon font is loaded again from assets every time this dialog is built.
        meme_point_icon.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "icomoon.ttf"));
        //meme point 设置error button 图标
        TextView dissmis_button = (TextView) loading.findViewById(R.id.dissmis_error_dialog);
        dissmis_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.dismiss();
            }
        });

    }

    public static Long getItem_id() {
        return item_id;
    }

    public static void setItem_id(Long item_id) {
        ProductDetailActivity.item_id = item_id;
    }

    @Override
    public void onClick(View v) {
        // Only the send_coin view starts an action, and it only checks the wallet; the payment
        // screen opens later from onSuccess.
        switch (v.getId()) {
            case R.id.send_coin:
                //检查钱包余额
                request(CHECK_WALLET);
                break;

        }
    }

    public static String getPhone() {
        return phone;
    }

    /**
     * The value is static and persists across launches until it is reset, so a stale number would
     * still send to SendCoinInfoActivity.
     */
    public static void setPhone(String phone) {
        ProductDetailActivity.phone = phone;
    }
}
