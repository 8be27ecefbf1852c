package com.evmelix.im.ui.activity.vega;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evmelix.im.R;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.payment.MemePayPinActivity;
import com.evmelix.im.ui.activity.vega.payment.PaymentCardInfoActivity;
import com.evmelix.im.ui.activity.vega.payment.PersonalRegisterActivity;

/**
 * MemePay settings of the settings hub: change the payment PIN, the payment cards, and the
 * personal details the pay account needs.
 */
public class PayOptionSettings extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_option_settings);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        setTitle(R.string.pay_option_settings_title);
        // The private "config" file is shared with the PIN screen through the key written below.
        final SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);

        findViewById(R.id.pay_option_pin).setOnClickListener(view -> {
            Intent intent = new Intent(this, MemePayPinActivity.class);
            intent.putExtra("changepin", true);
            // The PIN screen starts its attempt count from this value, as the account hub does.
            sp.edit().putInt("pin_code_attempt", 100).commit();
            // commit() above writes synchronously, so the value is stored before the PIN screen
            // starts and reads it.
            startActivity(intent);
        });
        findViewById(R.id.pay_option_cards).setOnClickListener(view ->
                startActivity(new Intent(this, PaymentCardInfoActivity.class)));
        findViewById(R.id.pay_option_personal).setOnClickListener(view ->
                startActivity(new Intent(this, PersonalRegisterActivity.class)));
    }
}
