/*
 * Payment setup screen whose activate button routes the user by a saved PIN. Each click reads the
 * "pincode" entry from the private "config" preferences and either opens the PIN activity and
 * closes this one, or opens GeneralActivity with the pay flag set. A static GeneralActivity
 * reference, set from outside through the static setter, is handed to the PIN activity object
 * before launch. Views are bound in initChildView, so the bound fields are only usable after it
 * has run.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.evmelix.im.ui.activity.vega.GeneralActivity;

public class MemePaySetupActivity extends BaseVMActivity {
    private SharedPreferences sp;
    @BindView(R.id.active_account_description)
    TextView activeAccountDescription;
    @BindView(R.id.btn_active)
    Button btnActive;
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    /**
     * Static, so it is shared by every instance and outlives this activity; it is set and read
     * only through the static accessors below.
     */
    private static GeneralActivity generalActivity;

    @Override
    public int initLayout() {
        return R.layout.activity_meme_pay_setup;
    }

    @Override
    public void logic() {
        titleBar.getCenterTextView().setText(R.string.nav_pay);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        titleBar.setListener((v, action, extra) -> onBackPressed());
        RxView.clicks(btnActive).subscribe(o -> {
            Intent intent;

            // Preferences are read again on every click, so a PIN saved after this screen opened
            // is still picked up.
            sp = getSharedPreferences("config", Context.MODE_PRIVATE);
            String pincode = sp.getString("pincode", "");
            if (pincode == "") {
                MemePayPinActivity memePayPinActivity = new MemePayPinActivity();
                memePayPinActivity.setGeneralActivity(getGeneralActivity());
                intent = new Intent(this, memePayPinActivity.getClass());
                startActivity(intent);
                // Finishing here keeps this screen off the back stack, so going back from the PIN
                // screen does not return to it.
                finish();
            } else {
                intent = new Intent(this, GeneralActivity.class);
                intent.putExtra("isShowPay", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initChildView() {
        // Assigns the @BindView fields above; until this runs they are null.
        ButterKnife.bind(this);
    }

    public static void setGeneralActivity(GeneralActivity generalActivity) {
        MemePaySetupActivity.generalActivity = generalActivity;
    }

    public static GeneralActivity getGeneralActivity() {
        return generalActivity;
    }
}
