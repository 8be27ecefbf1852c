/*
 * Checks promo codes end to end under Robolectric, against a pay server that lives for the whole
 * run: on the wallet and promo screens, on a payment started from a merchant's QR code, and
 * through direct PayAction calls. Each test takes fresh phone numbers from the static counter and
 * seeds the server through pay() holdings, merchants and wallet. It then signs in through
 * PayScreens and walks the screens with AppHost, whose settle and follow return the screen now
 * shown. Server answers arrive later, so checks wait in idleUntil, and the After hook lets late
 * requests land before the next test runs.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.PayScreens.pay;
import static com.evmelix.im.PayScreens.payAccount;
import static com.evmelix.im.PayScreens.pickQr;
import static com.evmelix.im.PayScreens.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmelix.im.model.PromoCodeListItemModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.response.memepay.PromoListResponse;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.MinePromoActivity;
import com.evmelix.im.ui.activity.vega.payment.PromoListActivity;
import com.evmelix.im.ui.activity.vega.payment.PromoSuccessActivity;
import com.evmelix.im.ui.activity.vega.payment.QRcodeActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionActivity;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Promo codes: the user's list, the last one got, and one applied on a payment by QR code, and only on that one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoTest {
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97815000;
    /**
     * Used to build intents for screens started directly and to construct PayAction for server
     * calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void letRequestsEnd() throws Exception {
        // Requests still in flight get time to answer, and idling the main looper runs their
        // callbacks here rather than inside the next test.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myPromoCodesListTheirMerchantsAndTheLastOneGotIsShown() throws Exception {
        // The counter is raised before use, so the first account of this class is 97815001 and
        // every call gets a number not used earlier in the run.
        String phone = payAccount(String.valueOf(++phones));
        // TEA10 is a points code with merchant 0, and it is marked inactive, so the wallet badge
        // should count only CAKE15 while the promo list shows both.
        JsonObject used = promo("TEA10", 10, 2, 0);
        used.addProperty("active", false);
        pay().holdings().givePromoCode(phone, used);
        // CAKE15 is given after TEA10, so it is the last one got that PromoSuccessActivity shows
        // later; these addProperty calls replace the empty merchant fields that promo set.
        JsonObject latest = promo("CAKE15", 15, 1, 0);
        latest.addProperty("merchant__name", "Cake House");
        latest.addProperty("merchant__phone", "77001122");
        latest.addProperty("merchant__address", "Peace Avenue 5");
        latest.addProperty("merchant__latitude", 47.91);
        latest.addProperty("merchant__longitude", 106.92);
        pay().holdings().givePromoCode(phone, latest);
        AppHost host = new AppHost(null);
        Activity main = PayScreens.signedInPayUser(host, phone);

        // the wallet counts the active one; its promo area lists both
        idleUntil(() -> "1".equals(text(main, R.id.walletPromoNotificationCount)));
        // Tapping the badge area should open MinePromoActivity, which settle returns as the screen
        // now on top.
        main.findViewById(R.id.walletPromoNotificationLayout).performClick();
        Activity mine = host.settle();
        assertTrue(String.valueOf(mine), mine instanceof MinePromoActivity);
        RecyclerView list = mine.findViewById(R.id.promo_list_scroll);
        // The list fills only after the server answers, so this waits for both the adapter and
        // both rows.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // The assertions expect CAKE15 in the second row, with TEA10 in the first.
        assertEquals("CAKE15", text(list.getChildAt(1), R.id.item_promo_code));
        // A type 1 code shows as a percent, spelt "15 % OFF" in the list.
        assertEquals("15 % OFF", text(list.getChildAt(1), R.id.item_promo_percent));
        // Tapping the row fills the screen's detail views with that code's merchant; the map area
        // is expected visible for this code, which has coordinates.
        list.getChildAt(1).performClick();
        assertEquals("Cake House", text(mine, R.id.item_promo_code_merchant));
        assertEquals("77001122", text(mine, R.id.item_promo_phone_text));
        assertEquals("Peace Avenue 5", text(mine, R.id.item_promo_address_text));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.item_promo_map_layout).getVisibility());

        // the screen of a promo code just got shows the last one, and leads to the list
        Activity got = host.follow(new Intent(app, PromoSuccessActivity.class));
        idleUntil(() -> "CAKE15".equals(text(got, R.id.promo_code)));
        // The same discount is spelt "15% off" here, unlike the list's "15 % OFF".
        assertEquals("15% off", text(got, R.id.discount_value));
        got.findViewById(R.id.ok_button).performClick();
        // Its OK button should lead to the user's promo list.
        assertTrue(host.settle() instanceof MinePromoActivity);
    }

    @Test
    public void aPromoCodeChosenAtAMerchantsCodeLowersThePaymentAndIsUsedUp() throws Exception {
        // A payer, a merchant owner and a charity, each with a number of its own.
        String phone = payAccount(String.valueOf(++phones)), owner = payAccount(String.valueOf(++phones));
        String charity = payAccount(String.valueOf(++phones));
        // The charity's bank info is entered through ShopTest's helper before the donation later
        // in this test pays it.
        ShopTest.bankInfoEntered(charity);
        long merchant = pay().merchants().addMerchant(owner, "Pizza Place", "");
        // PIZZA25 is a 25 percent code tied to this merchant only, so the scan below should offer
        // it.
        long promo = pay().holdings().givePromoCode(phone, promo("PIZZA25", 25, 1, merchant));
        pay().wallet().credit(phone, new BigDecimal("100"));
        AppHost host = new AppHost(null);
        Activity main = PayScreens.signedInPayUser(host, phone);

        main.findViewById(R.id.qrPay).performClick();
        Activity scan = host.settle();
        assertTrue(String.valueOf(scan), scan instanceof QRcodeActivity);
        scan.findViewById(R.id.btn_qrfromlocal).performClick();
        // A merchant code is the MD5 hex of its kind word, a dash and the merchant id.
        pickQr(scan, QrPayTest.md5("mememerchant") + "-" + merchant);
        // the keypad opens at once, and the promo codes over it once the pay server has told them
        idleUntil(scan::isFinishing);
        // The promo list opens over the keypad, so it is fetched with host.last by class rather
        // than taken as the top screen.
        host.settle();
        Activity choice = host.last(PromoListActivity.class);
        assertTrue(choice != null);
        RecyclerView list = choice.findViewById(R.id.promo_list);
        // Exactly one row is expected: the payer holds only PIZZA25 for this merchant.
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("PIZZA25", text(list.getChildAt(0), R.id.promo_code));
        list.getChildAt(0).findViewById(R.id.promo_row).performClick();
        Activity payment = host.settle();
        assertTrue(String.valueOf(payment), payment instanceof TransactionActivity);
        // Choosing the code leads to TransactionActivity, whose merchant name arrives from the
        // server.
        idleUntil(() -> "Pizza Place".equals(text(payment, R.id.first_name)));

        ((EditText) payment.findViewById(R.id.hidden_input)).setText("40");
        payment.findViewById(R.id.start_transaction).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Twenty-five percent off 40 is 10, so the confirmation total should read 30.00.
        idleUntil(() -> "30.00".equals(((TextView) confirm.findViewById(R.id.transaction_total)).getText().toString()));
        PayScreens.pin(confirm);
        // The owner receives the discounted 30, and the payer keeps 100 − 30 = 70.00.
        idleUntil(() -> pay().wallet().points(owner)[0].compareTo(new BigDecimal("30")) == 0);
        assertEquals(new BigDecimal("70.00"), pay().wallet().points(phone)[0]);
        // Paying uses the code up: it turns inactive in the list, and pricing it again returns
        // 404.
        idleUntil(() -> !active(phone, "PIZZA25"));
        assertEquals(404, new PayAction(app).promoCalculate(token(phone), String.valueOf(promo), BigDecimal.TEN).getStatus());

        // the next payment, a donation from the wallet, is no promo payment: the charity gets it all
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The confirmation's OK returns to the wallet screen.
        Activity wallet = host.settle();
        assertTrue(String.valueOf(wallet), wallet instanceof GeneralActivity);
        wallet.findViewById(R.id.donationLayout).performClick();
        Activity donate = host.settle();
        assertTrue(String.valueOf(donate), donate instanceof TransactionActivity);
        // A donation carries no promo, so the description field stays empty.
        assertEquals("", text(donate, R.id.promo_description));
        ((EditText) donate.findViewById(R.id.hidden_input)).setText("20");
        idleUntil(() -> donate.findViewById(R.id.operation_icon).getVisibility() == View.GONE);
        donate.findViewById(R.id.start_transaction).performClick();
        PayScreens.pin(ShadowDialog.getLatestDialog());
        // The charity gets the whole 20, not a discounted sum, and the payer drops from 70 to 50;
        // setScale(2) lets these equals checks pass however many decimals the server returns, and
        // throws if more than two are nonzero.
        idleUntil(() -> pay().wallet().points(charity)[0].signum() > 0);
        assertEquals(new BigDecimal("20.00"), pay().wallet().points(charity)[0].setScale(2));
        assertEquals(new BigDecimal("50.00"), pay().wallet().points(phone)[0].setScale(2));
    }

    @Test
    public void promoCodesTakePercentOrPointsOffForTheirMerchantAndAreUsedOnce() throws Exception {
        // Direct server calls with no screens, to pin down the pricing and use rules.
        PayAction action = new PayAction(app);
        String phone = payAccount(String.valueOf(++phones)), owner = payAccount(String.valueOf(++phones));
        String me = token(phone);
        long merchant = pay().merchants().addMerchant(owner, "Book Store", "");
        long percent = pay().holdings().givePromoCode(phone, promo("BOOK15", 15, 1, merchant));
        long points = pay().holdings().givePromoCode(phone, promo("BOOK5", 5, 2, merchant));
        // ELSEWHERE belongs to merchant + 1000, so it should never appear in this merchant's list.
        pay().holdings().givePromoCode(phone, promo("ELSEWHERE", 50, 1, merchant + 1000));

        // priced: 15% off 19.90 is 16.92 (to the cent); 5 points off 19.90 is 14.90, and never below zero
        PromoListResponse priced = action.promoCalculate(me, String.valueOf(percent), new BigDecimal("19.90"));
        assertEquals(200, priced.getStatus());
        // 19.90 × 0.15 is 2.985; 19.90 − 2.985 is 16.915, which is expected as 16.92.
        assertEquals(new BigDecimal("16.92"), priced.getPromocode().get(0).getDiscounted_price());
        // The answer keeps the original price alongside the discounted one.
        assertEquals(new BigDecimal("19.90"), priced.getPromocode().get(0).getPrice());
        assertEquals(new BigDecimal("14.90"), action.promoCalculate(me, String.valueOf(points), new BigDecimal("19.90")).getPromocode().get(0).getDiscounted_price());
        // Five points off 3 would be −2, so the discounted price stops at 0.00.
        assertEquals(new BigDecimal("0.00"), action.promoCalculate(me, String.valueOf(points), new BigDecimal("3")).getPromocode().get(0).getDiscounted_price());
        // A zero price is refused with 400 rather than priced.
        assertEquals(400, action.promoCalculate(me, String.valueOf(points), BigDecimal.ZERO).getStatus());
        // another's promo code is not mine to price
        assertEquals(404, action.promoCalculate(token(owner), String.valueOf(points), BigDecimal.TEN).getStatus());

        // the merchant's code lists my active promo codes of that merchant only
        assertEquals(2, action.promoList(me, merchant).getPromocode().size());
        // Using BOOK15 takes it out of the merchant's list, leaving only BOOK5.
        action.promoUse(me, percent);
        assertEquals("BOOK5", action.promoList(me, merchant).getPromocode().get(0).getName());
        assertEquals(1, action.promoList(me, merchant).getPromocode().size());
        // used: not priced nor used again, and an order can no longer be paid at its price
        assertEquals(404, action.promoCalculate(me, String.valueOf(percent), BigDecimal.TEN).getStatus());
        // This answer's status is read as a JSON int; a second use of the same code gets 400.
        assertEquals(400, action.promoUse(me, percent).getIntValue("status"));
        pay().wallet().credit(phone, new BigDecimal("50"));
        long order = pay().merchants().addOrder(merchant, new BigDecimal("20"));
        // 17 is 20 less 15 percent, the price of the used BOOK15, so the order refuses it.
        assertEquals(400, action.buyEcommerce(me, owner, new BigDecimal("17"), "", merchant, 1, String.valueOf(order)).getStatus());
        // 15 is 20 less BOOK5's 5 points, accepted when the description names that code.
        assertEquals(200, action.buyEcommerce(me, owner, new BigDecimal("15"), "promo: BOOK5", merchant, 1, String.valueOf(order)).getStatus());
        // The last code got is ELSEWHERE, given last, even though it belongs to another merchant.
        assertEquals("ELSEWHERE", action.lastPromo(me).getPromocode().get(0).getName());
    }

    /** A promo code as the pay staff give it: its name, discount and type (1 percent, else points) and merchant. */
    private static JsonObject promo(String name, int discount, int type, long merchant) {
        // Every code starts with empty merchant url, phone and address; callers replace them with
        // addProperty, which overwrites a key.
        JsonObject promo = new JsonObject();
        promo.addProperty("name", name);
        promo.addProperty("description", name + " off");
        promo.addProperty("discount", discount);
        promo.addProperty("promotype", type);
        promo.addProperty("merchant", merchant);
        promo.addProperty("merchant__url", "");
        promo.addProperty("merchant__phone", "");
        promo.addProperty("merchant__address", "");
        return promo;
    }

    /** Whether the account's promo code of that name is still active, as its list says. */
    private boolean active(String phone, String name) throws Exception {
        // The null second argument is passed to promoCodeList as is; the first code with a
        // matching name decides.
        for (PromoCodeListItemModel held : new PayAction(app).promoCodeList(token(phone), null).promocode) {
            if (held.name.equals(name)) {
                return held.active;
            }
        }
        // A name absent from the list fails the check rather than reading as inactive.
        throw new AssertionError("no promo code " + name);
    }

    private static String text(Activity screen, int id) {
        // Searching the window's decor view finds any view on the screen by id.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        // The view must be a TextView or a subclass such as EditText, or the cast fails.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
