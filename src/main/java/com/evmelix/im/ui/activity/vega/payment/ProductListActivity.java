/*
 * Lists the items of one merchant, whose id and display name are read from static fields that must
 * be set before launch. onCreate sets the title and toolbar, loads the "config" preferences and
 * then requests GET_PRODUCTS. doInBackground fetches the merchant's items with the stored access
 * token, and onSuccess puts the returned list into a grid adapter.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.Product;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.MerchantItemResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.ProductGridListAdapter;

import java.util.List;

public class ProductListActivity extends BaseActivity implements View.OnClickListener {

    public static final int GET_PRODUCTS = 10;
    /**
     * Static title text, shared by all instances and set through setMarchentname.
     */
    public static String marchentname;
    /**
     * Static merchant id that the product request sends; it must be set before the activity is
     * created.
     */
    public static Long merchant_id;

    private TextView itemid;
    private SharedPreferences sp;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        initView();
        // Must be assigned before request, because doInBackground reads the token from it.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);

        request(GET_PRODUCTS);
    }

    private void initView() {

        title = (TextView) findViewById(R.id.tv_title);
        title.setText(getMarchentname());
        title.setTypeface(helvetica);

        // 设置toolbar
        changeBaseLayout(R.color.vega_master_color, R.color.white, R.drawable.comm_ic_back_white);
        // 设置状态栏
        changeStatusBar(ProductListActivity.this, R.color.vega_master_color);

    }

    private void initProductData(List<Product> products) {
        GridView product_grid = (GridView) findViewById(R.id.product_grid);
        // The adapter is only attached when the layout contains the grid view.
        if (product_grid != null) {
            ProductGridListAdapter productAdapter = new ProductGridListAdapter(ProductListActivity.this, products, null, null);
            product_grid.setAdapter(productAdapter);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        switch (requestCode) {
            case GET_PRODUCTS:
                // Asks for the items of merchant_id, sending a fixed third argument of 1 and an
                // empty token if none is saved.
                return payaction.merchantItemById(sp.getString("ACCESS_TOKEN", ""), getMerchant_id(), 1);
            default:
                return super.doInBackground(requestCode, id);

        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case GET_PRODUCTS:
                MerchantItemResponse items = ((MerchantItemResponse) result);
                List<Product> products = items.getItems();

                initProductData(products);


                break;
        }

    }

    /**
     * No click actions are handled on this screen.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        // Disables the transition animation each time the screen comes to the front.
        super.overridePendingTransition(0, 0);
        super.onResume();

    }


    public static String getMarchentname() {
        return marchentname;
    }

    public static void setMarchentname(String marchentname) {
        ProductListActivity.marchentname = marchentname;
    }

    public static Long getMerchant_id() {
        return merchant_id;
    }

    public static void setMerchant_id(Long merchant_id) {
        ProductListActivity.merchant_id = merchant_id;
    }

}
