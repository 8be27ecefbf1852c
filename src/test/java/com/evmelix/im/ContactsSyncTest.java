package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmelix.backend.Friendships;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.model.UserFriend;
import com.evmelix.im.ui.activity.vega.AddFromContactListActivity;
import com.evmelix.im.ui.friend.AddFromFacebookActivity;
import com.evmelix.im.ui.friend.SearchContactFriendActivity;
import com.evmelix.im.ui.friend.SearchFriendActivity;
import com.evmelix.im.ui.friend.SyncContactActivitiy;
import com.evmelix.im.ui.friend.adapter.SyncFriendAdapter;
import com.evmelix.im.ui.friend.bean.SyncFriendInfo;
import com.facebook.FacebookStandIn;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Friends from the phone's contacts and from Facebook, and the old invite-from-contacts screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest {
    /**
     * One password for every account made here, mine and the others'; SignIn.start and
     * ServerSession.login both sign in with it.
     */
    private static final String PASSWORD = "secret12";
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97770000;
    /** A number no account holds. */
    private static final String NOBODY = "97779999";
    /**
     * The Robolectric application, used for system services, string resources and started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt before each test from the JSON that Accounts.phone answers. Its phone is then set to
     * the exact counter value it was registered with, so that ContactsRows.add("Me",
     * me.getPhone()) matches the account's own number.
     */
    private UserLocalInfo me;
    /**
     * Created anew by start(). settle() hands back the screen the last tap opened, and follow()
     * opens a screen from an intent.
     */
    private AppHost host;
    /**
     * The main screen that SignIn.start returns; openAddFriend and the intents to the old contacts
     * screen start from it.
     */
    private Activity main;

    @Before
    public void account() throws Exception {
        // The counter is bumped before use, so the first account registered in a run has the
        // number 97770001, under country code 976.
        me = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Contact Owner", PASSWORD), UserLocalInfo.class);
        me.setPhone(String.valueOf(phones));
        // Done per test, before any ContactsRows.add call, so each test's rows are added to a
        // freshly installed phone book.
        ContactsRows.install();
        // the phone's SIM is Mongolian: numbers without a country code are Mongolian
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("mn");
    }

    @After
    public void letRequestsEnd() throws Exception {
        LoginManager.getInstance().logOut();
        FacebookStandIn.signOut();
        // Gives requests still in flight time to answer; the idle that follows runs their
        // callbacks on the main looper before the next test's setup.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theContactsScreenAddsAContactWhoUsesTheAppAndTextsAnInviteToOneWhoDoesNot() throws Exception {
        // Ann has an account but is no friend, and Bob is made a friend. Carl's number belongs to
        // no account, and the last row is my own number, which the screen leaves out, so three
        // rows are expected, not four.
        Person ann = someone("Ann Account");
        Person bob = someone("Bob Account");
        befriend(bob);
        ContactsRows.add("Ann", ann.phone);
        ContactsRows.add("Bob", bob.phone);
        ContactsRows.add("Carl", NOBODY);
        ContactsRows.add("Me", me.getPhone());
        start();

        // The add-friend screen's contacts entry opens the sync screen.
        openAddFriend().findViewById(R.id.ll_add_contacts).performClick();
        Activity contacts = host.settle();
        assertTrue(String.valueOf(contacts), contacts instanceof SyncContactActivitiy);
        RecyclerView list = contacts.findViewById(R.id.recyclerView);
        // rows() counts only contact rows, not section titles, so 3 means Ann, Bob and Carl.
        idleUntil(() -> rows(list).size() == 3);
        // Each row's type follows from its number: an account that is not a friend can be added, a
        // friend is shown as added, and a number with no account is offered an invite.
        assertEquals(SyncFriendAdapter.ADD_FRIEND, row(list, "Ann Account").type);
        assertEquals(SyncFriendAdapter.ADDED, row(list, "Bob Account").type);
        assertEquals(SyncFriendAdapter.INVITE_FRIEND, row(list, "Carl").type);

        // btn_left is the row's action button; on an account row it sends the friend request.
        view(list, "Ann Account").findViewById(R.id.btn_left).performClick();
        // The list is rebuilt while the request runs, so row() can answer null for a moment; hence
        // the null check inside the poll.
        idleUntil(() -> row(list, "Ann Account") != null && row(list, "Ann Account").type == SyncFriendAdapter.ADDED);
        // The request is stored once for each side: asked by me on my side, asked of me on hers.
        assertEquals(Integer.valueOf(Friendships.ASKED_BY_ME), friendships().status(me.getRongUid(), ann.id));
        assertEquals(Integer.valueOf(Friendships.ASKED_OF_ME), friendships().status(ann.id, me.getRongUid()));
        // The local friend cache is filled asynchronously, so it is polled before its status is
        // read.
        idleUntil(() -> SealUserInfoManager.getInstance().getFriendByID(ann.id) != null);
        assertEquals("10", SealUserInfoManager.getInstance().getFriendByID(ann.id).getStatus());

        // On an invite row the same button opens an SMS to the contact's number, with the share
        // message as its body.
        view(list, "Carl").findViewById(R.id.btn_left).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + NOBODY, sms.getDataString());
        assertEquals(app.getString(R.string.share_message_contents), sms.getStringExtra("sms_body"));
        // The invited number is then stored in MMKV under the number itself, as true.
        assertTrue(MMKVUtils.getInstance().getBoolean(NOBODY, false));
    }

    @Test
    public void syncingAsksEveryContactWhoUsesTheAppAndTheSearchFindsAContact() throws Exception {
        // Two contacts with accounts and one without; neither account is a friend yet.
        Person dan = someone("Dan Account");
        Person eve = someone("Eve Account");
        ContactsRows.add("Dan", dan.phone);
        ContactsRows.add("Eve", eve.phone);
        ContactsRows.add("Carl", NOBODY);
        start();
        openAddFriend().findViewById(R.id.ll_add_contacts).performClick();
        Activity contacts = host.settle();
        RecyclerView list = contacts.findViewById(R.id.recyclerView);
        idleUntil(() -> rows(list).size() == 3);

        // The sync icon asks for confirmation in a dialog, and the positive button starts the
        // sync.
        contacts.findViewById(R.id.iv_sync).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonview_dialog_positive).performClick();
        // The test waits until the second contact is asked and then checks the first, which must
        // have been asked by that point as well.
        idleUntil(() -> Integer.valueOf(Friendships.ASKED_BY_ME).equals(friendships().status(me.getRongUid(), eve.id)));
        assertEquals(Integer.valueOf(Friendships.ASKED_BY_ME), friendships().status(me.getRongUid(), dan.id));
        // The rows turn to added only once the screen hears back, so they are polled apart from
        // the server state.
        idleUntil(() -> row(list, "Dan Account").type == SyncFriendAdapter.ADDED && row(list, "Eve Account").type == SyncFriendAdapter.ADDED);
        // My own account never gets a request from the sync.
        assertNull(friendships().status(me.getRongUid(), me.getRongUid()));

        ((CommonTitleBar) contacts.findViewById(R.id.title_bar)).getRightImageButton().performClick();
        // The title bar's right button opens the contacts search screen.
        Activity search = host.settle();
        assertTrue(String.valueOf(search), search instanceof SearchContactFriendActivity);
        // the search screen checks the contacts with the server as it opens, behind its loading dialog
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        ((EditText) search.findViewById(R.id.et_keyword)).setText("dan");
        // The lower-case keyword still finds the row whose nickname starts with a capital.
        search.findViewById(R.id.btn_search).performClick();
        RecyclerView found = search.findViewById(R.id.rv_search);
        idleUntil(() -> rows(found).size() == 1);
        assertEquals("Dan Account", rows(found).get(0).nickname);
        // The search shows the status the sync just set, not the status from before it.
        assertEquals(SyncFriendAdapter.ADDED, rows(found).get(0).type);
    }

    @Test
    public void facebookFriendsWhoUseTheAppAreListedAndAsked() throws Exception {
        // Gil is made a friend, and Fay, Gil and Jon link their accounts to Facebook ids. Hal is a
        // Facebook friend with no account, so three rows are expected.
        Person fay = someone("Fay Account");
        Person gil = someone("Gil Account");
        Person jon = someone("Jon Account");
        befriend(gil);
        connectFacebook(fay, "fb-fay");
        connectFacebook(gil, "fb-gil");
        connectFacebook(jon, "fb-jon");
        // My Facebook id carries the counter, so the ids stay distinct across the tests in a run.
        FacebookStandIn.signInAs("fb-me-" + phones, "Me On Facebook", "me@example.com",
                new FacebookStandIn.Friend("fb-fay", "Fay"), new FacebookStandIn.Friend("fb-gil", "Gil"),
                new FacebookStandIn.Friend("fb-hal", "Hal Not On The App"), new FacebookStandIn.Friend("fb-jon", "Jon"));
        start();

        Activity search = openAddFriend();
        // The Facebook entry asks for confirmation first, and the positive button opens the
        // Facebook friends screen.
        search.findViewById(R.id.ll_add_facebook).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonview_dialog_positive).performClick();
        Activity facebook = host.settle();
        assertTrue(String.valueOf(facebook), facebook instanceof AddFromFacebookActivity);
        RecyclerView list = facebook.findViewById(R.id.rv_facebook_friend);
        idleUntil(() -> facebookRows(list).size() == 3);
        // A friend's row carries the status "20"; a row with no friendship carries none.
        assertEquals("20", facebookRow(list, "Gil Account").getFriendStatus());
        assertNull(facebookRow(list, "Fay Account").getFriendStatus());

        // This list has no header row, so an index into the adapter's data is also its position in
        // the list.
        int fayAt = facebookRows(list).indexOf(facebookRow(list, "Fay Account"));
        // Tapping the row's status text sends the request, and the text then changes to the added
        // label.
        Device.row(list, fayAt).findViewById(R.id.tv_status).performClick();
        idleUntil(() -> Integer.valueOf(Friendships.ASKED_BY_ME).equals(friendships().status(me.getRongUid(), fay.id)));
        idleUntil(() -> SealUserInfoManager.getInstance().getFriendByID(fay.id) != null);
        assertEquals("10", SealUserInfoManager.getInstance().getFriendByID(fay.id).getStatus());
        // The status text is read from a freshly bound row at the same position, so it reflects
        // the row's updated data.
        assertEquals(app.getString(R.string.status_added), ((TextView) Device.row(list, fayAt).findViewById(R.id.tv_status)).getText().toString());

        // syncing, once agreed to, asks all of them
        ((CompoundButton) facebook.findViewById(R.id.btn_switch)).setChecked(true);
        // Turning the switch on asks for confirmation; after the positive button every listed
        // account is asked.
        ShadowDialog.getLatestDialog().findViewById(R.id.commonview_dialog_positive).performClick();
        idleUntil(() -> Integer.valueOf(Friendships.ASKED_BY_ME).equals(friendships().status(me.getRongUid(), jon.id)));
        // Gil was already a friend and stays one; the sync does not turn a friendship back into a
        // request.
        assertEquals(Integer.valueOf(Friendships.FRIENDS), friendships().status(me.getRongUid(), gil.id));
        // Once the sync runs, the sync icon is hidden.
        assertEquals(View.GONE, facebook.findViewById(R.id.iv_sync).getVisibility());
    }

    @Test
    public void theOldContactsScreenFindsAUserByPhoneAndAsksThem() throws Exception {
        Person kim = someone("Kim Account");
        start();
        host.settle();
        // The byemail extra set to "false" puts the old screen into its phone mode.
        Activity screen = host.follow(new Intent(main, AddFromContactListActivity.class).putExtra("byemail", "false"));
        ListView list = screen.findViewById(R.id.lstContacts);
        ((EditText) screen.findViewById(R.id.searchContacts)).setText(kim.phone);
        // Each poll builds a fresh row view through getView, so it reads what the adapter would
        // bind now.
        idleUntil(() -> list.getAdapter().getCount() == 1
                && "Kim Account".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString()));
        View kimRow = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, kimRow.findViewById(R.id.addText).getVisibility());
        // UNDO on the bar keeps the invitation back
        kimRow.findViewById(R.id.addText).performClick();
        // The bar with UNDO is searched for in the whole window, since it is not part of the list.
        View window = screen.getWindow().getDecorView();
        idleUntil(() -> Device.withText(window, "UNDO") != null);
        Device.withText(window, "UNDO").performClick();
        // This waits longer than the bar holds the invitation back, so a send it had only delayed
        // would already have reached the server by the assertion.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(friendships().status(me.getRongUid(), kim.id));
        // The same row, tapped again and left alone, sends the request.
        kimRow.findViewById(R.id.addText).performClick();
        idleUntil(() -> Integer.valueOf(Friendships.ASKED_BY_ME).equals(friendships().status(me.getRongUid(), kim.id)));
        assertEquals(Integer.valueOf(Friendships.ASKED_OF_ME), friendships().status(kim.id, me.getRongUid()));

        // one who asked me is found the same way, and accepting makes us friends
        Person lee = someone("Lee Account");
        // The JSON names me as the friend to invite. Lee posts it here, and Max later posts the
        // very same object.
        JsonObject invite = new JsonObject();
        invite.addProperty("friendId", me.getRongUid());
        lee.session.post("/friendship/invite", invite);
        ((EditText) screen.findViewById(R.id.searchContacts)).setText(lee.phone);
        // Someone who asked me is shown with the accept button rather than the add text.
        idleUntil(() -> list.getAdapter().getCount() == 1
                && list.getAdapter().getView(0, null, list).findViewById(R.id.imgAccept).getVisibility() == View.VISIBLE);
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgAccept).performClick();
        // Accepting turns the pending request into a friendship on the server.
        idleUntil(() -> Integer.valueOf(Friendships.FRIENDS).equals(friendships().status(me.getRongUid(), lee.id)));

        // ignoring one who asked me ignores them on the server
        Person max = someone("Max Account");
        // Max asks me with the same JSON body that Lee used.
        max.session.post("/friendship/invite", invite);
        ((EditText) screen.findViewById(R.id.searchContacts)).setText(max.phone);
        idleUntil(() -> list.getAdapter().getCount() == 1
                && list.getAdapter().getView(0, null, list).findViewById(R.id.imgCancel).getVisibility() == View.VISIBLE);
        // The cancel button ignores the request on the server instead of accepting it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgCancel).performClick();
        idleUntil(() -> Integer.valueOf(Friendships.IGNORED).equals(friendships().status(me.getRongUid(), max.id)));

        // a number typed with its country code is searched without that code alone
        Accounts.phone("976", "97697600", "Ann Account", PASSWORD);
        ((EditText) screen.findViewById(R.id.searchContacts)).setText("97697697600");
        // "97697697600" minus its leading 976 is "97697600", the number just registered. Stripping
        // every leading 976 would leave "97600", which matches no account, so exactly one row
        // proves that the code is removed once.
        idleUntil(() -> names(list).equals(Collections.singletonList("Ann Account")));
    }

    @Test
    public void theOldContactsScreenFindsEveryUserOfANameAndShowsWhomIAsked() throws Exception {
        // phones + 1 is the number the next someone() call will take, which keeps this name unique
        // across tests that share the server.
        String name = "Namesake " + (phones + 1);
        someone(name + " One");
        Person two = someone(name + " Two");
        start();
        host.settle();
        Activity screen = host.follow(new Intent(main, AddFromContactListActivity.class).putExtra("byemail", "false"));
        ListView list = screen.findViewById(R.id.lstContacts);
        ((EditText) screen.findViewById(R.id.searchContacts)).setText(name);
        idleUntil(() -> names(list).contains(name + " One") && names(list).contains(name + " Two"));
        // Both accounts of the name are found, and nothing else.
        assertEquals(2, list.getAdapter().getCount());
        // The row index is found by name, since the server's order is not asserted.
        int at = names(list).indexOf(name + " Two");
        // once the lookups of their statuses are back, a stranger can still be asked
        Thread.sleep(1000);
        // Runs the callbacks of the status lookups that came back during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getAdapter().getView(at, null, list).findViewById(R.id.addText).getVisibility());
        list.getAdapter().getView(at, null, list).findViewById(R.id.addText).performClick();
        // The success toast shows that the request has finished, so the server state can be
        // checked straight after.
        idleUntil(() -> screen.getString(R.string.request_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(Friendships.ASKED_BY_ME), friendships().status(me.getRongUid(), two.id));
        // Asking does not drop the row from the list; instead its iconTxt view becomes visible.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getAdapter().getView(at, null, list).findViewById(R.id.iconTxt).getVisibility());

        // without a connection the name search fails, and its loading dialog goes
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) screen.findViewById(R.id.searchContacts)).setText(name + " One");
        // The sleep lets the delayed search fire; the test then checks that its loading dialog was
        // dismissed on failure.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The names on the old contacts screen's rows. */
    private static List<String> names(ListView list) {
        // A row view is built for each position with no view to recycle, so every row is read, not
        // only those on screen.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theOldContactsScreenLeavesOutFriendsAndInvitesByTextOrEmail() throws Exception {
        // Ivy is a friend and is left out, and so is my own number. The space in Carl's number is
        // dropped, as the later SMS address shows, which leaves one row.
        Person ivy = someone("Ivy Account");
        befriend(ivy);
        ContactsRows.add("Ivy", ivy.phone);
        ContactsRows.add("Carl", "9777 9999");
        ContactsRows.add("Me", me.getPhone());
        start();
        host.settle();

        Activity screen = host.follow(new Intent(main, AddFromContactListActivity.class).putExtra("byemail", "false"));
        ListView list = screen.findViewById(R.id.lstContacts);
        // The list is filled from the phone book as the screen opens, without a search.
        assertEquals(1, list.getAdapter().getCount());
        // a search typed and cleared before it is sent leaves the list whole
        Device.type(screen, R.id.searchContacts, "Carl");
        ((EditText) screen.findViewById(R.id.searchContacts)).setText("");
        // Waits past the search's delay: a search sent with "Carl" would have replaced the list.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        View carl = list.getAdapter().getView(0, null, list);
        assertEquals("Carl", ((TextView) carl.findViewById(R.id.name)).getText().toString());
        // A contact with no account gets the inText invite view.
        assertEquals(View.VISIBLE, carl.findViewById(R.id.inText).getVisibility());
        carl.findViewById(R.id.inText).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        // The phone mode's invite is an ACTION_VIEW intent that carries the address and the link
        // as the SMS body.
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(NOBODY, sms.getStringExtra("address"));
        assertEquals("http://invite.example/index", sms.getStringExtra("sms_body"));

        // The same screen with byemail set to "true" invites by email instead.
        Activity byEmail = host.follow(new Intent(main, AddFromContactListActivity.class).putExtra("byemail", "true"));
        ListView emailList = byEmail.findViewById(R.id.lstContacts);
        emailList.getAdapter().getView(0, null, emailList).findViewById(R.id.inText).performClick();
        // The email invite goes through a chooser that wraps an ACTION_SEND intent carrying the
        // same link as its text.
        Intent chooser = shadowOf(byEmail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("http://invite.example/index", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ------------------------------------------------------------------------------ helpers

    /** Starts the app signed in as me, on the main screen. */
    private void start() throws Exception {
        // A new host on each start, so nothing from a previous test's screens carries over.
        host = new AppHost(null);
        main = SignIn.start(host, me, PASSWORD);
    }

    /** The friends tab's add button: the add-friend screen. */
    private Activity openAddFriend() throws Exception {
        // The friends tab has to be shown before its floating button can be tapped.
        main.findViewById(R.id.ll_tab_friends).performClick();
        host.settle();
        main.findViewById(R.id.fab_chat).performClick();
        Activity search = host.settle();
        assertTrue(String.valueOf(search), search instanceof SearchFriendActivity);
        return search;
    }

    /**
     * Another account: its server id, the number it was registered with, and a signed-in session
     * that can post as that person.
     */
    private static final class Person {
        final String id;
        final String phone;
        final ServerSession session;

        Person(String id, String phone, ServerSession session) {
            this.id = id;
            this.phone = phone;
            this.session = session;
        }
    }

    /** Another person with an account, signed in on their own phone. */
    private static Person someone(String nickname) throws Exception {
        // Takes the next counter value, registers the account under country code 976, and logs in
        // a session for it.
        String phone = String.valueOf(++phones);
        String id = Accounts.phone("976", phone, nickname, PASSWORD).get("id").getAsString();
        return new Person(id, phone, ServerSession.login("976", phone, PASSWORD));
    }

    /** The person asks me to be friends and I agree (on another of my devices). */
    private void befriend(Person person) throws IOException {
        // Ends with the two as friends on the server, as Gil's FRIENDS status in the Facebook test
        // shows.
        ServerSession.befriend(person.id, me.getRongUid(), null, PASSWORD);
    }

    private static void connectFacebook(Person person, String facebookId) throws IOException {
        // Links the person's account to the Facebook id, which doubles as the Facebook name;
        // isForce is sent as false.
        JsonObject facebook = new JsonObject();
        facebook.addProperty("facebook_id", facebookId);
        facebook.addProperty("facebook_name", facebookId);
        facebook.addProperty("isForce", false);
        person.session.post("/user/connect/facebook", facebook);
    }

    private static Friendships friendships() throws IOException {
        // The friendship store is fetched anew on each call, so every poll reads the current
        // state.
        return Accounts.domain().friendships();
    }

    /** The contact rows (not the section titles) of the contacts screen. */
    private static List<SyncFriendInfo> rows(RecyclerView list) {
        // Before the adapter is set, the result is an empty list rather than an error, so a poll
        // can start before the screen has loaded.
        List<SyncFriendInfo> rows = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (Object item : ((SyncFriendAdapter) list.getAdapter()).getData()) {
                if (item instanceof SyncFriendInfo) {
                    rows.add((SyncFriendInfo) item);
                }
            }
        }
        return rows;
    }

    /**
     * Answers the first row with exactly that nickname, or null, so a poll can wait for a row to
     * appear.
     */
    private static SyncFriendInfo row(RecyclerView list, String name) {
        for (SyncFriendInfo row : rows(list)) {
            if (name.equals(row.nickname)) {
                return row;
            }
        }
        return null;
    }

    /** The shown row of the contact, below the screen's sync header (the list's first row). */
    private static View view(RecyclerView list, String name) throws Exception {
        // The adapter's data holds section titles too, so indexOf counts them, and the +1 skips
        // the sync header. For data [title, Ann, Bob], Ann is at index 1 and shown at position 2.
        // A missing name gives -1, which lands on the header at position 0.
        return Device.row(list, ((SyncFriendAdapter) list.getAdapter()).getData().indexOf(row(list, name)) + 1);
    }

    @SuppressWarnings("unchecked")
    private static List<UserFriend> facebookRows(RecyclerView list) {
        // Answers the adapter's own data list, so its size follows later loads.
        return list.getAdapter() == null ? new ArrayList<>() : ((BaseQuickAdapter<UserFriend, ?>) list.getAdapter()).getData();
    }

    private static UserFriend facebookRow(RecyclerView list, String name) {
        for (UserFriend row : facebookRows(list)) {
            if (name.equals(row.getNickname())) {
                return row;
            }
        }
        // Fails with the name instead of answering null, so a missing row points at the person it
        // was looking for.
        throw new AssertionError("no row of " + name);
    }
}
