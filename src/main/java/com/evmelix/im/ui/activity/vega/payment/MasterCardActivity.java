/*
 * Shows a static card information screen with three icon TextViews. initView styles the status bar
 * and base layout, loads a light icon font from the assets and applies it to each icon. No request
 * is issued here; doInBackground answers GET_ITEM_DETAIL with null, and onSuccess and onClick do
 * nothing.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.ui.activity.BaseActivity;

public class MasterCardActivity extends BaseActivity implements View.OnClickListener{
    public static final int GET_ITEM_DETAIL = 10;
    /**
     * Filled in initView from the asset fa-light-300.ttf and used for all three icons.
     */
    public Typeface fontAwesomeFont;
    private TextView masterCardIcon, masterCardAddressIcon, masterCardLockIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_card);
        initView();
    }

    private void initView() {
        // createFromAsset throws if the font file is missing from the assets, which would stop
        // onCreate.
        fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fa-light-300.ttf");
        changeStatusBar(this , R.color.white);
        changeStatusBarTxtColor(this);
        changeBaseLayout(R.color.white, R.color.black_de, 0);
        masterCardIcon = (TextView) findViewById(R.id.master_card_icon);
        masterCardIcon.setTypeface(fontAwesomeFont);

        masterCardAddressIcon = (TextView) findViewById(R.id.master_card_address_icon);
        masterCardAddressIcon.setTypeface(fontAwesomeFont);

        masterCardLockIcon = (TextView) findViewById(R.id.master_card_lock_icon);
        masterCardLockIcon.setTypeface(fontAwesomeFont);


    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case GET_ITEM_DETAIL:
                // Yields null as the result for GET_ITEM_DETAIL.
                return null;
            default:
                return super.doInBackground(requestCode, id);
        }


    }

    @Override
    public void onSuccess(int requestCode, Object result) {}

    @Override
    public void onClick(View v) {
        // Only a default case exists, so every clicked view is ignored.
        switch (v.getId()) {
            default:
                break;
        }
    }

}
