/*
 * Checks the friends features end to end under Robolectric. Each test builds its own users on the
 * test server with fresh numbers, sets up friendships, groups and channels there through Accounts,
 * ServerSession and StandInServer, and only then calls start(), so the app loads that state when
 * it signs in. The app's screens are then driven by taps and typing. Results are checked in the
 * app's local stores (DBHelper, MMKVUtils, SealUserInfoManager), in the intents it starts, and
 * back on the server. Screens the app opens are reached with host.settle(). The region list,
 * started for a result, is built by hand, and its answer is handed back to the screen that asked
 * for it.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.row;
import static com.evmelix.im.Device.tab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmelix.backend.Friendships;
import com.evmelix.backend.StandInServer;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.Friend;
import com.evmelix.im.db.Groups;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.home.friend.SelectionAdapter;
import com.evmelix.im.ui.activity.RegionActivity;
import com.evmelix.im.ui.adapter.RegionAdapter;
import com.evmelix.im.ui.chat.UserDetailActivity;
import com.evmelix.im.ui.friend.SearchByGlobalActivity;
import com.evmelix.im.ui.friend.SearchFriendActivity;
import com.evmelix.im.ui.friend.SearchNameFriendActivity;
import com.evmelix.im.ui.friend.adapter.SearchFriendAndGroupAdapter;
import com.evmelix.im.ui.home.ConversationListFragmentEx;
import com.evmelix.im.ui.home.friend.MyFriendFragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The friends jobs: the friends tab, searching friends by name and globally, adding by phone, my QR code. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private static final String PASSWORD = "secret12";
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97740000;
    /**
     * Replaced by each start().
     */
    private AppHost host;
    private UserLocalInfo me;
    /**
     * The main screen after start(); null before it.
     */
    private Activity main;

    @Before
    public void signedIn() throws Exception {
        // The first test's account is 97740001; every user() after it takes the next number.
        me = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Friend Owner", PASSWORD), UserLocalInfo.class);
        me.setPhone(String.valueOf(phones));
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Gives requests still in flight 300 ms, then runs their main-looper callbacks before the
        // next test.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app signed in as me, on the main screen. */
    private void start() throws Exception {
        host = new AppHost(null);
        main = SignIn.start(host, me, PASSWORD);
    }

    @Test
    public void theFriendsTabListsMyFriendsAndStoresThemWithMyGroupsAndFollowedChannels() throws Exception {
        // The friend becomes one; the asker only sends me an invite.
        String friend = user("Alma Friend");
        String asker = user("Bold Asker");
        befriend(friend);
        call(asker, "POST", "/friendship/invite", body("friendId", me.getRongUid(), "message", "me too"));
        // The group holds the friend and me, which is why a member count of 2 is expected below.
        String group = friendships().addGroup("Hikers", friend, me.getRongUid());
        // The channel key holds my id, so each test's channel has a key of its own.
        String desk = "team-desk-" + me.getRongUid();
        int channel = StandInServer.get().cast().addChannel(desk, "Team Desk", "E", null, null);
        // addChannel answers the channel's number, which is the id that the follow call takes.
        StandInServer.get().cast().call(me.getRongUid(), "POST", "/follow/add?followUid=" + channel, null);

        start();
        main.findViewById(R.id.ll_tab_friends).performClick();
        RecyclerView list = tab(main, MyFriendFragment.class).findViewById(R.id.recyclerView);
        // The test waits for all three stores together: exactly one friend, at least one group,
        // and the followed channel in the "memechat_team" entry.
        idleUntil(() -> DBHelper.getAllContactFriends().size() == 1 && !DBHelper.getAllContactGroups().isEmpty()
                && MMKVUtils.getInstance().getString("memechat_team", "").contains("Team Desk"));
        // the friend is stored as a friend, the one who only asked as a request
        assertEquals(friend, DBHelper.getAllContactFriends().get(0).getUserId());
        assertEquals(1, DBHelper.getRequstFriends().size());
        Groups stored = DBHelper.getAllContactGroups().get(0);
        assertEquals(group, stored.getGroupsId());
        assertEquals("Hikers", stored.getName());
        assertEquals(2, stored.getMemberCount());
        assertTrue(MMKVUtils.getInstance().getString("memechat_team", "").contains(desk));
        // coming back to the tab shows what was stored, in the friends section
        main.findViewById(R.id.ll_tab_chat).performClick();
        main.findViewById(R.id.ll_tab_friends).performClick();
        idleUntil(() -> shownFriends(list).contains("Alma Friend"));
        assertEquals(1, shownFriends(list).size());
        // the channels with their counts (one editor channel followed), then the request's count
        idleUntil(() -> rows(list).subList(0, 4).equals(asList("Channels", "Business channels", "Editor channels 1", "Team Desk")));
        assertTrue(rows(list).containsAll(asList("Friend requests 1", "Add friends from contacts")));
    }

    @Test
    public void searchingMyFriendsByNameFindsTheStoredFriendAndOpensTheProfile() throws Exception {
        String friend = user("Gerel Namesake");
        befriend(friend);
        start();
        main.findViewById(R.id.ll_tab_friends).performClick();
        idleUntil(() -> DBHelper.getAllContactFriends().size() == 1);
        tab(main, MyFriendFragment.class).findViewById(R.id.iv_search).performClick();
        Activity search = host.settle();
        assertTrue(String.valueOf(search), search instanceof SearchNameFriendActivity);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        ((EditText) search.findViewById(R.id.et_search)).setText("namesa");
        idleUntil(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, search.findViewById(R.id.tv_no_result).getVisibility());
        // A tap on the row starts the profile; it is read back from the application's started
        // intents.
        row(results, 0).findViewById(R.id.itemView).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend, ((Friend) profile.getParcelableExtra("friend")).getUserId());

        ((EditText) search.findViewById(R.id.et_search)).setText("nobody like that");
        // A text that matches no one empties the results and shows the no-result view.
        idleUntil(() -> results.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_result).getVisibility());
    }

    @Test
    public void theGlobalSearchFindsMyGroupsAndFriendsAndOpensTheChat() throws Exception {
        String friend = user("Dorj Global");
        befriend(friend);
        String group = friendships().addGroup("Hikers Club", friend, me.getRongUid());
        start();
        idleUntil(() -> DBHelper.getAllContactFriends().size() == 1 && DBHelper.getAllContactGroups().size() == 1);
        Activity search = globalSearch("dorj");
        // the section titles stay; of the rows, only the friend
        RecyclerView results = search.findViewById(R.id.rv_search);
        // With no group matching, the groups title at 0 sits right above the friends title at 1,
        // so the friend is at 2.
        assertEquals(friend, ((SearchFriendAndGroupAdapter) results.getAdapter()).getData().get(2).user.getId());
        row(results, 2).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chat is opened by a uri whose last path segment names the conversation type and
        // whose targetId names the chat.
        assertEquals("private", chat.getData().getLastPathSegment());
        assertEquals(friend, chat.getData().getQueryParameter("targetId"));
        search.finish();

        results = globalSearch("hikers").findViewById(R.id.rv_search);
        // For a group match the order changes: groups title at 0, the group at 1, and the friends
        // title last.
        assertEquals(group, ((SearchFriendAndGroupAdapter) results.getAdapter()).getData().get(1).group.getId());
        row(results, 1).performClick();
        chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("group", chat.getData().getLastPathSegment());
        assertEquals(group, chat.getData().getQueryParameter("targetId"));
    }

    /** Opens the global search from the chats tab and searches the key; 3 rows remain (2 titles). */
    private Activity globalSearch(String key) throws Exception {
        // the chats tab is shown again (its header works once it has been shown)
        main.findViewById(R.id.ll_tab_friends).performClick();
        // Each tab switch is followed by an idle so the fragment is shown before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_tab_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab(main, ConversationListFragmentEx.class).findViewById(R.id.iv_search).performClick();
        Activity search = host.settle();
        assertTrue(String.valueOf(search), search instanceof SearchByGlobalActivity);
        RecyclerView results = search.findViewById(R.id.rv_search);
        // Before any search the list holds 4 rows; after it, 3 must remain, so waiting on each
        // count tells when the search has answered.
        idleUntil(() -> results.getAdapter().getItemCount() == 4);
        ((EditText) search.findViewById(R.id.et_keyword)).setText(key);
        search.findViewById(R.id.btn_search).performClick();
        idleUntil(() -> results.getAdapter().getItemCount() == 3);
        return search;
    }

    @Test
    public void aUserFoundByPhoneInTheChosenRegionGetsAnInviteAndAnUnknownNumberAnSms() throws Exception {
        String found = user("Enkh Found");
        // user() has just taken this number, so it is Enkh's phone.
        String number = String.valueOf(phones);
        start();
        main.findViewById(R.id.ll_tab_friends).performClick();
        tab(main, MyFriendFragment.class).findViewById(R.id.fab_chat).performClick();
        Activity search = host.settle();
        assertTrue(String.valueOf(search), search instanceof SearchFriendActivity);
        chooseMongolia(search);
        // The region chosen is kept as the view's tag, as the dialling code "976".
        assertEquals("976", search.findViewById(R.id.tv_nation).getTag());

        EditText phone = search.findViewById(R.id.et_search);
        RecyclerView results = search.findViewById(R.id.rv_search);
        phone.setText(number);
        // The search runs on the keyboard's search action, not on typing.
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> results.getAdapter().getItemCount() == 1);
        View row = row(results, 0);
        assertTrue(texts(row).contains("Enkh Found"));
        // Tapping the status invites the user: the server then shows me as asker and them as
        // asked, and my local store holds them with "10" and their name.
        row.findViewById(R.id.tv_status).performClick();
        idleUntil(() -> SealUserInfoManager.getInstance().getFriendByID(found) != null);
        assertEquals(Integer.valueOf(Friendships.ASKED_BY_ME), friendships().status(me.getRongUid(), found));
        assertEquals(Integer.valueOf(Friendships.ASKED_OF_ME), friendships().status(found, me.getRongUid()));
        assertEquals("10", SealUserInfoManager.getInstance().getFriendByID(found).getStatus());
        assertEquals("Enkh Found", SealUserInfoManager.getInstance().getFriendByID(found).getName());
        assertTrue(texts(row(results, 0)).contains(search.getString(R.string.status_added)));

        // No user has this number, since the counter would need ten thousand users to reach it, so
        // its row offers an SMS invite.
        phone.setText("97749999");
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> texts(row(results, 0)).contains("97749999"));
        row(results, 0).findViewById(R.id.tv_status).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:97749999", sms.getDataString());
    }

    @Test
    public void theSearchShowsWhoIsAlreadyMyFriendAndAddingSomeoneWhoAskedMeMakesUsFriendsAtOnce() throws Exception {
        String friend = user("Old Friend");
        // phones has just been taken by the friend, so reading it here gives the friend's number;
        // the asker's is read the same way.
        String friendNumber = String.valueOf(phones);
        befriend(friend);
        String asker = user("Early Asker");
        String askerNumber = String.valueOf(phones);
        call(asker, "POST", "/friendship/invite", body("friendId", me.getRongUid(), "message", "add me"));
        start();
        main.findViewById(R.id.ll_tab_friends).performClick();
        tab(main, MyFriendFragment.class).findViewById(R.id.fab_chat).performClick();
        Activity search = host.settle();
        chooseMongolia(search);
        EditText phone = search.findViewById(R.id.et_search);
        RecyclerView results = search.findViewById(R.id.rv_search);

        phone.setText(friendNumber);
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> texts(row(results, 0)).contains("Old Friend"));
        assertTrue(texts(row(results, 0)).contains(search.getString(R.string.status_added)));
        row(results, 0).findViewById(R.id.tv_status).performClick();
        // Tapping the status of someone who is already a friend leaves the friendship as it was.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(Friendships.FRIENDS), friendships().status(me.getRongUid(), friend));

        phone.setText(askerNumber);
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> texts(row(results, 0)).contains("Early Asker"));
        assertTrue(texts(row(results, 0)).contains(search.getString(R.string.status_add)));
        // Adding someone who already asked me answers their request, so no new invite is sent.
        row(results, 0).findViewById(R.id.tv_status).performClick();
        // the request stored at the start (11) becomes a friendship (20)
        idleUntil(() -> SealUserInfoManager.getInstance().getFriendByID(asker) != null
                && "20".equals(SealUserInfoManager.getInstance().getFriendByID(asker).getStatus()));
        assertEquals(Integer.valueOf(Friendships.FRIENDS), friendships().status(asker, me.getRongUid()));
    }

    @Test
    public void myQrCodeShowsWhatTheServerResolvesToMeUntilRefreshedAndIsSavedToTheGallery() throws Exception {
        String scanner = user("Scan Person");
        start();
        main.findViewById(R.id.ll_tab_friends).performClick();
        tab(main, MyFriendFragment.class).findViewById(R.id.fab_chat).performClick();
        Activity search = host.settle();
        ImageView card = search.findViewById(R.id.ivCard);
        idleUntil(() -> card.getDrawable() != null);
        // The code is decoded from the picture shown, so the test checks what a scanner would
        // read.
        String shown = Device.qrText(card);
        assertEquals(friendships().qrcode(me.getRongUid()), shown);
        // Another user checking the code must get my profile link back.
        assertEquals("memeChat://user/" + me.getRongUid(), call(scanner, "POST", "/user/qrcode/check", body("qrcode", shown)).getAsString());

        search.findViewById(R.id.btn_change_qrcode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonview_dialog_positive).performClick();
        // The card is redrawn after the server answers, so the test waits until the decoded text
        // changes.
        idleUntil(() -> !shown.equals(Device.qrText(card)));
        String renewed = Device.qrText(card);
        assertEquals("memeChat://user/" + me.getRongUid(), call(scanner, "POST", "/user/qrcode/check", body("qrcode", renewed)).getAsString());
        try {
            // A refreshed code must retire the old one: checking it fails with a 404 from the
            // server.
            call(scanner, "POST", "/user/qrcode/check", body("qrcode", shown));
            fail("the old code still resolves");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("404"));
        }

        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MemeChat");
        // The album's files are counted first, because saves from earlier tests stay on disk.
        int before = album.exists() ? album.list().length : 0;
        search.findViewById(R.id.btn_save_qrcode).performClick();
        idleUntil(() -> album.exists() && album.list().length == before + 1);
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(saved.isShowing());
        assertEquals(search.getString(R.string.txt_save_qr_code),
                ((TextView) saved.findViewById(R.id.commonview_dialog_title)).getText().toString());
    }

    // ------------------------------------------------------------------------------ helpers

    /** The user asks me to be friends and I agree, through the app server. */
    private void befriend(String userId) throws IOException {
        // Makes the user invite me and me agree on the server, so both sides are friends before
        // the app starts.
        ServerSession.befriend(userId, me.getRongUid(), "hello", PASSWORD);
    }

    /** Taps the region button and Mongolia in the region list, whose answer the system hands back. */
    private static void chooseMongolia(Activity search) throws Exception {
        search.findViewById(R.id.tv_nation).performClick();
        // The screen started the region list for a result; its intent is taken back so the list
        // can be built with it.
        Intent asked = shadowOf(search).getNextStartedActivityForResult().intent;
        RegionActivity regions = Robolectric.buildActivity(RegionActivity.class, asked).setup().get();
        RecyclerView list = regions.findViewById(R.id.region_list);
        // Scanning starts at the position the adapter gives for "M" and goes on until the region
        // screen finishes, which the tap on Mongolia makes it do.
        for (int position = ((RegionAdapter) list.getAdapter()).getScrollPosition("M"); !regions.isFinishing(); position++) {
            View row = row(list, position);
            if (texts(row).contains("Mongolia")) {
                row.performClick();
            }
        }
        // The region screen's result code and intent are handed back to the search screen as the
        // system would hand them.
        shadowOf(search).receiveResult(asked, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
    }

    private static Friendships friendships() throws IOException {
        return Accounts.domain().friendships();
    }

    /** Another user, made on the app server; answers their id. */
    private static String user(String nickname) throws IOException {
        // Each call takes the next number; a caller reads phones straight after to know that
        // user's phone.
        return Accounts.phone("976", String.valueOf(++phones), nickname, PASSWORD).get("id").getAsString();
    }

    private static JsonObject body(Object... keyValues) {
        JsonObject body = new JsonObject();
        // Arguments come as key, value pairs, and each value is turned into a string; an odd count
        // fails on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        return body;
    }

    /** Calls the app server as the user (signed in by phone, as the app does); answers the envelope's result. */
    private static JsonElement call(String userId, String method, String path, JsonObject body) throws IOException {
        ServerSession session = ServerSession.of(userId, PASSWORD);
        // Any method other than "POST" is sent as a GET.
        return method.equals("POST") ? session.post(path, body) : session.get(path);
    }

    /** The names in the friends tab's friend rows. */
    private static List<String> shownFriends(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only items of the FRIEND type count; section rows and channel rows are skipped.
        for (MultiItemEntity item : ((SelectionAdapter) list.getAdapter()).getData()) {
            if (item.getItemType() == SelectionAdapter.FRIEND) {
                names.add(((ContactFriend) item).user.getNickname());
            }
        }
        return names;
    }

    /** Each row of the friends tab as it reads: its words, then its count if it shows one. */
    private static List<String> rows(RecyclerView list) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Each row is scrolled into view and laid out before its texts are read, then its
            // words are joined by spaces and trimmed.
            rows.add(String.join(" ", texts(row(list, position))).trim());
        }
        return rows;
    }

        /** The texts shown in the list's rows. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Walks the views depth-first, in child order, and takes every TextView it meets, whether
        // it is showing or not.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
