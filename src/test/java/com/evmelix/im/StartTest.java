/*
 * Starts the app from its launcher through an AppHost that draws each screen into target/screens,
 * and checks where each kind of start leads. A first run gets the Mongolian welcome, and a run
 * after the first flag is set gets the phone login. A stored sign-in connects the IM and reaches
 * the main screen, where every one of its seven pages is then opened. The pages are indices 0 to
 * 6: five come from the tab table, 3 from the pay tab once a PIN is set, and 2 from the live quiz
 * promotion.
 */
package com.evmelix.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.WelcomeActivity;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.im.ui.login.LoginPhoneActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.util.LocaleHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;

import java.io.File;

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
        // A first run uses Mongolian as the app's language.
        assertEquals("mn", LocaleHelper.getLanguage(welcome));

        welcome.findViewById(R.id.btn_start).performClick();
        assertTrue(host.settle() instanceof LoginPhoneActivity);
    }

    @Test
    public void laterRunShowsThePhoneLogin() throws Exception {
        // Marks the first run as done, as SignIn.stored also does, so the welcome is skipped.
        MMKVUtils.getInstance().putBoolean("first", true);
        assertTrue(host.launch() instanceof LoginPhoneActivity);
    }

    @Test
    public void storedSignInConnectsAndEachOfTheSevenTabsOpens() throws Exception {
        UserLocalInfo user = register("99001122", "Start User");
        // Stores the sign-in as SignIn.stored does and clears the cached manager after saving, but
        // does not expire sessions or set the first flag.
        UserInfoManager.getInstance().updateUserInfo(user);
        UserInfoManager.getInstance().savePassword("secret12");
        UserInfoManager.userInfoManager = null;

        Activity main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        // The stored sign-in is expected to have connected the IM as that user by the time the
        // main screen is up.
        assertEquals(user.getRongUid(), RongIMClient.getInstance().getCurrentUserId());

        ViewPager pages = main.findViewById(R.id.main_viewpager);
        // Pairs of tab view and expected page index; while no payment PIN is set, the pay tab is
        // page 5.
        int[][] tabs = {{R.id.ll_tab_chat, 0}, {R.id.ll_tab_friends, 1}, {R.id.ll_tab_pay, 5}, {R.id.ll_tab_me, 4},
                {R.id.ll_tab_service, 6}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            host.settle();
            assertEquals(tab[1], pages.getCurrentItem());
            // Each page's fragment can be built, not merely selected.
            assertTrue(pages.getAdapter().instantiateItem(pages, tab[1]) != null);
        }
        // with a payment PIN set, the pay tab is the wallet
        main.getSharedPreferences("config", Activity.MODE_PRIVATE).edit().putString("pincode", "123456").commit();
        main.findViewById(R.id.ll_tab_pay).performClick();
        host.settle();
        // With the PIN set, the pay tab opens page 3 instead of 5.
        assertEquals(3, pages.getCurrentItem());
        // the live quiz tab opens from a promotion of it tapped in the chats, which closes the chat
        Device.tapLiveQuizPromotion(main, host::settle);
        host.settle();
        assertTrue(host.last(ConversationActivity.class).isFinishing());
        // The live quiz is page 2, the last of the seven checked.
        assertEquals(2, pages.getCurrentItem());
    }

    /** The stored sign-in of an account made earlier. */
    private static UserLocalInfo register(String phone, String nickname) throws Exception {
        // Creates the account on the app server and keeps its answer as the user to store.
        JsonObject result = Accounts.phone("976", phone, nickname, "secret12");
        return new Gson().fromJson(result, UserLocalInfo.class);
    }
}
