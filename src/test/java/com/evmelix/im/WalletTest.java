/*
 * Checks the pay wallet both through the app's screens and through direct PayAction calls against
 * the server's pay service. signedIn gives each test a new phone number, stores the signed-in
 * account, registers its pay account, launches the app once and waits until the pay token is in
 * the "config" preferences. Tests that first set something up on the server then call restart, so
 * the screens load it. token() takes this user's token from config and logs in afresh for others
 * made by otherPayUser. Shared server settings a test changes, the tax rate and the maintenance
 * texts, are put back in finally blocks, and the history screen's static day range is cleared
 * before and after each test.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.type;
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
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.MyAccountInfoActivity;
import com.evmelix.im.ui.activity.vega.payment.MemePayPinActivity;
import com.evmelix.im.ui.activity.vega.payment.PaymentCardInfoActivity;
import com.evmelix.im.ui.activity.vega.payment.PersonalRegisterActivity;
import com.google.gson.Gson;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CalendarView;

import com.evmelix.im.model.pay.TransactionEntity;
import com.evmelix.im.server.response.memepay.CreateInvoiceResponse;
import com.evmelix.im.server.response.memepay.TransactionListResponse;
import com.evmelix.im.server.response.memepay.TransferCoinResponse;
import com.evmelix.im.ui.activity.vega.payment.QRcodeActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionListActivity;
import com.evmelix.im.ui.fragment.wallet.MemeWalletFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import android.support.v4.widget.SwipeRefreshLayout;
import com.evmelix.im.ui.adapter.TransactionListAdapter;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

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
    private static int phones = 97780000;
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences config;
    private AppHost host;
    private String phone;
    private Activity main;

    @Before
    public void signedIn() throws Exception {
        // Pre-increment, so each test's number is one past the last used in this class.
        phone = String.valueOf(++phones);
        // the history's day range is static and cleared when its screen is destroyed, which a
        // former test's screen never was: a new start of the app has none
        TransactionListActivity.setStart_date(null);
        TransactionListActivity.setEnd_date(null);
        UserLocalInfo user = new Gson().fromJson(Accounts.phone("976", phone, "Wallet Person", "secret12"), UserLocalInfo.class);
        SignIn.stored(user, "secret12");
        // the pay account, as the main screen makes it on its first resume
        new PayAction(app).memePayRegister(phone, "976");
        // The "config" preferences, where the app keeps ACCESS_TOKEN, pincode and the merchant
        // fields that the tests read.
        config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        host = new AppHost(null);
        // the wallet opens the pay details form over the main screen if the token came before it
        // asked for the user's details
        host.launch();
        // The newest GeneralActivity is taken even if another screen was opened over it.
        main = host.last(GeneralActivity.class);
        assertTrue(String.valueOf(main), main != null);
        // Later steps read ACCESS_TOKEN directly, so they must not run before the app has stored
        // it.
        idleUntil(() -> config.contains("ACCESS_TOKEN"));
    }

    @After
    public void letRequestsEnd() throws Exception {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared again so a range picked in this test cannot reach the next one.
        TransactionListActivity.setStart_date(null);
        TransactionListActivity.setEnd_date(null);
    }

    /** The app started again: its screens now ask the pay server with the account's token. */
    private Activity restart() throws Exception {
        // Replaces main, so later helpers act on the newest main screen.
        main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        return main;
    }

    private static PayWallet wallet() throws Exception {
        return StandInServer.get().pay().wallet();
    }

    /**
     * The pager's current page index: 5 after tapping the pay tab before setup, 3 once the wallet
     * shows.
     */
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
        // Before the account is active, the pay tab shows page 5 with the activate button.
        assertEquals(5, tab(main));
        main.findViewById(R.id.btn_active).performClick();
        Activity pin = host.settle();
        assertTrue(String.valueOf(pin), pin instanceof MemePayPinActivity);
        // The PIN is typed twice, on two separate MemePayPinActivity screens.
        enterPin(pin, "135790");
        Activity again = host.settle();
        // The repeat must be a new screen, not the first one reused.
        assertTrue(again instanceof MemePayPinActivity && again != pin);
        enterPin(again, "135790");
        // The server marks the account activated once the repeat matches.
        idleUntil(() -> wallet().activated(phone));
        // the pay tab shows the wallet, which asks for the personal details not given yet
        assertTrue(host.settle() instanceof PersonalRegisterActivity);
        Activity payTab = host.last(GeneralActivity.class);
        // The matching PIN is saved locally as well.
        assertEquals("135790", config.getString("pincode", ""));
        assertEquals(3, tab(payTab));

        // the account hub's PIN row: the current PIN, then the new one twice
        payTab.findViewById(R.id.ll_tab_me).performClick();
        payTab.findViewById(R.id.user_settings).performClick();
        Activity hub = host.settle();
        assertTrue(String.valueOf(hub), hub instanceof MyAccountInfoActivity);
        hub.findViewById(R.id.lv_pin).performClick();
        // Three PIN screens in turn: the current PIN, the new one, then its repeat.
        Activity current = host.settle();
        enterPin(current, "135790");
        Activity fresh = host.settle();
        enterPin(fresh, "246802");
        Activity confirm = host.settle();
        enterPin(confirm, "246802");
        assertTrue(host.settle() instanceof PersonalRegisterActivity);
        Activity back = host.last(GeneralActivity.class);
        // A new main screen is started after the change, so the old one is not checked.
        assertTrue(back != payTab);
        // Only a matching repeat replaces the saved PIN.
        assertEquals("246802", config.getString("pincode", ""));
        assertEquals(3, tab(back));
    }

    @Test
    public void whileTheStaffsMaintenanceTextIsSetTheWalletsPaymentButtonsShowItAndOpenNothing() throws Exception {
        // With details given, the wallet no longer opens the personal form, and restart lands on
        // the wallet itself.
        detailsGiven();
        config.edit().putString("pincode", "135790").commit();
        try {
            // Sets the Mongolian and English texts; the finally block clears them again whatever
            // fails.
            bankInfo("Засвар хийгдэж байна", "Under maintenance");
            Activity wallet = restart();
            // walletField returns the fragment's field as an Object, so "".equals compares it
            // without casting; it is non-empty once the bank info has loaded.
            idleUntil(() -> !"".equals(walletField(wallet, "maintenance_blockchain_mn")));
            // Each of the three payment buttons shows the English maintenance text, and the OK
            // button closes the dialog.
            for (int button : new int[]{R.id.qrPay, R.id.requestpoint, R.id.btnCharge}) {
                wallet.findViewById(button).performClick();
                Dialog alert = ShadowDialog.getLatestDialog();
                assertTrue(alert.isShowing());
                assertEquals("Under maintenance", ((TextView) alert.findViewById(R.id.maintenance_msg)).getText().toString());
                alert.findViewById(R.id.ok_btn).performClick();
                assertFalse(alert.isShowing());
            }
            // No payment screen may have been opened.
            assertTrue(host.settle() == wallet);

            // the texts cleared, the wallet pulled down opens the scanner again
            bankInfo("", "");
            SwipeRefreshLayout swipe = wallet.findViewById(R.id.swipe_container);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            idleUntil(() -> "".equals(walletField(wallet, "maintenance_blockchain_mn")));
            wallet.findViewById(R.id.qrPay).performClick();
            assertTrue(host.settle() instanceof QRcodeActivity);
        } finally {
            // The server lives for the whole run, so other tests must not see the maintenance
            // text.
            bankInfo("", "");
        }
    }

    /** The bank info as the pay staff enter it, with the maintenance notice in both languages. */
    private static void bankInfo(String text, String textEn) throws Exception {
        // Gson's JsonParser reads leniently, so the unquoted keys and single quotes parse; only
        // the two texts differ between calls.
        JsonObject info = new JsonParser().parse("{bank: [{name: 'Bank', account: '5000123456', receiver: 'Pay', flag: 1}],"
                + " charge_list: ['5000', '10000'], show: 1, pay_status: 1, pay_status_nib: 1, bonus_amount: 10000,"
                + " percent_bonus: 5, invite_bonus: 5000}").getAsJsonObject();
        info.addProperty("text", text);
        info.addProperty("text_en", textEn);
        StandInServer.get().pay().bankInfo().enterBankInfo(info);
    }

    /** What the wallet tab of the main screen holds in the field, once its answers have come. */
    private static Object walletField(Activity main, String field) {
        // Searches the main screen's fragments for the wallet fragment; returns null when none is
        // attached.
        for (android.support.v4.app.Fragment page : ((GeneralActivity) main).getSupportFragmentManager().getFragments()) {
            if (page instanceof MemeWalletFragment) {
                return ReflectionHelpers.getField(page, field);
            }
        }
        return null;
    }

    @Test
    public void theWalletShowsThePointsAndAsksForMissingPersonalDetails() throws Exception {
        // Balance 1234.56 and loyalty 12.50, shown split into their whole and decimal parts below.
        wallet().credit(phone, new BigDecimal("1234.56"));
        wallet().giveLoyalty(phone, new BigDecimal("12.50"), "Coffee Shop");
        config.edit().putString("pincode", "135790").commit();
        // no register number yet: the wallet opens the personal details form
        Activity details = host.launch();
        assertTrue(String.valueOf(details), details instanceof PersonalRegisterActivity);
        main = host.last(GeneralActivity.class);
        assertEquals(3, tab(main));
        // 1234.56 is shown as "1,234" plus ".56"; 12.50 as "12" plus "50".
        assertEquals("1,234", ((TextView) main.findViewById(R.id.memeBalance)).getText().toString());
        assertEquals(".56", ((TextView) main.findViewById(R.id.ammount_balance_decimal)).getText().toString());
        assertEquals("12", ((TextView) main.findViewById(R.id.see_transaction_totalloyalty_amount)).getText().toString());
        assertEquals("50", ((TextView) main.findViewById(R.id.see_transaction_totalloyalty_after_point_digit)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.transaction_list).getVisibility());

        // the loyalty points open the history at its loyalty rows
        main.findViewById(R.id.see_transaction_totalloyalty).performClick();
        Activity loyalty = host.settle();
        assertTrue(String.valueOf(loyalty), loyalty instanceof TransactionListActivity);
        RecyclerView list = loyalty.findViewById(R.id.transaction_detail_list);
        // The list holds one row, the loyalty gift from Coffee Shop.
        idleUntil(() -> list.getAdapter() != null && rows(list).size() == 1);
        assertEquals("Coffee Shop", rows(list).get(0).getFrom_username());
    }

    @Test
    public void theBalancesCardScreenShowsTheWalletsAddress() throws Exception {
        detailsGiven();
        config.edit().putString("pincode", "135790").commit();
        restart().findViewById(R.id.account_balance).performClick();
        Activity info = host.settle();
        assertTrue(String.valueOf(info), info instanceof PaymentCardInfoActivity);
        // Waits until the card screen shows the same address the server holds for this wallet.
        idleUntil(() -> ((TextView) info.findViewById(R.id.terra_address)).getText().toString().equals(wallet().address(phone)));
        assertTrue(wallet().address(phone).startsWith("terra1"));
    }

    @Test
    public void theWalletOfAMerchantsAccountKeepsTheMerchantsIdAndName() throws Exception {
        detailsGiven();
        config.edit().putString("pincode", "135790").commit();
        // The merchant is added on the server before restart, so the relaunched app stores its id,
        // as a string, and its name in config.
        long kiosk = StandInServer.get().pay().merchants().addMerchant(phone, "Kiosk " + phone, "");
        restart();
        idleUntil(() -> String.valueOf(kiosk).equals(config.getString("MERCHANT_ID", "")));
        assertEquals("Kiosk " + phone, config.getString("MERCHANT_NAME", ""));
    }

    @Test
    public void personalDetailsGoToThePayServerAndShowAsApprovedAfter() throws Exception {
        config.edit().putString("pincode", "135790").commit();
        Activity form = host.launch();
        assertTrue(String.valueOf(form), form instanceof PersonalRegisterActivity);
        // Continue stays disabled until all three fields are filled.
        assertFalse(form.findViewById(R.id.btn_continue).isEnabled());
        type(form, R.id.rd, "УБ12345678");
        type(form, R.id.last_name, "Бат");
        type(form, R.id.first_name, "Дорж");
        assertTrue(form.findViewById(R.id.btn_continue).isEnabled());
        form.findViewById(R.id.btn_continue).performClick();
        idleUntil(() -> form.findViewById(R.id.update_response).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, form.findViewById(R.id.btn_continue).getVisibility());
        // The fields are typed as last name then first name, but the server keeps register number,
        // first name, last name.
        assertEquals("[УБ12345678, Дорж, Бат]", java.util.Arrays.toString(wallet().personalDetails(phone)));

        // the next start keeps the wallet; the account hub's row shows the details as approved
        Activity next = restart();
        next.findViewById(R.id.ll_tab_me).performClick();
        next.findViewById(R.id.user_settings).performClick();
        // The hub's profile row opens the same form, now filled from the server.
        host.settle().findViewById(R.id.lv_profile).performClick();
        Activity shown = host.settle();
        assertTrue(String.valueOf(shown), shown instanceof PersonalRegisterActivity);
        idleUntil(() -> shown.findViewById(R.id.approved_text).getVisibility() == View.VISIBLE);
        assertEquals("УБ12345678", ((EditText) shown.findViewById(R.id.rd)).getText().toString());
        assertEquals("Дорж", ((EditText) shown.findViewById(R.id.first_name)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.btn_continue).getVisibility());
    }

    @Test
    public void theHistoryPagesItsRowsAndFiltersByTypeAndDays() throws Exception {
        LocalDateTime now = LocalDateTime.now();
        // Twelve credits: day d gets d * 10, dated d days back, so 120 is twelve days old and 10
        // is one day old.
        for (int day = 12; day >= 1; day--) {
            wallet().credit(phone, new BigDecimal(day * 10), now.minusDays(day));
        }
        // The friend is registered now, so the transfers below have a receiving account.
        String friend = otherPayUser();
        PayAction pay = new PayAction(app);
        wallet().credit(friend, new BigDecimal("100"));
        assertEquals("200", pay.memeTransferCoin(token(friend), phone, new BigDecimal("7"), BigDecimal.ZERO, "lunch").getStatus());
        assertEquals("200", pay.memeTransferCoin(config.getString("ACCESS_TOKEN", ""), friend, new BigDecimal("3"), BigDecimal.ZERO, "tea").getStatus());
        pay.createInvoice(token(friend), phone, new BigDecimal("4"), "taxi");
        // Details are given after the setup, so the relaunched wallet opens without the personal
        // form.
        detailsGiven();
        config.edit().putString("pincode", "135790").commit();
        restart().findViewById(R.id.see_transaction_list_area).performClick();
        Activity history = host.settle();
        assertTrue(String.valueOf(history), history instanceof TransactionListActivity);

        // income first: ten of the thirteen rows, newest first, then the rest as the list is scrolled
        RecyclerView list = history.findViewById(R.id.transaction_detail_list);
        idleUntil(() -> list.getAdapter() != null);
        List<TransactionEntity> rows = rows(list);
        // Income holds 12 credits plus lunch, 13 rows; the first page has 10.
        assertEquals(10, rows.size());
        // lunch is dated now, later than every back-dated credit, so it comes first.
        assertEquals("lunch", rows.get(0).getDescription());
        assertEquals("+7.00", firstShownAmount(list));
        scrollUp(list);
        // The scroll loads the next page, making 13.
        idleUntil(() -> rows(list).size() == 13);
        // The last row is the oldest credit, 120.
        assertEquals(new BigDecimal("120"), rows(list).get(12).getAmount());

        // expense: the points sent
        history.findViewById(R.id.filter_out).performClick();
        // Expense has only the 3 sent marked "tea".
        idleUntil(() -> list.getAdapter() != null && rows(list).size() == 1);
        assertEquals("tea", rows(list).get(0).getDescription());

        // invoices: the one waiting to be paid
        history.findViewById(R.id.filter_invoice).performClick();
        idleUntil(() -> list.getAdapter() != null && rows(list).size() == 1 && "taxi".equals(rows(list).get(0).getDescription()));
        assertEquals(0, rows(list).get(0).getType());

        // a range of days: the income of those days only
        history.findViewById(R.id.calendar_icon).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Days 5 to 3 back hold the credits 50, 40 and 30, newest first, so the first row is 30
        // and the third is 50.
        pickDay(picker.findViewById(R.id.daterange), now.minusDays(5));
        pickDay(picker.findViewById(R.id.daterange_end), now.minusDays(3));
        picker.findViewById(R.id.success_btn).performClick();
        idleUntil(() -> list.getAdapter() != null && rows(list).size() == 3);
        assertEquals(new BigDecimal("30"), rows(list).get(0).getAmount());
        assertEquals(new BigDecimal("50"), rows(list).get(2).getAmount());
    }

    @Test
    public void aTransferTakesTheAmountAndTheTaxAndIsRefusedForTooFewPoints() throws Exception {
        PayAction pay = new PayAction(app);
        // My token from config, and the phone of a new pay account.
        String me = config.getString("ACCESS_TOKEN", ""), friend = otherPayUser();
        wallet().credit(phone, new BigDecimal("100"));
        // Sending 50 with a fee of 0.50 from 100 leaves 100 - 50 - 0.50 = 49.50; the friend
        // receives the full 50.00.
        TransferCoinResponse sent = pay.memeTransferCoin(me, friend, new BigDecimal("50"), new BigDecimal("0.50"), "rent");
        assertEquals("200", sent.getStatus());
        assertEquals(new BigDecimal("49.50"), pay.memePayWallet(me).getWallet().getTerra_balance());
        assertEquals(new BigDecimal("50.00"), pay.memePayWallet(token(friend)).getWallet().getTerra_balance());
        // the sender's row holds the tax; the receiver sees the same transaction as income
        TransactionEntity mine = pay.getTransactionDetail(me, sent.getTransaction().getId()).getTransaction();
        // The sender's record has type 0, status 2 and the 0.50 fee; the receiver reads the same
        // transaction as type 1 from this phone.
        assertEquals(0, mine.getType());
        assertEquals(2, mine.getStatus());
        assertEquals(new BigDecimal("0.50"), mine.getFee());
        TransactionEntity theirs = pay.getTransactionDetail(token(friend), sent.getTransaction().getId()).getTransaction();
        assertEquals(1, theirs.getType());
        assertEquals(phone, theirs.getFrom_phone());

        // too few points for amount and tax: refused as the PIN screen reads it, nothing moves
        assertEquals("100", pay.memeTransferCoin(me, friend, new BigDecimal("49.50"), new BigDecimal("0.01"), "").getStatus());
        // "404" for this recipient, and "400" for a negative amount.
        assertEquals("404", pay.memeTransferCoin(me, "97789999", new BigDecimal("1"), BigDecimal.ZERO, "").getStatus());
        assertEquals("400", pay.memeTransferCoin(me, friend, new BigDecimal("-1"), BigDecimal.ZERO, "").getStatus());
        // None of the refused transfers changed the balance.
        assertEquals(new BigDecimal("49.50"), pay.memePayWallet(me).getWallet().getTerra_balance());
    }

    @Test
    public void anInvoiceIsPaidWithTheTaxOfTheRuleOrRejectedOnceOnly() throws Exception {
        PayAction pay = new PayAction(app);
        String me = config.getString("ACCESS_TOKEN", ""), friend = otherPayUser();
        // The tax rate is shared by every test in the run, so the finally block sets it back to
        // zero.
        wallet().setTaxRate(new BigDecimal("0.01"));
        try {
            wallet().credit(phone, new BigDecimal("30"));
            CreateInvoiceResponse asked = pay.createInvoice(token(friend), phone, new BigDecimal("20"), "dinner");
            assertEquals(200, asked.getStatus());
            assertEquals(phone, asked.getInvoice().get(0).getReceived_phone());
            String id = String.valueOf(asked.getInvoice().get(0).getId());
            // pending: the payer sees it arrived, the asker sees it sent
            assertEquals(0, pay.getInvoiceDetail(me, id).getInvoice().getType());
            assertEquals(1, pay.getInvoiceDetail(token(friend), id).getInvoice().getType());
            // The payer's first page of active invoices has this one.
            assertEquals(1, pay.active_invoice_history_alt(me, 0, 1, null, null).getInvoices().size());
            // The asker cannot pay their own invoice: 404.
            assertEquals(404, pay.invoicePay(token(friend), id).getStatus());

            // paid: 20 and its tax, 20 / 1.01 * 0.01 = 0.20, from the payer; 20 to the asker
            assertEquals(200, pay.invoicePay(me, id).getStatus());
            // 30 - 20 - 0.20 = 9.80 left with the payer; the asker gets the full 20.00.
            assertEquals(new BigDecimal("9.80"), pay.memePayWallet(me).getWallet().getTerra_balance());
            assertEquals(new BigDecimal("20.00"), pay.memePayWallet(token(friend)).getWallet().getTerra_balance());
            // Once paid, paying again or rejecting answers 400.
            assertEquals(400, pay.invoicePay(me, id).getStatus());
            assertEquals(400, pay.invoiceReject(me, id).getStatus());
            // A paid invoice leaves the active list.
            assertTrue(pay.active_invoice_history_alt(me, 0, 1, null, null).getInvoices().isEmpty());

            // too few points leaves it pending; rejected, it can no longer be paid
            String second = String.valueOf(pay.createInvoice(token(friend), phone, new BigDecimal("15"), "").getInvoice().get(0).getId());
            // 15 is more than the 9.80 left, so paying answers 100 and the invoice keeps status 0.
            assertEquals(100, pay.invoicePay(me, second).getStatus());
            assertEquals(0, pay.getInvoiceDetail(me, second).getInvoice().getStatus());
            assertEquals(200, pay.invoiceReject(me, second).getStatus());
            // A rejected invoice can no longer be paid, and the balance stays 9.80.
            assertEquals(400, pay.invoicePay(me, second).getStatus());
            assertEquals(new BigDecimal("9.80"), pay.memePayWallet(me).getWallet().getTerra_balance());
        } finally {
            wallet().setTaxRate(BigDecimal.ZERO);
        }
    }

    @Test
    public void thePinScreensRefuseAWrongCurrentPinAndAnUnmatchedRepeat() throws Exception {
        // setting up: a different repeat is refused and the PIN is not kept
        main.findViewById(R.id.ll_tab_pay).performClick();
        main.findViewById(R.id.btn_active).performClick();
        enterPin(host.settle(), "111222");
        Activity repeat = host.settle();
        // A repeat that differs from the first entry shows the wrong-PIN text, saves no PIN and
        // leaves the account inactive.
        enterPin(repeat, "111333");
        assertEquals(View.VISIBLE, repeat.findViewById(R.id.wrong_pin_description).getVisibility());
        assertEquals(repeat.getString(R.string.pay_wrong_pin), ((TextView) repeat.findViewById(R.id.wrong_pin_description)).getText().toString());
        assertEquals("", config.getString("pincode", ""));
        assertFalse(wallet().activated(phone));

        // changing: the current PIN is checked, and the new one must differ from it and be repeated
        config.edit().putString("pincode", "111222").commit();
        main.findViewById(R.id.ll_tab_me).performClick();
        main.findViewById(R.id.user_settings).performClick();
        host.settle().findViewById(R.id.lv_pin).performClick();
        Activity current = host.settle();
        // A wrong current PIN shows the message and starts no next screen.
        enterPin(current, "999999");
        assertEquals(View.VISIBLE, current.findViewById(R.id.wrong_pin_description).getVisibility());
        assertNull(shadowOf(current).peekNextStartedActivity());
        enterPin(current, "111222");
        Activity fresh = host.settle();
        assertTrue(fresh != current);
        // A new PIN equal to the current one is refused on the same screen.
        enterPin(fresh, "111222");
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.wrong_pin_description).getVisibility());
        enterPin(fresh, "333444");
        Activity confirm = host.settle();
        // A repeat that does not match is refused, and the saved PIN stays the old one.
        enterPin(confirm, "333555");
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.wrong_pin_description).getVisibility());
        assertEquals("111222", config.getString("pincode", ""));
    }

    @Test
    public void listsAreCutIntoPagesOfTenAndKeepLoyaltyApart() throws Exception {
        PayAction pay = new PayAction(app);
        String me = config.getString("ACCESS_TOKEN", "");
        LocalDateTime now = LocalDateTime.now();
        // Twenty credits of 1, one hour apart over the last twenty hours.
        for (int i = 20; i >= 1; i--) {
            wallet().credit(phone, BigDecimal.ONE, now.minusHours(i));
        }
        wallet().giveLoyalty(phone, new BigDecimal("5"), "Coffee Shop");
        // The second argument is the page and the third the type: type 1 gives 2 pages of 10 rows,
        // and page 3 is empty.
        TransactionListResponse first = pay.transactionbytype(me, 1, 1, null, null);
        assertEquals(2, first.getPagecount());
        assertEquals(10, count(first));
        assertEquals(10, count(pay.transactionbytype(me, 2, 1, null, null)));
        assertEquals(0, count(pay.transactionbytype(me, 3, 1, null, null)));
        // Type 4 holds only the loyalty row, which has status 8; type 0 has no rows, as nothing
        // was sent.
        TransactionListResponse loyalty = pay.transactionbytype(me, 1, 4, null, null);
        assertEquals(1, loyalty.getPagecount());
        assertEquals(1, count(loyalty));
        assertEquals(8, loyalty.getTransactions().values().iterator().next().get(0).getStatus());
        assertEquals(0, count(pay.transactionbytype(me, 1, 0, null, null)));
        // the wallet carries the latest five
        assertEquals(5, pay.memePayWallet(me).getTransactions().size());
    }

    /**
     * Rows come grouped by day in a map, so the count adds up every group's size.
     */
    private static int count(TransactionListResponse page) {
        int rows = 0;
        for (List<TransactionEntity> day : page.getTransactions().values()) {
            rows += day.size();
        }
        return rows;
    }

    /** The user's personal details given on an earlier day, so the wallet no longer asks for them. */
    private void detailsGiven() throws Exception {
        // token(phone) reads this user's token from config once the app has stored it.
        new PayAction(app).updatePaymentUser(token(phone), "УБ12345678", "Дорж", "Бат");
    }

    /** Another user's pay account, made and logged in as its own phone's app would. */
    private String otherPayUser() throws Exception {
        String other = String.valueOf(++phones);
        // Only the phone is kept; token() logs this account in when a call needs it.
        new PayAction(app).memePayRegister(other, "976");
        return other;
    }

    private String token(String who) throws Exception {
        // This user's token comes from config; for anyone else, or before the app has stored one,
        // a new login is made.
        return who.equals(phone) && config.contains("ACCESS_TOKEN") ? config.getString("ACCESS_TOKEN", "")
                : new PayAction(app).memePayLogin(who).getAccess_token();
    }

    /** The list's transaction rows, without the day headers. */
    private static List<TransactionEntity> rows(RecyclerView list) {
        TransactionListAdapter adapter = (TransactionListAdapter) list.getAdapter();
        List<TransactionEntity> rows = new ArrayList<>();
        // Null items and day-header items are skipped, leaving only transaction rows.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null && !adapter.getItem(i).getDate_header()) {
                rows.add(adapter.getItem(i));
            }
        }
        return rows;
    }

    /**
     * The user scrolls the list up: it settles through the frames of the scroll and comes to rest,
     * and its scroll listener, seeing it idle, asks for the next page.
     */
    private static void scrollUp(RecyclerView list) {
        // smoothScrollBy starts a settling scroll, then the looper is stepped in 16 ms frames, at
        // most 600 of them, until the list comes to rest.
        list.smoothScrollBy(0, 400);
        assertEquals(RecyclerView.SCROLL_STATE_SETTLING, list.getScrollState());
        for (int frame = 0; frame < 600 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
    }

    /** The amount the first transaction row on screen shows. */
    private static String firstShownAmount(RecyclerView list) {
        // The first child with a transaction_unit view; children without one, such as day headers,
        // are passed over.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView amount = list.getChildAt(i).findViewById(R.id.transaction_unit);
            if (amount != null) {
                return amount.getText().toString();
            }
        }
        return null;
    }

    /** Taps the day on the calendar: its listener hears it as CalendarView reports a picked day. */
    private static void pickDay(CalendarView calendar, LocalDateTime day) throws Exception {
        // CalendarView keeps its listener in a delegate, and the field may sit in a superclass of
        // the delegate, so the class chain is walked until it is found.
        Object delegate = ReflectionHelpers.getField(calendar, "mDelegate");
        CalendarView.OnDateChangeListener listener = null;
        for (Class<?> type = delegate.getClass(); listener == null && type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField("mOnDateChangeListener");
                field.setAccessible(true);
                listener = (CalendarView.OnDateChangeListener) field.get(delegate);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        // CalendarView months count from 0, so getMonthValue() - 1.
        listener.onSelectedDayChange(calendar, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }
}
