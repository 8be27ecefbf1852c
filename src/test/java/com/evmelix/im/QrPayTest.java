/*
 * Checks payment by QR code under Robolectric, against the pay server that lives for the whole
 * run. The first four tests pick a code from a local image in the scanner, then go through the
 * keypad, the confirmation and the PIN screens, and read the wallets back from pay(). The last
 * test calls PayAction directly to fix the status codes for too little in the wallet, zero
 * amounts, unknown merchants and orders paid twice. A code is the MD5 hex of a kind word from md5,
 * which PromoTest also uses, then a dash and a payload; encrypted builds a shop order's payload.
 * Account numbers come from the static counter, and the After hook lets late requests end.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.PayScreens.KEYS;
import static com.evmelix.im.PayScreens.PIN;
import static com.evmelix.im.PayScreens.pay;
import static com.evmelix.im.PayScreens.payAccount;
import static com.evmelix.im.PayScreens.pickQr;
import static com.evmelix.im.PayScreens.token;
import static com.evmelix.im.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.evmelix.im.server.PayAction;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.payment.CoinDigitsBoardActivity;
import com.evmelix.im.ui.activity.vega.payment.PinCodeActivity;
import com.evmelix.im.ui.activity.vega.payment.QRcodeActivity;
import com.evmelix.im.ui.activity.vega.payment.SendCoinInfoActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Paying by QR code: a merchant's code, a shop's e-commerce order, a user's code, and the rules of the first two. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrPayTest {
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97810000;
    /**
     * Used to construct PayAction and to read string resources for the expected messages.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void letRequestsEnd() throws Exception {
        // Gives requests still in flight time to answer, then runs their callbacks on the main
        // looper before the next test.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanningAMerchantsCodePaysItTheAmountTyped() throws Exception {
        // The payer's number stays as typed for sign-in; its pay account is made when it is
        // credited on the next line but one.
        String phone = String.valueOf(++phones), owner = payAccount(String.valueOf(++phones));
        long merchant = pay().merchants().addMerchant(owner, "Corner Shop", "");
        pay().wallet().credit(payAccount(phone), new BigDecimal("100"));
        AppHost host = new AppHost(null);
        Activity main = PayScreens.signedInPayUser(host, phone);

        main.findViewById(R.id.qrPay).performClick();
        Activity scan = host.settle();
        assertTrue(String.valueOf(scan), scan instanceof QRcodeActivity);
        scan.findViewById(R.id.btn_qrfromlocal).performClick();
        pickQr(scan, md5("mememerchant") + "-" + merchant);
        // the keypad opens once, when the pay server has told that the merchant has no promo codes
        idleUntil(scan::isFinishing);
        // The scanner must have started exactly one screen, the keypad: a second pending start
        // would show it opened twice.
        Intent keypad = shadowOf(scan).getNextStartedActivity();
        assertNull(shadowOf(scan).getNextStartedActivity());
        Activity board = host.follow(keypad);
        assertTrue(String.valueOf(board), board instanceof CoinDigitsBoardActivity);
        // The amount is typed on the keypad through the shared KEYS layout.
        type(board, "25", KEYS);
        board.findViewById(R.id.send_coin).performClick();
        Activity confirm = host.settle();
        assertTrue(String.valueOf(confirm), confirm instanceof SendCoinInfoActivity);
        // The merchant's name comes from the server, so the check waits for it before reading the
        // amount.
        idleUntil(() -> "Corner Shop".equals(((TextView) confirm.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("25", ((TextView) confirm.findViewById(R.id.coinammount)).getText().toString());
        confirm.findViewById(R.id.send_coin_verify).performClick();
        Activity pin = host.settle();
        assertTrue(String.valueOf(pin), pin instanceof PinCodeActivity);
        // Entering the PIN sends the payment; what follows is checked on the server's wallets.
        type(pin, PIN, KEYS);

        idleUntil(() -> pay().wallet().points(owner)[0].compareTo(new BigDecimal("25")) == 0);
        // The payer is left with 100 − 25 = 75.00.
        assertEquals(new BigDecimal("75.00"), pay().wallet().points(phone)[0]);
        // After paying, the app returns to the wallet screen.
        assertTrue(host.settle() instanceof GeneralActivity);
    }

    @Test
    public void payingAMerchantMoreThanTheWalletHoldsIsRefused() throws Exception {
        String phone = String.valueOf(++phones), owner = payAccount(String.valueOf(++phones));
        long merchant = pay().merchants().addMerchant(owner, "Tea House", "");
        // Only 10 is credited, so the 25 typed below is more than the wallet holds.
        pay().wallet().credit(payAccount(phone), new BigDecimal("10"));
        AppHost host = new AppHost(null);
        PayScreens.signedInPayUser(host, phone).findViewById(R.id.qrPay).performClick();
        Activity scan = host.settle();
        scan.findViewById(R.id.btn_qrfromlocal).performClick();
        pickQr(scan, md5("mememerchant") + "-" + merchant);
        idleUntil(scan::isFinishing);
        Activity board = host.settle();
        type(board, "25", KEYS);
        board.findViewById(R.id.send_coin).performClick();
        host.settle().findViewById(R.id.send_coin_verify).performClick();
        Activity pin = host.settle();
        type(pin, PIN, KEYS);
        // the pay server says "not enough": the app tells so and the wallet keeps its points
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.error_message) != null);
        // The error dialog shows the app's own not-enough message, and neither wallet changes.
        assertEquals(pin.getString(R.string.vega_meme_coin_enough), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_message)).getText().toString());
        assertEquals(new BigDecimal("10.00"), pay().wallet().points(phone)[0]);
        assertEquals(0, pay().wallet().points(owner)[0].signum());
    }

    @Test
    public void aShopsCodePaysItsOrderWithTheAmountItCarries() throws Exception {
        String phone = String.valueOf(++phones), owner = payAccount(String.valueOf(++phones));
        long merchant = pay().merchants().addMerchant(owner, "Web Shop", "");
        long order = pay().merchants().addOrder(merchant, new BigDecimal("40"));
        pay().wallet().credit(payAccount(phone), new BigDecimal("50"));
        AppHost host = new AppHost(null);
        Activity main = PayScreens.signedInPayUser(host, phone);

        main.findViewById(R.id.qrPay).performClick();
        Activity scan = host.settle();
        scan.findViewById(R.id.btn_qrfromlocal).performClick();
        // A shop code's payload is the merchant, amount, owner, item and order joined by dashes
        // and sealed by encrypted.
        pickQr(scan, md5("memecommerce") + "-" + encrypted(merchant + "-40-" + owner + "-shoes-" + order));
        // the scanner closes once the pay server has answered about the code
        idleUntil(scan::isFinishing);
        Activity board = host.settle();
        assertTrue(String.valueOf(board), board instanceof CoinDigitsBoardActivity);
        // The amount comes from the code itself, so nothing is typed on the keypad.
        assertEquals("40", ((TextView) board.findViewById(R.id.coinammount)).getText().toString());
        board.findViewById(R.id.send_coin).performClick();
        Activity confirm = host.settle();
        confirm.findViewById(R.id.send_coin_verify).performClick();
        type(host.settle(), PIN, KEYS);

        // The order turns paid, 40 leaves the payer's 50, and the owner gets the 40.
        idleUntil(() -> pay().merchants().paid(order));
        assertEquals(new BigDecimal("10.00"), pay().wallet().points(phone)[0]);
        assertEquals(new BigDecimal("40.00"), pay().wallet().points(owner)[0]);
    }

    @Test
    public void aUsersCodeSendsThemTheAmountTyped() throws Exception {
        String phone = String.valueOf(++phones), friend = payAccount(String.valueOf(++phones));
        // The friend's user id, read from their wallet, is what a user code carries.
        long friendId = new PayAction(app).memePayWallet(token(friend)).getUser_id();
        pay().wallet().credit(payAccount(phone), new BigDecimal("20"));
        AppHost host = new AppHost(null);
        Activity main = PayScreens.signedInPayUser(host, phone);

        main.findViewById(R.id.qrPay).performClick();
        Activity scan = host.settle();
        // a code that is no pay code: the scanner says it can't read it
        scan.findViewById(R.id.btn_qrfromlocal).performClick();
        // Text without a known kind prefix raises the scanner's unreadable-code alert.
        pickQr(scan, "nopaycode");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alert_message) != null);
        assertEquals(app.getString(R.string.txt_error_qrcode), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText().toString());
        // The alert is dismissed before the scanner is used again.
        ShadowDialog.getLatestDialog().dismiss();
        scan.findViewById(R.id.btn_qrfromlocal).performClick();
        pickQr(scan, md5("memeuser") + "-" + friendId);
        // the scanner closes once the pay server has answered about the code
        idleUntil(scan::isFinishing);
        Activity board = host.settle();
        assertTrue(String.valueOf(board), board instanceof CoinDigitsBoardActivity);
        type(board, "15", KEYS);
        board.findViewById(R.id.send_coin).performClick();
        Activity confirm = host.settle();
        // The confirmation names the friend by phone number.
        assertEquals(friend, ((TextView) confirm.findViewById(R.id.send_phonenumber)).getText().toString());
        confirm.findViewById(R.id.send_coin_verify).performClick();
        type(host.settle(), PIN, KEYS);

        idleUntil(() -> pay().wallet().points(friend)[0].compareTo(new BigDecimal("15")) == 0);
        // The payer keeps 20 − 15 = 5.00, and the friend receives 15.
        assertEquals(new BigDecimal("5.00"), pay().wallet().points(phone)[0]);
    }

    @Test
    public void aMerchantIsPaidWhatTheWalletHoldsAndAnOrderOnceForItsAmount() throws Exception {
        PayAction action = new PayAction(app);
        String phone = payAccount(String.valueOf(++phones)), owner = payAccount(String.valueOf(++phones));
        String me = token(phone);
        long merchant = pay().merchants().addMerchant(owner, "Kiosk", "");
        pay().wallet().credit(phone, new BigDecimal("30"));

        // a merchant payment: the amount typed, if the wallet holds it, to a merchant that exists
        assertEquals(Integer.valueOf(100), action.qrBuy(me, String.valueOf(merchant), new BigDecimal("30.01"), null, "").getStatus());
        assertEquals(Integer.valueOf(400), action.qrBuy(me, String.valueOf(merchant), BigDecimal.ZERO, null, "").getStatus());
        // An unknown merchant id gets 404.
        assertEquals(Integer.valueOf(404), action.qrBuy(me, "999999", BigDecimal.ONE, null, "").getStatus());
        assertEquals(Integer.valueOf(200), action.qrBuy(me, String.valueOf(merchant), new BigDecimal("12.50"), null, "").getStatus());
        // 30 − 12.50 leaves 17.50, and the owner receives the 12.50.
        assertEquals(new BigDecimal("17.50"), pay().wallet().points(phone)[0]);
        assertEquals(new BigDecimal("12.50"), pay().wallet().points(owner)[0]);

        // an order: its own merchant, its own amount, paid once only
        long order = pay().merchants().addOrder(merchant, new BigDecimal("15"));
        long user = 1; // the payer is the token's account
        // An order is paid only at its own amount: 5 against an order of 15 gets 400.
        assertEquals(400, action.buyEcommerce(me, owner, new BigDecimal("5"), "", merchant, user, String.valueOf(order)).getStatus());
        // The right amount at the wrong merchant gets 404 and leaves the order unpaid.
        assertEquals(404, action.buyEcommerce(me, owner, new BigDecimal("15"), "", merchant + 1000, user, String.valueOf(order)).getStatus());
        assertFalse(pay().merchants().paid(order));
        assertEquals(200, action.buyEcommerce(me, owner, new BigDecimal("15"), "", merchant, user, String.valueOf(order)).getStatus());
        // Paying the same order a second time gets 400.
        assertEquals(400, action.buyEcommerce(me, owner, new BigDecimal("15"), "", merchant, user, String.valueOf(order)).getStatus());
        // 17.50 − 15 leaves 2.50.
        assertEquals(new BigDecimal("2.50"), pay().wallet().points(phone)[0]);
        // too few points leave an order unpaid
        long dear = pay().merchants().addOrder(merchant, new BigDecimal("3"));
        // 2.50 cannot pay the order of 3: status 100, and the order stays unpaid.
        assertEquals(100, action.buyEcommerce(me, owner, new BigDecimal("3"), "", merchant, user, String.valueOf(dear)).getStatus());
        assertFalse(pay().merchants().paid(dear));
    }

    /** The marker of a kind of code: the MD5 of its word, in hex. */
    static String md5(String word) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(word.getBytes(StandardCharsets.UTF_8));
        // The signum of 1 reads the digest as positive, and %032x restores the leading zeros
        // BigInteger drops, so the marker is always 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The order as a shop's site puts it in its code: AES of the text under the key "meme$", as b'base64'. */
    private static String encrypted(String text) throws Exception {
        StringBuilder padded = new StringBuilder(text);
        // NoPadding takes only whole 16-byte blocks, so spaces fill the text: a 19-character text
        // becomes 32; characters count as bytes only because the text is ASCII.
        while (padded.length() % 16 != 0) {
            padded.append(' ');
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // The key is the SHA-256 of the passphrase: 32 bytes, so AES-256.
        byte[] key = MessageDigest.getInstance("SHA-256").digest("meme$".getBytes(StandardCharsets.UTF_8));
        // The IV is a fixed 16-byte ASCII string, one AES block, so the same text always seals to
        // the same code.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec("1234567890123456".getBytes()));
        byte[] sealed = cipher.doFinal(padded.toString().getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 on one line, so the code text has no line breaks.
        return "b'" + Base64.encodeToString(sealed, Base64.NO_WRAP) + "'";
    }
}
