package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.RongIM;
import com.google.gson.Gson;

import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.RongIMClient;

/**
 * A user signed in as the app signs one in: the sign-in stored (LoginPhoneActivity.connectRongIM),
 * then the IM connected with the app's callback (SplashActivity). The IM token is the one the
 * app server has the cloud issue at sign-up.
 */
public final class SignIn {
    /** Each sign-in has a phone number of its own, as the pay server keeps an account per phone. */
    private static int phones = 88000000;

    private SignIn() {
    }

    /**
     * A user with no app server account: only the IM knows the id, with a token registered for it
     * here.
     */
    public static void as(String userId) throws Exception {
        UserLocalInfo user = new UserLocalInfo();
        user.setRongUid(userId);
        user.setNickname("Name " + userId);
        user.setPhone(String.valueOf(++phones));
        user.setPortraitUri("");
        user.setToken(RongCloudStandIn.get().registerUser(userId, user.getNickname(), ""));
        UserInfoManager.getInstance().updateUserInfo(user);
        connect(user);
    }

    /** A new phone account of the app server, signed in as the app signs it in: answers its user id. */
    public static String account(String nickname) throws Exception {
        // The same password makes the account and is stored, so a renewal with the stored password
        // works.
        UserLocalInfo user = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), nickname, "secret12"), UserLocalInfo.class);
        stored(user, "secret12");
        connect(user);
        return user.getRongUid();
    }

    private static void connect(UserLocalInfo user) throws Exception {
        SealUserInfoManager.getInstance().openDB();
        RongIM.connect(user.getToken(), SealAppContext.getInstance().getConnectCallback());
        // Both checks are needed: a connection from an earlier sign-in can already be CONNECTED as
        // another user.
        idleUntil(() -> user.getRongUid().equals(RongIM.getInstance().getCurrentUserId())
                && RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /** The user's sign-in stored as the phone sign-in stores it, so that the app starts signed in as the user. */
    public static void stored(UserLocalInfo user, String password) throws Exception {
        UserInfoManager.getInstance().updateUserInfo(user);
        UserInfoManager.getInstance().savePassword(password);
        // Drops the held instance, so the next getInstance() does not reuse this one's in-memory
        // state.
        UserInfoManager.userInfoManager = null;
        // a former test's session cookie stays in the HTTP client of this JVM: let it expire
        Accounts.domain().expireSessions();
        MMKVUtils.getInstance().putBoolean("first", true);
    }

    /** Starts the app signed in as the user: its main screen. */
    public static Activity start(AppHost host, UserLocalInfo user, String password) throws Exception {
        stored(user, password);
        Activity main = host.launch();
        // The stored sign-in must skip the login and land on the main screen.
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        return main;
    }
}
