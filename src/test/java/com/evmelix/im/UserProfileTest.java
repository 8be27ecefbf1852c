/*
 * Tests the user profile screen, reached by scanning a QR code picture and by tapping a friend in
 * the friends tab. signedIn only creates my account and installs a gallery; each test then starts
 * the app through start or openScanner. Because the app starts later, a test can first create
 * other people and friendships on the server. Results are checked on both sides: the profile's
 * visible sections and the server's friendship records read through friendships(). Person pairs
 * another account's id with its own logged-in ServerSession, so a test can act as that person, for
 * example to fetch or refresh their QR code.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.galleryInstalled;
import static com.evmelix.im.Device.pick;
import static com.evmelix.im.Device.picture;
import static com.evmelix.im.Device.tab;
import static com.evmelix.im.PayScreens.qrPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evmelix.backend.Friendships;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.im.ui.chat.UserDetailActivity;
import com.evmelix.im.ui.friend.AddFromQrcodeActivity;
import com.evmelix.im.ui.friend.SearchFriendActivity;
import com.evmelix.im.ui.home.friend.MyFriendFragment;
import com.evmelix.im.ui.home.friend.SelectionAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's profile (UserDetailActivity), reached from the friends tab and by scanning a QR code from the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileTest {
    private static final String PASSWORD = "secret12";
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97750000;
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private UserLocalInfo me;
    private Activity main;

    @Before
    public void signedIn() throws Exception {
        // Accounts.phone creates the account on the server and returns its JSON, which becomes my
        // UserLocalInfo.
        me = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Profile Owner", PASSWORD), UserLocalInfo.class);
        // The phone is set from the counter because myOwnProfileChangesMyCover logs in again with
        // me.getPhone().
        me.setPhone(String.valueOf(phones));
        galleryInstalled();
    }

    /** Starts the app signed in as me, on the main screen. */
    private void start() throws Exception {
        // A new AppHost each time, so screens from a former test are not reused.
        host = new AppHost(null);
        main = SignIn.start(host, me, PASSWORD);
    }

    @After
    public void letRequestsEnd() throws Exception {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanningAQrCodePictureOpensThatUsersProfileWhereIAskToBeFriends() throws Exception {
        Person other = someone("Qr Person");
        // The other person's current QR code string, fetched with their own session.
        String qrcode = other.session.get("/user/qrcode/get").getAsString();
        Activity scan = openScanner();
        scan.findViewById(R.id.btn_photos).performClick();
        // The code is drawn into a picture by qrPicture and handed to the scanner as the photo
        // picked from the gallery.
        pick(scan, qrPicture(qrcode));
        Activity profile = host.settle();
        assertTrue(String.valueOf(profile), profile instanceof UserDetailActivity);
        // The scanner closes itself once it has opened the profile.
        assertTrue(scan.isFinishing());
        idleUntil(() -> "Qr Person".equals(text(profile, R.id.tv_name)));
        // A stranger's profile shows the user section, while the friend section and the phone
        // number stay hidden.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_user).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_friend).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.tv_phone).getVisibility());

        profile.findViewById(R.id.btn_add_friend).performClick();
        // The button turns disabled once the request has been sent, which is the signal that the
        // server has it.
        idleUntil(() -> !profile.findViewById(R.id.btn_add_friend).isEnabled());
        assertEquals(other.id, shownUser(profile));
        // One request is stored twice: as asked by me on my side and as asked of the other person
        // on theirs.
        assertEquals(Integer.valueOf(Friendships.ASKED_BY_ME), friendships().status(me.getRongUid(), other.id));
        assertEquals(Integer.valueOf(Friendships.ASKED_OF_ME), friendships().status(other.id, me.getRongUid()));
    }

    @Test
    public void aPictureWithoutACodeOrAStaleCodeLeavesTheScannerOpen() throws Exception {
        ServerSession other = someone("Stale Person").session;
        // Refreshing after fetching makes this code stale, since the server now holds a new one.
        String stale = other.get("/user/qrcode/get").getAsString();
        other.post("/user/qrcode/refresh", new JsonObject());
        Activity scan = openScanner();

        scan.findViewById(R.id.btn_photos).performClick();
        // A plain white 300 x 300 bitmap contains no code at all.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xffffffff);
        pick(scan, picture(blank));
        idleUntil(() -> app.getString(R.string.txt_no_qr_code).equals(ShadowToast.getTextOfLatestToast()));

        scan.findViewById(R.id.btn_photos).performClick();
        pick(scan, qrPicture(stale));
        idleUntil(() -> app.getString(R.string.txt_error_qrcode).equals(ShadowToast.getTextOfLatestToast()));
        // Neither picture may move the app away from the scanner.
        assertTrue(host.settle() == scan);
        assertTrue(!scan.isFinishing());
    }

    @Test
    public void aFriendsProfileCallsChatsBlocksUnblocksAndDeletes() throws Exception {
        Person friend = someone("Tuya Friend");
        String friendId = friend.id;
        // The friendship is made before start, so the app's first sync already finds the friend.
        befriend(friend);
        start();
        Activity profile = openFriendFromTheFriendsTab("Tuya Friend");
        assertEquals(friendId, shownUser(profile));
        idleUntil(() -> profile.findViewById(R.id.ll_friend).getVisibility() == View.VISIBLE);
        // someone() was the last to increment phones, so String.valueOf(phones) is the friend's
        // number.
        assertEquals(String.valueOf(phones), text(profile, R.id.tv_phone));
        assertEquals(View.GONE, profile.findViewById(R.id.ll_user).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.btn_cover).getVisibility());

        profile.findViewById(R.id.btn_call).performClick();
        // The call button first asks which call; the negative button closes that question without
        // calling.
        ShadowAlertDialog call = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Voice call", call.getTitle().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Blocking hides the friend section and shows the blocked section once the server has
        // answered.
        menu(profile, R.id.menu_block);
        idleUntil(() -> profile.findViewById(R.id.ll_blocked).getVisibility() == View.VISIBLE);
        assertEquals(Integer.valueOf(Friendships.BLACKLISTED), friendships().status(me.getRongUid(), friendId));
        assertEquals(View.GONE, profile.findViewById(R.id.ll_friend).getVisibility());
        // Unblocking returns the record to FRIENDS and shows the friend section again.
        profile.findViewById(R.id.btn_unblock).performClick();
        idleUntil(() -> profile.findViewById(R.id.ll_friend).getVisibility() == View.VISIBLE);
        assertEquals(Integer.valueOf(Friendships.FRIENDS), friendships().status(me.getRongUid(), friendId));

        // The chat button opens the conversation and finishes the profile.
        profile.findViewById(R.id.btn_chat).performClick();
        Activity chat = host.settle();
        assertTrue(String.valueOf(chat), chat instanceof ConversationActivity);
        assertTrue(profile.isFinishing());

        Activity again = openFriendFromTheFriendsTab("Tuya Friend");
        idleUntil(() -> again.findViewById(R.id.ll_friend).getVisibility() == View.VISIBLE);
        // Deleting finishes the profile, marks the friendship DELETED on both sides and removes
        // the friend from the local database.
        menu(again, R.id.menu_delete);
        idleUntil(again::isFinishing);
        assertEquals(Integer.valueOf(Friendships.DELETED), friendships().status(me.getRongUid(), friendId));
        assertEquals(Integer.valueOf(Friendships.DELETED), friendships().status(friendId, me.getRongUid()));
        assertTrue(DBHelper.getAllContactFriends().isEmpty());
        // back on the friends tab, the friend is gone
        tapTab(R.id.ll_tab_chat);
        tapTab(R.id.ll_tab_friends);
        RecyclerView list = tab(main, MyFriendFragment.class).findViewById(R.id.recyclerView);
        idleUntil(() -> position(list, "Tuya Friend") < 0);
    }

    @Test
    public void myOwnProfileChangesMyCover() throws Exception {
        // A separate login as me, only to read my own QR code from the server.
        String mine = ServerSession.login("976", me.getPhone(), PASSWORD).get("/user/qrcode/get").getAsString();
        Activity scan = openScanner();
        scan.findViewById(R.id.btn_photos).performClick();
        pick(scan, qrPicture(mine));
        Activity profile = host.settle();
        assertTrue(String.valueOf(profile), profile instanceof UserDetailActivity);
        idleUntil(() -> profile.findViewById(R.id.ll_me).getVisibility() == View.VISIBLE);
        assertEquals("Profile Owner", text(profile, R.id.tv_name));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_cover).getVisibility());
        // No profile background is stored before the cover is changed.
        assertNull(friendships().profileBg(me.getRongUid()));

        profile.findViewById(R.id.btn_cover).performClick();
        // A 1600 x 900 picture, 16:9.
        Bitmap cover = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
        cover.eraseColor(0xff3366aa);
        pick(profile, picture(cover));
        idleUntil(() -> friendships().profileBg(me.getRongUid()) != null);
        // the cover is uploaded at the size the screen asks for and served from there
        try (InputStream in = new URL(friendships().profileBg(me.getRongUid())).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            // 1600 x 900 halved on each side gives 800 x 450, still 16:9.
            assertEquals(800, served.getWidth());
            assertEquals(450, served.getHeight());
        }
    }

    // ------------------------------------------------------------------------------ helpers

    /** Another person with an account, signed in on their own phone. */
    private Person someone(String nickname) throws Exception {
        // This person's number stays String.valueOf(phones) until the next increment.
        String phone = String.valueOf(++phones);
        String id = Accounts.phone("976", phone, nickname, PASSWORD).get("id").getAsString();
        return new Person(id, ServerSession.login("976", phone, PASSWORD));
    }

    /** The person asks me to be friends and I agree (on another of my devices). */
    private void befriend(Person person) throws IOException {
        ServerSession.befriend(person.id, me.getRongUid(), "hello", PASSWORD);
    }

    /**
     * Another account: its server id and a session logged in as that account.
     */
    private static final class Person {
        final String id;
        final ServerSession session;

        Person(String id, ServerSession session) {
            this.id = id;
            this.session = session;
        }
    }

    /** The id of the user whose profile the screen shows. */
    private static String shownUser(Activity profile) {
        // Reads the Friend parcelable the profile was started with, so it works for both ways of
        // reaching the profile.
        return ((Friend) profile.getIntent().getParcelableExtra("friend")).getUserId();
    }

    /** The friends tab's add button, then the scan button of the add-friend screen. */
    private Activity openScanner() throws Exception {
        // Starts the app itself, so callers must not call start before it.
        start();
        main.findViewById(R.id.ll_tab_friends).performClick();
        // Settling after the tab tap lets the friends tab run before its add button is tapped.
        host.settle();
        main.findViewById(R.id.fab_chat).performClick();
        Activity search = host.settle();
        assertTrue(String.valueOf(search), search instanceof SearchFriendActivity);
        search.findViewById(R.id.btn_scan_qrcode).performClick();
        Activity scan = host.settle();
        assertTrue(String.valueOf(scan), scan instanceof AddFromQrcodeActivity);
        return scan;
    }

    /** Taps the friend's row in the friends tab (stored at the start, shown on coming back to the tab). */
    private Activity openFriendFromTheFriendsTab(String name) throws Exception {
        tapTab(R.id.ll_tab_friends);
        // The friend must be in the local database before the tab can list them.
        idleUntil(() -> !DBHelper.getAllContactFriends().isEmpty());
        tapTab(R.id.ll_tab_chat);
        tapTab(R.id.ll_tab_friends);
        RecyclerView list = tab(main, MyFriendFragment.class).findViewById(R.id.recyclerView);
        // Waits until the adapter lists the name, scrolls there, and waits again until a view
        // holder is bound for that position, since an off-screen row has none to click.
        idleUntil(() -> position(list, name) >= 0);
        int position = position(list, name);
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemView).performClick();
        Activity profile = host.settle();
        assertTrue(String.valueOf(profile), profile instanceof UserDetailActivity);
        return profile;
    }

    /** Taps a tab of the main screen; its clicks are debounced until the screen has run. */
    private void tapTab(int tab) {
        // Idling right after the tap runs the tab's posted work, so a following tap is not
        // dropped.
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(RecyclerView list, String name) {
        // A list with no adapter yet counts as not listing the name, so idleUntil keeps waiting.
        if (list.getAdapter() == null) {
            return -1;
        }
        List<MultiItemEntity> items = ((SelectionAdapter) list.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            // Only FRIEND items are cast to ContactFriend; other item types in the adapter are
            // skipped first.
            if (items.get(i).getItemType() == SelectionAdapter.FRIEND && name.equals(((ContactFriend) items.get(i)).user.getNickname())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the toolbar's menu item, then yes in the question it asks. */
    private static void menu(Activity profile, int item) {
        Toolbar toolbar = profile.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no menu item handles the id, so a missing
        // item fails here rather than at the dialog.
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Friendships friendships() throws IOException {
        return Accounts.domain().friendships();
    }
}
