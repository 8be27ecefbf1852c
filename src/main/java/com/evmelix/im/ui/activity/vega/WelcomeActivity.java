/*
 * Fills the base activity's hooks: the layout, the start-button lookup, the button's click handler
 * and a white status bar. A click stores the persistent "first" flag, routes to the phone login
 * screen through ARouter with a fade, and finishes this screen.
 */
package com.evmelix.im.ui.activity.vega;

import android.content.Intent;
import android.widget.Button;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.base.util.RxUtil;
import com.evmelix.im.R;

/**
 * Shown on the first run (in Mongolian, which SplashActivity set); starting marks the run as done
 * ("first") and goes to the phone login.
 */
public class WelcomeActivity extends BaseVMActivity {
    Button btnStart;

    @Override
    public int initLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initChildView() {
        btnStart = findViewById(R.id.btn_start);
    }

    @Override
    public void initViewListener() {
        bindUi(RxUtil.click(btnStart), o -> {
            MMKVUtils.getInstance().putBoolean("first", true);
            // CLEAR_TOP removes any screens above an existing login instance, and finish() below
            // keeps Back from returning to the welcome screen.
            ARouter.getInstance().build("/App/login/LoginPhoneActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withTransition(R.anim.fade_in, R.anim.fade_out)
                    .navigation(this);
            finish();
        });
    }

    @Override
    public void logic() {
        setStatusBarsColor(true, getColors(R.color.white));
    }
}
