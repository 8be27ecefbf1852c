/*
 * Drives the channel screens through Robolectric against the test backend returned by cast(). Each
 * test first seeds categories and channels with unique names, then signs in, opens a screen by its
 * route, and waits with idleUntil for rows to appear, because data arrives asynchronously. Taps
 * move from home to a category list, from home to the followed-channels list, to search, and to
 * the map. Each tap is checked either on the next activity given by startNext or on the intent
 * Robolectric recorded. The helpers at the end tap the map, type a search, and page through the
 * home banner.
 */
package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.cast;
import static com.evmelix.castkit.CastTestSupport.findText;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.castkit.CastTestSupport.open;
import static com.evmelix.castkit.CastTestSupport.row;
import static com.evmelix.castkit.CastTestSupport.signIn;
import static com.evmelix.castkit.CastTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evmelix.backend.CastApi;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.castkit.activity.CastChannelsListActivity;
import com.evmelix.castkit.activity.CastSearchActivity;
import com.evmelix.castkit.activity.CategoryListActivity;
import com.evmelix.castkit.activity.ChannelHomeActivity;
import com.evmelix.castkit.activity.ChannelInfoActivity;
import com.evmelix.castkit.activity.ChannelMapActivity;
import com.evmelix.commonview.CommonTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel home, a category's channels, the channels I follow, search, and the map. */
@RunWith(RobolectricTestRunner.class)
public class ChannelBrowseTest {

    @Before
    public void setUp() throws Exception {
    }

    @Test
    public void homeShowsFeaturedAndCategoriesAndACategoryListsItsChannels() throws Exception {
        CastApi api = cast();
        // Only the cafe channel is put in the "Home Cafes" category and marked featured, so the
        // banner and the category list can each be checked against the shop channel.
        int cafes = api.addCategory("B", "Home Cafes", null, null);
        int shops = api.addCategory("B", "Home Shops", null, null);
        int cafe = api.addChannel(null, "Home Blue Cafe", "B", cafes, CastApi.json("company", "Blue Cafe LLC"));
        api.addChannel(null, "Home Corner Shop", "B", shops, null);
        api.setFeatured(cafe, true);
        signIn("home-user");

        // This route opens ChannelHomeActivity, filtered to type "B" channels.
        ChannelHomeActivity home = open("/cast/channel/EditorChannelActivity", "channelType", "B");
        // Both views are built only once the home data has loaded, so the test waits before
        // touching the banner or the menu.
        idleUntil(() -> home.findViewById(R.id.viewpager) != null && home.findViewById(R.id.tv_expand) != null);
        assertTrue("featured channel in the banner", bannerShows(home, "Home Blue Cafe"));
        // the menu shows four categories at first: open all of them
        ((View) home.findViewById(R.id.tv_expand).getParent()).performClick();
        RecyclerView grid = home.findViewById(R.id.recyclerView_grid);
        idleUntil(() -> row(grid, "Home Cafes") != null && row(grid, "Home Shops") != null);
        row(grid, "Home Cafes").performClick();

        CategoryListActivity category = startNext();
        assertEquals("Home Cafes", ((CommonTitleBar) category.findViewById(R.id.title_bar)).getCenterTextView().getText().toString());
        RecyclerView list = category.findViewById(R.id.recycler_view);
        idleUntil(() -> row(list, "Home Blue Cafe") != null);
        // The shop channel belongs to another category, so its absence shows the list is filtered
        // by category.
        assertNull(row(list, "Home Corner Shop"));
    }

    @Test
    public void followedChannelsAreCountedOnHomeAndListed() throws Exception {
        CastApi api = cast();
        int followed = api.addChannel(null, "Followed Tea House", "B", null, null);
        api.addChannel(null, "Unfollowed Tea House", "B", null, null);
        signIn("follow-list-user");
        // Following through the backend before the screen opens means home loads with a count of 1
        // already.
        api.call("follow-list-user", "POST", "/follow/add?followUid=" + followed, null);

        ChannelHomeActivity home = open("/cast/channel/EditorChannelActivity", "channelType", "B");
        RecyclerView homeList = home.findViewById(R.id.recycler_view);
        idleUntil(() -> row(homeList, "Following channels(1)") != null && row(homeList, "Followed Tea House") != null);
        row(homeList, "Following channels(1)").performClick();

        CastChannelsListActivity following = startNext();
        RecyclerView list = following.findViewById(R.id.recyclerView);
        idleUntil(() -> row(list, "Followed Tea House") != null);
        // Exactly one row, so the unfollowed channel is not listed.
        assertEquals(1, list.getAdapter().getItemCount());
        // a row opens the channel's page
        row(list, "Followed Tea House").performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the later call for
        // the search button sees only the next start.
        Intent next = shadowOf(BaseApplication.getAppContext()).getNextStartedActivity();
        assertEquals(ChannelInfoActivity.class.getName(), next.getComponent().getClassName());
        // The channel page is opened with the channel's id under "inquiryUid"; a default of 0
        // would show that the extra was missing.
        assertEquals(followed, next.getIntExtra("inquiryUid", 0));
        // its title bar's search button opens the search
        View search = ((CommonTitleBar) following.findViewById(R.id.title_bar)).getRightImageButton();
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        assertEquals(CastSearchActivity.class.getName(),
                shadowOf(BaseApplication.getAppContext()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingAChannelWithoutFeaturedOnesShowsItOnHome() throws Exception {
        CastApi api = cast();
        int blogs = api.addCategory("E", "Plain Blogs", null, null);
        api.addChannel(null, "Plain Blog", "E", blogs, null);
        signIn("plain-follow-user");

        // no featured editors, so no banner row above the menu
        ChannelHomeActivity home = open("/cast/channel/EditorChannelActivity", "channelType", "E");
        RecyclerView homeList = home.findViewById(R.id.recycler_view);
        idleUntil(() -> row(homeList, "Following channels(0)") != null && home.findViewById(R.id.recyclerView_grid) != null);
        RecyclerView grid = home.findViewById(R.id.recyclerView_grid);
        idleUntil(() -> row(grid, "Plain Blogs") != null);
        row(grid, "Plain Blogs").performClick();
        CategoryListActivity category = startNext();
        RecyclerView list = category.findViewById(R.id.recycler_view);
        idleUntil(() -> row(list, "Plain Blog") != null);
        row(list, "Plain Blog").performClick();
        ChannelInfoActivity page = startNext();
        TextView follow = page.findViewById(R.id.tv_follow);
        // The page shows "Follow(0)" before the tap and "Following(1)" after it, with the count
        // coming from the backend.
        idleUntil(() -> "Follow(0)".equals(follow.getText().toString()));
        follow.performClick();
        idleUntil(() -> "Following(1)".equals(follow.getText().toString()));
        // Going back through both activities returns to home, which must reload its followed
        // section to show the new count and row.
        page.onBackPressed();
        category.onBackPressed();

        idleUntil(() -> row(homeList, "Following channels(1)") != null && row(homeList, "Plain Blog") != null);
    }

    @Test
    public void searchListsTheChannelsOfTheTypeByName() throws Exception {
        CastApi api = cast();
        api.addChannel(null, "Lotus Search House", "B", null, null);
        api.addChannel(null, "Lotus Search Blog", "E", null, null);
        signIn("search-user");

        CastSearchActivity search = open("/cast/channel/search/CastSearchActivity", "channelType", "B");
        RecyclerView list = search.findViewById(R.id.rv_channels);
        // A lower-case query finds a title written in capitals, and the type "E" blog with the
        // same words is left out, which leaves one row.
        type(search, "lotus search");
        idleUntil(() -> row(list, "Lotus Search House") != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_result).getVisibility());
    }

    @Test
    public void searchWithoutMatchSaysSo() throws Exception {
        signIn("search-none-user");
        CastSearchActivity search = open("/cast/channel/search/CastSearchActivity", "channelType", "B");
        RecyclerView list = search.findViewById(R.id.rv_channels);
        type(search, "no such channel anywhere");
        // With no match, the list shows the query in quotes together with "No results" instead of
        // channel rows.
        idleUntil(() -> findText(list, "'no such channel anywhere'") != null);
        assertNotNull(findText(list, "No results"));
    }

    @Test
    public void mapShowsTheChannelsNearTheDeviceAsMarkers() throws Exception {
        CastApi api = cast();
        int diners = api.addCategory("B", "Map Diners", null, null);
        // The near channel sits exactly at the simulated device position. The far one is one
        // degree of latitude south, about 111 km away, which keeps it away from the tap point.
        int near = api.addChannel(null, "Map Diner Near", "B", diners,
                CastApi.json("lat", -45.0, "lng", 170.5, "address", "1 Harbour St", "phone", "034771234"));
        api.addChannel(null, "Map Diner Far", "B", diners, CastApi.json("lat", -46.0, "lng", 170.5));
        signIn("map-user");
        // Without the granted permission and an enabled GPS provider, the simulated fix would not
        // reach the map.
        shadowOf(BaseApplication.getAppContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) BaseApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-45.0);
        here.setLongitude(170.5);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        ChannelMapActivity map = open("/cast/business/channel/ChannelMapActivity", "channelType", "B");
        View mapView = map.findViewById(R.id.map);
        TextView shop = map.findViewById(R.id.tv_shop);
        // the map is centred on the device: tap the marker there
        idleUntil(() -> {
            // The tap runs inside the condition, so it repeats each time the condition is checked
            // until the marker is there and its channel fills the bottom card. It lands 4 px above
            // the centre.
            tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 4);
            return "Map Diner Near".equals(shop.getText().toString());
        });
        assertEquals(View.VISIBLE, map.findViewById(R.id.bottomLayout).getVisibility());
        // The card shows the category name and the address from the channel's extra fields.
        assertEquals("Map Diners", ((TextView) map.findViewById(R.id.tv_category)).getText().toString());
        assertEquals("1 Harbour St", ((TextView) map.findViewById(R.id.tv_location)).getText().toString());

        map.findViewById(R.id.tv_info).performClick();
        Intent next = shadowOf(BaseApplication.getAppContext()).getNextStartedActivity();
        assertEquals(ChannelInfoActivity.class.getName(), next.getComponent().getClassName());
        // Like a list row, the card's info button opens the channel page with its id under
        // "inquiryUid".
        assertEquals(near, next.getIntExtra("inquiryUid", 0));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up hit the same point 50 ms apart, which the map reads as a tap rather than a
        // drag. Both events are recycled only after dispatch.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Types into the search field of the title bar and presses the keyboard's search key. */
    private static void type(CastSearchActivity search, String text) {
        EditText field = search.findViewById(R.id.ac_et_search);
        field.setText(text);
        // Text alone does not start a search; the editor action does, with no keyboard needed.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Swipes the banner page by page until it names the channel. */
    private static boolean bannerShows(ChannelHomeActivity home, String name) throws Exception {
        ViewPager pager = home.findViewById(R.id.viewpager);
        TextView shown = home.findViewById(R.id.tv_channel_name);
        // Pages are set without animation, so the name label is read straight after each change.
        // After 50 pages without a match the result is false.
        for (int page = 0; page < 50; page++) {
            pager.setCurrentItem(page, false);
            if (name.equals(shown.getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
