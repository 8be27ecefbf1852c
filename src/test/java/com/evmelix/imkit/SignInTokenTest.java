package com.evmelix.imkit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evmelix.base.entity.UserLocalInfo;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.Accounts;
import com.evmelix.im.AppHost;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.login.InputPasswordActivity;
import com.evmelix.im.ui.login.LoginPhoneActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in by phone and password: the IM token the app server issues at login is the one that connects. */
@RunWith(RobolectricTestRunner.class)
public class SignInTokenTest {

    @Test
    public void phoneLoginConnectsAsTheAccountAndAWrongPasswordIsRefused() throws Exception {
        AppHost host = new AppHost(null);
        Activity login = host.follow(new Intent(ImTestSupport.app(), LoginPhoneActivity.class));
        String region = login.findViewById(R.id.tv_region).getTag().toString();
        JsonObject registered = Accounts.phone(region, "99112233", "Token User", "secret1");

        ((EditText) login.findViewById(R.id.et_phone)).setText("99112233");
        login.findViewById(R.id.btn_continue).performClick();
        Activity password = host.settle();
        assertTrue(String.valueOf(password), password instanceof InputPasswordActivity);
        ((EditText) password.findViewById(R.id.et_password)).setText("wrong");
        password.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> password.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);

        // a second tap within a second is taken for the same one
        Thread.sleep(1100);
        ((EditText) password.findViewById(R.id.et_password)).setText("secret1");
        password.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> shadowOf(ImTestSupport.app()).peekNextStartedActivity() != null);
        assertTrue(host.settle() instanceof GeneralActivity);
        assertEquals(registered.get("id").getAsString(), RongIMClient.getInstance().getCurrentUserId());
        assertEquals(registered.get("id").getAsString(), UserInfoManager.getInstance().getId());
        // what ExpiredInterceptor reads back to sign in again
        UserLocalInfo stored = (UserLocalInfo) MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);
        assertEquals("99112233", stored.getPhone());
        assertEquals(region, stored.getRegion());
        assertEquals("Token User", stored.getNickname());
        assertEquals("secret1", MMKVUtils.getInstance().getString("password", null));
    }
}
