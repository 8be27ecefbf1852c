/*
 * Entry screen that asks for runtime permissions and then routes the user after a one-second
 * delay. logic starts the chain: checkPermission builds a permission list for the running API
 * level, and its result callback runs doLeadHome. With a stored token, the IM connection is opened
 * and the main screen is shown. Without one, a first-run flag picks either the welcome screen or
 * the phone login route. Each path finishes this activity.
 */
package com.evmelix.im.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.HeaderUtils;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.WelcomeActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.utilities.PermissionCheckUtil;
import com.evmelix.util.LocaleHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends BaseVMActivity {

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
    }

    @Override
    public void logic() {
        // The granted value is ignored, so routing happens whether or not the permissions were
        // given.
        checkPermission(granted -> doLeadHome());
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
    }


    private void doLeadHome() {
        String token = UserInfoManager.getInstance().getToken();
        // The token is read before the delay, so the branch below uses the value from that moment.
        new Handler().postDelayed(() -> {
            if (!TextUtils.isEmpty(token)) {
                //融云连接
                RongIM.connect(token, SealAppContext.getInstance().getConnectCallback());
                // The main screen opens right after connect is called, without waiting for the
                // connect callback.
                goToMain();
            } else {
                goToLogin();
            }
        }, 1000);
    }

    private void goToMain() {
        startActivity(new Intent(getActivity(), GeneralActivity.class));
        finish();
    }

    private void goToLogin() {
        // With no stored value, the default of false sends the user to the welcome screen.
        Boolean isfrist =MMKVUtils.getInstance().getBoolean("first",false);

        if (!isfrist){
            // The locale is set and the language header refreshed before the welcome screen
            // starts, so that screen opens in the "mn" locale.
            LocaleHelper.setLocale(this,"mn");
            HeaderUtils.refreshLanguageHeader(getApplicationContext());
            startActivity(new Intent(getActivity(), WelcomeActivity.class));
            overridePendingTransition(R.anim.cast_fade_in, R.anim.cast_fade_out);
            finish();

        }else {
            // New task plus clear top makes the login screen replace any activities above it.
            ARouter.getInstance()
                    .build("/App/login/LoginPhoneActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withTransition(R.anim.fade_in, R.anim.fade_out)
                    .navigation();
            finish();
        }

    }

    private void checkPermission(Consumer<Boolean> consumer) {
        List<String> permissionList = new ArrayList<>(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA));
        String[] permissions;
        try {
            // API levels M up to, but not including, P add the fingerprint permission; P and later
            // add the biometric one instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                permissionList.add(Manifest.permission.USE_FINGERPRINT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                permissionList.add(Manifest.permission.USE_BIOMETRIC);
            }
            // The list is turned into an Object array and copied into a String array, because the
            // permission request takes String values.
            permissions = Arrays.copyOf(permissionList.toArray(), permissionList.toArray().length, String[].class);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the array throws, null is passed on as the permissions.
            permissions = null;
        }
        // The granted result is wrapped in a single-item Observable and delivered to the given
        // consumer.
        PermissionCheckUtil.requestPermissions(getActivity(), permissions, granted -> Observable.just(granted).subscribe(consumer)
        );
    }


    @Override
    public int initLayout() {
        return R.layout.activity_splash;
    }

}
