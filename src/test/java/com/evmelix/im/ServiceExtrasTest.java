/*
 * Exercises three service screens through the real UI against the server reached via PayScreens:
 * MNBC cable cards and package payments, paid assignments on the Me tab, and the help screen's
 * contact links. Each test signs in a fresh account, then builds its server data directly, such as
 * cards, packages, merchants, assignments and wallet credit, before tapping through the screens.
 * Each test then checks both what the screen shows and what the server recorded. Balances are
 * compared with compareTo so that scale does not matter. The help test uses Robolectric's package
 * manager to decide which external apps exist, which is why the teardown switches the activity
 * check off again.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmelix.backend.PayApi;
import com.evmelix.im.ui.activity.vega.MyAccountInfoActivity;
import com.evmelix.plusservice.activity.assignment.AssignmentActivity;
import com.evmelix.plusservice.activity.assignment.AssignmentDetailActivity;
import com.evmelix.plusservice.activity.help.HelpActivity;
import com.evmelix.plusservice.activity.mnbc.MNBCActivity;
import com.evmelix.plusservice.activity.mnbc.MNBCCardInsertActivity;
import com.evmelix.plusservice.activity.mnbc.MnbcCardIdActivity;
import com.evmelix.plusservice.activity.mnbc.MnbcPackageListActivity;
import com.evmelix.plusservice.activity.mnbc.PackagePaymentActivity;
import com.evmelix.plusservice.model.MNBCCardInsertRequestModel;
import com.evmelix.plusservice.model.MNBCCardListModel;
import com.evmelix.plusservice.model.MNBCPaymentHistoryInsertRequestModel;
import com.evmelix.plusservice.model.MNBCPaymentHistoryModel;
import com.evmelix.plusservice.model.MNBCPlanModel;
import com.evmelix.plusservice.server.PayAction;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The service hub's MNBC cable payments, the rewarded assignments of the Me tab and the help screen of the account hub. */
@RunWith(RobolectricTestRunner.class)
public class ServiceExtrasTest {
    /**
     * Shared by every test and also by mnbcOnSale, which takes a number for its merchant account,
     * so no two accounts in the run collide.
     */
    private static int phones = 97925000;
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private Activity main;
    private String phone;
    private PayApi pay;

    @Before
    public void signedIn() throws Exception {
        phone = String.valueOf(++phones);
        host = new AppHost(null);
        // Answers the launched main screen; pay is the server-side handle that tests use to seed
        // data and read wallets.
        main = PayScreens.signedInPayUser(host, phone);
        pay = PayScreens.pay();
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Turns off the resolution check the help test turns on, before queued callbacks are run
        // below.
        shadowOf(app).checkActivities(false);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMnbcTileListsTheSavedCardsAndALongPressRemovesOne() throws Exception {
        PayAction action = new PayAction(app);
        String token = PayScreens.token(phone);
        // Two cards are saved through the API, not the UI, so the list has something to show and
        // remove.
        action.MNBCCardInsert(token, new MNBCCardInsertRequestModel("7000001", "99001122"));
        action.MNBCCardInsert(token, new MNBCCardInsertRequestModel("7000002", "99001133"));
        // The tile is keyed "mnbc"; a hub that is already loaded would not show it, hence the
        // relaunch.
        pay.serviceTiles().add("Cable payment", "", "mnbc");
        // the app started again loads the hub's tiles anew
        Activity main = host.launch();
        main.findViewById(R.id.ll_tab_service).performClick();
        ViewPager pages = main.findViewById(R.id.main_viewpager);
        // The service page is reached through the pager's adapter at position 6, and its view
        // holds the tile list.
        RecyclerView tiles = ((Fragment) pages.getAdapter().instantiateItem(pages, 6)).getView().findViewById(R.id.categoryScrollHorizontal);
        idleUntil(() -> tiles.getAdapter() != null);
        // Idling once more binds the tile rows so row() can find "Cable payment".
        shadowOf(Looper.getMainLooper()).idle();
        row(tiles, "Cable payment").performClick();
        Activity cards = host.settle();
        assertTrue(String.valueOf(cards), cards instanceof MNBCActivity);
        RecyclerView list = cards.findViewById(R.id.mnbcCardListLayout);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View card = row(list, "7000002");
        assertEquals("99001133", ((TextView) card.findViewById(R.id.mnbcAddedCardPhone)).getText().toString());

        // The long press reveals the row's remove control, and the dialog's button confirms the
        // removal.
        card.findViewById(R.id.mnbcAddedCardLayout).performLongClick();
        card.findViewById(R.id.mnbcAddedCardRemoveLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_button).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("7000001", ((TextView) row(list, "7000001").findViewById(R.id.mnbcAddedCardNumber)).getText().toString());
        // The server's list agrees with the screen, so the removal was not only local.
        assertEquals(1, action.MNBCCardList(token).cards.size());
    }

    @Test
    public void aPackagePaidForANewCardRegistersTheCardWithThePaymentInItsHistory() throws Exception {
        // The package costs 1,500 a month; the wallet gets 10,000 to pay for it.
        String gold = mnbcOnSale();
        pay.wallet().credit(phone, new BigDecimal("10000"));
        Activity cards = host.follow(new Intent(app, MNBCActivity.class));
        RecyclerView list = cards.findViewById(R.id.mnbcCardListLayout);
        idleUntil(() -> list.getAdapter() != null);
        // Adding a card starts with the card-number screen, then packages, then months and
        // payment.
        cards.findViewById(R.id.mnbcCardListAddButton).performClick();
        Activity cardId = host.settle();
        assertTrue(String.valueOf(cardId), cardId instanceof MnbcCardIdActivity);
        ((EditText) cardId.findViewById(R.id.mnbcInputText)).setText("7654321");
        // the packages come with the card's history, before the button goes on
        idleUntil(() -> ReflectionHelpers.getField(cardId, "mnbcPackageListModel") != null);
        cardId.findViewById(R.id.mnbcButton).performClick();
        Activity packages = host.settle();
        assertTrue(String.valueOf(packages), packages instanceof MnbcPackageListActivity);
        RecyclerView offers = packages.findViewById(R.id.mnbcListPackagesLayout);
        row(offers, gold).findViewById(R.id.buttonToggleRoundCorner).performClick();
        // The next button is enabled only once a package is chosen.
        assertTrue(packages.findViewById(R.id.mnbcButton).isEnabled());
        packages.findViewById(R.id.mnbcButton).performClick();
        Activity payment = host.settle();
        assertTrue(String.valueOf(payment), payment instanceof PackagePaymentActivity);

        // three months of the package at 1,500 a month
        RecyclerView months = payment.findViewById(R.id.mnbcListPackagesLayout);
        // findViewHolderForAdapterPosition answers null until the list has been laid out.
        layOut(months);
        View three = months.findViewHolderForAdapterPosition(2).itemView;
        // Position 2 is the third month option: 1,500 × 3 = 4,500.
        assertEquals("4500", ((TextView) three.findViewById(R.id.price)).getText().toString());
        three.findViewById(R.id.button_view).performClick();
        // the screen loads the card's history, then the packages, as a user takes in the price
        idleUntil(() -> ReflectionHelpers.getField(payment, "mnbcPackageListModel") != null);
        // Paying for a card not yet saved is what registers it, so the card list is checked next.
        payWithPin(payment, payment.findViewById(R.id.mnbcButton));

        idleUntil(() -> cards(phone).size() == 1);
        MNBCCardListModel.Card card = cards(phone).get(0);
        assertEquals("7654321", card.card_number);
        idleUntil(() -> history(phone, card.id).size() == 1);
        // the wait gives way to the success, whose button leaves the payment screen
        Dialog status = ShadowDialog.getLatestDialog();
        idleUntil(() -> "The payment has been charged successfully".equals(((TextView) status.findViewById(R.id.systemStatusMsg)).getText().toString()));
        status.findViewById(R.id.systemStatusButton).performClick();
        assertTrue(payment.isFinishing());
        MNBCPaymentHistoryModel.History paid = history(phone, card.id).get(0);
        assertEquals(gold, paid.package__name);
        assertEquals(3, paid.end_month);
        // 10,000 − 4,500 = 5,500 is left in the wallet.
        assertEquals(0, new BigDecimal("5500").compareTo(pay.wallet().points(phone)[0]));
    }

    /**
     * A saved card pays its last package again: the card is held already (103), so the payment is
     * recorded on it; the plan costs the price times the months, 1 to 12 of them. A plan is recorded
     * only against a payment made for it.
     */
    @Test
    public void aSavedCardPaysItsLastPackageAgainForItsPriceTimesItsMonths() throws Exception {
        String gold = mnbcOnSale();
        pay.wallet().credit(phone, new BigDecimal("10000"));
        PayAction action = new PayAction(app);
        String token = PayScreens.token(phone);
        // The first insert answers the new card's id; the same number and phone a second time
        // answers 103.
        long cardId = action.MNBCCardInsert(token, new MNBCCardInsertRequestModel("7111111", "99001144")).card_id;
        assertEquals(103, action.MNBCCardInsert(token, new MNBCCardInsertRequestModel("7111111", "99001144")).status);
        MNBCPaymentHistoryInsertRequestModel earlier = new MNBCPaymentHistoryInsertRequestModel();
        earlier.card_id = String.valueOf(cardId);
        earlier.phone = "99001144";
        earlier.package_id = String.valueOf(goldId);
        earlier.month = "2";
        // Recording two months is refused with 402 before any payment for them exists.
        assertEquals(402, action.MNBCPaymentHistoryInsert(token, earlier).getIntValue("status"));
        // Pays the merchant 3,000, which is 1,500 × 2 months, with card, phone and package in the
        // description.
        action.qrBuy(token, String.valueOf(mnbcMerchantId), new BigDecimal("3000"), "", "7111111, 99001144, " + gold);
        // The payment now backs the record, so it is accepted; the same record a second time is
        // refused again, since one payment backs one record.
        assertEquals(200, action.MNBCPaymentHistoryInsert(token, earlier).getIntValue("status"));
        assertEquals(402, action.MNBCPaymentHistoryInsert(token, earlier).getIntValue("status"));

        Activity cards = host.follow(new Intent(app, MNBCActivity.class));
        RecyclerView list = cards.findViewById(R.id.mnbcCardListLayout);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Tapping a saved card opens the renewal steps, which show the card's last package.
        row(list, "7111111").findViewById(R.id.mnbcAddedCardLayout).performClick();
        Activity renew = host.settle();
        assertTrue(String.valueOf(renew), renew instanceof MNBCCardInsertActivity);
        ViewPager steps = renew.findViewById(R.id.mnbcStepPager);
        idleUntil(() -> steps.getAdapter() != null);
        // Idling binds the pager's pages so the chosen-package views exist.
        shadowOf(Looper.getMainLooper()).idle();
        TextView last = steps.findViewById(R.id.mnbcHistoryChosenPackageTitle);
        assertEquals(gold, last.getText().toString());
        steps.findViewById(R.id.mnbcHistoryChosenPackage).performClick();
        payWithPin(renew, renew.findViewById(R.id.mnbcButton));
        // The renewal adds a second history row on the same card and no new card.
        idleUntil(() -> history(phone, cardId).size() == 2);
        assertEquals(1, cards(phone).size());
        // 10,000 − 3,000 − 3,000 = 4,000, so the renewal charged the last plan's two months.
        assertEquals(0, new BigDecimal("4000").compareTo(pay.wallet().points(phone)[0]));

        MNBCPlanModel plan = new MNBCPlanModel();
        plan.card_number = "7111111";
        plan.phone = "99001144";
        plan.package_id = String.valueOf(goldId);
        plan.month = "12";
        // Twelve months at 1,500 is 18,000; 13 months is out of range (400) and package 0 is not
        // found (404).
        assertEquals(0, new BigDecimal("18000").compareTo(action.MNBCPlan(token, plan).total_amount));
        plan.month = "13";
        assertEquals(400, action.MNBCPlan(token, plan).status);
        plan.month = "1";
        plan.package_id = "0";
        assertEquals(404, action.MNBCPlan(token, plan).status);
    }

    @Test
    public void anAssignmentBoughtWithThePinIsPaidAndListedAsMine() throws Exception {
        // The phone number in the title keeps the row unique among other tests' assignments.
        String title = "Five coffees " + phone;
        JsonObject assignment = new JsonObject();
        assignment.addProperty("title", title);
        assignment.addProperty("description", "The fifth is on us");
        assignment.addProperty("image", "/static/coffee.png");
        // Costs 300 with one reward step, so a wallet of 1,000 is left with 700.
        assignment.addProperty("amount", 300);
        assignment.addProperty("reward_count", 1);
        assignment.addProperty("end_date", LocalDate.now().plusDays(30) + " 23:59:59");
        assignment.addProperty("merchant__name", "Coffee Place");
        assignment.addProperty("merchant__url", "/static/cafe.png");
        assignment.addProperty("merchant__phone", "77112233");
        assignment.addProperty("merchant__address", "Peace Avenue 2");
        JsonObject hours = new JsonObject();
        hours.addProperty("day", "Mon");
        hours.addProperty("start_time", "09:00");
        hours.addProperty("end_time", "18:00");
        hours.addProperty("description", "");
        JsonArray timetable = new JsonArray();
        timetable.add(hours);
        assignment.add("timetable", timetable);
        long taskId = pay.assignments().addAssignment(assignment);
        pay.wallet().credit(phone, new BigDecimal("1000"));

        main.findViewById(R.id.ll_tab_me).performClick();
        host.settle();
        main.findViewById(R.id.assignment_list).performClick();
        Activity assignments = host.settle();
        assertTrue(String.valueOf(assignments), assignments instanceof AssignmentActivity);
        RecyclerView list = assignments.findViewById(R.id.assignListLayout);
        idleUntil(() -> list.getAdapter() != null);
        row(list, title).findViewById(R.id.assignItemRootLayout).performClick();
        Activity detail = host.settle();
        assertTrue(String.valueOf(detail), detail instanceof AssignmentDetailActivity);
        assertEquals("77112233", ((TextView) detail.findViewById(R.id.assignItemPhoneText)).getText().toString());
        detail.findViewById(R.id.assignItemButton).performClick();
        PayScreens.pin(ShadowDialog.getLatestDialog());
        // Polls until the server records progress, since the purchase completes in the background.
        idleUntil(() -> pay.assignments().progress(phone, taskId) != null);
        assertEquals(0, new BigDecimal("700").compareTo(pay.wallet().points(phone)[0]));
        // Finishing the detail returns to the list screen, whose filter is switched next.
        detail.finish();

        // mine: earned with its one step, the reward is usable, and no further step is sold
        RecyclerView.Adapter<?> all = list.getAdapter();
        assignments.findViewById(R.id.assignButtonMine).performClick();
        idleUntil(() -> list.getAdapter() != all);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(assignments.getString(R.string.do_use),
                ((TextView) row(list, title).findViewById(R.id.assignItemImageType)).getText().toString());
        // A further step of an assignment already earned is refused with 400, and the wallet stays
        // at 700.
        assertEquals(400, new PayAction(app).rewardedAssignmentBuy(PayScreens.token(phone), taskId, 0).getStatus());
        assertEquals(0, new BigDecimal("700").compareTo(pay.wallet().points(phone)[0]));
    }

    @Test
    public void eachHelpRowOpensItsContactAndTheSocialLinksFallBackToTheWeb() throws Exception {
        main.findViewById(R.id.ll_tab_me).performClick();
        host.settle();
        main.findViewById(R.id.user_settings).performClick();
        Activity hub = host.settle();
        assertTrue(String.valueOf(hub), hub instanceof MyAccountInfoActivity);
        hub.findViewById(R.id.lv_help).performClick();
        Activity help = host.settle();
        assertTrue(String.valueOf(help), help instanceof HelpActivity);

        // a phone with a browser, a dialer and a mail app, but none of the social apps
        shadowOf(app).checkActivities(true);
        installed("com.android.browser", Intent.ACTION_VIEW, "http", "https");
        installed("com.android.dialer", Intent.ACTION_DIAL, "tel");
        installed("com.android.email", Intent.ACTION_SENDTO, "mailto");
        Intent web = tap(help, R.id.help_contact_instruction_layout);
        // The guide opens inside the app through its own webview action, with the page passed as
        // an extra.
        assertEquals("com.evmelix.imkit.intent.action.webview", web.getAction());
        assertEquals("https://www.helpdesk.example/helpoutmenu", web.getStringExtra("url"));
        assertEquals(Intent.ACTION_DIAL + " tel:70000000", opened(tap(help, R.id.help_contact_operator_layout)));
        assertEquals(Intent.ACTION_SENDTO + " mailto:sales@helpdesk.example", opened(tap(help, R.id.help_contact_partner_layout)));
        assertEquals(Intent.ACTION_VIEW + " https://www.helpdesk.example/nav/home", opened(tap(help, R.id.help_contact_web_layout)));
        // With no social app installed, each social link falls back to an https or http page.
        assertEquals(Intent.ACTION_VIEW + " https://www.facebook.com/examplepage", opened(tap(help, R.id.help_contact_facebook_layout)));
        assertEquals(Intent.ACTION_VIEW + " https://messenger.com/t/examplepage", opened(tap(help, R.id.help_contact_chat_layout)));
        assertEquals(Intent.ACTION_VIEW + " http://instagram.com/example.page", opened(tap(help, R.id.help_contact_instagram_layout)));

        // with the apps installed, their links open them
        installed("com.facebook.katana", Intent.ACTION_VIEW, "fb");
        installed("com.facebook.orca", Intent.ACTION_VIEW, "fb-messenger");
        installed("com.instagram.android", Intent.ACTION_VIEW, "instagram");
        // Once apps handle these schemes, the links use the apps' own URIs instead of the web.
        assertEquals(Intent.ACTION_VIEW + " fb://page/100000000000001", opened(tap(help, R.id.help_contact_facebook_layout)));
        assertEquals(Intent.ACTION_VIEW + " fb-messenger://user-thread//100000000000001", opened(tap(help, R.id.help_contact_chat_layout)));
        Intent instagram = tap(help, R.id.help_contact_instagram_layout);
        assertEquals(Intent.ACTION_VIEW + " instagram://user?username=example.page", opened(instagram));
        // The Instagram link is also pinned to that app's package.
        assertEquals("com.instagram.android", instagram.getPackage());
        // Each tap consumed its own started intent, so nothing is left over.
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    /**
     * Set by mnbcOnSale and read by the renewal test to build its records and its payment.
     */
    private long goldId, mnbcMerchantId;

    /** This test's package on sale at 1,500 a month, paid to a merchant of its own; answers its name. */
    private String mnbcOnSale() throws Exception {
        String name = "Gold " + phone;
        goldId = pay.cards().addMnbcPackage(name, new BigDecimal("1500"));
        String merchant = PayScreens.payAccount(String.valueOf(++phones));
        mnbcMerchantId = pay.merchants().addMerchant(merchant, "Cable TV", "/static/cable.png");
        pay.cards().setMnbcMerchant(mnbcMerchantId, "Cable TV", "/static/cable.png");
        return name;
    }

    /** The button asks the plan's price; the payment sheet takes the PIN. */
    private static void payWithPin(Activity screen, View button) throws Exception {
        assertTrue(button.isEnabled());
        button.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.keyone_layout_pin) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        PayScreens.pin(sheet);
    }

    /**
     * Reads the cards from the server with the user's token, independent of any screen.
     */
    private List<MNBCCardListModel.Card> cards(String phone) throws Exception {
        return new PayAction(app).MNBCCardList(PayScreens.token(phone)).cards;
    }

    private List<MNBCPaymentHistoryModel.History> history(String phone, long cardId) throws Exception {
        List<MNBCPaymentHistoryModel.History> rows = new PayAction(app).MNBCPaymentHistory(PayScreens.token(phone), cardId).history;
        // An empty list replaces null, so callers can call size() while polling.
        return rows == null ? new ArrayList<>() : rows;
    }

    /** An app of that package whose screen opens the action's links of those schemes. */
    private void installed(String packageName, String action, String... schemes) {
        ComponentName screen = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity intents carry CATEGORY_DEFAULT, so a filter without it would
        // never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    private static Intent tap(Activity screen, int row) {
        screen.findViewById(row).performClick();
        // getNextStartedActivity removes the intent it answers, so each tap sees only its own
        // start.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertTrue("nothing opened", started != null);
        return started;
    }

    private static String opened(Intent intent) {
        // Action and data joined by a space, such as an ACTION_DIAL with tel:70000000.
        return intent.getAction() + " " + intent.getData();
    }

    private static void layOut(RecyclerView list) {
        // Zero specs measure unconstrained; the fixed 1080 × 4000 bounds then give every row a
        // view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
    }
}
