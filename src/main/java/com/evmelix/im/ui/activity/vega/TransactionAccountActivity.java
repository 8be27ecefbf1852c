/*
 * Shows the transaction account layout on a plain AppCompatActivity, without the BaseActivity
 * fonts or header helpers.
 */
package com.evmelix.im.ui.activity.vega;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evmelix.im.R;

public class TransactionAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_account);

    }
}
