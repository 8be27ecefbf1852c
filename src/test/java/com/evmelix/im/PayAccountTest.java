package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.evmelix.backend.StandInServer;

import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.response.memepay.WalletResponse;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay account the main screen keeps for the signed-in phone number. */
@RunWith(RobolectricTestRunner.class)
public class PayAccountTest {

    @Test
    public void theMainScreenMakesThePayAccountThenKeepsItsTokensForTheWallet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserLocalInfo user = new Gson().fromJson(Accounts.phone("976", "99550001", "Pay Person", "secret12"), UserLocalInfo.class);
        UserInfoManager.getInstance().updateUserInfo(user);
        UserInfoManager.getInstance().savePassword("secret12");
        SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        AppHost host = new AppHost(null);

        // no pay account yet: the resume's login finds none and registers one
        host.follow(new Intent(app, GeneralActivity.class));
        // The first resume only registers the pay account, so no access token is kept yet.
        assertFalse(config.contains("ACCESS_TOKEN"));

        // a later resume logs in to it and keeps its tokens, with which the wallet opens
        Activity main = host.follow(new Intent(app, GeneralActivity.class));
        // The second resume logs in asynchronously, so wait for the token rather than asserting
        // straight away.
        idleUntil(() -> config.contains("ACCESS_TOKEN"));
        assertTrue(config.getString("REFRESH_TOKEN", "").length() > 0);
        // The wallet opens with the kept access token, and a "200" status shows the server took
        // it.
        WalletResponse wallet = new PayAction(app).memePayWallet(config.getString("ACCESS_TOKEN", ""));
        assertEquals("200", wallet.getStatus());

        // with the token, the pay tab registers the phone to the account
        main.findViewById(R.id.ll_tab_pay).performClick();
        // The device is looked up by the phone number the user was built with above.
        idleUntil(() -> StandInServer.get().pay().device("99550001") != null);
        // The registered device holds this runtime's Build.MODEL.
        assertEquals(Build.MODEL, StandInServer.get().pay().device("99550001").get("model").getAsString());
    }
}
