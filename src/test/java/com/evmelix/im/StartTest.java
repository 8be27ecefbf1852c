package com.evmelix.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.evmelix.backend.StandInServer;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.event.HomeEvent;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.WelcomeActivity;
import com.evmelix.im.ui.login.LoginPhoneActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.util.LocaleHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.RongIMClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start from the launcher, as README's command runs it: each screen reached is
 * printed and drawn to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private AppHost host;

    @Before
    public void host() throws Exception {
        host = new AppHost(new File("target/screens"));
    }

    @Test
    public void firstRunShowsTheWelcomeInMongolianThenThePhoneLogin() throws Exception {
        Activity welcome = host.launch();
        assertTrue(String.valueOf(welcome), welcome instanceof WelcomeActivity);
        assertEquals("mn", LocaleHelper.getLanguage(welcome));

        welcome.findViewById(R.id.btn_start).performClick();
        assertTrue(host.settle() instanceof LoginPhoneActivity);
    }

    @Test
    public void laterRunShowsThePhoneLogin() throws Exception {
        MMKVUtils.getInstance().putBoolean("first", true);
        assertTrue(host.launch() instanceof LoginPhoneActivity);
    }

    @Test
    public void storedSignInConnectsAndEachOfTheSevenTabsOpens() throws Exception {
        UserLocalInfo user = register("99001122", "Start User");
        UserInfoManager.getInstance().updateUserInfo(user);
        UserInfoManager.userInfoManager = null;

        Activity main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        assertEquals(user.getRongUid(), RongIMClient.getInstance().getCurrentUserId());

        ViewPager pages = main.findViewById(R.id.main_viewpager);
        int[][] tabs = {{R.id.ll_tab_chat, 0}, {R.id.ll_tab_friends, 1}, {R.id.ll_tab_pay, 5}, {R.id.ll_tab_me, 4},
                {R.id.ll_tab_service, 6}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            host.settle();
            assertEquals(tab[1], pages.getCurrentItem());
            assertTrue(pages.getAdapter().instantiateItem(pages, tab[1]) != null);
        }
        // with a payment PIN set, the pay tab is the wallet
        main.getSharedPreferences("config", Activity.MODE_PRIVATE).edit().putString("pincode", "123456").commit();
        main.findViewById(R.id.ll_tab_pay).performClick();
        host.settle();
        assertEquals(3, pages.getCurrentItem());
        // the live quiz tab opens from a promotion in the chats, as PromotionalMessageProvider asks
        EventBus.getDefault().post(new HomeEvent());
        host.settle();
        assertEquals(2, pages.getCurrentItem());
    }

    /** A new account on the app server, as registration makes it: the stored sign-in. */
    private static UserLocalInfo register(String phone, String nickname) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("region", "976");
        body.addProperty("password", "secret12");
        body.addProperty("nickname", nickname);
        Request request = new Request.Builder().url(StandInServer.get().getRootUrl() + "/domain/user/register")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject result = new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("result");
            return new Gson().fromJson(result, UserLocalInfo.class);
        }
    }
}
