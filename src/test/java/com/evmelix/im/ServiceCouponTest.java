/*
 * Robolectric tests that drive the coupon screens end to end against the pay backend that
 * PayScreens.pay() exposes. Each test signs in a fresh phone number and seeds categories, coupons,
 * wallet points and merchants on the server through holdings(), wallet() and merchants(). It then
 * moves from the main activity through screens that host.settle() hands back, and checks both the
 * views and the server's records. The helpers chain: allCoupons opens the hub's list, row scrolls
 * to a category's row, and byCategory opens that category's grid; myCoupons and useAt drive the
 * wallet and the QR scan. The @After step idles the main looper so requests still in flight end
 * before the next test.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.backTo;
import static com.evmelix.im.Device.tapAround;
import static com.evmelix.im.Device.withText;
import static com.evmelix.im.PayScreens.pay;
import static com.evmelix.im.PayScreens.payAccount;
import static com.evmelix.im.PayScreens.pickQr;
import static com.evmelix.im.PayScreens.pin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evmelix.backend.PayHoldings;
import com.evmelix.im.message.GiftMessage;
import com.evmelix.im.ui.activity.vega.payment.CouponUseActivity;
import com.evmelix.im.ui.activity.vega.payment.QRcodeActivity;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.imkit.RongIM;
import com.evmelix.plusservice.activity.wallet.CouponByGroupActivity;
import com.evmelix.plusservice.activity.wallet.CouponDetailActivity;
import com.evmelix.plusservice.activity.wallet.CouponListActivity;
import com.evmelix.plusservice.activity.wallet.CouponWalletActivity;
import com.evmelix.plusservice.server.PayAction;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The service hub's coupons: all coupons from the hub, a category's coupons
 * page by page, buying one, my coupon wallet and using a coupon at its merchant.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCouponTest {
    /**
     * Starts at 97900000 and is pre-incremented, so the first test signs in as 97900001. Each
     * later test, and each extra account a test makes with ++phones, takes the next number, so the
     * phones within one run never repeat.
     */
    private static int phones = 97900000;
    private AppHost host;
    private Activity main;
    private String phone;
    /**
     * Counts the categories this test has made. JUnit creates a new instance for each test, so the
     * count starts at 0 in every test.
     */
    private int categories;

    @Before
    public void signedIn() throws Exception {
        // The phone is set before signing in because every title and category name below appends
        // it, which keeps this test's data apart from data other tests left on the server.
        phone = String.valueOf(++phones);
        host = new AppHost(null);
        // The signed-in main activity, from which every navigation in these tests starts.
        main = PayScreens.signedInPayUser(host, phone);
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Gives background requests half a second to finish, then runs the callbacks they posted
        // to the main looper, so none of them lands during the next test.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PayHoldings holdings() throws Exception {
        return pay().holdings();
    }

    /** A category of this test's own, with its names and descriptions. */
    private JsonObject category() {
        JsonObject category = new JsonObject();
        // The id is the phone times ten plus the count, so for phone 97900001 the first category
        // is 979000011 and the second is 979000012.
        category.addProperty("id", Long.parseLong(phone) * 10 + ++categories);
        // The name carries the phone and the count because row() finds the category's row by its
        // Mongolian name.
        category.addProperty("name_en", "Sweets " + phone + "-" + categories);
        category.addProperty("name_mn", "Амттан " + phone + "-" + categories);
        category.addProperty("description_en", "Sweets");
        category.addProperty("description_mn", "Амттан");
        return category;
    }

    /** A coupon on sale in the category at 40 points less 25%, ending in the days given, of the merchant. */
    private long onSale(JsonObject category, String title, int days, long merchant) throws Exception {
        // Answers the id the server gives the sold coupon; the buy test later compares it with the
        // "coupon" field of the user's holdings.
        return holdings().sellCoupon(category, coupon(title, days, merchant));
    }

    private static JsonObject coupon(String title, int days, long merchant) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("title", title);
        coupon.addProperty("sub_title", "One " + title);
        coupon.addProperty("url", "/static/coupon.png");
        // The price of 40 less the discount of 25% gives the discounted price of 30, which the buy
        // test expects to see on the detail and to be charged.
        coupon.addProperty("price", 40);
        coupon.addProperty("discounted_price", 30);
        coupon.addProperty("discount", 25);
        // The end date is an ISO date the given number of days from today. With 0 days it is
        // today, and the category test expects such a coupon to show as expired.
        coupon.addProperty("end_date", LocalDate.now().plusDays(days).toString());
        coupon.addProperty("merchant", merchant);
        coupon.addProperty("merchant__phone", "77001122");
        coupon.addProperty("address", "Peace Avenue 1");
        coupon.addProperty("description", "A sweet for less");
        coupon.addProperty("instruction", "Show it at the counter");
        return coupon;
    }

    /** The hub's coupon title: all coupons. */
    private CouponListActivity allCoupons() throws Exception {
        main.findViewById(R.id.ll_tab_service).performClick();
        ViewPager pages = main.findViewById(R.id.main_viewpager);
        // Takes the fragment at position 6 of the main pager as the service hub, and searches its
        // view for the coupon title.
        View hub = ((Fragment) pages.getAdapter().instantiateItem(pages, 6)).getView();
        hub.findViewById(R.id.layoutCouponTitle).performClick();
        // settle() answers the screen that the click started; the assertion message is that
        // screen's toString, so a failure names whatever screen did open.
        Activity all = host.settle();
        assertTrue(String.valueOf(all), all instanceof CouponListActivity);
        return (CouponListActivity) all;
    }

    /** The row of all coupons for the category, scrolled to as the user would. */
    private static View row(Activity all, JsonObject category, int coupons) throws Exception {
        RecyclerView list = all.findViewById(R.id.merchant_coupon_list);
        idleUntil(() -> list.getAdapter() != null);
        // The row label is the Mongolian name, a space and the coupon count, e.g. "Амттан
        // 97900001-1 2" for a category holding two coupons.
        String name = category.get("name_mn").getAsString() + " " + coupons;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and the looper idled so that the RecyclerView binds
            // that row, because withText finds only rows that are laid out.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View found = withText(list, name);
            if (found != null) {
                // Climbs from the label to the row's root, found by its id, where the "more" view
                // and the coupon pager live.
                while (found.getId() != R.id.item_coupon_group) {
                    found = (View) found.getParent();
                }
                return found;
            }
        }
        // Reached only when no position of the list showed the label.
        throw new AssertionError("no row " + name);
    }

    /** The category's page of all coupons: its row's "more". */
    private CouponByGroupActivity byCategory(JsonObject category, int coupons) throws Exception {
        // The row's "more" view opens the category's own page.
        row(allCoupons(), category, coupons).findViewById(R.id.coupon_group_id).performClick();
        Activity page = host.settle();
        assertTrue(String.valueOf(page), page instanceof CouponByGroupActivity);
        return (CouponByGroupActivity) page;
    }

    /** The titles of the coupons the grid holds, each as its cell shows it. */
    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // Passing null as the convertView inflates a new cell for each position, so the titles
            // come from the adapter's data, including cells that are scrolled off screen.
            View cell = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) cell.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** The user flicks the grid down to its end, and it comes to rest. */
    private static void scroll(GridView grid) {
        // Height times count is more than any content can be, so the scroll reaches the end.
        // Idling 1500 ms of looper time, longer than the 1000 ms scroll, lets the scroll finish
        // before this returns.
        grid.smoothScrollBy(grid.getHeight() * grid.getCount(), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Whether a page of the pager shows the text, its pages turned to one by one. */
    private static boolean shows(ViewPager pager, String text) {
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is made current and the looper idled so the pager lays it out, because
            // withText searches only the children it has laid out.
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            if (withText(pager, text) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theHubsCouponTitleShowsEachCategoryWithItsCouponsAndTheFeaturedOnes() throws Exception {
        JsonObject sweets = category();
        onSale(sweets, "Cake " + phone, 10, 1);
        JsonObject pie = coupon("Pie " + phone, 10, 1);
        pie.addProperty("featured", true);
        // Sold through holdings() directly because coupon() never sets "featured".
        holdings().sellCoupon(sweets, pie);
        CouponListActivity all = allCoupons();
        // the featured coupon is in the slider on top
        ViewPager slider = all.findViewById(R.id.main_viewpager);
        idleUntil(() -> slider.getAdapter() != null);
        assertTrue(shows(slider, "Pie " + phone));
        // The row's label counts both coupons, the featured one included.
        View row = row(all, sweets, 2);
        ViewPager coupons = row.findViewById(R.id.coupon_viewpager);
        assertEquals(2, coupons.getAdapter().getCount());
        assertNotNull(withText(coupons, "Cake " + phone));
        // Once the list has loaded, its loading area is hidden.
        assertEquals(View.GONE, all.findViewById(R.id.loading_area).getVisibility());

        // a coupon of the row opens its detail
        tapAround(withText(coupons, "Cake " + phone));
        Activity detail = host.settle();
        assertTrue(String.valueOf(detail), detail instanceof CouponDetailActivity);
        // The detail shows the sub title that coupon() built, "One " followed by the title, once
        // its data has loaded.
        idleUntil(() -> ("One Cake " + phone).equals(((TextView) detail.findViewById(R.id.sub_title)).getText().toString()));
    }

    @Test
    public void aCategorysCouponsComePageByPageEachTimeTheGridComesToRestAtItsEnd() throws Exception {
        JsonObject sweets = category();
        // 11 current coupons plus the ended one make 12. The grid is expected to load 10 first and
        // the other 2 after one scroll to the end.
        for (int i = 1; i <= 11; i++) {
            onSale(sweets, "Candy " + i + " " + phone, 10, 1);
        }
        // 0 days gives an end date of today.
        onSale(sweets, "Ended " + phone, 0, 1);
        CouponByGroupActivity page = byCategory(sweets, 12);
        assertEquals(sweets.get("name_en").getAsString(), ((TextView) page.findViewById(R.id.page_title)).getText().toString());
        GridView grid = page.findViewById(R.id.coupon_grid);
        idleUntil(() -> titles(grid).size() == 10);
        // The first cell is the first coupon sold, so the grid keeps the order of sale.
        assertEquals("Candy 1 " + phone, titles(grid).get(0));

        scroll(grid);
        idleUntil(() -> titles(grid).size() == 12);
        // The ended coupon, sold last, is the last of the 12.
        assertEquals("Ended " + phone, titles(grid).get(11));
        // past the last page nothing more comes
        scroll(grid);
        // After the second scroll, waiting and idling give any further request time to answer, so
        // the unchanged count of 12 means nothing more was loaded.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, titles(grid).size());

        // the coupon whose end day has come shows as expired, and opens nothing
        grid.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        View ended = withText(grid, "Ended " + phone);
        // Climbs to the grid's direct child, the cell whose expired label and row are checked.
        while (ended.getParent() != grid) {
            ended = (View) ended.getParent();
        }
        assertEquals(View.VISIBLE, ended.findViewById(R.id.expired_text).getVisibility());
        assertFalse(ended.findViewById(R.id.coupon_row).hasOnClickListeners());
    }

    @Test
    public void aCouponBoughtFromItsCategoryIsPaidFromTheWalletAndInMyCoupons() throws Exception {
        JsonObject sweets = category();
        long cake = onSale(sweets, "Cake " + phone, 10, 1);
        onSale(sweets, "Tart " + phone, 10, 1);
        // 100 points are enough for both purchases of 30 below.
        pay().wallet().credit(phone, new BigDecimal("100"));
        GridView grid = byCategory(sweets, 2).findViewById(R.id.coupon_grid);
        idleUntil(() -> withText(grid, "Cake " + phone) != null);
        tapAround(withText(grid, "Cake " + phone));
        Activity detail = host.settle();
        assertTrue(String.valueOf(detail), detail instanceof CouponDetailActivity);
        // the detail, and the category's other coupons below it
        ViewPager related = detail.findViewById(R.id.coupon_viewpager);
        idleUntil(() -> related.getAdapter() != null);
        // The related pager holds only the category's other coupon, Tart, and not the one shown.
        assertEquals(1, related.getAdapter().getCount());
        assertTrue(shows(related, "Tart " + phone));
        // The buy price is the discounted price of 30 from coupon().
        assertEquals("30", ((TextView) detail.findViewById(R.id.buy_price)).getText().toString());

        detail.findViewById(R.id.btn_price).performClick();
        // The price button opens a dialog whose payment action opens the payment sheet, which then
        // becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_action).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet shows amounts with six decimals: the amount of 30, no fee, and a total of 30.
        assertEquals("30.000000", ((TextView) sheet.findViewById(R.id.transaction_amount)).getText().toString());
        assertEquals("0.000000", ((TextView) sheet.findViewById(R.id.transaction_fee)).getText().toString());
        assertEquals("30.000000", ((TextView) sheet.findViewById(R.id.transaction_total)).getText().toString());
        pin(sheet);
        // The detail screen closes once the payment goes through.
        idleUntil(detail::isFinishing);
        assertEquals(1, holdings().couponsOf(phone).size());
        assertEquals(cake, holdings().couponsOf(phone).get(0).get("coupon").getAsLong());
        // 100 less 30 leaves 70. compareTo is used because BigDecimal.equals also compares scale.
        assertEquals(0, new BigDecimal("70").compareTo(pay().wallet().points(phone)[0]));

        // the next coupon bought at once takes its PIN typed once too
        tapAround(withText(grid, "Tart " + phone));
        Activity next = host.settle();
        // The second purchase goes through the same two dialogs and a single PIN entry.
        next.findViewById(R.id.btn_price).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_action).performClick();
        pin(ShadowDialog.getLatestDialog());
        idleUntil(next::isFinishing);
        assertEquals(2, holdings().couponsOf(phone).size());
        // 70 less a second 30 leaves 40.
        assertEquals(0, new BigDecimal("40").compareTo(pay().wallet().points(phone)[0]));
    }

    @Test
    public void aCouponWhosePurchaseFailsSaysSoAndClosesTheWait() throws Exception {
        JsonObject sweets = category();
        onSale(sweets, "Cake " + phone, 10, 1);
        pay().wallet().credit(phone, new BigDecimal("100"));
        GridView grid = byCategory(sweets, 1).findViewById(R.id.coupon_grid);
        idleUntil(() -> withText(grid, "Cake " + phone) != null);
        tapAround(withText(grid, "Cake " + phone));
        Activity detail = host.settle();
        detail.findViewById(R.id.btn_price).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_action).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // the session ends before the PIN is typed, and the pay server refuses the purchase
        main.getSharedPreferences("config", Activity.MODE_PRIVATE).edit().putString("ACCESS_TOKEN", "ended").commit();
        pin(sheet);
        // After the PIN, the latest dialog is the wait dialog that shows the error.
        Dialog wait = ShadowDialog.getLatestDialog();
        idleUntil(() -> withText(wait.getWindow().getDecorView(), detail.getString(R.string.pay_internal_error_msg)) != null);
        // Two seconds of looper time pass, after which the wait dialog is expected to have closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(wait.isShowing());
        // The refused purchase left the user holding nothing.
        assertTrue(holdings().couponsOf(phone).isEmpty());
    }

    /** The coupon bought by the user's own call; answers the coupon's id. */
    private long bought(JsonObject category, String title, long merchant) throws Exception {
        long coupon = onSale(category, title, 10, merchant);
        // Buys with the user's own token through the plusservice PayAction, skipping the screens;
        // the server has to answer 200.
        assertEquals(200, new PayAction(main).buyCoupon(PayScreens.token(phone), coupon).getStatus());
        return coupon;
    }

    /** The Me tab's coupons: my coupon wallet. */
    private CouponWalletActivity myCoupons() throws Exception {
        main.findViewById(R.id.ll_tab_me).performClick();
        host.settle();
        // The Me tab has to be open before its coupon list entry is clicked.
        main.findViewById(R.id.coupon_list).performClick();
        Activity wallet = host.settle();
        assertTrue(String.valueOf(wallet), wallet instanceof CouponWalletActivity);
        return (CouponWalletActivity) wallet;
    }

    /**
     * The cards the pager has laid out, turned page by page to the end (the cards show no title:
     * CouponUsedPagerAdapter sets only the image and the use label).
     */
    private static List<View> cards(ViewPager pager) {
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            // Pages next to the current one stay laid out as children while the pager turns, so
            // each child is added only once, with View's identity as equality.
            for (int child = 0; child < pager.getChildCount(); child++) {
                if (!cards.contains(pager.getChildAt(child))) {
                    cards.add(pager.getChildAt(child));
                }
            }
        }
        return cards;
    }

    @Test
    public void myCouponWalletListsTheCouponsToUseAllPagesOfThemAndTheUsedAndExpiredOnes() throws Exception {
        // 1000 points cover the 12 purchases of 30 each, 360 in all.
        pay().wallet().credit(phone, new BigDecimal("1000"));
        JsonObject sweets = category();
        for (int i = 1; i <= 11; i++) {
            bought(sweets, "Candy " + i + " " + phone, 1);
        }
        long used = bought(sweets, "Used " + phone, 1);
        // The "Used" coupon is spent at merchant 1 through the im.server PayAction, which is a
        // different class from the plusservice one that bought it.
        new com.evmelix.im.server.PayAction(main).useCoupon(PayScreens.token(phone), used, 1);
        // The expired coupon is given to the user directly, with an end date of yesterday, so no
        // purchase or merchant is needed.
        JsonObject expired = new JsonObject();
        expired.addProperty("coupon__title", "Expired " + phone);
        expired.addProperty("coupon__end_date", LocalDate.now().minusDays(1).toString());
        holdings().giveCoupon(phone, expired);

        CouponWalletActivity wallet = myCoupons();
        ViewPager toUse = wallet.findViewById(R.id.pending_list), usedList = wallet.findViewById(R.id.used_list);
        idleUntil(() -> wallet.findViewById(R.id.loading_area).getVisibility() == View.GONE && toUse.getAdapter() != null);
        // the coupons to use come page after page before they show
        assertEquals(11, toUse.getAdapter().getCount());
        for (View card : cards(toUse)) {
            assertEquals(View.GONE, card.findViewById(R.id.expired_text).getVisibility());
            assertTrue(card.findViewById(R.id.coupon_row).hasOnClickListeners());
        }
        // the used and the expired ones are marked and open nothing
        assertEquals(2, usedList.getAdapter().getCount());
        assertEquals(2, cards(usedList).size());
        for (View card : cards(usedList)) {
            assertEquals(View.VISIBLE, card.findViewById(R.id.expired_text).getVisibility());
            assertFalse(card.findViewById(R.id.coupon_row).hasOnClickListeners());
        }
    }

    /**
     * Taps the wallet's first coupon to use, then "use", and shows the scanner a photo of the
     * merchant's QR code; answers what the sheet then says, once the user is back in the wallet.
     */
    private String useAt(CouponWalletActivity wallet, long merchant, String title) throws Exception {
        ViewPager toUse = wallet.findViewById(R.id.pending_list);
        idleUntil(() -> toUse.getAdapter() != null);
        cards(toUse).get(0).findViewById(R.id.coupon_row).performClick();
        Activity use = host.settle();
        assertTrue(String.valueOf(use), use instanceof CouponUseActivity);
        idleUntil(() -> title.equals(((TextView) use.findViewById(R.id.coupon_use_coupon_title)).getText().toString()));
        use.findViewById(R.id.coupon_use_button).performClick();
        Activity scan = host.settle();
        assertTrue(String.valueOf(scan), scan instanceof QRcodeActivity);
        // The dialog showing before the scan is kept so the wait below accepts only a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        scan.findViewById(R.id.btn_qrfromlocal).performClick();
        // The QR code holds the merchant's id as text.
        pickQr(scan, String.valueOf(merchant));
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.thank_u) != null);
        String said = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.thank_u)).getText().toString();
        ShadowDialog.getLatestDialog().dismiss();
        // The scanner and the use screen are closed by hand, and the adapter is cleared, so the
        // wait below sees the adapter the wallet sets when it reloads on return.
        scan.finish();
        use.finish();
        toUse.setAdapter(null);
        backTo(wallet);
        // && binds tighter than ||: the wait ends when the wallet has loaded and set an adapter,
        // or when the pending list is hidden because nothing is left to use.
        idleUntil(() -> wallet.findViewById(R.id.loading_area).getVisibility() == View.GONE && toUse.getAdapter() != null || toUse.getVisibility() == View.GONE);
        return said;
    }

    /** The statuses of my coupons on the server, in the order bought. */
    private List<Integer> statuses() throws Exception {
        List<Integer> statuses = new ArrayList<>();
        for (JsonObject coupon : holdings().couponsOf(phone)) {
            // The tests expect 0 for a copy still to use and 2 for a used one.
            statuses.add(coupon.get("status").getAsInt());
        }
        return statuses;
    }

    @Test
    public void aCouponFromMyWalletIsUsedAtItsMerchantByItsQrCode() throws Exception {
        String owner = payAccount(String.valueOf(++phones));
        long shop = pay().merchants().addMerchant(owner, "Sweet Shop " + phone, "");
        pay().wallet().credit(phone, new BigDecimal("100"));
        bought(category(), "Cake " + phone, shop);
        CouponWalletActivity wallet = myCoupons();
        assertEquals(wallet.getString(R.string.coupon_used_msg), useAt(wallet, shop, "Cake " + phone));
        // The single coupon bought went from 0 to 2 when it was used.
        assertEquals(Arrays.asList(2), statuses());
        // back in my wallet it is among the used ones
        ViewPager usedList = wallet.findViewById(R.id.used_list);
        idleUntil(() -> usedList.getAdapter() != null && usedList.getAdapter().getCount() == 1);
        // With nothing left to use, the pending list is hidden.
        assertEquals(View.GONE, wallet.findViewById(R.id.pending_list).getVisibility());
    }

    @Test
    public void aCouponIsRefusedAtAnotherMerchantAndEachOfTwoHeldIsUsedOnce() throws Exception {
        String owner = payAccount(String.valueOf(++phones));
        long shop = pay().merchants().addMerchant(owner, "Sweet Shop " + phone, "");
        long other = pay().merchants().addMerchant(owner, "Other Shop " + phone, "");
        pay().wallet().credit(phone, new BigDecimal("100"));
        long cake = bought(category(), "Cake " + phone, shop);
        // Buying the same coupon a second time gives the user two copies of it.
        assertEquals(200, new PayAction(main).buyCoupon(PayScreens.token(phone), cake).getStatus());
        CouponWalletActivity wallet = myCoupons();
        // another merchant's code: refused, and both stay to use
        assertEquals(wallet.getString(R.string.fail_msg), useAt(wallet, other, "Cake " + phone));
        assertEquals(Arrays.asList(0, 0), statuses());
        assertEquals(2, ((ViewPager) wallet.findViewById(R.id.pending_list)).getAdapter().getCount());
        // the wallet hands over the coupon's id, not the copy's: each use takes one copy still to use
        useAt(wallet, shop, "Cake " + phone);
        // The first use marks only the first copy.
        assertEquals(Arrays.asList(2, 0), statuses());
        assertEquals(1, ((ViewPager) wallet.findViewById(R.id.pending_list)).getAdapter().getCount());
        // The second use also succeeds, and the second copy is marked as well.
        assertFalse(wallet.getString(R.string.fail_msg).equals(useAt(wallet, shop, "Cake " + phone)));
        assertEquals(Arrays.asList(2, 2), statuses());
    }

    @Test
    public void aCouponGivenMeIsInMyWalletFromTheGiftInTheChat() throws Exception {
        String giverPhone = String.valueOf(++phones);
        // The giver's own account, separate from the signed-in user.
        JsonObject giver = Accounts.phone("976", giverPhone, "Gift Giver", "secret12");
        // The giver's pay account gets 100 points to pay for the gift.
        pay().wallet().credit(payAccount(giverPhone), new BigDecimal("100"));
        long cake = onSale(category(), "Cake " + phone, 10, 1);
        // the giver's app buys the gift for my phone number and tells me in a message
        assertEquals(200, new com.evmelix.im.server.PayAction(main).sendCoupon(PayScreens.token(giverPhone), cake, phone).getStatus());
        // The message carries the coupon's id as text and the type "COUPON", which the chat's gift
        // view shows with its coupon button.
        GiftMessage gift = GiftMessage.obtain(RongIM.getInstance().getCurrentUserId(),
                new GiftMessage.Gift(String.valueOf(cake), "COUPON", "Cake " + phone, "One Cake", "/static/coupon.png"));
        gift.setUserInfo(new UserInfo(giver.get("id").getAsString(), "Gift Giver", null));
        // Published from the giver to the current user; a null result would mean it was never
        // delivered.
        assertNotNull(RongCloudStandIn.get().publish(giver.get("id").getAsString(), Conversation.ConversationType.PRIVATE,
                RongIM.getInstance().getCurrentUserId(), gift, null));

        // in our chat, the gift's button opens my coupons, where it is to use
        RongIM.getInstance().startPrivateChat(main, giver.get("id").getAsString(), null);
        Activity chat = host.settle();
        assertTrue(String.valueOf(chat), chat instanceof ConversationActivity);
        // Waits until the chat has bound the gift message and its coupon button.
        idleUntil(() -> chat.findViewById(R.id.btnGoCoupon) != null);
        chat.findViewById(R.id.btnGoCoupon).performClick();
        Activity wallet = host.settle();
        assertTrue(String.valueOf(wallet), wallet instanceof CouponWalletActivity);
        ViewPager toUse = wallet.findViewById(R.id.pending_list);
        idleUntil(() -> toUse.getAdapter() != null);
        // The one gifted coupon is the only one to use.
        assertEquals(1, toUse.getAdapter().getCount());
        cards(toUse).get(0).findViewById(R.id.coupon_row).performClick();
        Activity use = host.settle();
        assertTrue(String.valueOf(use), use instanceof CouponUseActivity);
        idleUntil(() -> ("Cake " + phone).equals(((TextView) use.findViewById(R.id.coupon_use_coupon_title)).getText().toString()));
        // The giver's 100 points fell to 60: the gift took 40, the coupon's full price, not the 30
        // the buy tests charge.
        assertEquals(0, new BigDecimal("60").compareTo(pay().wallet().points(giverPhone)[0]));
    }
}
