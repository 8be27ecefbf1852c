package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmelix.backend.PayWallet;
import com.evmelix.backend.StandInServer;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.MyAccountInfoActivity;
import com.evmelix.im.ui.activity.vega.payment.MemePayPinActivity;
import com.evmelix.im.ui.activity.vega.payment.PersonalRegisterActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.google.gson.Gson;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet jobs, from the signed-in main screen's pay tab. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97760000;
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences config;
    private AppHost host;
    private String phone;
    private Activity main;

    @Before
    public void signedIn() throws Exception {
        phone = String.valueOf(++phones);
        UserLocalInfo user = new Gson().fromJson(Accounts.phone("976", phone, "Wallet Person", "secret12"), UserLocalInfo.class);
        UserInfoManager.getInstance().updateUserInfo(user);
        UserInfoManager.getInstance().savePassword("secret12");
        UserInfoManager.userInfoManager = null;
        Accounts.domain().expireSessions();
        MMKVUtils.getInstance().putBoolean("first", true);
        // the pay account, as the main screen makes it on its first resume
        new PayAction(app).memePayRegister(phone, "976");
        config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        host = new AppHost(null);
        main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        idleUntil(() -> config.contains("ACCESS_TOKEN"));
    }

    @After
    public void letRequestsEnd() throws Exception {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app started again: its screens now ask the pay server with the account's token. */
    private Activity restart() throws Exception {
        main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        return main;
    }

    private static PayWallet wallet() throws Exception {
        return StandInServer.get().pay().wallet();
    }

    private int tab(Activity screen) {
        return ((ViewPager) screen.findViewById(R.id.main_viewpager)).getCurrentItem();
    }

    /** Types the digits into the PIN screen's field, as its keypad does. */
    private static void enterPin(Activity pinScreen, String pin) {
        ((EditText) pinScreen.findViewById(R.id.passwordinput)).setText(pin);
    }

    @Test
    public void settingUpMemePayKeepsThePinActivatesTheAccountAndTheHubChangesThePin() throws Exception {
        main.findViewById(R.id.ll_tab_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, tab(main));
        main.findViewById(R.id.btn_active).performClick();
        Activity pin = host.settle();
        assertTrue(String.valueOf(pin), pin instanceof MemePayPinActivity);
        enterPin(pin, "135790");
        Activity again = host.settle();
        assertTrue(again instanceof MemePayPinActivity && again != pin);
        enterPin(again, "135790");
        idleUntil(() -> wallet().activated(phone));
        // the pay tab shows the wallet, which asks for the personal details not given yet
        assertTrue(host.settle() instanceof PersonalRegisterActivity);
        Activity payTab = host.last(GeneralActivity.class);
        assertEquals("135790", config.getString("pincode", ""));
        assertEquals(3, tab(payTab));

        // the account hub's PIN row: the current PIN, then the new one twice
        payTab.findViewById(R.id.ll_tab_me).performClick();
        payTab.findViewById(R.id.user_settings).performClick();
        Activity hub = host.settle();
        assertTrue(String.valueOf(hub), hub instanceof MyAccountInfoActivity);
        hub.findViewById(R.id.lv_pin).performClick();
        Activity current = host.settle();
        enterPin(current, "135790");
        Activity fresh = host.settle();
        enterPin(fresh, "246802");
        Activity confirm = host.settle();
        enterPin(confirm, "246802");
        assertTrue(host.settle() instanceof PersonalRegisterActivity);
        Activity back = host.last(GeneralActivity.class);
        assertTrue(back != payTab);
        assertEquals("246802", config.getString("pincode", ""));
        assertEquals(3, tab(back));
    }

    @Test
    public void theWalletShowsThePointsAndAsksForMissingPersonalDetails() throws Exception {
        wallet().credit(phone, new BigDecimal("1234.56"));
        wallet().giveLoyalty(phone, new BigDecimal("12.50"), "Coffee Shop");
        config.edit().putString("pincode", "135790").commit();
        // no register number yet: the wallet opens the personal details form
        Activity details = host.launch();
        assertTrue(String.valueOf(details), details instanceof PersonalRegisterActivity);
        main = host.last(GeneralActivity.class);
        assertEquals(3, tab(main));
        assertEquals("1,234", ((TextView) main.findViewById(R.id.memeBalance)).getText().toString());
        assertEquals(".56", ((TextView) main.findViewById(R.id.ammount_balance_decimal)).getText().toString());
        assertEquals("12", ((TextView) main.findViewById(R.id.see_transaction_totalloyalty_amount)).getText().toString());
        assertEquals("50", ((TextView) main.findViewById(R.id.see_transaction_totalloyalty_after_point_digit)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.transaction_list).getVisibility());
    }
}
