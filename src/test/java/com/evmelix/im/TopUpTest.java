/*
 * Signs a new user in with a pay account and the bank info the wallet needs, then tops the wallet
 * up, either through the app's screens or straight through PayAction. Each invoice is confirmed by
 * hand through gateways(). Each test takes its own phone number from the static counter, so
 * balances and kept cards start empty. UI tests go from the charge button through the amount sheet
 * and the methods dialog to a bank app link or the card web page, then confirm that invoice and
 * pull the wallet to refresh. The direct tests check three things: balances change only on
 * confirmation, a second confirmation throws, and cards are listed and removed only for their own
 * account.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evmelix.backend.PayApi;
import com.evmelix.backend.PayGateways;
import com.evmelix.backend.StandInServer;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.model.pay.GolomtInvoiceRequestModel;
import com.evmelix.im.model.pay.GolomtTransactionRequestModel;
import com.evmelix.im.model.pay.QpayRequestModel;
import com.evmelix.im.model.pay.SocialpayRequestModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.payment.GolomtCardListActivity;
import com.evmelix.im.ui.activity.vega.payment.GolomtCardLoginActivity;
import com.evmelix.im.ui.activity.vega.payment.HiPayLoginActivity;
import com.evmelix.im.ui.activity.vega.payment.PaymentCardInfoActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionActivity;
import com.evmelix.im.ui.fragment.wallet.MemeWalletFragment;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

/** Topping the wallet up through the payment gateways, and the cards kept at them. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    /**
     * Counter for new phone numbers; it rises across the run, so each test, and the second account
     * made in one test, gets a number not used before.
     */
    private static int phones = 97800000;
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences config;
    private AppHost host;
    private String phone;
    private GeneralActivity main;

    @Before
    public void signedInWithTheWallet() throws Exception {
        phone = String.valueOf(++phones);
        // The account is built from Accounts.phone and stored as signed in, so no sign-in screens
        // are walked.
        UserLocalInfo user = new Gson().fromJson(Accounts.phone("976", phone, "Top Up", "secret12"), UserLocalInfo.class);
        SignIn.stored(user, "secret12");
        PayScreens.payDetailsGiven(phone);
        // Bank info is entered before launch; paymentMethods waits for the wallet to have loaded
        // it.
        pays().bankInfo().enterBankInfo(new JsonParser().parse("{bank: [{name: 'Golomt', account: '1105123456', receiver: 'Pay', flag: 1}],"
                + " charge_list: ['5000', '10000'], show: 1, pay_status: 1, pay_status_nib: 1, bonus_amount: 10000, percent_bonus: 5,"
                + " invite_bonus: 5000, text: '', text_en: ''}").getAsJsonObject());
        config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        config.edit().putString("pincode", "135790").commit();
        host = new AppHost(null);
        // The first launch fetches the pay ACCESS_TOKEN and stores it in config, where token()
        // reads it.
        main = (GeneralActivity) host.launch();
        idleUntil(() -> config.contains("ACCESS_TOKEN"));
        // started again, the wallet asks with the pay account's token
        main = (GeneralActivity) host.launch();
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Gives requests still running half a second to end, then runs what they posted to the
        // main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PayApi pays() throws Exception {
        return StandInServer.get().pay();
    }

    private static PayGateways gateways() throws Exception {
        return pays().gateways();
    }

    private String token() {
        // Empty when no token has been stored yet.
        return config.getString("ACCESS_TOKEN", "");
    }

    /** Lays the list out as the screen would and taps its row. */
    private static void tapRow(RecyclerView list, int position, int viewId) {
        // The list gets no layout in the test until it is measured. A pass 1080 px wide and at
        // most 4000 px high places its rows, so findViewByPosition can return one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.getLayoutManager().findViewByPosition(position);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The charge sheet's amounts, then the payment methods of the amount in the row; row -1 is the
     * "another amount" row, which opens the charge screen instead.
     */
    private Dialog paymentMethods(int row) throws Exception {
        // the sheet opens once the wallet has the bank info
        idleUntil(() -> {
            for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
                if (page instanceof MemeWalletFragment) {
                    // The wallet is a fragment of main, and its newbankinfo field is read by
                    // reflection, so renaming that field breaks this wait.
                    return ReflectionHelpers.getField(page, "newbankinfo") != null;
                }
            }
            return false;
        });
        main.findViewById(R.id.btnCharge).performClick();
        // Row -1 taps row 0 itself (viewId 0), which is the other-amount row; any other row taps
        // its payment_action. For example, paymentMethods(2) taps payment_action in row 2.
        tapRow(shown(R.id.socialpay_charge_amount_list).findViewById(R.id.socialpay_charge_amount_list), Math.max(row, 0), row < 0 ? 0 : R.id.payment_action);
        // The methods dialog, or null when row -1 opened the charge screen instead.
        return shown(R.id.bank_method_qpay_select);
    }

    /** The dialog on screen that holds the view, the one shown last. */
    private static Dialog shown(int viewId) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keeps the last match in getShownDialogs order; gives null if no showing dialog holds
            // the view.
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                found = dialog;
            }
        }
        return found;
    }

    private String balance() {
        return ((TextView) main.findViewById(R.id.memeBalance)).getText().toString();
    }

    /** The wallet pulled down, as the user does on coming back to it. */
    private void pullWallet() {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** Picks the bank app in the QPay row and proceeds: the app opens the bank's link; the invoice in it. */
    private String payInBankApp(Dialog methods, int row, String bank, String scheme) throws Exception {
        methods.findViewById(R.id.bank_method_qpay_select).performClick();
        // The bank app list sits in a dialog of its own; the chosen row's bank name then shows as
        // the methods title.
        tapRow(shown(R.id.qpay_bank_app_list).findViewById(R.id.qpay_bank_app_list), row, 0);
        assertEquals(bank, ((TextView) methods.findViewById(R.id.bank_method_title_qpay)).getText().toString());
        // The charge button is tapped only once its progress indicator has gone.
        idleUntil(() -> methods.findViewById(R.id.bank_method_charge_button_qpay_progress).getVisibility() == View.GONE);
        methods.findViewById(R.id.bank_method_charge_qpay).performClick();
        Intent bankApp = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bankApp.getAction());
        String link = bankApp.getDataString();
        assertTrue(link, link.startsWith(scheme));
        return link.substring(scheme.length());
    }

    @Test
    public void anotherAmountIsEnteredOnTheChargeScreenAndPaidThroughSocialPay() throws Exception {
        paymentMethods(-1);
        Activity charge = host.settle();
        assertTrue(String.valueOf(charge), charge instanceof TransactionActivity);
        ((EditText) charge.findViewById(R.id.hidden_input)).setText("7000");
        // Typing 7000 into the hidden input shows 7,000 on the amount view.
        assertEquals("7,000", ((TextView) charge.findViewById(R.id.transaction_amount)).getText().toString());
        // start_transaction is pressed only after operation_icon has gone.
        idleUntil(() -> charge.findViewById(R.id.operation_icon).getVisibility() == View.GONE);
        charge.findViewById(R.id.start_transaction).performClick();
        // Row 1 of the bank app list; the social link's prefix is cut off to leave the invoice.
        String invoice = payInBankApp(shown(R.id.bank_method_qpay_select), 1, "Socialpay", "socialpay-payment://key=");
        // Zero before confirmation, then 7000.00. assertEquals on BigDecimal also compares scale,
        // so 7000 would not match.
        assertEquals(0, new PayAction(app).memePayWallet(token()).getWallet().getTerra_balance().signum());
        gateways().confirm(invoice);
        assertEquals(new BigDecimal("7000.00"), new PayAction(app).memePayWallet(token()).getWallet().getTerra_balance());
    }

    @Test
    public void aQpayTopUpOpensTheBankAppAndCreditsTheWalletOnceTheBankConfirms() throws Exception {
        // Amount row 1; the balance reached once it is confirmed is 5,000.
        Dialog methods = paymentMethods(1);
        String invoice = payInBankApp(methods, 0, "Khan bank", "khanbank://q?qPay_QRcode=");

        // the bank has not confirmed: back in the app, the wallet is as it was
        pullWallet();
        // A short wait lets the refresh finish; the shown balance must not start with 5 yet.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new PayAction(app).memePayWallet(token()).getWallet().getTerra_balance().signum());
        assertFalse(balance().startsWith("5"));
        gateways().confirm(invoice);
        pullWallet();
        idleUntil(() -> balance().equals("5,000"));
    }

    @Test
    public void theGolomtPageAddsTheCardAndItsPaymentShowsOnceConfirmed() throws Exception {
        // Amount row 2; after the card payment the balance shows 10,000.
        Dialog methods = paymentMethods(2);
        methods.findViewById(R.id.btn_card).performClick();
        // The card view and its login button appear once the card tab is chosen, and the button
        // becomes enabled later, so the wait checks both.
        idleUntil(() -> methods.findViewById(R.id.cardadd_view).getVisibility() == View.VISIBLE
                && methods.findViewById(R.id.hipay_login).isEnabled());
        methods.findViewById(R.id.hipay_login).performClick();
        Activity page = host.settle();
        assertTrue(String.valueOf(page), page instanceof GolomtCardLoginActivity);
        WebView web = page.findViewById(R.id.golomt_card_login_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://ecommerce.golomtbank.com/payment/mn/"));
        // The invoice is the last part of the page URL.
        String invoice = url.substring("https://ecommerce.golomtbank.com/payment/mn/".length());

        // the user pays on the bank's page with a card the bank keeps; the page returns to the check URL
        gateways().confirm(invoice, "Голомт банк", "4000 **** **** 1234");
        // Handing the return URL to the web view client stands for the page coming back; the login
        // screen then finishes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, gateways().returnUrl(invoice));
        assertTrue(page.isFinishing());
        pullWallet();
        idleUntil(() -> balance().equals("10,000"));
        // The card used on the page is now kept, so the list has one card.
        assertEquals(1, new PayAction(app).golomtCardList(token()).getCardinfo().size());

        // the SocialPay tab shows SocialPay in place of the card
        methods.findViewById(R.id.btn_socialpay).performClick();
        assertEquals(View.VISIBLE, methods.findViewById(R.id.bank_socialpay).getVisibility());
        assertEquals(View.GONE, methods.findViewById(R.id.bank_card_layout).getVisibility());
    }

    @Test
    public void theCardScreenShowsTheKeptCardAndRemovesIt() throws Exception {
        PayAction pay = new PayAction(app);
        // Paying a 1000 invoice with a card keeps that card. Its id is saved as
        // selectedPaymentCard, which the removal later clears, and the static invoice id is
        // cleared before the card list opens.
        String invoice = pay.golomtInvoice(token(), new GolomtInvoiceRequestModel(new BigDecimal("1000"), "https://pay.example/api/checkpay", "MOBILE")).invoice;
        gateways().confirm(invoice, "Хаан банк", "5000 **** **** 9876");
        long card = pay.golomtCardList(token()).getCardinfo().get(0).getId();
        config.edit().putInt("selectedPaymentCard", (int) card).commit();
        GolomtCardListActivity.setInvoiceID(null);

        main.findViewById(R.id.account_balance).performClick();
        Activity info = host.settle();
        assertTrue(String.valueOf(info), info instanceof PaymentCardInfoActivity);
        // Waits for both the card's bank and the user's name to load.
        idleUntil(() -> ((TextView) info.findViewById(R.id.bankCardCurrent)).getText().toString().equals("Хаан банк")
                && ((TextView) info.findViewById(R.id.user_fullname)).getText().toString().equals("Бат Дорж"));

        info.findViewById(R.id.bankCardCurrentLayout).performClick();
        Activity cards = host.settle();
        assertTrue(String.valueOf(cards), cards instanceof GolomtCardListActivity);
        RecyclerView list = cards.findViewById(R.id.golomt_card_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The delete button asks first. After the positive button the card is gone from the screen
        // and from the account, and the saved selection is removed.
        tapRow(list, 0, R.id.delete_btn_view);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(pay.golomtCardList(token()).getCardinfo().isEmpty());
        assertFalse(config.contains("selectedPaymentCard"));
    }

    @Test
    public void hiPaySignInReadsTheTokenFromTheRedirectAndListsTheCards() throws Exception {
        gateways().addHiPayCard(phone, "9496 **** **** 0001", "Хаан банк");
        // Built directly and set up, so its web view loads the sign-in URL.
        Activity login = Robolectric.buildActivity(HiPayLoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://sts.hipay.mn/v1/auth"));
        String redirect = gateways().hiPaySignIn(phone, "https://wallet.example/api/hipay/getToken");
        // Reports the redirect through onLoadResource, as the web view would; the activity reads
        // the token from it.
        shadowOf(web).getWebViewClient().onLoadResource(web, redirect);
        idleUntil(login::isFinishing);
        // The cards land in GeneralActivity's static cardList.
        assertEquals(1, GeneralActivity.cardList.size());
        assertEquals("9496 **** **** 0001", GeneralActivity.cardList.get(0).getPan());
        // The stored hipaytoken is the text between "token=" and "&expireTime=". For example,
        // "...token=T1&expireTime=9" gives T1; the +6 skips the six characters of "token=".
        assertEquals(config.getString("hipaytoken", ""), redirect.substring(redirect.indexOf("token=") + 6, redirect.indexOf("&expireTime=")));
    }

    @Test
    public void gatewayInvoicesStayUnpaidUntilConfirmedAndOnlyOnce() throws Exception {
        PayAction pay = new PayAction(app);
        QpayRequestModel qpay = new QpayRequestModel();
        qpay.description = "Xac bank";
        qpay.amount = new BigDecimal("300");
        String link = pay.Qpay_Request(token(), qpay).link;
        // The invoice is the text after the first '=' of the link.
        String qpayInvoice = link.substring(link.indexOf('=') + 1);
        SocialpayRequestModel social = new SocialpayRequestModel();
        social.amount = new BigDecimal("200");
        social.remark = phone;
        String deeplink = pay.Socialpay_Request(social).deeplink;
        assertTrue(deeplink, deeplink.startsWith("socialpay-payment://key="));
        String golomt = pay.golomtInvoice(token(), new GolomtInvoiceRequestModel(new BigDecimal("100"), "https://pay.example/api/checkpay", "MOBILE")).invoice;
        // Nothing is paid yet: the invoice is unpaid, and the card return URL lacks errorCode=000.
        assertFalse(gateways().paid(qpayInvoice) || gateways().returnUrl(golomt).endsWith("errorCode=000"));
        assertEquals(0, pay.memePayWallet(token()).getWallet().getTerra_balance().signum());

        // Confirming the 200 invoice and the 100 invoice gives 300.00; the 300 invoice is never
        // confirmed.
        gateways().confirm(deeplink.substring("socialpay-payment://key=".length()));
        gateways().confirm(golomt);
        assertTrue(gateways().returnUrl(golomt).endsWith("errorCode=000"));
        assertEquals(new BigDecimal("300.00"), pay.memePayWallet(token()).getWallet().getTerra_balance());
        // A second confirmation of the same invoice must throw IllegalStateException and leave the
        // balance at 300.00; getting past the call fails the test.
        try {
            gateways().confirm(golomt);
            throw new AssertionError("confirmed twice");
        } catch (IllegalStateException once) {
            assertEquals(new BigDecimal("300.00"), pay.memePayWallet(token()).getWallet().getTerra_balance());
        }
        // a bank QPay does not serve, a SocialPay remark of no account: no invoice
        qpay.description = "Capitron bank";
        // A null link and a null deeplink, not an exception.
        assertEquals(null, pay.Qpay_Request(token(), qpay).link);
        social.remark = "97809999";
        assertEquals(null, pay.Socialpay_Request(social).deeplink);
    }

    @Test
    public void aKeptCardIsChargedOnlyOnConfirmationAndARemovedCardStaysRemoved() throws Exception {
        PayAction pay = new PayAction(app);
        String invoice = pay.golomtInvoice(token(), new GolomtInvoiceRequestModel(new BigDecimal("100"), "https://pay.example/api/checkpay", "MOBILE")).invoice;
        gateways().confirm(invoice, "Хас банк", "4111 **** **** 1111");
        // Confirming the 100 invoice with a card also keeps that card.
        assertEquals(new BigDecimal("100.00"), pay.memePayWallet(token()).getWallet().getTerra_balance());
        // The token is used for charges, the id for removal.
        String cardToken = pay.golomtCardList(token()).getCardinfo().get(0).token;
        long cardId = pay.golomtCardList(token()).getCardinfo().get(0).getId();
        // another account sees none of these cards and can't remove them
        String other = String.valueOf(++phones);
        // A second account, registered and signed in through PayAction.
        pay.memePayRegister(other, "976");
        String otherToken = pay.memePayLogin(other).getAccess_token();
        assertTrue(pay.golomtCardList(otherToken).getCardinfo().isEmpty());
        // Status 404 when the card belongs to another account.
        assertEquals(404, pay.golomtCardRemove(otherToken, cardId).getIntValue("status"));

        // a charge of the kept card waits for the bank
        String desc = pay.golomtTransaction(token(), new GolomtTransactionRequestModel("50", cardToken, "Хас банк")).errorDesc;
        assertEquals(new BigDecimal("100.00"), pay.memePayWallet(token()).getWallet().getTerra_balance());
        // Stripping every non-digit leaves the invoice number, so "invoice 123" gives 123.
        gateways().confirm(desc.replaceAll("\\D", ""));
        // 100 plus the confirmed charge of 50 makes 150.00.
        assertEquals(new BigDecimal("150.00"), pay.memePayWallet(token()).getWallet().getTerra_balance());

        // The first removal gives 200 and the second 404; charging the removed card's token then
        // gives errorCode "404".
        assertEquals(200, pay.golomtCardRemove(token(), cardId).getIntValue("status"));
        assertEquals(404, pay.golomtCardRemove(token(), cardId).getIntValue("status"));
        assertTrue(pay.golomtCardList(token()).getCardinfo().isEmpty());
        assertEquals("404", pay.golomtTransaction(token(), new GolomtTransactionRequestModel("50", cardToken, "Хас банк")).errorCode);

        // a HiPay card is listed only with the account's own HiPay token; removed, it stays removed
        gateways().addHiPayCard(phone, "9496 **** **** 0002", "Хас банк");
        String redirect = gateways().hiPaySignIn(phone, "https://wallet.example/api/hipay/getToken");
        // The token is sliced out of the redirect in the same way as in the sign-in test.
        String hiPayToken = redirect.substring(redirect.indexOf("token=") + 6, redirect.indexOf("&expireTime="));
        // Code 0 when refused, code 1 on success: the other account lists nothing, and a second
        // delete of the same card is refused.
        assertEquals(0, pay.hiPayCardList(otherToken, hiPayToken).getCode());
        String tokenId = pay.hiPayCardList(token(), hiPayToken).getCards().get(0).getTokenId();
        assertEquals(1, pay.hiPayDeleteCard(token(), tokenId).getCode());
        assertEquals(0, pay.hiPayDeleteCard(token(), tokenId).getCode());
        assertTrue(pay.hiPayCardList(token(), hiPayToken).getCards().isEmpty());
    }
}
