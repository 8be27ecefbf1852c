/*
 * Drives the service tab and the ticket screens under Robolectric, after the tickets, holdings and
 * wallet amounts each test needs have been put in place through PayScreens.pay(). signedIn adds
 * the five service tiles once per run, guarded by the static tilesEntered. It then signs in a new
 * phone number for every test, so one test's categories, tickets and holdings don't mix with
 * another's. The list helpers walk each RecyclerView by scrolling to a position and idling the
 * main looper, so a view holder exists before its text is read. The tests check shop rows,
 * filtering, paging, likes, PIN purchases, gifts to a friend, and using a held ticket at its
 * merchant's scanner.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.backTo;
import static com.evmelix.im.Device.withText;
import static com.evmelix.im.PayScreens.gifts;
import static com.evmelix.im.PayScreens.giveTo;
import static com.evmelix.im.PayScreens.pay;
import static com.evmelix.im.PayScreens.pin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScannerView;
import com.evmelix.castkit.activity.ChannelHomeActivity;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.LiveQuizListActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.plusservice.activity.mnbc.MNBCActivity;
import com.evmelix.plusservice.activity.ticket.TicketActivity;
import com.evmelix.plusservice.activity.ticket.TicketCategoryActivity;
import com.evmelix.plusservice.activity.ticket.TicketDetailActivity;
import com.evmelix.plusservice.activity.ticket.TicketMineActivity;
import com.evmelix.plusservice.activity.ticket.TicketUseActivity;
import com.evmelix.plusservice.MISC;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The service hub's tiles and its ticket shop, reached from the main screen: browsing, likes, buying, gifts, my tickets and their use. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {
    /**
     * Counter for phone numbers. It is static, so it keeps rising across the tests of a run and
     * each sign-in, including payingFriend, gets a number not used before.
     */
    private static int phones = 97890000;
    /**
     * Static because the tiles outlive a single test; the flag makes sure they are added only once
     * per run.
     */
    private static boolean tilesEntered;
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private String phone;
    private Activity main;
    private SharedPreferences config;
    /**
     * How many categories this test has made so far; category() uses it to keep each id and name
     * distinct.
     */
    private int categories;
    /**
     * Set by payingFriend; the gift test reads it to find the chat that carries the gift.
     */
    private String friendId;

    @Before
    public void signedIn() throws Exception {
        if (!tilesEntered) {
            // Each pair is the tile's shown name and the value the gift test name calls its
            // appurl; the tiles are later found and clicked by the shown name.
            for (String[] tile : new String[][]{{"Live 9789", "live"}, {"Channel 9789", "channel"}, {"Tickets 9789", "ticket"},
                    {"MNBC 9789", "mnbc"}, {"GMobile 9789", "gmobile"}}) {
                pay().serviceTiles().add(tile[0], "", tile[1]);
            }
            tilesEntered = true;
        }
        // Pre-increment, so the first test signs in as 97890001 and the next as 97890002.
        phone = String.valueOf(++phones);
        host = new AppHost(null);
        // Each test gets a new host and a signed-in main screen; tile() and myTickets() start from
        // main.
        main = PayScreens.signedInPayUser(host, phone);
        config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Gives requests still running half a second to end, then runs what they posted to the
        // main thread, so they don't land in the next test.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A category of this test's own: its id, and its names ("Category n phone", in Mongolian "Ангилал n phone"). */
    private JsonObject category() {
        categories++;
        JsonObject category = new JsonObject();
        // The id is the phone times ten plus the count: for phone 97890001 the second category
        // gets 978900012. Ids stay distinct between tests as long as a test makes fewer than ten
        // categories.
        category.addProperty("id", Long.parseLong(phone) * 10 + categories);
        category.addProperty("name_en", "Category " + categories + " " + phone);
        category.addProperty("name_mn", "Ангилал " + categories + " " + phone);
        category.addProperty("description_en", "Tickets");
        category.addProperty("description_mn", "Тасалбар");
        return category;
    }

    /** A ticket on sale in the category, of the merchant, ending in the days given (0: ended today). */
    private static long onSale(JsonObject category, String title, int price, long merchant, int days) throws Exception {
        return onSale(category, title, price, merchant, days, false);
    }

    /** The same, featured in the shop or not. */
    private static long onSale(JsonObject category, String title, int price, long merchant, int days, boolean featured) throws Exception {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("featured", featured);
        ticket.addProperty("title", title);
        ticket.addProperty("sub_title", "Row A");
        ticket.addProperty("url", "/static/ticket.png");
        ticket.addProperty("price", price);
        ticket.addProperty("discount", 2);
        // The discounted price is kept two below the price to match the fixed discount of 2, so a
        // price of 40 sells at 38.
        ticket.addProperty("discounted_price", price - 2);
        ticket.addProperty("discount_percent", 5);
        // The sale starts today at 10:00 and ends `days` later at 19:30; with days 0 it ends
        // today, and the shop test expects such a ticket to be hidden.
        ticket.addProperty("start_date", LocalDate.now() + " 10:00:00");
        ticket.addProperty("end_date", LocalDate.now().plusDays(days) + " 19:30:00");
        ticket.addProperty("merchant", merchant);
        ticket.addProperty("merchant__phone", "77005566");
        ticket.addProperty("merchant__loyalty", 5);
        ticket.addProperty("address", "Peace Avenue 2");
        ticket.addProperty("description", "An evening out");
        ticket.addProperty("instruction", "Show the QR code at the door");
        // Returns the id the ticket was given, which given() then uses for a holding of it.
        return pay().tickets().sellTicket(category, ticket);
    }

    /** The service tab's tile of that name. */
    private View tile(String name) throws Exception {
        // Switches to the service tab first so that the pager's service page is built.
        main.findViewById(R.id.ll_tab_service).performClick();
        ViewPager pages = main.findViewById(R.id.main_viewpager);
        // The fragment at pager position 6 is the page whose view holds the horizontal tile list.
        RecyclerView tiles = ((Fragment) pages.getAdapter().instantiateItem(pages, 6)).getView().findViewById(R.id.categoryScrollHorizontal);
        // The adapter may be set only after the tiles arrive, so the count is read only once it
        // exists.
        idleUntil(() -> tiles.getAdapter() != null);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            // A holder exists only for a position that has been laid out, so the list scrolls and
            // idles first; a null holder that remains is skipped rather than failing.
            tiles.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder tile = tiles.findViewHolderForAdapterPosition(i);
            if (tile != null && name.equals(text(tile.itemView, R.id.categoryTitle))) {
                return tile.itemView;
            }
        }
        // Fails with the name of the tile that no position showed.
        throw new AssertionError("no tile " + name);
    }

    /** The ticket shop, opened by its tile, once its list is shown. */
    private TicketActivity shop() throws Exception {
        tile("Tickets 9789").performClick();
        // The activity the click started, checked by the instanceof below before the shop's list
        // is awaited.
        Activity shop = host.settle();
        assertTrue(String.valueOf(shop), shop instanceof TicketActivity);
        RecyclerView list = shop.findViewById(R.id.ticketListScroll);
        idleUntil(() -> list.getAdapter() != null);
        return (TicketActivity) shop;
    }

    /** The shop's rows as the user sees them: each category's name with the titles of its tickets. */
    private static Map<String, List<String>> rows(Activity shop) {
        RecyclerView list = shop.findViewById(R.id.ticketListScroll);
        // A LinkedHashMap keeps the rows in screen order, which the featured-first assertion reads
        // through keySet().iterator().
        Map<String, List<String>> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each row pairs its category name with the titles in that row's own inner horizontal
            // list.
            rows.put(text(row, R.id.ticketListCategory), titles(row.findViewById(R.id.ticketListItemScroll), R.id.ticketItemTitle));
        }
        return rows;
    }

    /** The texts of the view of that id in each row of the list, scrolled to one by one. */
    private static List<String> titles(RecyclerView list, int id) {
        List<String> titles = new ArrayList<>();
        // A row whose inner list has no adapter yet yields an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            titles.add(text(list.findViewHolderForAdapterPosition(i).itemView, id));
        }
        return titles;
    }

    /** The row (or card) of the list showing that text in the view of that id, scrolled to. */
    private static View row(RecyclerView list, int id, String title) {
        // Walks the list from the top and returns the first row whose text matches exactly, case
        // included.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(text(row, id))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The detail of the ticket of that title, from its category's row in the shop. */
    private TicketDetailActivity detail(Activity shop, String category, String title) throws Exception {
        // Two levels: the category row in the outer list first, then the ticket card in that row's
        // inner list.
        View row = row(shop.findViewById(R.id.ticketListScroll), R.id.ticketListCategory, category);
        row(row.findViewById(R.id.ticketListItemScroll), R.id.ticketItemTitle, title).performClick();
        Activity detail = host.settle();
        assertTrue(String.valueOf(detail), detail instanceof TicketDetailActivity);
        // The detail fills in after it opens; waiting for this title makes sure it shows the
        // ticket that was tapped.
        idleUntil(() -> title.equals(text(detail.findViewById(R.id.ticketDetailTitle))));
        return (TicketDetailActivity) detail;
    }

    /** My tickets, from the Me tab. */
    private TicketMineActivity myTickets() throws Exception {
        // The Me tab must be shown before its ticket_list entry can be clicked.
        main.findViewById(R.id.ll_tab_me).performClick();
        idle();
        main.findViewById(R.id.ticket_list).performClick();
        Activity mine = host.settle();
        assertTrue(String.valueOf(mine), mine instanceof TicketMineActivity);
        return (TicketMineActivity) mine;
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        // The cast fails if the id belongs to a view that isn't a TextView.
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // Runs every task posted to the main looper; the list helpers call it after each scroll so
        // that holders get bound.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachServiceTileOpensWhatItsAppurlNames() throws Exception {
        tile("Live 9789").performClick();
        assertTrue(host.settle() instanceof LiveQuizListActivity);
        tile("Channel 9789").performClick();
        Activity channel = host.settle();
        assertTrue(String.valueOf(channel), channel instanceof ChannelHomeActivity);
        // The channel tile also passes channelType "B" in its intent.
        assertEquals("B", channel.getIntent().getStringExtra("channelType"));
        tile("Tickets 9789").performClick();
        assertTrue(host.settle() instanceof TicketActivity);
        tile("MNBC 9789").performClick();
        assertTrue(host.settle() instanceof MNBCActivity);
        tile("GMobile 9789").performClick();
        // The last tile opens nothing and only shows the coming-soon toast.
        assertEquals(app.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShopListsTicketsByCategoryAndFiltersThemByTitle() throws Exception {
        JsonObject concerts = category(), sports = category();
        onSale(concerts, "Jazz night " + phone, 40, 7, 10);
        // Two categories with four tickets between them: only the rock show is featured, and the
        // ended show ends today (days 0).
        onSale(concerts, "Rock show " + phone, 50, 7, 10, true);
        onSale(sports, "Jazz run " + phone, 20, 8, 10);
        String gone = "Ended show " + phone;
        onSale(sports, gone, 20, 8, 0);
        TicketActivity shop = shop();
        String concertsName = concerts.get("name_en").getAsString(), sportsName = sports.get("name_en").getAsString();
        Map<String, List<String>> rows = rows(shop);
        // The concerts row holds exactly its two tickets, in this order.
        assertEquals(Arrays.asList("Jazz night " + phone, "Rock show " + phone), rows.get(concertsName));
        // a ticket whose end day has come is no longer sold
        assertEquals(Collections.singletonList("Jazz run " + phone), rows.get(sportsName));
        // the featured ones come first, in a row of their own
        assertEquals(shop.getString(R.string.featured), rows.keySet().iterator().next());
        // The featured ticket shows in the featured row as well as in its own category row,
        // checked above.
        assertTrue(rows.get(shop.getString(R.string.featured)).contains("Rock show " + phone));

        SearchView search = shop.findViewById(R.id.ticketSearch);
        // Filtering ignores case: "JAZZ" keeps both jazz titles, one in each category.
        search.setQuery("JAZZ", false);
        rows = rows(shop);
        assertEquals(Collections.singletonList("Jazz night " + phone), rows.get(concertsName));
        assertEquals(Collections.singletonList("Jazz run " + phone), rows.get(sportsName));
        search.setQuery("rock show " + phone, false);
        rows = rows(shop);
        assertEquals(Collections.singletonList("Rock show " + phone), rows.get(concertsName));
        // A category left with no matching ticket is dropped from the list rather than shown
        // empty.
        assertTrue(!rows.containsKey(sportsName));
        search.setQuery("", false);
        // Clearing the query brings both concerts back.
        assertEquals(2, rows(shop).get(concertsName).size());
    }

    @Test
    public void aCategoryShowsItsTicketsPageByPage() throws Exception {
        JsonObject category = category();
        for (int i = 1; i <= 12; i++) {
            // %02d gives the titles Match 01 to Match 12, so the first one checked is Match 01.
            onSale(category, String.format("Match %02d %s", i, phone), 10, 9, 10);
        }
        TicketActivity shop = shop();
        View row = row(shop.findViewById(R.id.ticketListScroll), R.id.ticketListCategory, category.get("name_en").getAsString());
        // Tapping the category's title opens that category's own list screen.
        row.findViewById(R.id.ticketListCategoryTitle).performClick();
        Activity list = host.settle();
        assertTrue(String.valueOf(list), list instanceof TicketCategoryActivity);
        RecyclerView tickets = list.findViewById(R.id.ticketCategoryList);
        idleUntil(() -> tickets.getAdapter() != null);
        // The header shows the Mongolian name, while the shop row shows the English one.
        assertEquals(category.get("name_mn").getAsString(), text(list.findViewById(R.id.ticketCategoryHeader)));
        List<String> first = titles(tickets, R.id.ticketItemTitle);
        // The first page holds ten of the twelve tickets.
        assertEquals(10, first.size());
        assertEquals("Match 01 " + phone, first.get(0));

        // the user scrolls to the end of the page and the list comes to rest: the next page joins it
        tickets.smoothScrollBy(0, 10000);
        // The looper advances in 16 ms steps until the fling stops, at most 600 frames, which is
        // 9.6 s of looper time.
        for (int frame = 0; frame < 600 && tickets.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        idleUntil(() -> tickets.getAdapter().getItemCount() == 12);
        List<String> all = titles(tickets, R.id.ticketItemTitle);
        // The second page is appended after the first rather than replacing it.
        assertEquals(first, all.subList(0, 10));
        assertEquals(Arrays.asList("Match 11 " + phone, "Match 12 " + phone), all.subList(10, 12));
    }

    @Test
    public void aLikedTicketIsInMyLikedListUntilIUnlikeIt() throws Exception {
        JsonObject category = category();
        String title = "Opera " + phone;
        onSale(category, title, 40, 7, 10);
        TicketActivity shop = shop();
        TicketDetailActivity detail = detail(shop, category.get("name_en").getAsString(), title);
        // The like count starts at 0; the title area toggles the like, and 1 shows that it was
        // counted.
        assertEquals("0", text(detail.findViewById(R.id.ticketDetailRate)));
        detail.findViewById(R.id.ticketDetailTitleLayout).performClick();
        idleUntil(() -> "1".equals(text(detail.findViewById(R.id.ticketDetailRate))));
        // Back to the shop, whose search icon opens the liked list below.
        detail.onBackPressed();

        shop.findViewById(R.id.ticketSearchIcon).performClick();
        Activity liked = host.settle();
        assertTrue(String.valueOf(liked), liked instanceof TicketCategoryActivity);
        RecyclerView list = liked.findViewById(R.id.ticketCategoryList);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(app.getString(R.string.liked_tickets), text(liked.findViewById(R.id.ticketCategoryHeader)));
        assertEquals(Collections.singletonList(title), titles(list, R.id.ticketItemTitle));

        // opened again from the liked list, it shows my like; a tap takes it back
        row(list, R.id.ticketItemTitle, title).performClick();
        Activity again = host.settle();
        idleUntil(() -> "1".equals(text(again.findViewById(R.id.ticketDetailRate))));
        again.findViewById(R.id.ticketDetailTitleLayout).performClick();
        idleUntil(() -> "0".equals(text(again.findViewById(R.id.ticketDetailRate))));
        // finish() and backTo bring back the liked list; with nothing liked, it shows the empty
        // layout in place of the list.
        again.finish();
        backTo(liked);
        idleUntil(() -> liked.findViewById(R.id.EmptyLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aTicketBoughtWithThePinIsPaidFromTheWalletAndMine() throws Exception {
        JsonObject category = category();
        String title = "Ballet " + phone;
        onSale(category, title, 40, 7, 10);
        // The wallet gets 100 before buying a ticket priced at 40.
        pay().wallet().credit(phone, new BigDecimal("100"));
        TicketDetailActivity detail = detail(shop(), category.get("name_en").getAsString(), title);
        detail.findViewById(R.id.ticketDetailBuy).performClick();
        // The first dialog's payment_action leads to the PIN dialog, which pin() fills in.
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_action).performClick();
        pin(ShadowDialog.getLatestDialog());
        // The detail screen closes once the purchase has gone through.
        idleUntil(detail::isFinishing);
        assertEquals(1, pay().holdings().ticketsOf(phone).size());
        assertEquals(title, pay().holdings().ticketsOf(phone).get(0).get("ticket__title").getAsString());
        // 100 less the price of 40 leaves 60; compareTo makes 60 and 60.00 count as equal.
        assertEquals(0, new BigDecimal("60").compareTo(pay().wallet().points(phone)[0]));
    }

    @Test
    public void aTicketGivenToAFriendIsPaidByTheGiverAndHeldByTheFriend() throws Exception {
        JsonObject category = category();
        String title = "Circus " + phone;
        onSale(category, title, 40, 7, 10);
        // The friend is made before the relaunch so that the relaunched app can fetch them.
        String friend = payingFriend("Ticket Friend");
        pay().bankInfo().enterBankInfo(new JsonParser().parse("{bank: [{name: 'Bank', account: '5000123456', receiver: 'Pay', flag: 1}],"
                + " charge_list: ['5000', '10000'], show: 1, pay_status: 1, pay_status_nib: 1, bonus_amount: 10000, percent_bonus: 5,"
                + " invite_bonus: 5000, text: 'Засвартай', text_en: 'Under maintenance'}").getAsJsonObject());
        pay().wallet().credit(phone, new BigDecimal("100"));
        // the user opens the app again, which fetches the new friend
        host.launch();
        // The relaunch brings a new main screen, and the later helpers must start from it.
        main = host.last(GeneralActivity.class);
        // Waits until the friend's phone is in the local contact database before trying to give to
        // them.
        idleUntil(() -> DBHelper.getAllContactFriends().stream().anyMatch(known -> friend.equals(known.getPhoneNumber())));
        TicketDetailActivity detail = detail(shop(), category.get("name_en").getAsString(), title);
        detail.findViewById(R.id.ticketDetailBuy).performClick();
        // giveTo picks the friend by nickname and goes through the steps of the gift.
        giveTo(host, "Ticket Friend");
        idleUntil(() -> pay().holdings().ticketsOf(friend).size() == 1);
        assertEquals(title, pay().holdings().ticketsOf(friend).get(0).get("ticket__title").getAsString());
        // The giver holds nothing; the ticket went straight to the friend.
        assertTrue(pay().holdings().ticketsOf(phone).isEmpty());
        // the gift cost the price its screen showed
        assertEquals("40", ((TextView) host.last(TransactionActivity.class).findViewById(R.id.transaction_amount)).getText().toString());
        assertEquals(0, new BigDecimal("60").compareTo(pay().wallet().points(phone)[0]));
        // the friend is told in a chat with the gift
        idleUntil(() -> gifts(friendId, UserInfoManager.getInstance().getUserLocalInfo().getRongUid()).contains(title));
    }

    /** A friend (made through the app server) with a pay account; answers the friend's phone number. */
    private String payingFriend(String nickname) throws Exception {
        String friend = String.valueOf(++phones);
        // The id PayScreens returns for the friend, kept for finding the gift chat.
        friendId = PayScreens.payingFriend(friend, nickname, UserInfoManager.getInstance().getUserLocalInfo().getRongUid());
        return friend;
    }

    /** The staff give the user the ticket on sale of that id, as a campaign would. */
    private void given(long ticketId, String title, long merchant) throws Exception {
        // Ends ten days out, the same as the tickets put on sale by default.
        given(ticketId, title, merchant, 10);
    }

    /** The same, for a ticket that ends in the days given. */
    private void given(long ticketId, String title, long merchant, int days) throws Exception {
        // The holding's fields are ticket__ copies of the sold ticket's own; the price is 10 here
        // whatever the sale price was.
        JsonObject holding = new JsonObject();
        holding.addProperty("ticket", ticketId);
        holding.addProperty("ticket__title", title);
        holding.addProperty("ticket__price", 10);
        holding.addProperty("ticket__merchant", merchant);
        holding.addProperty("ticket__merchant__phone", "77005566");
        holding.addProperty("ticket__address", "Peace Avenue 2");
        holding.addProperty("ticket__end_date", LocalDate.now().plusDays(days) + " 19:30:00");
        holding.addProperty("ticket__instruction", "Show the QR code at the door");
        pay().holdings().giveTicket(phone, holding);
    }

    @Test
    public void myTicketsComePageByPage() throws Exception {
        JsonObject category = category();
        for (int i = 1; i <= 12; i++) {
            String title = String.format("Mine %02d %s", i, phone);
            // Each ticket put on sale is also given to the user, so the user holds twelve live
            // tickets.
            given(onSale(category, title, 10, 9, 10), title, 9);
        }
        // one whose end day has come is not among the tickets to use
        given(onSale(category, "Ended " + phone, 10, 9, 0), "Ended " + phone, 9, 0);
        TicketMineActivity mine = myTickets();
        RecyclerView list = mine.findViewById(R.id.ticketMineListLayout);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ticketMineListFrame).getVisibility());
        // The first page shows ten tickets.
        assertEquals(10, list.getAdapter().getItemCount());
        list.smoothScrollBy(0, 10000);
        for (int frame = 0; frame < 600 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Twelve after the next page, so the ended ticket never joins the list.
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        List<String> titles = titles(list, R.id.ticketUseTitle);
        assertEquals("Mine 01 " + phone, titles.get(0));
        assertEquals("Mine 12 " + phone, titles.get(11));
    }

    @Test
    public void aTicketIsBoughtOnlyWithTheRightPinAndForPointsTheWalletHolds() throws Exception {
        JsonObject category = category();
        String title = "Theatre " + phone;
        onSale(category, title, 40, 7, 10);
        // One hundredth short of the price of 40.
        pay().wallet().credit(phone, new BigDecimal("39.99"));
        TicketDetailActivity detail = detail(shop(), category.get("name_en").getAsString(), title);
        detail.findViewById(R.id.ticketDetailBuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_action).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // a wrong PIN asks again and sends nothing
        for (int i = 0; i < 6; i++) {
            // Six taps of one key make a six-digit PIN that this test expects to be wrong.
            sheet.findViewById(R.id.keytwo_layout_pin).performClick();
        }
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.wrong_pin_description).getVisibility());
        // The entered digits are cleared for another try.
        assertEquals("", text(sheet.findViewById(R.id.password)));
        // the right one, with a wallet short of the price: the server refuses and the screen says so
        pin(sheet);
        idleUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                detail.getString(R.string.pay_internal_error_msg)) != null);
        // Nothing is bought and nothing is taken: the balance is still 39.99 and the detail screen
        // stays open.
        assertTrue(pay().holdings().ticketsOf(phone).isEmpty());
        assertEquals(0, new BigDecimal("39.99").compareTo(pay().wallet().points(phone)[0]));
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void aTicketIsUsedOnlyAtItsOwnMerchantAndShowsItsQrCode() throws Exception {
        JsonObject category = category();
        String title = "Cinema " + phone;
        // Sold by merchant 31 and held by the user; the scanner reads below use "32" and "31" as
        // merchant codes.
        given(onSale(category, title, 10, 31, 10), title, 31);
        TicketMineActivity mine = myTickets();
        RecyclerView list = mine.findViewById(R.id.ticketMineListLayout);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, R.id.ticketUseTitle, title).performClick();
        Activity use = host.settle();
        assertTrue(String.valueOf(use), use instanceof TicketUseActivity);
        // my ticket's QR code, which the merchant's scanner reads
        String read = Device.qrText(use.findViewById(R.id.generated_qrcode));
        // The QR text is the holding's id passed through MISC.wordEncrypt.
        assertEquals(MISC.wordEncrypt(pay().holdings().ticketsOf(phone).get(0).get("id").getAsString()), read);
        assertEquals("Show the QR code at the door", text(use.findViewById(R.id.instruction)));

        // another merchant's QR code is refused, and nothing is asked of the server
        assertTrue(((CodeScannerView) use.findViewById(R.id.scanner_view)).onCodeRead("32"));
        idleUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), use.getString(R.string.wrong_qrcode)) != null);
        // Status 0 shows that the holding was left untouched.
        assertEquals(0, pay().holdings().ticketsOf(phone).get(0).get("status").getAsInt());
        use.finish();

        // the ticket's own merchant: it is used, and no longer among my tickets to use
        row(list, R.id.ticketUseTitle, title).performClick();
        Activity again = host.settle();
        assertTrue(((CodeScannerView) again.findViewById(R.id.scanner_view)).onCodeRead("31"));
        // Status 2 after the scan of the ticket's own merchant.
        idleUntil(() -> pay().holdings().ticketsOf(phone).get(0).get("status").getAsInt() == 2);
        Dialog done = ShadowDialog.getLatestDialog();
        // The result dialog's title turns into the success text before its button is pressed.
        idleUntil(() -> use.getString(R.string.successful_with_icon).equals(text(done.findViewById(R.id.systemStatusTitle))));
        done.findViewById(R.id.systemStatusButton).performClick();
        assertTrue(again.isFinishing());
        backTo(mine);
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        idleUntil(() -> mine.findViewById(R.id.ticketMineEmptyLayout).getVisibility() == View.VISIBLE);

        // recreated by the system after the process was killed, the screen has no ticket and closes
        TicketUseActivity.setTicketData(null);
        assertTrue(Robolectric.buildActivity(TicketUseActivity.class).create().get().isFinishing());
    }
}
