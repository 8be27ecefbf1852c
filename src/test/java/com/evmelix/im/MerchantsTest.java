package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.evmelix.backend.PayApi;
import com.evmelix.backend.StandInServer;
import com.evmelix.plusservice.activity.membershipCard.MembershipCardAddInfoActivity;
import com.evmelix.plusservice.activity.membershipCard.MembershipCardDetailActivity;
import com.evmelix.plusservice.activity.merchants.MerchantsActivity;
import com.evmelix.plusservice.activity.merchants.MerchantsBranchActivity;
import com.evmelix.plusservice.activity.nearMe.NearMeActivity;
import com.evmelix.plusservice.activity.nearMe.NearMeDetailActivity;
import com.evmelix.plusservice.activity.nearMe.NearMeDetailReviewActivity;
import com.evmelix.plusservice.activity.nearMe.NearMeDetailReviewListActivity;
import com.evmelix.plusservice.activity.nearMe.NearMeMerchantCouponListActivity;
import com.evmelix.plusservice.adapter.membershipCard.MembershipCardAddInfoPagerAdapter;
import com.evmelix.plusservice.model.MerchantsListByCategoryModel;
import com.evmelix.plusservice.model.MerchantsListByFilterTypeModel;
import com.evmelix.plusservice.model.ReviewModel;
import com.evmelix.plusservice.model.ServiceMerchantModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.service.NearMeLocationService;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The service hub's merchants: the hub, the merchant list, branches, nearby, a merchant's detail and reviews. */
@RunWith(RobolectricTestRunner.class)
public class MerchantsTest {
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97910000;
    /**
     * The Robolectric application, used for system services, shared preferences and started
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every screen next() hands back, in the order opened; closeScreens destroys them in reverse.
     */
    private final List<Activity> opened = new ArrayList<>();
    /**
     * Set by the tests that build the location service. A test that destroys it itself sets it
     * back to null, so closeScreens does not destroy it a second time.
     */
    private ServiceController<NearMeLocationService> locationService;
    /**
     * Created anew for each test in staff().
     */
    private AppHost host;
    /**
     * The signed-in user's number. It is also built into the names, addresses and phone numbers of
     * the test's merchants, which keeps them apart from other tests' data on the shared server.
     */
    private String phone;
    /** The pay account the merchants' points go to. */
    private String owner;

    @Before
    public void staff() throws Exception {
        // Two numbers per test: one for the signed-in user, and the next for the pay account that
        // owns the merchants.
        phone = String.valueOf(++phones);
        owner = PayScreens.payAccount(String.valueOf(++phones));
        host = new AppHost(null);
    }

    @After
    public void closeScreens() throws Exception {
        // the requests on the way end first: a list bound after its screen is gone would load pictures for it
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Destroyed newest first, the reverse of the order they were opened in.
        for (int i = opened.size() - 1; i >= 0; i--) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(opened.get(i));
        }
        if (locationService != null) {
            locationService.destroy();
        }
    }

    private static PayApi pay() throws Exception {
        return StandInServer.get().pay();
    }

    /** A merchant listed in the directory: a branch of parent (0: none), the cashback of the shop's merchant (0: none). */
    private long listed(String name, long category, long parent, long shop, JsonObject place) throws Exception {
        // The merchant is created under the owner's pay account, then listed in the directory with
        // its category, parent, cashback shop and place; the merchant's id is answered.
        long id = pay().merchants().addMerchant(owner, name, "");
        pay().directory().list(id, category, parent, shop, place);
        return id;
    }

    private long listed(String name, long category, boolean featured) throws Exception {
        // A merchant with no parent and no cashback shop, placed at 0, 0.
        return listed(name, category, 0, 0, place(featured, 0, 0));
    }

    /** A place as the staff enter it: an address, a phone number, where it is, whether it is featured. */
    private JsonObject place(boolean featured, double latitude, double longitude) {
        JsonObject place = new JsonObject();
        place.addProperty("address", "Peace Avenue " + phone);
        // The phone is "77" followed by the user's number without its first two digits: "97910001"
        // gives "77910001", the number the dial test expects.
        place.addProperty("phone", "77" + phone.substring(2));
        place.addProperty("email", "");
        place.addProperty("description", "");
        place.addProperty("latitude", latitude);
        place.addProperty("longitude", longitude);
        place.addProperty("is_featured", featured);
        return place;
    }

    /** A merchant of PayShop's that gives the cashback percent; answers its id. */
    private long cashback(String name, int percent) throws Exception {
        // The percent given is the cashback the merchant's detail and the filter by cashback later
        // show.
        return pay().shop().addMerchant(name, "", percent, false);
    }

    /** The signed-in user's main screen on the service tab: the hub's view. */
    private View hub() throws Exception {
        // Signs in as a pay user and shows the service tab.
        Activity main = PayScreens.signedInPayUser(host, phone);
        main.findViewById(R.id.ll_tab_service).performClick();
        ViewPager pages = main.findViewById(R.id.main_viewpager);
        // instantiateItem hands back the fragment of pager page 6, and its view holds the hub.
        return ((Fragment) pages.getAdapter().instantiateItem(pages, 6)).getView();
    }

    /** The screen the last tap opened, of that class; closed after the test. */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        Activity screen = host.settle();
        // The message names the screen actually found when it is of another class.
        assertTrue(String.valueOf(screen), type.isInstance(screen));
        opened.add(screen);
        return type.cast(screen);
    }

    /** The row of the list whose text view of that id shows the text, brought into view; null if none. */
    private static View row(RecyclerView list, int id, String text) {
        // The adapter and its count are read again on each pass, since a list can grow while it is
        // scanned. Each position is scrolled to and laid out before its holder is looked up; a
        // position still unbound has no holder and is skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView shown = holder == null ? null : holder.itemView.findViewById(id);
            if (shown != null && text.equals(shown.getText().toString())) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The texts of the text views of that id in the list's rows, in order. */
    private static List<String> texts(RecyclerView list, int id) {
        // A position with no bound holder, or with no view of that id, adds null. Callers wait
        // until the result contains no null before they compare it.
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView shown = holder == null ? null : holder.itemView.findViewById(id);
            texts.add(shown == null ? null : shown.getText().toString());
        }
        return texts;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Selects the merchant list's tab of the category, once the categories came. */
    private static void selectTab(MerchantsActivity merchants, String category) throws Exception {
        TabLayout tabs = merchants.findViewById(R.id.merchantsCategoryList);
        // The tabs arrive with the categories, so the selection happens inside the poll, once as
        // soon as a tab with that text exists.
        idleUntil(() -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (category.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    tabs.getTabAt(i).select();
                    return true;
                }
            }
            return false;
        });
        // Runs the load that selecting the tab starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The featured merchant's detail, from its card on the hub. */
    private NearMeDetailActivity detailFromTheHub(String name) throws Exception {
        RecyclerView featured = hub().findViewById(R.id.merchantScrollHorizontal);
        // Only featured merchants have a card on the hub, so this works only for a merchant listed
        // as featured.
        idleUntil(() -> row(featured, R.id.merchantTitle, name) != null);
        row(featured, R.id.merchantTitle, name).performClick();
        NearMeDetailActivity detail = next(NearMeDetailActivity.class);
        // The detail fills in after its request, so the title is polled until it shows the
        // merchant's name.
        idleUntil(() -> text(detail, R.id.merchantDetailTitle).equals(name));
        return detail;
    }

    @Test
    public void theHubShowsTheFeaturedMerchantsAndTheCouponSlider() throws Exception {
        // One featured and one plain merchant in a new category.
        long food = pay().directory().addCategory("Food " + phone);
        listed("Dumplings " + phone, food, true);
        listed("Corner shop " + phone, food, false);
        View hub = hub();

        // (HomeTest taps the tiles)
        RecyclerView featured = hub.findViewById(R.id.merchantScrollHorizontal);
        idleUntil(() -> row(featured, R.id.merchantTitle, "Dumplings " + phone) != null);
        View card = row(featured, R.id.merchantTitle, "Dumplings " + phone);
        assertEquals("Food " + phone, ((TextView) card.findViewById(R.id.merchantType)).getText().toString());
        // The review count shows "(0)" for a merchant with no reviews.
        assertEquals("(0)", ((TextView) card.findViewById(R.id.merchantReviewCount)).getText().toString());
        // A merchant that is not featured gets no card on the hub.
        assertNull(row(featured, R.id.merchantTitle, "Corner shop " + phone));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.couponsSlider).getVisibility());
        assertNotNull(((ViewPager) hub.findViewById(R.id.couponsSlider)).getAdapter());
    }

    @Test
    public void theMerchantListShowsACategoryTheFiltersAndTheSearchAndItsInfoIconTheWebPage() throws Exception {
        // Noodles has a 3% cashback shop, and Noodles South is its branch. The juice bar has 99%
        // cashback, in another category.
        long food = pay().directory().addCategory("Food " + phone);
        long drinks = pay().directory().addCategory("Drinks " + phone);
        long noodles = listed("Noodles " + phone, food, 0, cashback("Noodles " + phone, 3), place(false, 0, 0));
        listed("Noodles South " + phone, food, noodles, 0, place(false, 0, 0));
        listed("Juice bar " + phone, drinks, 0, cashback("Juice bar " + phone, 99), place(false, 0, 0));
        hub().findViewById(R.id.layoutMerchantTitle).performClick();
        MerchantsActivity merchants = next(MerchantsActivity.class);
        RecyclerView list = merchants.findViewById(R.id.merchantsList);

        // a category's tab: its merchants that are no branch, with their branch counts
        selectTab(merchants, "Food " + phone);
        idleUntil(() -> row(list, R.id.merchantTitle, "Noodles " + phone) != null);
        assertEquals("1 branches", ((TextView) row(list, R.id.merchantTitle, "Noodles " + phone).findViewById(R.id.merchantBranchCount)).getText().toString());
        // A category's tab lists only merchants that are no branch, so Noodles South is counted in
        // the branch count instead of getting a row.
        assertEquals(1, list.getAdapter().getItemCount());

        // the filter by cashback: the juice bar's 99% among the first
        merchants.findViewById(R.id.merchantsFilter).performClick();
        // The cashback filter in the dialog replaces the category list and sets the header title
        // to the purchase-return string.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutFilterBonus).performClick();
        idleUntil(() -> row(list, R.id.merchantTitle, "Juice bar " + phone) != null);
        assertEquals(merchants.getString(R.string.purchase_return), text(merchants, R.id.merchantsHeaderTitle));
        assertEquals("99% cashback", ((TextView) row(list, R.id.merchantTitle, "Juice bar " + phone).findViewById(R.id.merchantLoyalty)).getText().toString());

        // the search: the names that hold the text typed; one opens its merchant
        SearchView search = merchants.findViewById(R.id.merchantsSearch);
        // Focusing the search shows every merchant's name before anything is typed.
        search.requestFocus();
        idleUntil(() -> row(list, R.id.nearMeSearchItemText, "Juice bar " + phone) != null);
        // The query's lower case still matches "South", and only one name holds it.
        search.setQuery("south " + phone, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping a search row starts the merchant's detail, checked here as the next started
        // intent.
        row(list, R.id.nearMeSearchItemText, "Noodles South " + phone).performClick();
        Intent detail = shadowOf(merchants).getNextStartedActivity();
        assertEquals(NearMeDetailActivity.class.getName(), detail.getComponent().getClassName());

        // the info icon opens the partners' page in the app's web view
        merchants.findViewById(R.id.merchantsHeaderInfoIcon).performClick();
        Intent web = shadowOf(merchants).getNextStartedActivity();
        // The info icon sends the app's web view action with the page's URL and the co-merchants
        // title.
        assertEquals("com.evmelix.imkit.intent.action.webview", web.getAction());
        assertEquals("https://www.partner-site.example/partnersoutmenu", web.getStringExtra("url"));
        assertEquals(merchants.getString(R.string.co_merchants), web.getStringExtra("title"));
    }

    @Test
    public void aMerchantsBranchesComeTenToAPageTheNextOnAFling() throws Exception {
        // Twelve branches under one chain, so the branch list needs two pages of ten.
        long chains = pay().directory().addCategory("Chains " + phone);
        long chain = listed("Chain " + phone, chains, false);
        List<String> branches = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            branches.add("Chain branch " + i + " " + phone);
            ids.add(listed(branches.get(i - 1), chains, chain, 0, place(false, 0, 0)));
        }
        hub().findViewById(R.id.layoutMerchantTitle).performClick();
        MerchantsActivity merchants = next(MerchantsActivity.class);
        selectTab(merchants, "Chains " + phone);
        RecyclerView list = merchants.findViewById(R.id.merchantsList);
        idleUntil(() -> row(list, R.id.merchantTitle, "Chain " + phone) != null);
        // The branch count on the chain's row counts all twelve, not just the first page.
        assertEquals("12 branches", ((TextView) row(list, R.id.merchantTitle, "Chain " + phone).findViewById(R.id.merchantBranchCount)).getText().toString());
        row(list, R.id.merchantTitle, "Chain " + phone).performClick();

        MerchantsBranchActivity branchList = next(MerchantsBranchActivity.class);
        assertEquals("Branches of Chain " + phone, text(branchList, R.id.merchantsBranchHeaderTitle));
        RecyclerView rows = branchList.findViewById(R.id.branchListLayout);
        // The first page holds ten rows.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        // The fling scrolls to the end, which loads the second page.
        rows.fling(0, 8000);
        idleUntil(() -> rows.getAdapter().getItemCount() == 12 && !texts(rows, R.id.branchTitle).contains(null));
        assertEquals(branches, texts(rows, R.id.branchTitle));
        // the last page came: another fling asks for no more
        rows.fling(0, 8000);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The rows and their order are unchanged after the second fling.
        assertEquals(branches, texts(rows, R.id.branchTitle));

        row(rows, R.id.branchTitle, branches.get(11)).performClick();
        Intent detail = shadowOf(branchList).getNextStartedActivity();
        assertEquals(NearMeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the branch's own merchant id and the category of the list it
        // came from.
        assertEquals((long) ids.get(11), detail.getLongExtra("merchantID", 0));
        assertEquals(chains, detail.getLongExtra("categoryID", 0));
    }

    @Test
    public void nearbyTheCardsAndMarkersFollowTheDevicesPositionAndTheSearchNarrowsThemToACategory() throws Exception {
        long kitchens = pay().directory().addCategory("Kitchens " + phone);
        long bakeries = pay().directory().addCategory("Bakeries " + phone);
        // far from the other tests' places
        double latitude = 30 + Long.parseLong(phone) % 1000 * 0.05, longitude = 100;
        listed("Noodle house " + phone, kitchens, 0, 0, place(false, latitude, longitude));
        listed("Bakery " + phone, bakeries, 0, 0, place(true, latitude + 0.01, longitude));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The first fix is 0.011 north of the noodle house and 0.001 from the bakery, so the
        // bakery comes first.
        shadowOf(locations).simulateLocation(at(latitude + 0.011, longitude, 0));

        hub().findViewById(R.id.nearbyTitle).performClick();
        NearMeActivity nearMe = next(NearMeActivity.class);
        // the system starts the location service the screen asked for
        Intent service = shadowOf(app).getNextStartedService();
        while (!NearMeLocationService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // The service is built from the intent the screen sent, so it runs with the extras the
        // screen gave it.
        locationService = Robolectric.buildService(NearMeLocationService.class, service).create().startCommand(0, 1);
        RecyclerView cards = nearMe.findViewById(R.id.nearMeMerchantScrollHorizontal);
        idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() >= 2
                && ("Bakery " + phone).equals(texts(cards, R.id.merchantTitle).get(0)));
        assertEquals("Noodle house " + phone, texts(cards, R.id.merchantTitle).get(1));
        // The markers are added in the same order as the cards.
        assertEquals(texts(cards, R.id.merchantTitle), markers(nearMe));
        Marker me = ReflectionHelpers.getField(nearMe, "gMap_Me_Marker");
        assertEquals(new LatLng(latitude + 0.011, longitude), me.getPosition());

        // the device moves next to the noodle house
        shadowOf(locations).simulateLocation(at(latitude - 0.001, longitude, 30));
        idleUntil(() -> ("Noodle house " + phone).equals(texts(cards, R.id.merchantTitle).get(0)));
        assertEquals(texts(cards, R.id.merchantTitle), markers(nearMe));

        // the search offers the category, which leaves its merchants alone on the map
        SearchView search = nearMe.findViewById(R.id.nearMeHeaderBarSearch);
        RecyclerView suggestions = nearMe.findViewById(R.id.nearMeHeaderBarSearchSuggestionScroll);
        // The suggestion list gets its adapter once the merchants have loaded, which is why it is
        // awaited before typing.
        idleUntil(() -> suggestions.getAdapter() != null);
        search.requestFocus();
        search.setQuery("Kitchens " + phone, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // Choosing a category from the suggestions leaves only that category's merchants in both
        // the cards and the markers.
        row(suggestions, R.id.nearMeSearchItemText, "Kitchens " + phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Noodle house " + phone), texts(cards, R.id.merchantTitle));
        assertEquals(Collections.singletonList("Noodle house " + phone), markers(nearMe));

        // once the location service stops, the device's moves no longer reach the map
        locationService.destroy();
        locationService = null;
        shadowOf(locations).simulateLocation(at(latitude + 0.02, longitude, 60));
        shadowOf(Looper.getMainLooper()).idle();
        // The marker stays at the last fix that reached the map before the service stopped.
        assertEquals(new LatLng(latitude - 0.001, longitude), me.getPosition());
    }

    @Test
    public void theNearbyScreenClosesItsLoadingAndSaysSoWhenTheMerchantsCannotBeHad() throws Exception {
        View hub = hub();
        // An expired token makes the nearby screen's merchant request fail.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("ACCESS_TOKEN", "expired").commit();
        hub.findViewById(R.id.nearbyTitle).performClick();
        NearMeActivity nearMe = next(NearMeActivity.class);
        idleUntil(() -> "An error occurred".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is reached by reflection through the screen's loading helper.
        Dialog loading = ReflectionHelpers.getField(ReflectionHelpers.getField(nearMe, "loadingScreen"), "dialog");
        assertFalse(loading.isShowing());
    }

    @Test
    public void theNearbyScreenOfAMerchantsCategoryStillFiltersTheSearchWhenTheUserComesBack() throws Exception {
        long cafes = pay().directory().addCategory("Cafes " + phone);
        listed("Corner cafe " + phone, cafes, true);
        NearMeDetailActivity detail = detailFromTheHub("Corner cafe " + phone);
        // The category label on the detail opens a nearby screen of that category.
        detail.findViewById(R.id.layoutNearMeDetailMerchantLabel).performClick();
        NearMeActivity nearMe = next(NearMeActivity.class);
        // Waits until the screen has its merchants before leaving it.
        idleUntil(() -> ReflectionHelpers.getField(nearMe, "nearMeMerchantAllAdapter") != null);
        // Back on the screen after leaving it, its search must still find the merchant.
        Device.backTo(nearMe);
        SearchView search = nearMe.findViewById(R.id.nearMeHeaderBarSearch);
        search.requestFocus();
        search.setQuery("Corner cafe " + phone, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(nearMe.findViewById(R.id.nearMeHeaderBarSearchSuggestionScroll), R.id.nearMeSearchItemText, "Corner cafe " + phone));
    }

    @Test
    public void theLocationServiceStartsWithoutTheLocationPermission() {
        // Only starting the service is tested: the test passes if create and startCommand throw
        // nothing without the permissions.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        locationService = Robolectric.buildService(NearMeLocationService.class).create().startCommand(0, 1);
    }

    /** A fix of the device's GPS, the seconds given after the first. */
    private static Location at(double latitude, double longitude, int seconds) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both the wall time and the elapsed time move on by the seconds given, so a later fix
        // reads as newer.
        location.setTime(System.currentTimeMillis() + seconds * 1000L);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + seconds * 1_000_000_000L);
        return location;
    }

    /** The titles of the merchants' markers on the nearby map, in their numbers' order. */
    private static List<String> markers(NearMeActivity nearMe) {
        List<String> titles = new ArrayList<>();
        // The marker list is read from the screen by reflection.
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(nearMe, "gMap_Merchant_Markers")) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    @Test
    public void aMerchantsDetailShowsItsPlaceHoursCashbackCouponsReviewsAndRelatedMerchantsAndDialsIt() throws Exception {
        long grills = pay().directory().addCategory("Grills " + phone);
        // The cashback shop gets a loyalty offer that ends 30 days from today.
        long shop = cashback("Grill house " + phone, 7);
        pay().shop().enterLoyalty(shop, "Back on meals", "Peace Avenue 1", "Show the QR code", "7% back on every meal", LocalDate.now().plusDays(30));
        JsonObject place = place(true, 47.92, 106.92);
        place.addProperty("description", "Charcoal grill since 1990");
        // Opening hours for two days; the header shows only the first, "Mon: 09:00 - 18:00".
        place.add("timetable", hours("Mon", "09:00", "18:00", "Tue", "10:00", "20:00"));
        long grill = listed("Grill house " + phone, grills, 0, shop, place);
        listed("Grill corner " + phone, grills, false);
        couponOf(grill, "Free drink " + phone, 10);
        // One review of 4 stars, so the count is 1 and the rating is 4.
        reviewed(grill, reviewer("Saraa"), 4, "Great grill");

        NearMeDetailActivity detail = detailFromTheHub("Grill house " + phone);
        assertEquals("Grills " + phone, text(detail, R.id.merchantDetailCategory));
        assertEquals("7%", text(detail, R.id.merchantDetailLoyalty));
        assertEquals("7% back on every meal", text(detail, R.id.merchantDetailLoyaltyInfo));
        // LocalDate's ISO form follows "Valid until".
        assertEquals("Valid until " + LocalDate.now().plusDays(30), text(detail, R.id.merchantDetailLoyaltyValidDate));
        assertEquals("Peace Avenue " + phone, text(detail, R.id.merchantDetailAddress));
        assertEquals("Mon: 09:00 - 18:00", text(detail, R.id.merchantDetailScheduleHeader));
        assertEquals("Charcoal grill since 1990", text(detail, R.id.merchantDetailMessage));
        assertEquals("Reviews (1)", text(detail, R.id.merchantDetailPostReviewCount));
        // The rating bar shows the mean of the merchant's reviews.
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.merchantDetailRating)).getRating(), 0.01);
        Marker marker = ReflectionHelpers.getField(detail, "gMap_Marker");
        assertEquals(new LatLng(47.92, 106.92), marker.getPosition());
        // A merchant with coordinates shows the map with its marker.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutNearMeGoogleMapView).getVisibility());
        RecyclerView reviews = detail.findViewById(R.id.merchantDetailUserReviewScroll);
        idleUntil(() -> row(reviews, R.id.reviewUserName, "Saraa") != null);
        assertEquals("Great grill", ((TextView) row(reviews, R.id.reviewUserName, "Saraa").findViewById(R.id.reviewMessage)).getText().toString());
        assertNotNull(row(detail.findViewById(R.id.layoutNearMeDetailCoupon), R.id.couponTitle, "Free drink " + phone));
        // the merchants of its category, itself left out
        RecyclerView related = detail.findViewById(R.id.layoutNearMeDetailMerchant);
        idleUntil(() -> row(related, R.id.merchantTitle, "Grill corner " + phone) != null);
        assertNull(row(related, R.id.merchantTitle, "Grill house " + phone));
        // it issues no membership card: no card row
        assertEquals(View.GONE, detail.findViewById(R.id.nearMeDetailMembershipCardRootLayout).getVisibility());

        detail.findViewById(R.id.merchantDetailMenuCall).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button dials the place's phone, built in place() as "77" plus the user's number
        // without its first two digits.
        assertEquals("tel:77" + phone.substring(2), dial.getDataString());
    }

    @Test
    public void aReviewWrittenFromTheDetailIsCountedIn() throws Exception {
        long teas = pay().directory().addCategory("Tea " + phone);
        // One review of 2 stars before the user writes one.
        long tea = listed("Tea room " + phone, teas, true);
        reviewed(tea, reviewer("Bold"), 2, "Too sweet");
        NearMeDetailActivity detail = detailFromTheHub("Tea room " + phone);
        assertEquals("Reviews (1)", text(detail, R.id.merchantDetailPostReviewCount));

        detail.findViewById(R.id.merchantDetailPostReviewGoButton).performClick();
        NearMeDetailReviewActivity write = next(NearMeDetailReviewActivity.class);
        ((RatingBar) write.findViewById(R.id.merchantDetailReviewRatingBar)).setRating(5);
        ((EditText) write.findViewById(R.id.merchantDetailReviewComment)).setText("Lovely tea");
        write.findViewById(R.id.merchantDetailReviewHeaderBarInsertButton).performClick();
        idleUntil(write::isFinishing);
        // The reviews come back newest first, so the user's own review is first.
        List<ReviewModel.Review> kept = new PayAction(app).RequestServiceMerchantDetailReview(PayScreens.token(phone), tea).reviews;
        assertEquals(2, kept.size());
        assertEquals("Lovely tea", kept.get(0).description);
        assertEquals("Дорж", kept.get(0).user__first_name);

        // back on the detail: the review is counted in the count and the stars
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        idleUntil(() -> text(detail, R.id.merchantDetailPostReviewCount).equals("Reviews (2)"));
        // The mean of 2 and 5 is 3.5.
        assertEquals(3.5f, ((RatingBar) detail.findViewById(R.id.merchantDetailRating)).getRating(), 0.01);
    }

    @Test
    public void aMerchantThatIssuesCardsOffersToLinkOneAndThenToUseTheLinkedCard() throws Exception {
        long gyms = pay().directory().addCategory("Gyms " + phone);
        long gym = listed("Gym " + phone, gyms, true);
        // Registers the gym as a card issuer, which makes its detail show the card row.
        pay().cards().addIssuer(gym, gyms, "Gym " + phone, "", "77001122", "Points on every visit");
        NearMeDetailActivity detail = detailFromTheHub("Gym " + phone);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.nearMeDetailMembershipCardRootLayout).getVisibility());
        assertEquals("Do you have a Gym " + phone + " membership card? Холбох", text(detail, R.id.nearMeDetailLoyaltyCardLinkText));

        // the link adds the card with the code texted to the card's phone
        detail.findViewById(R.id.nearMeDetailLoyaltyCardLinkText).performClick();
        MembershipCardAddInfoActivity add = next(MembershipCardAddInfoActivity.class);
        String cardPhone = String.valueOf(++phones);
        // The card number and the card's phone are typed; the server then texts a code to that
        // phone, and the test reads the code back from the server.
        MembershipCardTest.typeNumbers(add, "12345678", cardPhone);
        idleUntil(() -> pay().cards().sentCode(cardPhone) != null);
        MembershipCardTest.enterCode(add, pay().cards().sentCode(cardPhone));
        // Polls the user's card list until the linked card is on it.
        idleUntil(() -> !new PayAction(app).MembershipCardListByUser(PayScreens.token(phone)).response.isEmpty());
        // Stops the code screen's static countdown timer so it does not run on after the test.
        MembershipCardAddInfoPagerAdapter.myCountDownTimer.cancel();

        // back on the merchant's page, its row opens the card
        Device.backTo(detail);
        // With a linked card, the row's text changes and its tap opens the card instead of the
        // link screen.
        idleUntil(() -> text(detail, R.id.nearMeDetailLoyaltyCardLinkText).equals("Use membership card"));
        detail.findViewById(R.id.nearMeDetailLoyaltyCardLinkText).performClick();
        MembershipCardDetailActivity card = next(MembershipCardDetailActivity.class);
        idleUntil(() -> "12345678".equals(text(card, R.id.membershipCardNumber)));
    }

    @Test
    public void allOfAMerchantsReviewsAndItsCouponsOpenFromItsDetail() throws Exception {
        long books = pay().directory().addCategory("Books " + phone);
        long bookShop = listed("Book shop " + phone, books, true);
        // Three reviewers in turn; the detail's latest reviews show the two newest, newest first.
        reviewed(bookShop, reviewer("Anu"), 5, "Many books");
        reviewed(bookShop, reviewer("Bat"), 3, "Small");
        reviewed(bookShop, reviewer("Chimeg"), 4, "Quiet");
        couponOf(bookShop, "Novel " + phone, 10);
        // A coupon whose end date was yesterday counts as ended.
        couponOf(bookShop, "Atlas " + phone, -1);
        NearMeDetailActivity detail = detailFromTheHub("Book shop " + phone);
        RecyclerView latest = detail.findViewById(R.id.merchantDetailUserReviewScroll);
        idleUntil(() -> latest.getAdapter() != null);
        assertEquals(Arrays.asList("Chimeg", "Bat"), texts(latest, R.id.reviewUserName));

        detail.findViewById(R.id.merchantDetailPostReviewReadButton).performClick();
        NearMeDetailReviewListActivity all = next(NearMeDetailReviewListActivity.class);
        RecyclerView reviews = all.findViewById(R.id.merchantDetailReviewListScroll);
        idleUntil(() -> reviews.getAdapter() != null);
        // The full list shows all three reviews, newest first.
        assertEquals(Arrays.asList("Chimeg", "Bat", "Anu"), texts(reviews, R.id.reviewUserName));

        detail.findViewById(R.id.layoutNearMeDetailCouponLabel).performClick();
        NearMeMerchantCouponListActivity coupons = next(NearMeMerchantCouponListActivity.class);
        RecyclerView grid = coupons.findViewById(R.id.merchantCouponListScroll);
        idleUntil(() -> grid.getAdapter() != null);
        // Both coupons are listed, the open one before the ended one.
        assertEquals(Arrays.asList("Novel " + phone, "Atlas " + phone), texts(grid, R.id.couponTitle));
        // the ended coupon is shown faded
        assertEquals(1f, row(grid, R.id.couponTitle, "Novel " + phone).findViewById(R.id.couponPrice).getAlpha(), 0.01);
        // The ended coupon's price is drawn at 0.3 alpha; an open one is drawn fully opaque.
        assertEquals(0.3f, row(grid, R.id.couponTitle, "Atlas " + phone).findViewById(R.id.couponPrice).getAlpha(), 0.01);
    }

    @Test
    public void backFromTheReviewsTheDetailWithImagesKeepsItsRelatedMerchantsOnce() throws Exception {
        long bars = pay().directory().addCategory("Bars " + phone);
        // A featured place with one image, so the detail has images to show.
        JsonObject place = place(true, 0, 0);
        JsonArray images = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("url", "/static/bar.png");
        images.add(image);
        place.add("images", images);
        listed("Bar " + phone, bars, 0, 0, place);
        listed("Bar corner " + phone, bars, false);
        NearMeDetailActivity detail = detailFromTheHub("Bar " + phone);
        RecyclerView related = detail.findViewById(R.id.layoutNearMeDetailMerchant);
        idleUntil(() -> row(related, R.id.merchantTitle, "Bar corner " + phone) != null);
        // The related count before leaving is kept, to compare once the detail comes back.
        int count = related.getAdapter().getItemCount();

        detail.findViewById(R.id.merchantDetailPostReviewReadButton).performClick();
        // The reviews screen is finished at once to return to the detail.
        next(NearMeDetailReviewListActivity.class).finish();
        Device.backTo(detail);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bar " + phone, text(detail, R.id.merchantDetailTitle));
        // Coming back does not add the related merchants to the list a second time.
        assertEquals(count, related.getAdapter().getItemCount());
    }

    @Test
    public void theFilterTypesOrderByCashbackByDateAndByStarsTenToAPage() throws Exception {
        // A pay account for the user, and its token for the direct calls below.
        String me = PayScreens.token(PayScreens.payAccount(phone));
        long rules = pay().directory().addCategory("Rules " + phone);
        // Cashback of 20, 50 and 30. Only the first and second get reviews, of 3 and 5 stars.
        long first = listed("First " + phone, rules, 0, cashback("First " + phone, 20), place(false, 0, 0));
        long second = listed("Second " + phone, rules, 0, cashback("Second " + phone, 50), place(false, 0, 0));
        long third = listed("Third " + phone, rules, 0, cashback("Third " + phone, 30), place(false, 0, 0));
        reviewed(first, reviewer("Anu"), 3, "");
        reviewed(second, reviewer("Bat"), 5, "");
        List<Long> mine = Arrays.asList(first, second, third);

        // Type 1 orders by cashback, high to low: 50, 30, 20.
        assertEquals(Arrays.asList(second, third, first), byType(me, 1, mine));
        // Type 2 lists the newest first: the third, then the second, then the first.
        assertEquals(Arrays.asList(third, second, first), byType(me, 2, mine));
        // Type 3 orders by stars: 5, then 3, then the merchant with no reviews.
        assertEquals(Arrays.asList(second, first, third), byType(me, 3, mine));
        // There is no type 4, so the server refuses it with 400.
        assertEquals(400, new PayAction(app).merchantsListByType(me, 4, 1).status);
    }

    @Test
    public void aCategoryListsItsMerchantsThatAreNoBranchTenToAPageAndTheHubCountsItsPagesBySize() throws Exception {
        String me = PayScreens.token(PayScreens.payAccount(phone));
        PayAction pay = new PayAction(app);
        long paged = pay().directory().addCategory("Paged " + phone);
        long parent = listed("Parent " + phone, paged, false);
        for (int i = 1; i <= 11; i++) {
            listed("Shop " + i + " " + phone, paged, false);
        }
        listed("Branch 1 " + phone, paged, parent, 0, place(false, 0, 0));
        listed("Branch 2 " + phone, paged, parent, 0, place(false, 0, 0));

        MerchantsListByCategoryModel page1 = pay.merchantsListByCategory(me, paged, 1);
        assertEquals(12, page1.count);
        // Twelve merchants at ten to a page make two pages.
        assertEquals(2, page1.pagecount);
        assertEquals(10, page1.merchants.size());
        assertEquals("Parent " + phone, page1.merchants.get(0).name);
        // The parent's row carries its two branches; a shop has none.
        assertEquals(2, page1.merchants.get(0).branch_count);
        assertEquals(0, page1.merchants.get(1).branch_count);
        // Page 2 holds the 11th and 12th merchants, "Shop 10" and "Shop 11", so index 1 is "Shop
        // 11".
        assertEquals("Shop 11 " + phone, pay.merchantsListByCategory(me, paged, 2).merchants.get(1).name);
        assertEquals(2, pay.merchantsBranchList(me, parent, 1).count);
        assertEquals(1, pay.merchantsBranchList(me, parent, 1).pagecount);

        // the hub and the detail read pagecount as the page's size: the category's merchants, branches too
        ServiceMerchantModel related = pay.RequestServiceMerchant(me, 2, paged);
        // This endpoint counts the branches too, 12 + 2 = 14, and its pagecount is the page size,
        // 10. Page 2 therefore holds 14 − 10 = 4 merchants.
        assertEquals(14, related.count);
        assertEquals(10, related.pagecount);
        assertEquals(4, related.merchants.size());
        // The hub's featured list holds featured merchants only.
        for (ServiceMerchantModel.Merchant featured : pay.RequestServiceMerchant(me, 1).merchants) {
            assertTrue(featured.name, featured.is_featured);
        }
    }

    @Test
    public void aUsersLaterReviewTakesThePlaceOfTheEarlierAndTheStarsAreTheMeanOfTheUsersRates() throws Exception {
        String me = PayScreens.token(PayScreens.payAccount(phone));
        PayAction pay = new PayAction(app);
        long cafe = listed("Review cafe " + phone, pay().directory().addCategory("Reviewed " + phone), false);
        String anu = reviewer("Anu"), bat = reviewer("Bat");
        reviewed(cafe, anu, 2, "Cold");
        // The same user reviewing again replaces the earlier review, so there is still one
        // reviewer and the stars are 4, not 3.
        reviewed(cafe, anu, 4, "Warmer now");
        assertEquals(1, pay.RequestServiceMerchantDetail(me, cafe).merchant.review_user_count);
        assertEquals(4f, pay.RequestServiceMerchantDetail(me, cafe).merchant.star, 0.01);
        reviewed(cafe, bat, 3, "Fine");

        // no stars, too many, or no such merchant: refused and not counted
        assertEquals(400, pay.RequestServiceMerchantDetailPostReview(PayScreens.token(bat), String.valueOf(cafe), 0, "").status);
        assertEquals(400, pay.RequestServiceMerchantDetailPostReview(PayScreens.token(bat), String.valueOf(cafe), 6, "").status);
        assertEquals(404, pay.RequestServiceMerchantDetailPostReview(PayScreens.token(bat), "979199999", 5, "").status);
        assertEquals(2, pay.RequestServiceMerchantDetail(me, cafe).merchant.review_user_count);
        // The refused posts are not counted: two reviewers, with a mean of (4 + 3) / 2 = 3.5.
        assertEquals(3.5f, pay.RequestServiceMerchantDetail(me, cafe).merchant.star, 0.01);
        List<String> said = new ArrayList<>();
        for (ReviewModel.Review review : pay.RequestServiceMerchantDetailReview(me, cafe).reviews) {
            said.add(review.description);
        }
        // The replaced review is gone, and the newest comes first.
        assertEquals(Arrays.asList("Fine", "Warmer now"), said);
    }

    /** The ids given, in the order that every page of the filter type lists them; the pages are checked as read. */
    private List<Long> byType(String token, int type, List<Long> ids) throws Exception {
        // order keeps the given ids in the order they are read; all keeps every id, to check the
        // totals.
        List<Long> order = new ArrayList<>(), all = new ArrayList<>();
        MerchantsListByFilterTypeModel page = new PayAction(app).merchantsListByType(token, type, 1);
        // i is the number of the next page. With pagecount 2, page 1 is read, i = 2 fetches page
        // 2, and i = 3 ends the loop.
        for (int i = 2; ; i++) {
            assertTrue(page.merchants.size() <= 10);
            for (MerchantsListByFilterTypeModel.Merchant merchant : page.merchants) {
                all.add(merchant.id);
                if (ids.contains(merchant.id)) {
                    order.add(merchant.id);
                }
            }
            if (i > page.pagecount) {
                // Across all pages the ids add up to the count the server gives, and none is
                // listed twice.
                assertEquals(page.count, all.size());
                assertEquals(all.size(), new HashSet<>(all).size());
                return order;
            }
            page = new PayAction(app).merchantsListByType(token, type, i);
        }
    }

    /** Another user's pay account, with the first name given in its pay details. */
    private String reviewer(String firstName) throws Exception {
        // The pay account's name is set through the im module's PayAction, another class than the
        // one imported here.
        String reviewer = PayScreens.payAccount(String.valueOf(++phones));
        new com.evmelix.im.server.PayAction(app).updatePaymentUser(PayScreens.token(reviewer), "УБ87654321", firstName, "Bat");
        return reviewer;
    }

    private void reviewed(long merchant, String reviewer, int rate, String comment) throws Exception {
        // Every review posted this way must succeed with 200.
        assertEquals(200, new PayAction(app).RequestServiceMerchantDetailPostReview(PayScreens.token(reviewer), String.valueOf(merchant), rate, comment).status);
    }

    /** Opening hours: day, start and end in turn. */
    private static JsonArray hours(String... dayStartEnd) {
        JsonArray hours = new JsonArray();
        // The arguments are read in threes, so their number has to be a multiple of three.
        for (int i = 0; i < dayStartEnd.length; i += 3) {
            JsonObject day = new JsonObject();
            day.addProperty("day", dayStartEnd[i]);
            day.addProperty("start_time", dayStartEnd[i + 1]);
            day.addProperty("end_time", dayStartEnd[i + 2]);
            hours.add(day);
        }
        return hours;
    }

    /** A coupon of the merchant on sale in a category of its own, ending in the days given (negative: ended). */
    private long couponOf(long merchant, String title, int days) throws Exception {
        JsonObject category = new JsonObject();
        // The category id is the merchant id × 1000 plus the title's length: merchant 5 with a
        // 14-character title gives 5014.
        category.addProperty("id", merchant * 1000 + title.length());
        category.addProperty("name_en", "Coupons of " + phone);
        category.addProperty("name_mn", "Coupons of " + phone);
        category.addProperty("description_en", "");
        category.addProperty("description_mn", "");
        JsonObject coupon = new JsonObject();
        coupon.addProperty("title", title);
        coupon.addProperty("sub_title", "");
        coupon.addProperty("url", "");
        coupon.addProperty("price", 40);
        coupon.addProperty("discounted_price", 30);
        coupon.addProperty("discount", 25);
        // An ISO date the given days from today; a negative number gives a date already past.
        coupon.addProperty("end_date", LocalDate.now().plusDays(days).toString());
        coupon.addProperty("merchant", merchant);
        coupon.addProperty("merchant__phone", "77" + phone.substring(2));
        coupon.addProperty("address", "");
        coupon.addProperty("description", "");
        coupon.addProperty("instruction", "");
        // The coupon is put on sale in that category, and its id is answered.
        return pay().holdings().sellCoupon(category, coupon);
    }
}
