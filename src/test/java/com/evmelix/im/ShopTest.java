/*
 * Drives the gift shop, merchant, promotion and donation screens as a signed-in user would, and
 * checks what reaches the pay side through pay(), which also seeds the merchants, items,
 * campaigns, bank info and balances each test needs. Before each test, signedIn takes a fresh
 * phone number from the shared counter and stores that account's sign-in. It also marks the pay
 * details as given and writes the PIN 135790, which the PIN screen and tapPin later enter. After
 * each test, letRequestsEnd runs what is left on the main looper. Merchant and product names carry
 * the test's phone, so rows left by earlier tests on the same server cannot match. The last test
 * calls PayAction directly, without screens.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.PayScreens.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.model.pay.Merchant;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.PromotionActivity;
import com.evmelix.im.ui.activity.vega.SendGiftActivity;
import com.evmelix.im.ui.activity.vega.payment.LoyaltyInfoActivity;
import com.evmelix.im.ui.activity.vega.payment.MemeGiftActivity;
import com.evmelix.im.ui.activity.vega.payment.MerchantListActivity;
import com.evmelix.im.ui.activity.vega.payment.PinCodeActivity;
import com.evmelix.im.ui.activity.vega.payment.ProductDetailActivity;
import com.evmelix.im.ui.activity.vega.payment.ProductListActivity;
import com.evmelix.im.ui.activity.vega.payment.PromotionListActivity;
import com.evmelix.im.ui.activity.vega.payment.SendCoinInfoActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;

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
    /**
     * The app's "config" preferences: they hold the payment PIN, and after launch they get the
     * ACCESS_TOKEN key the tests wait for.
     */
    private SharedPreferences config;
    /**
     * Made afresh for each test, with null where StartTest passes the folder that screens are
     * drawn to.
     */
    private AppHost host;
    /**
     * This test's own number; the pay side keys credits and balances by it, and it is the suffix
     * of every seeded name.
     */
    private String phone;
    /**
     * The app server's id for the account, read from the id field of the sign-up answer and handed
     * to payingFriend in the gift test.
     */
    private String myId;

    @Before
    public void signedIn() throws Exception {
        // Pre-increment, so the class's first account is 97830001, and each later account,
        // including friends and charities, takes the next number.
        phone = String.valueOf(++phones);
        JsonObject account = Accounts.phone("976", phone, "Shop Person", "secret12");
        myId = account.get("id").getAsString();
        // Gson maps the sign-up answer's fields onto UserLocalInfo, which SignIn.stored then saves
        // as the app's signed-in user.
        UserLocalInfo user = new Gson().fromJson(account, UserLocalInfo.class);
        SignIn.stored(user, "secret12");
        // the personal details and the PIN given on an earlier day, so the wallet asks for neither
        PayScreens.payDetailsGiven(phone);
        config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        // commit writes synchronously, so the PIN is in place before any screen reads it; the
        // digits tapped later must equal it.
        config.edit().putString("pincode", "135790").commit();
        host = new AppHost(null);
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Half a second of real time lets responses still in flight arrive, then idle runs the
        // callbacks they queued, so none of them run during the next test.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another user's pay account. */
    private static String otherPayUser() throws Exception {
        // Shares the counter with signedIn, so the number never equals a test's own phone; only a
        // pay account is registered for it, and the number is what identifies that user on the pay
        // side.
        String other = String.valueOf(++phones);
        new PayAction(RuntimeEnvironment.getApplication()).memePayRegister(other, "976");
        return other;
    }

    /** The bank info the pay staff keep, both the older and the newer one naming the donation's receiver. */
    static void bankInfoEntered(String donationReceiver) throws Exception {
        // Lenient JSON of the kind JsonParser accepts, with unquoted keys and single-quoted
        // strings; both forms below are built from it.
        String common = "bank: [{name: 'Bank', account: '5000123456', receiver: 'Pay', flag: 1}],"
                + " charge_list: ['5000', '10000'], show: 1, pay_status: 1, pay_status_nib: 1, bonus_amount: 10000, percent_bonus: 5,"
                + " invite_bonus: 5000, text: '', text_en: ''";
        // The older form keeps charge_list as strings.
        pay().bankInfo().enterBankInfo(new JsonParser().parse("{" + common + "}").getAsJsonObject());
        // The replace turns charge_list into numbers, and fee, phone_donation and text_donation
        // are appended; text_donation is the label the donation test expects on the wallet's card.
        pay().bankInfo().enterBankInfoNew(new JsonParser().parse("{" + common.replace("'5000', '10000'", "5000, 10000")
                + ", fee: 0, phone_donation: '" + donationReceiver + "', text_donation: 'Хүүхдийн сан'}").getAsJsonObject());
    }

    /** Taps the PIN on the payment sheet's keypad. */
    private static void tapPin(Dialog sheet, String pin) {
        // Indexed by digit value, so keys[d] is the key for d.
        int[] keys = {R.id.keyzero_layout_pin, R.id.keyone_layout_pin, R.id.keytwo_layout_pin, R.id.keythree_layout_pin,
                R.id.keyfour_layout_pin, R.id.keyfive_layout_pin, R.id.keysix_layout_pin, R.id.keyseven_layout_pin,
                R.id.keyeight_layout_pin, R.id.keynine_layout_pin};
        for (char digit : pin.toCharArray()) {
            // digit - '0' maps '7' to 7, so "135790" taps keys 1, 3, 5, 7, 9 and 0 in turn; a
            // non-digit character gives an index outside 0..9 and throws.
            sheet.findViewById(keys[digit - '0']).performClick();
        }
    }

    /** The row of the list (the list's own child) that shows the text, or null. */
    private static View rowWith(ViewGroup list, String text) {
        // Only the list's direct children are checked, which are the rows currently laid out; a
        // row scrolled out of view reads as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            // shows searches the row's whole subtree, and the first matching row is returned.
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first: true if the view is a TextView whose text equals the given text exactly,
     * otherwise if any descendant matches; for a view that is not a ViewGroup the loop condition
     * fails at once.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a TextView's text by id; an id that is not a TextView throws ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aGiftChosenInTheShopIsPaidFromTheWalletAndGoesToTheFriend() throws Exception {
        // The friend's number comes from the same counter as the test's own.
        String friend = String.valueOf(++phones);
        PayScreens.payingFriend(friend, "Gift Friend", myId);
        long florist = pay().shop().addMerchant("Florist " + phone, "", 3, true);
        pay().shop().addItem(florist, "Rose " + phone, "A red rose", "", new BigDecimal("150"));
        // 400 points, so once the 150 rose is paid the balance should be 250.
        pay().wallet().credit(phone, new BigDecimal("400"));
        Activity main = host.launch();
        // Waits until exactly one contact, the friend, is stored locally before the shop is
        // opened.
        idleUntil(() -> DBHelper.getAllContactFriends() != null && DBHelper.getAllContactFriends().size() == 1);

        // the gift shop: the merchant's products, one product, to the friend
        Activity shop = host.follow(new Intent(main, MemeGiftActivity.class));
        RecyclerView merchants = shop.findViewById(R.id.marchent_products);
        // The adapter and the merchant's row both come only after the screen has loaded, so the
        // wait covers both.
        idleUntil(() -> merchants.getAdapter() != null && rowWith(merchants, "Florist " + phone) != null);
        rowWith(merchants, "Florist " + phone).findViewById(R.id.see_more_text).performClick();
        Activity products = host.settle();
        assertTrue(String.valueOf(products), products instanceof ProductListActivity);
        GridView grid = products.findViewById(R.id.product_grid);
        // One child, since the merchant has only the rose.
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.productinfo).performClick();
        Activity detail = host.settle();
        assertTrue(String.valueOf(detail), detail instanceof ProductDetailActivity);
        idleUntil(() -> text(detail, R.id.product_description).equals("A red rose"));
        detail.findViewById(R.id.send_coin).performClick();
        // The picker is started some time after the tap, so settle is called only once a start is
        // queued.
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity picker = host.settle();
        assertTrue(String.valueOf(picker), picker instanceof SendGiftActivity);
        ListView friends = picker.findViewById(R.id.send_gift_list);
        idleUntil(() -> rowWith(friends, friend) != null);
        // The friend's row is found by the phone number it shows.
        rowWith(friends, friend).findViewById(R.id.mLayout).performClick();
        Activity confirm = host.settle();
        assertTrue(String.valueOf(confirm), confirm instanceof SendCoinInfoActivity);
        // The confirm screen shows the rose's price, 150, as the amount to send.
        assertEquals("150", text(confirm, R.id.coinammount_small));
        confirm.findViewById(R.id.send_coin_verify).performClick();
        Activity pin = host.settle();
        assertTrue(String.valueOf(pin), pin instanceof PinCodeActivity);
        // The PIN screen's key ids, which differ from the payment sheet's _pin ids in tapPin.
        int[] keys = {R.id.keyzero_layout, R.id.keyone_layout, R.id.keytwo_layout, R.id.keythree_layout, R.id.keyfour_layout,
                R.id.keyfive_layout, R.id.keysix_layout, R.id.keyseven_layout, R.id.keyeight_layout, R.id.keynine_layout};
        for (char digit : "135790".toCharArray()) {
            pin.findViewById(keys[digit - '0']).performClick();
        }
        // The wait ends once the pay side records the gift for the friend.
        idleUntil(() -> pay().shop().gifts(friend).size() == 1);
        assertEquals("Rose " + phone, pay().shop().gifts(friend).get(0));
        // BigDecimal.equals also compares scale, so the balance is set to two places before
        // comparing: 400 - 150 = 250, expected as 250.00.
        assertEquals(new BigDecimal("250.00"), pay().wallet().points(phone)[0].setScale(2));
    }

    @Test
    public void theMerchantsShowTheirLoyaltyOfferAndThePromotionsUnderWayTheirDetails() throws Exception {
        // Loyalty 5, which the merchant list is expected to show as "5" followed by the loyalty
        // text.
        long cafe = pay().shop().addMerchant("Cafe " + phone, "", 5, true);
        // The loyalty offer runs 30 more days.
        pay().shop().enterLoyalty(cafe, "Back on coffee " + phone, "Peace Avenue 1", "Show the QR code", "On every cup", LocalDate.now().plusDays(30));
        // A campaign under way, from yesterday to ten days ahead.
        pay().shop().addCampaign(cafe, "Winter " + phone, "Tea at half price " + phone, "Every tea, half the price",
                "Peace Avenue 1", LocalDate.now().minusDays(1), LocalDate.now().plusDays(10));
        // A campaign that ended thirty days ago and must not be listed.
        pay().shop().addCampaign(cafe, "Summer " + phone, "Ended " + phone, "", "", LocalDate.now().minusDays(60), LocalDate.now().minusDays(30));
        Activity main = host.launch();
        // Waits until the access token is stored in config before the lists are opened.
        idleUntil(() -> config.contains("ACCESS_TOKEN"));

        // the older wallet screen (AccountSettingsFragment) opens these lists as below
        Activity merchants = host.follow(new Intent(main, MerchantListActivity.class));
        RecyclerView featured = merchants.findViewById(R.id.featured_merchant_list);
        idleUntil(() -> featured.getAdapter() != null && rowWith(featured, "Cafe " + phone) != null);
        View cafeRow = rowWith(featured, "Cafe " + phone);
        // The row's description is the loyalty number joined to the loyalty_text string.
        assertEquals("5" + main.getString(R.string.loyalty_text), ((TextView) cafeRow.findViewById(R.id.marchent_description)).getText().toString());
        cafeRow.findViewById(R.id.show_merchant).performClick();
        Activity loyalty = host.settle();
        assertTrue(String.valueOf(loyalty), loyalty instanceof LoyaltyInfoActivity);
        // The loyalty screen fills in after loading, so the first field is waited for and the rest
        // are checked at once.
        idleUntil(() -> text(loyalty, R.id.sub_title).equals("Back on coffee " + phone));
        assertEquals("Peace Avenue 1", text(loyalty, R.id.address));
        assertEquals("On every cup", text(loyalty, R.id.description));

        Activity promotions = host.follow(new Intent(main, PromotionListActivity.class));
        RecyclerView list = promotions.findViewById(R.id.promotion_list_layout);
        idleUntil(() -> list.getAdapter() != null && rowWith(list, "Tea at half price " + phone) != null);
        // As rowWith looks only at laid-out rows, this checks that the ended campaign is not among
        // them.
        assertNull(rowWith(list, "Ended " + phone));
        rowWith(list, "Tea at half price " + phone).findViewById(R.id.btn_detail).performClick();
        Activity promotion = host.settle();
        assertTrue(String.valueOf(promotion), promotion instanceof PromotionActivity);
        assertEquals("Tea at half price " + phone, text(promotion, R.id.coupon_sub_title));
        assertEquals("Every tea, half the price", text(promotion, R.id.fp_detail_txt));
        // LocalDate prints as ISO yyyy-MM-dd, and the screen is expected to join start and end
        // with a hyphen.
        assertEquals(LocalDate.now().minusDays(1) + "-" + LocalDate.now().plusDays(10), text(promotion, R.id.fp_detail_start_end_date));
    }

    @Test
    public void theWalletsDonationCardSendsPointsToTheReceiverTheStaffNamed() throws Exception {
        // The donation's receiver, a pay account of its own.
        String charity = otherPayUser();
        bankInfoEntered(charity);
        // 300 points, so once 120 are donated, 180 should remain.
        pay().wallet().credit(phone, new BigDecimal("300"));
        // the wallet asks for the newer bank info as it is made, with the token of an earlier start
        host.launch();
        idleUntil(() -> config.contains("ACCESS_TOKEN"));
        // The second launch is the one whose main screen is checked.
        Activity main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        // The card's label comes from text_donation in the newer bank info, so it appears only
        // once that info has loaded.
        idleUntil(() -> ((TextView) main.findViewById(R.id.donationText)).getText().toString().equals("Хүүхдийн сан"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.donationRootLayout).getVisibility());

        main.findViewById(R.id.donationLayout).performClick();
        Activity donate = host.settle();
        assertTrue(String.valueOf(donate), donate instanceof TransactionActivity);
        ((EditText) donate.findViewById(R.id.hidden_input)).setText("120");
        // the button works once the bank info came
        idleUntil(() -> donate.findViewById(R.id.operation_icon).getVisibility() == View.GONE);
        donate.findViewById(R.id.start_transaction).performClick();
        // The PIN goes to the dialog the tap opened, which is the latest one shown.
        tapPin(ShadowDialog.getLatestDialog(), "135790");
        // Waits for the transfer to land on the receiver's account.
        idleUntil(() -> pay().wallet().points(charity)[0].signum() > 0);
        assertEquals(new BigDecimal("120.00"), pay().wallet().points(charity)[0].setScale(2));
        // 300 - 120 = 180, at two places for the same scale reason as above.
        assertEquals(new BigDecimal("180.00"), pay().wallet().points(phone)[0].setScale(2));
    }

    @Test
    public void aGiftNeedsTheFriendsAccountAndThePointsAndPutsItsMerchantAmongTheLastOnes() throws Exception {
        // Calls the pay side directly, with no screens involved.
        PayAction pay = new PayAction(app);
        // The access token of the test's own pay account, and a second pay user to receive the
        // gift.
        String me = pay.memePayLogin(phone).getAccess_token(), friend = otherPayUser();
        long baker = pay().shop().addMerchant("Baker " + phone, "", 2, false);
        // The bread's id is kept for the gift calls below.
        long bread = pay().shop().addItem(baker, "Bread", "", "", new BigDecimal("30"));
        // Ten buns priced 2 to 11, added after the bread, so the baker has eleven items.
        for (int i = 2; i <= 11; i++) {
            pay().shop().addItem(baker, "Bun " + i, "", "", new BigDecimal(i));
        }
        // The first page holds ten of the eleven items.
        assertEquals(10, pay.merchantItemById(me, baker, 1).getItems().size());
        // The second page then holds the one item left, Bun 11, the last one added.
        assertEquals("Bun 11", pay.merchantItemById(me, baker, 2).getItems().get(0).getName());

        // too few points, or no such friend: nothing moves and no one gets the gift
        pay().wallet().credit(phone, new BigDecimal("29"));
        // 29 points is one short of the bread's 30; the expected status is 100.
        assertEquals("100", pay.memeSendGift(me, friend, bread, "").getStatus());
        // A number that has no pay account; the expected status is 404.
        assertEquals("404", pay.memeSendGift(me, "97839999", bread, "").getStatus());
        // Neither failed call moved any points.
        assertEquals(new BigDecimal("29.00"), pay().wallet().points(phone)[0].setScale(2));
        assertTrue(pay().shop().gifts(friend).isEmpty());
        // The baker is not yet among the merchants last bought from.
        assertNull(rowNamed(pay.allMerchantList(me).getLast_merchants(), "Baker " + phone));

        // bought: the baker is among the merchants last bought from, and no longer among the others
        pay().wallet().credit(phone, new BigDecimal("1"));
        assertEquals("200", pay.memeSendGift(me, friend, bread, "for you").getStatus());
        // 30 - 30 leaves nothing; signum checks for zero whatever the scale.
        assertEquals(0, pay().wallet().points(phone)[0].signum());
        // The baker's row keeps the loyalty of 2 it was added with.
        assertEquals(Integer.valueOf(2), rowNamed(pay.allMerchantList(me).getLast_merchants(), "Baker " + phone).getLoyalty());
        assertNull(rowNamed(pay.allMerchantList(me).getOther_merchants(), "Baker " + phone));
        // The friend bought nothing, so for the friend the baker is still among the other
        // merchants.
        assertTrue(rowNamed(pay.allMerchantList(pay.memePayLogin(friend).getAccess_token()).getOther_merchants(), "Baker " + phone) != null);
    }

    /**
     * The first merchant with exactly this name, or null; calling name.equals keeps a merchant
     * with a null name from throwing.
     */
    private static Merchant rowNamed(java.util.List<Merchant> merchants, String name) {
        for (Merchant merchant : merchants) {
            if (name.equals(merchant.getName())) {
                return merchant;
            }
        }
        return null;
    }
}
