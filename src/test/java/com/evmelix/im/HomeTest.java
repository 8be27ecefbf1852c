package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmelix.backend.StandInServer;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.castkit.activity.ChannelHomeActivity;
import com.evmelix.emojikit.EmojiConfig;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.LiveQuizListActivity;
import com.evmelix.im.ui.activity.vega.MyAccountInfoActivity;
import com.evmelix.im.ui.activity.vega.SendFriedReq;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.im.ui.setting.VersionInfoActivity;
import com.evmelix.livekit.fragment.LiveMainFragment;
import com.facebook.FacebookStandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen of a signed-in user: its pushes, the pay tab's phone-book sync, and what it starts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97710000;
    /**
     * The Robolectric application, used for the resolver, intents and the package name in push
     * links.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt before each test after the account is stored; every launch, follow, last and settle
     * call goes through it.
     */
    private AppHost host;
    /**
     * The signed-in account; its Rong uid keys the server lookups for phone books, cast uids and
     * conversations.
     */
    private UserLocalInfo user;

    @Before
    public void signedIn() throws Exception {
        // The pre-increment gives the first test of the run 97710001, the next 97710002, and so
        // on; the JSON that Accounts.phone returns is read straight into UserLocalInfo.
        user = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Home Person", "secret12"), UserLocalInfo.class);
        SignIn.stored(user, "secret12");
        // Built after SignIn.stored, so its launch starts from the stored sign-in.
        host = new AppHost(null);
    }

    @After
    public void letRequestsEnd() throws Exception {
        FacebookStandIn.signOut();
        // The sleep gives background requests time to finish and post their callbacks, which the
        // idle below then runs on the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePayTabHandsThePhoneBookToTheServer() throws Exception {
        // Registers the in-test contacts provider under the contacts authority; without it the
        // inserts made by contact() would reach no provider.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        contact("Aunt Saraa", "+976 9911 2233");
        contact("Bold", "88001122");
        Activity main = launch();
        // The pincode is written to the "config" preferences after launch and before the pay tab
        // is tapped.
        main.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("pincode", "123456").commit();

        main.findViewById(R.id.ll_tab_pay).performClick();
        // The server's phone book for this uid stays null until the app has uploaded it, so this
        // wait marks the end of the sync.
        idleUntil(() -> Accounts.domain().phoneBooks().of(user.getRongUid()) != null);
        // The pay tab is page index 3 of the main view pager.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        // Entries come back in insertion order, with each number exactly as entered: the "+976"
        // prefix and the spaces are kept.
        assertEquals(Arrays.asList("+976 9911 2233=Aunt Saraa", "88001122=Bold"), book(user.getRongUid()));
    }

    @Test
    public void aPushOpensItsConversationAndAFriendRequestsPushTheRequests() throws Exception {
        JsonObject friend = Accounts.phone("976", String.valueOf(++phones), "Home Friend", "secret12");
        String friendId = friend.get("id").getAsString();
        // A second client connected with the friend's token; its listener returns false for every
        // message it receives.
        RongIMClient friendsPhone = RongCloudStandIn.get().connectPeer(friend.get("token").getAsString(), (message, left) -> false);
        launch();
        // The friend's message gives the user a private conversation with the friend, so the
        // PRIVATE push below has a chat to open.
        say(friendsPhone, user.getRongUid(), "are you home?");
        // (the wallet may open its pay details form over what a push opens: this user has given none)
        host.follow(push("PRIVATE", friendId));
        // AppHost.last gives the most recent activity of that class, or null if none was started.
        ConversationActivity chat = host.last(ConversationActivity.class);
        assertNotNull(chat);
        // The chat's data URI carries the peer as its targetId query parameter.
        assertEquals(friendId, chat.getIntent().getData().getQueryParameter("targetId"));

        // A SYSTEM contact notification from the friend to the user is published first, so the
        // SYSTEM push has a friend request to show.
        RongCloudStandIn.get().publish(friendId, Conversation.ConversationType.SYSTEM, user.getRongUid(),
                ContactNotificationMessage.obtain("Request", friendId, user.getRongUid(), "Home Friend wants to be friends"), null);
        host.follow(push("SYSTEM", friendId));
        assertNotNull(host.last(SendFriedReq.class));

        // a push for a conversation the user does not hold opens no chat
        host.follow(push("PRIVATE", "no-such-user"));
        // Same instance: the push for an unknown target started no new ConversationActivity.
        assertTrue(host.last(ConversationActivity.class) == chat);
        // a push's own link opens the main screen
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + app.getPackageName() + "/push_message?isFromPush=true"));
        GeneralActivity before = host.last(GeneralActivity.class);
        host.follow(link);
        // A different instance means following the link started a new main screen.
        assertTrue(host.last(GeneralActivity.class) != before);
    }

    @Test
    public void theMainScreenConnectsToCastAndKeepsTheStickerCatalogue() throws Exception {
        // The current phones counter makes the pack name distinct from packs that other tests add
        // to the shared server.
        String pack = "Home pack " + phones;
        // a complete pack, as the sticker board of a later chat shows every pack of the catalogue
        JsonObject more = new JsonObject();
        more.addProperty("cover", "/static/home-pack-cover.png");
        StandInServer.get().cast().addEmojiPackage(pack, 0, more);
        launch();
        // The catalogue is stored in MMKV under EMOJI_LIST; the "" default keeps contains() false
        // until it is written.
        idleUntil(() -> MMKVUtils.getInstance().getString(EmojiConfig.EMOJI_LIST, "").contains(pack));
        // A cast uid for the user's Rong uid shows the main screen has connected to the cast
        // server.
        assertNotNull(StandInServer.get().cast().uidOf(user.getRongUid()));
    }

    @Test
    public void theMeTabOpensTheChannelEditorAndTheVersionFromTheManifest() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.ll_tab_me).performClick();
        // settle is used here only to let the tab switch complete before the row on that tab is
        // tapped.
        host.settle();
        main.findViewById(R.id.nearme).performClick();
        Activity channels = host.settle();
        assertTrue(String.valueOf(channels), channels instanceof ChannelHomeActivity);
        // The channel editor is opened with channelType "B".
        assertEquals("B", channels.getIntent().getStringExtra("channelType"));
        // Finished so the next settle reports the screen opened by the next tap, not this one.
        channels.finish();

        main.findViewById(R.id.user_settings).performClick();
        Activity hub = host.settle();
        assertTrue(String.valueOf(hub), hub instanceof MyAccountInfoActivity);
        hub.findViewById(R.id.lv_version_ico).performClick();
        Activity version = host.settle();
        assertTrue(String.valueOf(version), version instanceof VersionInfoActivity);
        // The version screen shows the version name and the last-update text in its two fields.
        assertEquals("1.0.0", ((TextView) version.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("2019-09-01", ((TextView) version.findViewById(R.id.tv_last_update)).getText().toString());
        // The last-update label must appear somewhere in the screen's view tree.
        assertNotNull(Device.withText(version.getWindow().getDecorView(), version.getString(R.string.version_info_last_update)));
    }

    @Test
    public void theServiceHubsLiveTileOpensTheLiveQuizList() throws Exception {
        // Two tiles are added; only the one titled "Live quiz", of kind "live", is expected to
        // open the quiz list.
        StandInServer.get().pay().serviceTiles().add("Tickets", "", "ticket");
        StandInServer.get().pay().serviceTiles().add("Live quiz", "", "live");
        Activity main = launch();
        // the first start makes the pay account; the next resume signs in to it, the one after
        // shows the hub with the pay token
        backTo(main);
        // ACCESS_TOKEN shows up in "config" once the pay sign-in of the first resume has finished.
        idleUntil(() -> main.getSharedPreferences("config", Context.MODE_PRIVATE).contains("ACCESS_TOKEN"));
        backTo(main);
        main.findViewById(R.id.ll_tab_service).performClick();
        ViewPager pages = main.findViewById(R.id.main_viewpager);
        // The services tab is page 6; instantiateItem returns that page's fragment, whose
        // horizontal row holds the tiles.
        RecyclerView tiles = ((Fragment) pages.getAdapter().instantiateItem(pages, 6)).getView().findViewById(R.id.categoryScrollHorizontal);
        // The row gets its adapter only once the tiles have loaded.
        idleUntil(() -> tiles.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        View live = null;
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            // tiles other tests entered come first: the row scrolls to each one
            tiles.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            // findViewHolderForAdapterPosition returns null for a position that is not laid out,
            // hence the scroll and idle just above. The loop does not stop early, so the last tile
            // titled "Live quiz" is the one kept.
            View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
            if ("Live quiz".equals(((TextView) tile.findViewById(R.id.categoryTitle)).getText().toString())) {
                live = tile;
            }
        }
        // If no tile matched, live is still null and this throws, failing the test.
        live.performClick();
        Activity quizzes = host.settle();
        assertTrue(String.valueOf(quizzes), quizzes instanceof LiveQuizListActivity);
        // The list screen holds LiveMainFragment in its live_quiz_container.
        assertTrue(((FragmentActivity) quizzes).getSupportFragmentManager().findFragmentById(R.id.live_quiz_container) instanceof LiveMainFragment);
        // the title bar's back control says so, and closes the list
        Device.tapAround(Device.withText(quizzes.findViewById(R.id.layout_head), quizzes.getString(R.string.lbl_btn_left_black)));
        assertTrue(quizzes.isFinishing());
    }

    /** The user comes back to a screen: it pauses under the one above, then resumes. */
    private static void backTo(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        // Runs the work the pause and resume posted, such as reloads a screen starts on resume.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity launch() throws Exception {
        Activity main = host.launch();
        // The launched screen is included in the failure message, so a wrong start screen shows up
        // in the report.
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        return main;
    }

    /** The main screen as a push notification starts it, for a message of that conversation. */
    private Intent push(String conversationType, String targetId) {
        // The conversation type is passed as its enum name, for example "PRIVATE" or "SYSTEM", and
        // the target as a user id.
        return new Intent(app, GeneralActivity.class).putExtra("PUSH_CONVERSATIONTYPE", conversationType)
                .putExtra("PUSH_TARGETID", targetId);
    }

    /**
     * Package-visible so other tests can send a private text message from a peer client through
     * Device.send.
     */
    static void say(RongIMClient from, String to, String text) throws Exception {
        Device.send(from, Conversation.ConversationType.PRIVATE, to, TextMessage.obtain(text));
    }

    private void contact(String name, String number) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        // Goes through the resolver, so it reaches PhoneContacts once that provider is registered.
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
    }

    /** The user's phone book on the server, as "number=name". */
    private static List<String> book(String userId) throws Exception {
        List<String> entries = new ArrayList<>();
        // Called only after the phone book was seen as non-null; a null result here would throw.
        for (JsonObject entry : Accounts.domain().phoneBooks().of(userId)) {
            // For example {"phone":"88001122","name":"Bold"} becomes "88001122=Bold".
            entries.add(entry.get("phone").getAsString() + "=" + entry.get("name").getAsString());
        }
        return entries;
    }

    /** The phone's contacts, which Robolectric has not: the phone rows of ContactsContract, a name with each number. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Rows in insertion order, kept per provider instance; each is a copy of the inserted
         * values.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query returns just these two columns in this order; the URI, projection,
            // selection and sort order are ignored.
            String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) {
                // A key missing from the inserted values gives a null cell.
                cursor.addRow(new Object[]{row.get(columns[0]), row.get(columns[1])});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // The id is the 1-based row count: the first insert returns the URI with /1 appended,
            // the second with /2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deleting is not supported: nothing is removed and 0 rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Updating is not supported: nothing changes and 0 rows are reported.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }
    }
}
