package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.tapAround;
import static com.evmelix.im.Device.withText;
import static com.evmelix.im.PayScreens.gifts;
import static com.evmelix.im.PayScreens.giveTo;
import static com.evmelix.im.PayScreens.pin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evmelix.backend.PayHoldings;
import com.evmelix.backend.StandInServer;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.activity.vega.payment.CouponGroupListActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionActivity;
import com.evmelix.plusservice.activity.wallet.CouponDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import java.time.LocalDate;

/** Coupons from the wallet side: the coupon shop, buying, sending, and what the holder sees. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    /**
     * Starts at 97825000 and is bumped before each account made by signedIn or payingFriend, so
     * the first one of a run is 97825001.
     */
    private static int phones = 97825000;
    /**
     * JUnit makes a new instance for each test, so this count starts at 0 in every test.
     */
    private int categories;
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences config;
    private AppHost host;
    private String phone;
    private UserLocalInfo user;
    /**
     * Set by payingFriend; the gift test reads it to find the chat in which the friend is told.
     */
    private String friendId;

    @Before
    public void signedIn() throws Exception {
        phone = String.valueOf(++phones);
        user = new Gson().fromJson(Accounts.phone("976", phone, "Coupon Person", "secret12"), UserLocalInfo.class);
        // The account is stored here, before host.launch runs in couponFromTheShop.
        SignIn.stored(user, "secret12");
        PayScreens.payDetailsGiven(phone);
        config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The pin code goes into the config preferences under pincode; commit writes it at once,
        // before any screen starts.
        config.edit().putString("pincode", "135790").commit();
        host = new AppHost(null);
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Waits 500 ms for requests still running, then runs what they posted to the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PayHoldings holdings() throws Exception {
        return StandInServer.get().pay().holdings();
    }

    /** A coupon on sale in a category of its own, ending in the days given (negative: ended). */
    private long onSale(String title, int days) throws Exception {
        JsonObject category = new JsonObject();
        // The id is the phone times ten plus this test's count, so the first category for phone
        // 97825001 gets 978250011.
        category.addProperty("id", Long.parseLong(phone) * 10 + ++categories);
        category.addProperty("name_en", "Category " + phone);
        category.addProperty("name_mn", "Category " + phone);
        category.addProperty("description_en", "Coupons of " + phone);
        category.addProperty("description_mn", "Coupons of " + phone);
        JsonObject coupon = new JsonObject();
        coupon.addProperty("title", title);
        coupon.addProperty("sub_title", "Any drink");
        coupon.addProperty("url", "/static/coupon.png");
        coupon.addProperty("price", 40);
        coupon.addProperty("discounted_price", 30);
        coupon.addProperty("discount", 25);
        // end_date is today plus days, so 0 ends today and shows as expired in the shop, while 10
        // is still on sale.
        coupon.addProperty("end_date", LocalDate.now().plusDays(days).toString());
        coupon.addProperty("merchant", 7);
        coupon.addProperty("merchant__phone", "77001122");
        coupon.addProperty("address", "Peace Avenue 1");
        coupon.addProperty("description", "A drink for less");
        coupon.addProperty("instruction", "Show it at the counter");
        return holdings().sellCoupon(category, coupon);
    }

    /**
     * The coupon shop, then the coupon of that title. The shop's caller (AccountSettingsFragment's
     * coupon row) is in no screen, so its intent is followed here.
     */
    private Activity couponFromTheShop(String title) throws Exception {
        host.launch();
        // Waits until the app has stored its access token, so the shop loads for a signed-in
        // account.
        idleUntil(() -> config.contains("ACCESS_TOKEN"));
        Activity shop = host.follow(new Intent(app, CouponGroupListActivity.class));
        assertTrue(String.valueOf(shop), shop instanceof CouponGroupListActivity);
        // The row holding the title is tapped, which must open that coupon's detail screen.
        tapAround(inTheShop(shop, title));
        Activity detail = host.settle();
        assertTrue(String.valueOf(detail), detail instanceof CouponDetailActivity);
        return detail;
    }

    /** The coupon's title in the shop, its rows scrolled to one by one as the user would. */
    private static View inTheShop(Activity shop, String title) throws Exception {
        RecyclerView list = shop.findViewById(R.id.coupon_group_list);
        idleUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is scrolled to and the main looper idled so that row is bound before
            // withText searches the list.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View found = withText(list, title);
            if (found != null) {
                return found;
            }
        }
        // Reached when no row, once scrolled to, shows the title.
        throw new AssertionError("not in the shop: " + title);
    }

    /** A friend (made through the app server) with a pay account; answers the friend's phone number. */
    private String payingFriend(String nickname) throws Exception {
        String friend = String.valueOf(++phones);
        // Made through the app server with a pay account and linked to my Rong user id; the
        // friend's id is kept for the gift check.
        friendId = PayScreens.payingFriend(friend, nickname, user.getRongUid());
        return friend;
    }

    @Test
    public void aCouponBoughtInTheWalletsShopIsPaidFromTheWalletAndHeld() throws Exception {
        String title = "Tea " + phone;
        onSale(title, 10);
        StandInServer.get().pay().wallet().credit(phone, new BigDecimal("100"));
        Activity detail = couponFromTheShop(title);
        idleUntil(() -> "Any drink".equals(((TextView) detail.findViewById(R.id.sub_title)).getText().toString()));
        // The detail screen shows the discounted price, 30, as the price to buy at.
        assertEquals("30", ((TextView) detail.findViewById(R.id.buy_price)).getText().toString());
        detail.findViewById(R.id.btn_price).performClick();
        // Buying opens a sheet whose payment action leads on to the latest dialog, the one pin
        // fills in.
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_action).performClick();
        pin(ShadowDialog.getLatestDialog());
        idleUntil(() -> holdings().couponsOf(phone).size() == 1);
        assertEquals(title, holdings().couponsOf(phone).get(0).get("coupon__title").getAsString());
        // 100 credited less the 30 paid leaves 70; compareTo ignores scale, so a balance returned
        // as 70.00 still matches.
        assertEquals(0, new BigDecimal("70").compareTo(StandInServer.get().pay().wallet().points(phone)[0]));
    }

    @Test
    public void aCouponGivenToAFriendIsPaidByTheGiverAndHeldByTheFriend() throws Exception {
        String title = "Cake " + phone;
        onSale(title, 10);
        String friend = payingFriend("Gift Friend");
        // The pay server is given its bank info before the gift flow starts.
        StandInServer.get().pay().bankInfo().enterBankInfo(new JsonParser().parse("{bank: [{name: 'Bank', account: '5000123456', receiver: 'Pay', flag: 1}],"
                + " charge_list: ['5000', '10000'], show: 1, pay_status: 1, pay_status_nib: 1, bonus_amount: 10000, percent_bonus: 5,"
                + " invite_bonus: 5000, text: '', text_en: ''}").getAsJsonObject());
        StandInServer.get().pay().wallet().credit(phone, new BigDecimal("100"));
        Activity detail = couponFromTheShop(title);
        idleUntil(() -> "Any drink".equals(((TextView) detail.findViewById(R.id.sub_title)).getText().toString()));
        detail.findViewById(R.id.btn_price).performClick();
        // giveTo picks the friend by nickname on the giving screens.
        giveTo(host, "Gift Friend");
        idleUntil(() -> holdings().couponsOf(friend).size() == 1);
        assertEquals(title, holdings().couponsOf(friend).get(0).get("coupon__title").getAsString());
        // The giver holds no coupon: it went straight to the friend.
        assertTrue(holdings().couponsOf(phone).isEmpty());
        // the friend is told in a chat with the gift
        idleUntil(() -> gifts(friendId, user.getRongUid()).contains(title));
        // the gift cost the price its screen showed
        assertEquals("40", ((TextView) host.last(TransactionActivity.class).findViewById(R.id.transaction_amount)).getText().toString());
        // 100 credited less the 40 the transaction screen showed leaves 60, so a gift is charged
        // the full price and not the discounted 30.
        assertEquals(0, new BigDecimal("60").compareTo(StandInServer.get().pay().wallet().points(phone)[0]));
    }

    @Test
    public void aCouponIsSoldUntilItsEndDayAndOnlyForPointsTheWalletHolds() throws Exception {
        String ended = "Ended " + phone, dear = "Dear " + phone;
        onSale(ended, 0);
        onSale(dear, 10);
        // 29.99 is one hundredth short of the discounted price of 30.
        StandInServer.get().pay().wallet().credit(phone, new BigDecimal("29.99"));
        Activity detail = couponFromTheShop(dear);
        // the shop shows the coupon whose end day has come as expired, and it opens nothing
        View shopped = inTheShop(host.last(CouponGroupListActivity.class), ended);
        // Climbs from the title's view to the first ancestor whose id is coupon_row, where the
        // expired label and any click listener sit.
        while (shopped.getId() != R.id.coupon_row) {
            shopped = (View) shopped.getParent();
        }
        assertEquals(View.VISIBLE, shopped.findViewById(R.id.expired_text).getVisibility());
        assertTrue(!shopped.hasOnClickListeners());

        // a wallet short of the price buys nothing
        idleUntil(() -> "Any drink".equals(((TextView) detail.findViewById(R.id.sub_title)).getText().toString()));
        detail.findViewById(R.id.btn_price).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_action).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        pin(sheet);
        // The refusal shows as the latest dialog, carrying the app's pay internal-error text.
        idleUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                detail.getString(R.string.pay_internal_error_msg)) != null);
        assertTrue(holdings().couponsOf(phone).isEmpty());
        // The balance is still 29.99, so nothing was taken for the refused purchase.
        assertEquals(0, new BigDecimal("29.99").compareTo(StandInServer.get().pay().wallet().points(phone)[0]));
    }
}
