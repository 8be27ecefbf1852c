package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmelix.backend.PayApi;
import com.evmelix.backend.StandInServer;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The gift shop, the merchants with their loyalty and promotions, and donating points. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97830000;
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences config;
    private AppHost host;
    private String phone;

    @Before
    public void signedIn() throws Exception {
        phone = String.valueOf(++phones);
        UserLocalInfo user = new Gson().fromJson(Accounts.phone("976", phone, "Shop Person", "secret12"), UserLocalInfo.class);
        UserInfoManager.getInstance().updateUserInfo(user);
        UserInfoManager.getInstance().savePassword("secret12");
        UserInfoManager.userInfoManager = null;
        Accounts.domain().expireSessions();
        MMKVUtils.getInstance().putBoolean("first", true);
        PayAction pay = new PayAction(app);
        pay.memePayRegister(phone, "976");
        // the personal details and the PIN given on an earlier day, so the wallet asks for neither
        pay.updatePaymentUser(pay.memePayLogin(phone).getAccess_token(), "УБ12345678", "Дорж", "Бат");
        config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        config.edit().putString("pincode", "135790").commit();
        host = new AppHost(null);
    }

    @After
    public void letRequestsEnd() throws Exception {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PayApi pay() throws Exception {
        return StandInServer.get().pay();
    }

    /** Another user's pay account. */
    private static String otherPayUser() throws Exception {
        String other = String.valueOf(++phones);
        new PayAction(RuntimeEnvironment.getApplication()).memePayRegister(other, "976");
        return other;
    }

    /** The bank info the pay staff keep, both the older and the newer one naming the donation's receiver. */
    private static void bankInfoEntered(String donationReceiver) throws Exception {
        String common = "bank: [{name: 'Bank', account: '5000123456', receiver: 'Pay', flag: 1}],"
                + " charge_list: ['5000', '10000'], show: 1, pay_status: 1, pay_status_nib: 1, bonus_amount: 10000, percent_bonus: 5,"
                + " invite_bonus: 5000, text: 'Засвартай', text_en: 'Under maintenance'";
        pay().bankInfo().enterBankInfo(new JsonParser().parse("{" + common + "}").getAsJsonObject());
        pay().bankInfo().enterBankInfoNew(new JsonParser().parse("{" + common.replace("'5000', '10000'", "5000, 10000")
                + ", fee: 0, phone_donation: '" + donationReceiver + "', text_donation: 'Хүүхдийн сан'}").getAsJsonObject());
    }

    /** Taps the PIN on the payment sheet's keypad. */
    private static void tapPin(Dialog sheet, String pin) {
        int[] keys = {R.id.keyzero_layout_pin, R.id.keyone_layout_pin, R.id.keytwo_layout_pin, R.id.keythree_layout_pin,
                R.id.keyfour_layout_pin, R.id.keyfive_layout_pin, R.id.keysix_layout_pin, R.id.keyseven_layout_pin,
                R.id.keyeight_layout_pin, R.id.keynine_layout_pin};
        for (char digit : pin.toCharArray()) {
            sheet.findViewById(keys[digit - '0']).performClick();
        }
    }

    @Test
    public void theWalletsDonationCardSendsPointsToTheReceiverTheStaffNamed() throws Exception {
        String charity = otherPayUser();
        bankInfoEntered(charity);
        pay().wallet().credit(phone, new BigDecimal("300"));
        // the wallet asks for the newer bank info as it is made, with the token of an earlier start
        host.launch();
        idleUntil(() -> config.contains("ACCESS_TOKEN"));
        Activity main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        idleUntil(() -> ((TextView) main.findViewById(R.id.donationText)).getText().toString().equals("Хүүхдийн сан"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.donationRootLayout).getVisibility());

        main.findViewById(R.id.donationLayout).performClick();
        Activity donate = host.settle();
        assertTrue(String.valueOf(donate), donate instanceof TransactionActivity);
        ((EditText) donate.findViewById(R.id.hidden_input)).setText("120");
        // the button works once the bank info came
        idleUntil(() -> donate.findViewById(R.id.operation_icon).getVisibility() == View.GONE);
        donate.findViewById(R.id.start_transaction).performClick();
        tapPin(ShadowDialog.getLatestDialog(), "135790");
        idleUntil(() -> pay().wallet().points(charity)[0].signum() > 0);
        assertEquals(new BigDecimal("120.00"), pay().wallet().points(charity)[0].setScale(2));
        assertEquals(new BigDecimal("180.00"), pay().wallet().points(phone)[0].setScale(2));
    }
}
