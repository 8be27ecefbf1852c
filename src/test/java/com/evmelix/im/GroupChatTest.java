/*
 * Robolectric tests that drive a chat's info and settings screens through clicks, checking the
 * result both on screen and in the IM cloud (CLOUD) and the app server (StandInServer,
 * ServerSession). Each test gets a freshly signed-up account from signedUp, makes peers,
 * friendships, groups or channels on the server, and then calls start() to boot the app signed in.
 * After each click, host.settle() yields the screen that opened, and idleUntil is handed the
 * condition the test relies on next. The static phones counter and the CLOUD instance are shared
 * by every test in the run, so each account and channel uid is built from a new number.
 * letRequestsEnd undoes the Rx scheduler hook that one test installs and drains the main looper.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.galleryInstalled;
import static com.evmelix.im.Device.pick;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.backend.CastApi;
import com.evmelix.backend.StandInServer;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.widget.photodraweeview.PhotoDraweeView;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.business.BusinessChatInfoActivity;
import com.evmelix.im.ui.chat.ChatInfoActivity;
import com.evmelix.im.ui.chat.ChatMemberListActivity;
import com.evmelix.im.ui.chat.ChatRoomSettingActivity;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.im.ui.chat.EditRoomNameActivity;
import com.evmelix.im.ui.common.PicturePreviewActivity;
import com.evmelix.im.ui.friend.InviteFriendActivity;
import com.evmelix.im.ui.home.ConversationListFragmentEx;
import com.evmelix.imkit.RongIM;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A chat's info and settings screens: a group's info, the wallpaper, a business chat's info however it is opened, a picture full-screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    /**
     * One password for me and for every user made, so session() and befriend can log in as any of
     * them.
     */
    private static final String PASSWORD = "secret12";
    /**
     * A single instance for the whole process; tests read notification status, messages and
     * conversations from it, keyed by my Rong uid.
     */
    private static final RongCloudStandIn CLOUD = RongCloudStandIn.get();
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97870000;
    /**
     * Filled by signedUp from the sign-up JSON; session() logs in with its phone, which signedUp
     * sets by hand.
     */
    private UserLocalInfo me;
    /**
     * Null until start() runs, so any test that opens screens must call start() first.
     */
    private AppHost host;
    private Activity main;

    @Before
    public void signedUp() throws Exception {
        me = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Group Owner", PASSWORD), UserLocalInfo.class);
        // Reads phones after the increment, so this is the same number the account was signed up
        // with.
        me.setPhone(String.valueOf(phones));
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Removes the TestScheduler hook that the business-chat test installs, so later tests get
        // the normal computation scheduler again.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        // Gives requests still running off the main thread time to end before the looper is
        // drained below.
        Thread.sleep(300);
        // Runs whatever those requests posted to the main thread, so it does not land in the next
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGroupsInfoListsItsMembersMutesRenamesTakesAPhotoAndAddsAFriend() throws Exception {
        // Alma is befriended and put in the group; Bold is befriended but left out, so Bold is the
        // one friend the invite list can add later.
        String alma = befriend(user("Alma Info"));
        befriend(user("Bold Info"));
        // The group is made with two members, me and Alma, which is what "2 users" checks below.
        String group = Accounts.domain().friendships().addGroup("Hill Walkers", me.getRongUid(), alma);
        start();
        Activity info = groupInfo(group, "Hill Walkers");
        TextView name = info.findViewById(R.id.tv_chat_name);
        idleUntil(() -> "Hill Walkers".equals(name.getText().toString())
                && "2 users".equals(((TextView) info.findViewById(R.id.tv_amount)).getText().toString()));
        RecyclerView members = info.findViewById(R.id.recyclerView_person);
        // Only bound rows that have a name view are counted (see names), so this waits until both
        // rows are laid out, with me first.
        idleUntil(() -> names(members).equals(asList("Group Owner", "Alma Info")));

        // notifications off
        Switch notify = info.findViewById(R.id.btn_switch);
        // Waits for the switch to show notifications on before the click turns them off; the check
        // below reads the IM's status rather than the switch.
        idleUntil(notify::isChecked);
        notify.performClick();
        idleUntil(() -> CLOUD.getNotificationStatus(me.getRongUid(), Conversation.ConversationType.GROUP, group)
                == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);

        // a new name and a photo from the gallery
        info.findViewById(R.id.rl_edit).performClick();
        // Runs the click's startActivityForResult so the next line can take its intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        // The same start is also queued as a plain started activity; it is taken off here so that
        // host.settle does not later pick it up as the next screen.
        shadowOf(info).getNextStartedActivity();
        // Built by hand from the recorded intent, so the result it sets must be passed to info by
        // hand (see receiveResult below).
        EditRoomNameActivity edit = Robolectric.buildActivity(EditRoomNameActivity.class, asked).setup().get();
        edit.findViewById(R.id.iv_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the dialog's middle menu entry, after which pick hands the gallery photo to the
        // edit screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.commonview_menu_middle).performClick();
        pick(edit, picture());
        // Waits for the server to hold a portrait, so the upload ends before the rename is saved.
        idleUntil(() -> !info(group).get("portraitUri").getAsString().isEmpty());
        ((EditText) edit.findViewById(R.id.et_room_name)).setText("Hill Runners");
        ((CommonTitleBar) edit.findViewById(R.id.toolbar)).getRightTextView().performClick();
        idleUntil(edit::isFinishing);
        // Sends the edit screen's result code and intent to info as its activity result; only
        // after this does the info screen show the new name.
        shadowOf(info).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Hill Runners", name.getText().toString());
        assertEquals("Hill Runners", info(group).get("name").getAsString());

        // a friend who is not in the group yet, added from the list's end
        View footer = members.findViewHolderForAdapterPosition(members.getAdapter().getItemCount() - 1).itemView;
        ((ViewGroup) footer).getChildAt(0).performClick();
        Activity invite = host.settle();
        assertTrue(String.valueOf(invite), invite instanceof InviteFriendActivity);
        RecyclerView friends = invite.findViewById(R.id.recyclerView);
        // Two friends can be invited, Alma and Bold; once both are bound, Bold is at position 1.
        idleUntil(() -> friends.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        View bold = friends.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bold Info", ((TextView) bold.findViewById(R.id.tv_contact_name)).getText().toString());
        bold.performClick();
        invite.findViewById(R.id.btn_ok).performClick();
        idleUntil(invite::isFinishing);
        // Me, Alma and now Bold: three members on the server.
        assertEquals(3, session().get("/group/" + group + "/members").getAsJsonArray().size());
    }

    /**
     * Who the info lists: in a private chat me and the friend, with nothing to edit or leave; in a
     * group, me first whoever made it, three inline and all of them on the member list.
     */
    @Test
    public void theInfoListsMeFirstThreeInlineAndEveryoneOnTheMemberList() throws Exception {
        // Only Alma is a friend; Bold and Cora are just users the group is made with.
        String alma = befriend(user("Alma Many"));
        String bold = user("Bold Many").get("id").getAsString();
        String cora = user("Cora Many").get("id").getAsString();
        // The group lists me last, so the checks below show that the info puts me first whatever
        // the order of creation.
        String group = Accounts.domain().friendships().addGroup("Many Hands", alma, bold, cora, me.getRongUid());
        start();
        RongIM.getInstance().startPrivateChat(main, alma, null);
        host.settle().findViewById(R.id.iv_info).performClick();
        Activity mine = host.settle();
        RecyclerView two = mine.findViewById(R.id.recyclerView_person);
        idleUntil(() -> names(two).equals(asList("Group Owner", "Alma Many")));
        // Both are INVISIBLE, not GONE, in a private chat's info.
        assertEquals(asList(View.INVISIBLE, View.INVISIBLE), asList(mine.findViewById(R.id.tv_edit).getVisibility(),
                mine.findViewById(R.id.tv_chat_leave).getVisibility()));

        Activity info = groupInfo(group, "Many Hands");
        RecyclerView inline = info.findViewById(R.id.recyclerView_person);
        idleUntil(() -> "4 users".equals(((TextView) info.findViewById(R.id.tv_amount)).getText().toString()));
        // The group has four members, but only three rows are shown inline.
        idleUntil(() -> names(inline).equals(asList("Group Owner", "Alma Many", "Bold Many")));
        info.findViewById(R.id.rl_more_members).performClick();
        Activity list = host.settle();
        assertTrue(String.valueOf(list), list instanceof ChatMemberListActivity);
        RecyclerView all = list.findViewById(R.id.recyclerView);
        // The adapter can be null before the list loads; the full list tags me with "(me)".
        idleUntil(() -> all.getAdapter() != null && names(all).equals(asList("Group Owner (me)", "Alma Many", "Bold Many", "Cora Many")));
    }

    /** Leaving (group/quit) clears the group's chat from the IM, and the chats tab no longer lists it. */
    @Test
    public void leavingAGroupClearsItsChat() throws Exception {
        JsonObject alma = user("Alma Leave");
        String group = Accounts.domain().friendships().addGroup("Lake Group", alma.get("id").getAsString(), me.getRongUid());
        start();
        CLOUD.connectPeer(alma.get("token").getAsString(), (message, left) -> false)
                .sendMessage(Message.obtain(group, Conversation.ConversationType.GROUP, TextMessage.obtain("swim at six")), null, null,
                        (IRongCallback.ISendMessageCallback) null);
        // Waits for the message to reach my side before the leave, so the zero count below shows
        // it was removed.
        idleUntil(() -> CLOUD.getMessages(me.getRongUid(), Conversation.ConversationType.GROUP, group).size() == 1);
        Activity info = groupInfo(group, "Lake Group");
        info.findViewById(R.id.tv_chat_leave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity home = host.settle();
        assertTrue(String.valueOf(home), home instanceof GeneralActivity);
        idleUntil(() -> CLOUD.getConversation(me.getRongUid(), Conversation.ConversationType.GROUP, group) == null);
        assertEquals(0, CLOUD.getMessages(me.getRongUid(), Conversation.ConversationType.GROUP, group).size());
        ListView chats = chatsTab(home);
        // The adapter can be null until the tab loads; an empty list shows the group's chat is
        // gone.
        idleUntil(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 0);
    }

    /** The wallpaper chosen on the chat's settings screen is marked, previewed and kept; a gallery photo can be one too. */
    @Test
    public void theChatSettingsMarkTheChosenWallpaperAndTakeAPhotoAsOne() throws Exception {
        String friend = befriend(user("Paper Friend"));
        start();
        RongIM.getInstance().startPrivateChat(main, friend, null);
        ConversationActivity chat = (ConversationActivity) host.settle();
        chat.findViewById(R.id.iv_info).performClick();
        Activity info = host.settle();
        Activity settings = chatSettings(info);
        // With nothing chosen yet, the first of the four wallpapers carries the mark.
        assertEquals(asList(true, false, false, false), marked(settings));
        // Position 2 is the third entry, so the mark moves to the third slot.
        wallpaper(settings, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(false, false, true, false), marked(settings));
        // The preview view takes the chosen wallpaper's colour.
        assertEquals(0xFFE8F5E9, colour(settings.findViewById(R.id.ivChatBg)));
        settings.onBackPressed();
        // The screen is left and opened again to show the choice was kept, not just shown.
        settings = chatSettings(info);
        assertEquals(asList(false, false, true, false), marked(settings));
        assertEquals(0xFFE8F5E9, colour(settings.findViewById(R.id.ivChatBg)));

        // a photo from the gallery: no wallpaper of the list is marked, the chat takes it with its own colours
        settings.findViewById(R.id.tv_uplaod_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonview_menu_middle).performClick();
        pick(settings, picture());
        // A final copy for the lambda, since settings is reassigned above.
        Activity open = settings;
        // All four false means no list wallpaper is marked once the photo is taken.
        idleUntil(() -> marked(open).equals(asList(false, false, false, false)));
        String path = DBHelper.getChatBg(friend).getBgPath();
        // The chosen photo is stored as a PNG data URI in the chat's background record.
        assertTrue(path, path.startsWith("data:image/png;base64,"));
        byte[] png = Base64.decode(path.substring("data:image/png;base64,".length()), Base64.DEFAULT);
        // Decoding the base64 part gives back a bitmap 40 pixels wide, the width of picture()'s 40
        // by 30 image.
        assertEquals(40, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the chat, its toolbar shows this colour once the photo wallpaper is in use.
        assertEquals(0xFF29ACFB, colour(chat.findViewById(R.id.toolbar)));
    }

    /** A business channel's chat info: the channel, following it, muting, and unfollowing, which clears the chat. */
    @Test
    public void aBusinessChatsInfoFollowsMutesAndLeavesTheChannel() throws Exception {
        // The desk uid takes the current phones value, so each run's channels differ.
        String desk = "group-desk-" + phones;
        String token = CLOUD.registerUser(desk, "Tea Desk", "");
        // Registers the desk as a channel with an intro message, which the info screen shows as
        // its description.
        int channel = StandInServer.get().cast().addChannel(desk, "Tea House", "B", null, CastApi.json("introMessage", "Green and black teas"));
        start();
        // The desk sends me one private message, so a chat with it exists before the info opens.
        CLOUD.connectPeer(token, (message, left) -> false).sendMessage(Message.obtain(me.getRongUid(),
                Conversation.ConversationType.PRIVATE, TextMessage.obtain("new teas in")), null, null, (IRongCallback.ISendMessageCallback) null);
        idleUntil(() -> CLOUD.getMessages(me.getRongUid(), Conversation.ConversationType.PRIVATE, desk).size() == 1);
        CastKit.getInstance().getCastInfoProvider().startConversation(main, desk, "Tea House");
        ConversationActivity chat = (ConversationActivity) host.settle();
        // the clock of the info screen's click throttles (RxUtil.click)
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        chat.findViewById(R.id.iv_info).performClick();
        Activity info = host.settle();
        assertTrue(String.valueOf(info), info instanceof BusinessChatInfoActivity);
        TextView follow = info.findViewById(R.id.tv_chat_leave);
        // The button reads Follow until following is loaded as false.
        idleUntil(() -> "Follow".equals(follow.getText().toString()));
        assertEquals("Tea House", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Green and black teas", ((TextView) info.findViewById(R.id.tv_desc)).getText().toString());

        follow.performClick();
        idleUntil(() -> "Unfollow and leave".equals(follow.getText().toString()));
        assertTrue(following(channel));
        // (the switch starts off whatever the IM holds: the screen does not read it)
        info.findViewById(R.id.btn_switch).performClick();
        // Two clicks from that off start; the check below waits for the IM to hold do-not-disturb
        // for the desk's chat.
        info.findViewById(R.id.btn_switch).performClick();
        idleUntil(() -> CLOUD.getNotificationStatus(me.getRongUid(), Conversation.ConversationType.PRIVATE, desk)
                == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);

        // Moves the clock past the throttle window, so this second click on the button is not
        // dropped as a repeat of the first.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        follow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the unfollow; the app then returns to the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.commonview_dialog_positive).performClick();
        Activity home = host.settle();
        assertTrue(String.valueOf(home), home instanceof GeneralActivity);
        assertEquals(false, following(channel));
        // Unfollowing also removes the desk's private chat from the IM.
        idleUntil(() -> CLOUD.getConversation(me.getRongUid(), Conversation.ConversationType.PRIVATE, desk) == null);
    }

    /** A followed channel's chat opened from the chats tab is a channel's chat: no call button, the channel's info. */
    @Test
    public void aFollowedChannelsChatOpenedFromTheChatsTabIsAChannelsChat() throws Exception {
        String desk = "group-cakes-" + phones;
        String token = CLOUD.registerUser(desk, "Cake Desk", "");
        int channel = StandInServer.get().cast().addChannel(desk, "Cake House", "B", null, null);
        StandInServer.get().cast().call(me.getRongUid(), "POST", "/follow/add?followUid=" + channel, null);
        CLOUD.connectPeer(token, (message, left) -> false).sendMessage(Message.obtain(me.getRongUid(),
                Conversation.ConversationType.PRIVATE, TextMessage.obtain("fresh cakes")), null, null, (IRongCallback.ISendMessageCallback) null);
        start();
        ListView chats = chatsTab(main);
        // (the main screen has learned the channels I follow)
        idleUntil(() -> chats.getAdapter().getCount() == 1 && MMKVUtils.getInstance().getString("memechat_team", "").contains(desk));
        // Clicks the row with a view the adapter builds, as the list itself would.
        chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
        Activity chat = host.settle();
        assertTrue(String.valueOf(chat), chat instanceof ConversationActivity);
        // A channel's chat has no call button.
        assertEquals(View.GONE, chat.findViewById(R.id.iv_call).getVisibility());
        chat.findViewById(R.id.iv_info).performClick();
        Activity info = host.settle();
        assertTrue(String.valueOf(info), info instanceof BusinessChatInfoActivity);
    }

    /** A picture opened by its route fills the screen; the close button closes it. */
    @Test
    public void aPictureOpensFullScreenAndCloses() throws Exception {
        start();
        // Stores three bytes under a file name and returns their link; only the link is checked.
        String link = StandInServer.get().cast().storeFile("view.png", new byte[]{1, 2, 3});
        // The route and the extra's key are used as the screen expects them, spelling included.
        ARouter.getInstance().build("/App/common/picturePreview").withString("pciture_link", link).navigation();
        Activity preview = host.settle();
        assertTrue(String.valueOf(preview), preview instanceof PicturePreviewActivity);
        PhotoDraweeView photo = preview.findViewById(R.id.photo_view);
        // The trailing comma makes the check match the whole link, not a prefix of a longer uri.
        assertTrue(String.valueOf(photo.getController()), String.valueOf(photo.getController()).contains("uri=" + link + ","));
        preview.findViewById(R.id.iv_close).performClick();
        assertTrue(preview.isFinishing());
    }

    // ---------------------------------------------------------------------------------- helpers

    /** Starts the app signed in as me, on the main screen. */
    private void start() throws Exception {
        // A new host for each start, so settle sees only this app's screens.
        host = new AppHost(null);
        main = SignIn.start(host, me, PASSWORD);
        // Lets pick find an app that opens the photo.
        galleryInstalled();
    }

    /** The group's chat, then its info button. */
    private Activity groupInfo(String group, String name) throws Exception {
        // Opens the group's chat through the IM kit; the name passed is the one the chat shows.
        RongIM.getInstance().startGroupChat(main, group, name);
        Activity chat = host.settle();
        assertTrue(String.valueOf(chat), chat instanceof ConversationActivity);
        chat.findViewById(R.id.iv_info).performClick();
        Activity info = host.settle();
        assertTrue(String.valueOf(info), info instanceof ChatInfoActivity);
        return info;
    }

    private ServerSession session() throws Exception {
        // Logs in afresh on each call, with my phone and the shared password.
        return ServerSession.login("976", me.getPhone(), PASSWORD);
    }

    /** The group as the server tells me. */
    private JsonObject info(String group) throws Exception {
        return session().get("/group/" + group).getAsJsonObject();
    }

    /** Another user, made on the app server: the sign-up's result (id, token...). */
    private static JsonObject user(String nickname) throws Exception {
        // Static so that it shares the phones counter with signedUp; each call takes the next
        // number.
        return Accounts.phone("976", String.valueOf(++phones), nickname, PASSWORD);
    }

    /** The user asks me, and I agree, on the server; answers their id. */
    private String befriend(JsonObject user) throws Exception {
        String id = user.get("id").getAsString();
        ServerSession.befriend(id, me.getRongUid(), "hi", PASSWORD);
        return id;
    }

    /** The chat info's settings link: the wallpaper screen, its list shown. */
    private Activity chatSettings(Activity info) throws Exception {
        info.findViewById(R.id.tv_chat_setting).performClick();
        Activity settings = host.settle();
        assertTrue(String.valueOf(settings), settings instanceof ChatRoomSettingActivity);
        RecyclerView list = settings.findViewById(R.id.rv_wallpaper);
        // Waits until all four wallpapers are in the adapter and the last one is bound, so marked
        // can read every row.
        idleUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);
        return settings;
    }

    private static View wallpaper(Activity settings, int position) {
        // Throws if the row at that position is not bound yet; callers use it after chatSettings
        // has waited for all four.
        return ((RecyclerView) settings.findViewById(R.id.rv_wallpaper)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Which wallpapers show the selected mark. */
    private static List<Boolean> marked(Activity settings) {
        List<Boolean> marks = new ArrayList<>();
        // Four is the wallpaper count that chatSettings waits for.
        for (int i = 0; i < 4; i++) {
            RecyclerView.ViewHolder row = ((RecyclerView) settings.findViewById(R.id.rv_wallpaper)).findViewHolderForAdapterPosition(i);
            // An unbound row gives null, so a comparison against four booleans fails until every
            // row is laid out.
            marks.add(row == null ? null : row.itemView.findViewById(R.id.rl_selected).getVisibility() == View.VISIBLE);
        }
        return marks;
    }

    private static int colour(View view) {
        // Works only while the view's background is a plain colour drawable; any other background
        // fails the cast.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The chats tab of the main screen, shown. */
    private static ListView chatsTab(Activity main) throws Exception {
        // Shows the tab first, so the fragment's view and list exist to be found.
        main.findViewById(R.id.ll_tab_chat).performClick();
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragmentEx) {
                // The fragment can be added before its view is made, so this waits for the list
                // inside it.
                idleUntil(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.rc_list) != null);
                return fragment.getView().findViewById(R.id.rc_list);
            }
        }
        // Reached only if no chats fragment is attached to the activity.
        throw new AssertionError("no chats tab");
    }

    private boolean following(int channel) throws Exception {
        // Asks the server, as me, about the channel; its followUser flag answers.
        return StandInServer.get().cast().call(me.getRongUid(), "GET", "/inquiry/user?inquiryUid=" + channel, null)
                .getAsJsonObject().get("followUser").getAsBoolean();
    }

    /** The names each row of the member list shows. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Goes over every adapter position, not just the visible ones, so rows that are not bound
        // are skipped below.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView name = row == null ? null : row.itemView.findViewById(R.id.tv_name);
            // Rows without a name view, such as the add entry, and unbound rows leave no name.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** A photo in the gallery: its MediaStore uri, which the gallery's app opens. */
    private static Uri picture() throws Exception {
        // 40 by 30, so the wallpaper test can check the stored PNG's width against 40.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Filled with one colour so the image is not blank.
        bitmap.eraseColor(0xff336699);
        // Puts the bitmap in the device's MediaStore and answers its uri, which pick then hands to
        // the screen.
        return Device.picture(bitmap);
    }
}
