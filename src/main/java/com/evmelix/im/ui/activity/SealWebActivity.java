/*
 * Web view screen that keeps the inherited RongWebviewActivity behaviour unchanged.
 */
package com.evmelix.im.ui.activity;

import android.os.Bundle;

import com.evmelix.imkit.tools.RongWebviewActivity;

public class SealWebActivity extends RongWebviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
