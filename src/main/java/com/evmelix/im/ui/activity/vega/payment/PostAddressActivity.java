/*
 * Sets up a screen with a white status bar and toolbar and dark status-bar text. It also handles a
 * background-request hook that recognises only GET_ITEM_DETAIL and returns null for it. onSuccess
 * and onClick do nothing.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.os.Bundle;
import android.view.View;

import com.evmelix.im.R;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.ui.activity.BaseActivity;

public class PostAddressActivity extends BaseActivity implements View.OnClickListener {

    public static final int GET_ITEM_DETAIL = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_address);
        initView();
    }

    private void initView() {
        // 设置状态栏
        changeStatusBar(PostAddressActivity.this, R.color.white);
        // Called after the status bar turns white, which keeps its text readable.
        changeStatusBarTxtColor(this);
        // 设置toolbar
        changeBaseLayout(R.color.white, R.color.black_de, 0);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case GET_ITEM_DETAIL:
                break;

            default:
                // Request codes other than GET_ITEM_DETAIL are handed to BaseActivity's handling
                // unchanged.
                return super.doInBackground(requestCode, id);

        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }



}
