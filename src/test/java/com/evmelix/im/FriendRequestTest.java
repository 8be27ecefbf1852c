package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.row;
import static com.evmelix.im.Device.tab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.backend.Friendships;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.activity.vega.SendFriedReq;
import com.evmelix.im.ui.activity.vega.SendFriendReq;
import com.evmelix.im.ui.home.friend.ContactAdapter;
import com.evmelix.im.ui.home.friend.FriendRequestFragment;
import com.evmelix.im.ui.home.friend.MyFriendFragment;
import com.evmelix.im.ui.home.friend.RecommendedFriendActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Friend requests I received: the requests tab of the contacts home, the friends tab's requests screen, and the old one. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {
    private static final String PASSWORD = "secret12";
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97760000;
    /**
     * My account as Accounts.phone answered it, parsed into the app's UserLocalInfo.
     */
    private UserLocalInfo me;
    /**
     * Made anew by each start(); its settle and follow answer the screen now in front.
     */
    private AppHost host;

    /**
     * Each test takes the next number, so the first run registers 97760001, and its askers then
     * take 97760002 and 97760003.
     */
    @Before
    public void account() throws Exception {
        me = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Asked Person", PASSWORD), UserLocalInfo.class);
        // The number is copied in by hand because the pushed-page test signs in again as me with
        // me.getPhone().
        me.setPhone(String.valueOf(phones));
    }

    /**
     * Gives requests still in flight 300 ms to answer, then runs what they posted to the main
     * looper, before the next test begins.
     */
    @After
    public void letRequestsEnd() throws Exception {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app signed in as me, on the main screen, which stores my friends and requests. */
    private Activity start() throws Exception {
        host = new AppHost(null);
        // SignIn.start signs in as me with PASSWORD and answers the main screen.
        return SignIn.start(host, me, PASSWORD);
    }

    @Test
    public void agreeingInTheRequestsTabOfTheContactsHomeMakesUsFriendsAndIgnoringDropsTheRequest() throws Exception {
        String ann = asksMe("Ann Asker");
        String bob = asksMe("Bob Asker");
        start();
        // Both invites must be stored locally before the requests tab is shown, or the list could
        // load with fewer rows.
        idleUntil(() -> DBHelper.getRequstFriends().size() == 2);

        View home = contactsHome();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // The tab is found by position, so its title is checked first; a reordered tab bar then
        // fails here and not on a wrong list.
        assertEquals("Friend requests", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        RecyclerView list = fragmentView(home, FriendRequestFragment.class).findViewById(R.id.recyclerView);
        idleUntil(() -> names(list).size() == 2);
        assertTrue(names(list).contains("Ann Asker"));

        // The row is found by name because the order of the two requests is not assumed.
        Device.withText(row(list, names(list).indexOf("Ann Asker")), "Accept").performClick();
        idleUntil(() -> names(list).size() == 1);
        assertEquals("Bob Asker", names(list).get(0));
        assertEquals(Integer.valueOf(Friendships.FRIENDS), friendships().status(me.getRongUid(), ann));
        assertEquals(Integer.valueOf(Friendships.FRIENDS), friendships().status(ann, me.getRongUid()));
        // Accepting Ann must leave Bob's request untouched: from my side it is still one asked of
        // me.
        assertEquals(Integer.valueOf(Friendships.ASKED_OF_ME), friendships().status(me.getRongUid(), bob));
        // The local friend store is expected to hold "20" for Ann once accepted.
        assertEquals("20", SealUserInfoManager.getInstance().getFriendByID(ann).getStatus());

        // With Ann's row gone, Bob's is the only one left, at position 0.
        row(list, 0).findViewById(R.id.btn_ignore).performClick();
        idleUntil(() -> names(list).isEmpty());
        assertEquals(Integer.valueOf(Friendships.IGNORED), friendships().status(me.getRongUid(), bob));
    }

    @Test
    public void theFriendsTabsRequestsScreenIgnoresARequest() throws Exception {
        asksMe("Ann Tab");
        String bob = asksMe("Bob Tab");
        Activity main = start();
        idleUntil(() -> DBHelper.getRequstFriends().size() == 2);
        main.findViewById(R.id.ll_tab_friends).performClick();
        // The friends tab is a RecyclerView, so the row titled "Friend requests" is found by
        // scrolling through it.
        row(tab(main, MyFriendFragment.class).findViewById(R.id.recyclerView), "Friend requests").performClick();
        Activity screen = host.settle();
        assertTrue(String.valueOf(screen), screen instanceof RecommendedFriendActivity);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        idleUntil(() -> names(list).size() == 2);
        row(list, names(list).indexOf("Bob Tab")).findViewById(R.id.btn_ignore).performClick();
        // The server's status is awaited first, then the list, because the list only changes once
        // the server has answered.
        idleUntil(() -> Integer.valueOf(Friendships.IGNORED).equals(friendships().status(me.getRongUid(), bob)));
        idleUntil(() -> names(list).equals(asList("Ann Tab")));
        // The ignored request is dropped from the local store, and Ann's stays.
        assertEquals(1, DBHelper.getRequstFriends().size());
    }

    @Test
    public void theOldRequestsScreenAcceptsOneRequestAndIgnoresAnother() throws Exception {
        String ann = asksMe("Ann Old");
        String bob = asksMe("Bob Old");
        start();
        idleUntil(() -> DBHelper.getRequstFriends().size() == 2);

        // The old screen is not reached by a tap here; it is started directly over the settled
        // main screen.
        Activity screen = host.follow(new Intent(host.settle(), SendFriedReq.class));
        assertTrue(String.valueOf(screen), screen instanceof SendFriedReq);
        ListView list = screen.findViewById(R.id.lstView);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        View annRow = listRow(list, "Ann Old");
        // The accept button must be showing before the tap, since it is hidden once a request is
        // answered.
        assertEquals(View.VISIBLE, annRow.findViewById(R.id.imgAccept).getVisibility());
        annRow.findViewById(R.id.imgAccept).performClick();
        idleUntil(() -> Integer.valueOf(Friendships.FRIENDS).equals(friendships().status(me.getRongUid(), ann)));
        assertEquals(Integer.valueOf(Friendships.FRIENDS), friendships().status(ann, me.getRongUid()));
        // The local record changes some time after the tap, so the test waits for it instead of
        // asserting at once.
        idleUntil(() -> "20".equals(SealUserInfoManager.getInstance().getFriendByID(ann).getStatus()));

        listRow(list, "Bob Old").findViewById(R.id.imgCancel).performClick();
        idleUntil(() -> Integer.valueOf(Friendships.IGNORED).equals(friendships().status(me.getRongUid(), bob)));
        // the one who asked still sees the request as asked
        assertEquals(Integer.valueOf(Friendships.ASKED_BY_ME), friendships().status(bob, me.getRongUid()));
        // Once Bob is ignored, his local record is expected to read "21".
        idleUntil(() -> "21".equals(SealUserInfoManager.getInstance().getFriendByID(bob).getStatus()));
        // both rows now show their answer in place of the buttons
        assertEquals(View.GONE, listRow(list, "Ann Old").findViewById(R.id.imgAccept).getVisibility());
        assertEquals(View.GONE, listRow(list, "Bob Old").findViewById(R.id.imgCancel).getVisibility());
    }

    @Test
    public void thePushedRequestsPageListsRequestsAboveFriendsAndAgrees() throws Exception {
        String lea = asksMe("Lea Pushed");
        String max = asksMe("Max Friend");
        JsonObject agree = new JsonObject();
        agree.addProperty("friendId", max);
        ServerSession.login("976", me.getPhone(), PASSWORD).post("/friendship/agree", agree);
        start();

        View page = shown(new SendFriendReq());
        ListView list = page.findViewById(R.id.lstViewL);
        // the requests with their title, my groups' title and two group rows, my friends with their title
        idleUntil(() -> list.getAdapter().getCount() == 7);
        assertEquals("Lea Pushed", label(list, 1));
        assertEquals("Max Friend", label(list, 6));
        View leaRow = listRow(list, "Lea Pushed");
        assertEquals(View.VISIBLE, leaRow.findViewById(R.id.imgAccept).getVisibility());
        leaRow.findViewById(R.id.imgAccept).performClick();
        idleUntil(() -> Integer.valueOf(Friendships.FRIENDS).equals(friendships().status(me.getRongUid(), lea)));
        assertEquals(Integer.valueOf(Friendships.FRIENDS), friendships().status(lea, me.getRongUid()));
        assertEquals(View.GONE, listRow(list, "Lea Pushed").findViewById(R.id.imgAccept).getVisibility());
    }

    // ------------------------------------------------------------------------------ helpers

    /** The page (a fragment) on a screen of its own, whose intent carries extras as the main screen's does. */
    private static View shown(Fragment page) {
        // The host screen gets a "payment" extra of 0, as the main screen's intent has; setup()
        // drives it to resumed.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class, new Intent().putExtra("payment", 0)).setup().get();
        FrameLayout frame = new FrameLayout(screen);
        // A fragment transaction needs a container id, so the frame gets a generated one before
        // the page is added.
        frame.setId(View.generateViewId());
        screen.setContentView(frame);
        // commitNow attaches the page at once, so after the looper idles getView() is no longer
        // null.
        screen.getSupportFragmentManager().beginTransaction().add(frame.getId(), page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page.getView();
    }

    /** A new user who asks me to be friends; answers their id. */
    private String asksMe(String nickname) throws IOException {
        // Takes the next phone number, registers that user, then signs in as them and posts an
        // invite to my id.
        String phone = String.valueOf(++phones);
        String id = Accounts.phone("976", phone, nickname, PASSWORD).get("id").getAsString();
        JsonObject invite = new JsonObject();
        invite.addProperty("friendId", me.getRongUid());
        invite.addProperty("message", "hello from " + nickname);
        ServerSession.login("976", phone, PASSWORD).post("/friendship/invite", invite);
        return id;
    }

    /**
     * The contacts home (ContactsHomeFragment, made through its route as the code makes it), on a
     * screen of its own: nothing in the app shows it yet.
     */
    private View contactsHome() {
        // ARouter builds the fragment from its route, and navigation() hands back the instance,
        // which is cast to a support Fragment.
        return shown((Fragment) ARouter.getInstance().build("/App/home/ContactsHomeFragment").navigation());
    }

    /**
     * Searches only one level down, among the child fragments of each fragment on the screen,
     * because the tab pages live inside the contacts home; it throws if none of them is of the
     * type.
     */
    private static View fragmentView(View home, Class<? extends Fragment> type) {
        for (Fragment fragment : ((AppCompatActivity) home.getContext()).getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child.getView();
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Before the fragment sets an adapter the answer is empty, so idleUntil can poll from the
        // start.
        if (list.getAdapter() != null) {
            // Names come from the adapter's data, not the views, so rows that are not laid out
            // still count.
            for (ContactFriend item : ((ContactAdapter) list.getAdapter()).getData()) {
                names.add(item.user.getNickname());
            }
        }
        return names;
    }

    /** The list's row that shows the name. */
    private static View listRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(label(list, i))) {
                // Asks the adapter for the row with no view to reuse, so each lookup builds the
                // row as the data stands now.
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row of " + name);
    }

    /** The name a row of the list shows, or its title. */
    private static String label(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView name = row.findViewById(R.id.name);
        // Item rows carry R.id.name and section titles R.id.headerLabel; a row with neither ends
        // in a NullPointerException.
        return (name != null ? name : (TextView) row.findViewById(R.id.headerLabel)).getText().toString();
    }

    private static Friendships friendships() throws IOException {
        // status(a, b) reads the friendship as the server records it from a toward b.
        return Accounts.domain().friendships();
    }
}
