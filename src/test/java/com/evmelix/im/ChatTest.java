/*
 * Drives the app's chat screens under Robolectric against the shared chat cloud (CLOUD) and the
 * app server, and checks both what each screen shows and what reaches the other side. Each test
 * gets a fresh account from signedUp and sets up friends, groups or peers through Accounts,
 * ServerSession and CLOUD.connectPeer. It then calls start to sign in, and only after that drives
 * views, using host.settle to get the activity a click opened. The static phones counter is shared
 * by every test and helper, and several tests read it right after a sign-up to learn that user's
 * number.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.privateChat;
import static com.evmelix.im.Device.rows;
import static com.evmelix.im.Device.tab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelix.backend.StandInServer;
import com.evmelix.castkit.CastKit;
import com.evmelix.im.entity.UserLocalInfo;
import android.content.Context;

import com.evmelix.im.db.DBHelper;
import com.evmelix.im.message.InvoiceMessage;
import com.evmelix.im.message.TransferMessage;
import com.evmelix.imkit.widget.adapter.MessageListAdapter;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.payment.CoinDigitsBoardActivity;
import com.evmelix.im.ui.activity.vega.payment.PinCodeActivity;
import com.evmelix.im.ui.activity.vega.payment.SendCoinInfoActivity;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.im.ui.chat.SearchChattingDetailActivity;
import com.evmelix.im.ui.friend.PickFriendActivity;
import com.evmelix.im.ui.friend.SelectFriendsActivity;
import com.evmelix.im.ui.home.ConversationListFragmentEx;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Chatting through the app's screens: the chats tab, a new chat or group, sending, calls, searching the history. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * One password serves every account made here, so ServerSession.login and befriend can sign in
     * as any of them.
     */
    private static final String PASSWORD = "secret12";
    /**
     * Fetched once for the class; peers, unread counts, registered users and stored messages in
     * every test all go through this one instance.
     */
    private static final RongCloudStandIn CLOUD = RongCloudStandIn.get();
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97840000;
    /**
     * The current test's own account, rebuilt by signedUp before each test; its rongUid is the
     * target of every peer message.
     */
    private UserLocalInfo me;
    /**
     * Created in start, so it is null until a test calls start; its settle returns whatever
     * activity the last click or launch led to.
     */
    private AppHost host;
    /**
     * The main screen returned by SignIn.start; newChat reads a private field from it and the tab
     * tests click its tab bar.
     */
    private Activity main;

    /**
     * Runs before each test and takes the next phone number: the first test's owner gets 97840001.
     */
    @Before
    public void signedUp() throws Exception {
        // The pre-increment happens before String.valueOf, and the next line reads phones again,
        // so the number set on me is the one just signed up.
        me = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Chat Owner", PASSWORD), UserLocalInfo.class);
        me.setPhone(String.valueOf(phones));
    }

    /**
     * Gives requests the finished test left running a chance to land before the next test's
     * sign-up.
     */
    @After
    public void letRequestsEnd() throws Exception {
        // The sleep lets background replies arrive, and the idle that follows runs whatever they
        // posted to the main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChatsTabShowsAReceivedMessageWithItsCountUntilItIsOpened() throws Exception {
        JsonObject friend = user("Chat Sender");
        // This peer only sends; its callback records nothing and returns false.
        RongIMClient friendsPhone = CLOUD.connectPeer(friend.get("token").getAsString(), (message, left) -> false);
        start();
        // Each say is a private text to me carrying the sender's user info, so the chats tab can
        // show the sender.
        say(friendsPhone, "first");
        say(friendsPhone, "second");
        main.findViewById(R.id.ll_tab_friends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_tab_chat).performClick();
        // The fragment's list exists only after the tab is shown, so it is polled before being
        // read.
        idleUntil(() -> tab(main, ConversationListFragmentEx.class).findViewById(R.id.rc_list) != null);
        ListView chats = tab(main, ConversationListFragmentEx.class).findViewById(R.id.rc_list);
        // (the tab is shown again, as its list is built when it is first shown)
        idleUntil(() -> chats.getAdapter().getCount() == 1 && "2".equals(rows(chats, R.id.rc_unread_message).get(0)));
        // The row's content is the latest message, and its count covers both unread ones.
        assertEquals("second", rows(chats, R.id.rc_conversation_content).get(0));

        // Builds row 0's view fresh and clicks it as position 0 with id 0, which is what opens the
        // conversation.
        chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
        ConversationActivity chat = (ConversationActivity) host.settle();
        ListView messages = chat.findViewById(R.id.rc_list);
        // The adapter itself can still be null right after the activity opens, hence the null
        // check before the count.
        idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
        // Inside the chat messages run oldest first, unlike the search results later in this
        // class.
        assertEquals(asList("first", "second"), rows(messages, android.R.id.text1));
        // Opening the chat must clear my unread count on the cloud; it is polled because the cloud
        // learns this only after the app reports it.
        idleUntil(() -> CLOUD.getUnreadCount(me.getRongUid()) == 0);
    }

    @Test
    public void theNewChatButtonOpensAChatWithOneFriendAndMakesAGroupOfSeveral() throws Exception {
        // befriend records the user in made, which is how tokenOf later finds Alma's token.
        String alma = befriend(user("Alma Pick")).get("id").getAsString();
        String bold = befriend(user("Bold Pick")).get("id").getAsString();
        start();
        // newChat clicks the main screen's own floating button, reached by reflection.
        SelectFriendsActivity select = newChat();
        RecyclerView friends = select.findViewById(R.id.recyclerView);
        // Both friends must be listed before check looks for a row by name.
        idleUntil(() -> friends.getAdapter().getItemCount() == 2);
        check(friends, "Alma Pick");
        select.findViewById(R.id.btn_confirm).performClick();
        ConversationActivity chat = (ConversationActivity) host.settle();
        // The chat is opened by a URI: its last path segment gives the conversation type and its
        // targetId query parameter the friend.
        assertEquals("private", chat.getIntent().getData().getLastPathSegment());
        assertEquals(alma, chat.getIntent().getData().getQueryParameter("targetId"));

        // newChat clicks on main again, since main keeps its reference while the first chat stays
        // open.
        select = newChat();
        RecyclerView again = select.findViewById(R.id.recyclerView);
        idleUntil(() -> again.getAdapter().getItemCount() == 2);
        check(again, "Alma Pick");
        check(again, "Bold Pick");
        select.findViewById(R.id.btn_confirm).performClick();
        ConversationActivity group = (ConversationActivity) host.settle();
        assertEquals("group", group.getIntent().getData().getLastPathSegment());
        String groupId = group.getIntent().getData().getQueryParameter("targetId");
        // The new group's title joins my name with the two friends' names.
        assertEquals("Chat Owner, Alma Pick, Bold Pick", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());
        // The member count includes me: two friends plus the owner gives 3.
        idleUntil(() -> "3".equals(((TextView) group.findViewById(R.id.tv_group_count)).getText().toString()));
        // the group is the IM's, so what is said in it reaches both friends
        List<Message> almaGot = new ArrayList<>();
        // Alma's peer is connected only now, so the only message she can get is the group one sent
        // next.
        CLOUD.connectPeer(tokenOf(alma), (message, left) -> almaGot.add(message));
        send(group, "hello all");
        // The single message must be the group's, which the next two asserts check by target id
        // and type.
        idleUntil(() -> almaGot.size() == 1);
        assertEquals(groupId, almaGot.get(0).getTargetId());
        assertEquals(Conversation.ConversationType.GROUP, almaGot.get(0).getConversationType());
    }

    @Test
    public void aChatSendsTextShowsTheFriendTypingAndOffersAddingAStranger() throws Exception {
        JsonObject friend = befriend(user("Typing Friend"));
        List<Message> friendGot = new ArrayList<>();
        // Everything the friend's peer receives is collected so the sent text can be read back.
        RongIMClient friendsPhone = CLOUD.connectPeer(friend.get("token").getAsString(), (message, left) -> friendGot.add(message));
        start();
        ConversationActivity chat = privateChat(host, main, friend.get("id").getAsString());
        send(chat, "hello friend");
        idleUntil(() -> friendGot.size() == 1);
        assertEquals("hello friend", ((TextMessage) friendGot.get(0).getContent()).getContent());
        // The add-friend bar stays hidden because this user is already a friend.
        assertEquals(View.GONE, chat.findViewById(R.id.rc_add_friend).getVisibility());

        // The peer reports it is typing a text message in our private conversation, which the chat
        // shows in its title.
        friendsPhone.sendTypingStatus(Conversation.ConversationType.PRIVATE, me.getRongUid(), "RC:TxtMsg");
        TextView title = chat.findViewById(R.id.tv_title);
        // The title changes only after the typing status arrives, hence the polling.
        idleUntil(() -> "typing...".equals(title.getText().toString()));
        say(friendsPhone, "done typing");
        // A real message from the same peer ends the typing state and puts the friend's name back.
        idleUntil(() -> "Typing Friend".equals(title.getText().toString()));

        // with someone who is not a friend, the bar asks them to be one
        String stranger = user("Stranger Chat").get("id").getAsString();
        // The stranger was signed up but never befriended, so the chat shows the add-friend bar.
        chat = privateChat(host, main, stranger);
        View add = chat.findViewById(R.id.rc_add_friend);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The friendship status on the server is polled until it equals 10; calling equals on the
        // constant also copes with a null status while there is no friendship row yet.
        idleUntil(() -> Integer.valueOf(10).equals(Accounts.domain().friendships().status(me.getRongUid(), stranger)));
        // Once the request is sent the bar hides itself.
        idleUntil(() -> add.getVisibility() == View.GONE);
    }

    @Test
    public void theWallpaperPickedInTheChatsSettingsColoursTheChat() throws Exception {
        JsonObject friend = befriend(user("Wallpaper Friend"));
        start();
        ConversationActivity chat = privateChat(host, main, friend.get("id").getAsString());
        // The info screen leads on to the chat settings, where the wallpapers are listed.
        chat.findViewById(R.id.iv_info).performClick();
        Activity info = host.settle();
        info.findViewById(R.id.tv_chat_setting).performClick();
        Activity settings = host.settle();
        RecyclerView wallpapers = settings.findViewById(R.id.rv_wallpaper);
        // Four wallpapers must be loaded before any one is picked.
        idleUntil(() -> wallpapers.getAdapter().getItemCount() == 4);
        // The idle lets the list lay out its rows, as findViewHolderForAdapterPosition returns
        // null for rows not yet bound.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 picks the second wallpaper, whose two colours are checked on the chat below.
        wallpapers.findViewHolderForAdapterPosition(1).itemView.performClick();
        settings.onBackPressed();
        // After going back the chat must apply the choice; the idle runs whatever the return
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        // Both the toolbar and the wallpaper view are expected to be ColorDrawables holding the
        // picked wallpaper's colours.
        assertEquals(0xFFBBDEFB, ((android.graphics.drawable.ColorDrawable) chat.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(0xFFE3F2FD, ((android.graphics.drawable.ColorDrawable) chat.findViewById(R.id.img_wallpaper).getBackground()).getColor());
    }

    /** The group calls on the app server that a group's chat and its info screen rest on: its name, members, leaving. */
    @Test
    public void aGroupsInfoShowsItsMembersAndLeavingTakesMeOutOnTheServer() throws Exception {
        JsonObject alma = befriend(user("Alma Group"));
        // addGroup takes the group's name, then its members, and returns the new group's id.
        String group = Accounts.domain().friendships().addGroup("Hill Walkers", alma.get("id").getAsString(), me.getRongUid());
        start();
        // Opens the group chat through the IM kit directly, since the chats tab has no row for it
        // yet.
        com.evmelix.imkit.RongIM.getInstance().startGroupChat(main, group, "Hill Walkers");
        ConversationActivity chat = (ConversationActivity) host.settle();
        chat.findViewById(R.id.iv_info).performClick();
        Activity info = host.settle();
        TextView name = info.findViewById(R.id.tv_chat_name);
        // Both values come from the server, so the name and the member count are polled together;
        // "2 " means a count of two followed by its word.
        idleUntil(() -> "Hill Walkers".equals(name.getText().toString())
                && ((TextView) info.findViewById(R.id.tv_amount)).getText().toString().startsWith("2 "));

        info.findViewById(R.id.tv_chat_leave).performClick();
        // The idle shows the confirmation dialog before its positive button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming leaves the group and returns the app to its home screen.
        Activity home = host.settle();
        assertTrue(String.valueOf(home), home instanceof GeneralActivity);
        // A separate login as me checks the server's own view of the leave, apart from anything
        // the app caches.
        ServerSession mine = ServerSession.login("976", me.getPhone(), PASSWORD);
        // Leaving empties my group list, as this was my only group.
        assertEquals(0, mine.get("/user/groups").getAsJsonArray().size());
        // The members request must fail with 404; if it succeeds, the AssertionError is thrown and
        // is not caught, because the catch takes only IOException.
        try {
            mine.get("/group/" + group + "/members");
            throw new AssertionError("a group I left still shows me its members");
        } catch (java.io.IOException refused) {
            assertTrue(refused.getMessage().contains("404"));
        }
    }

    @Test
    public void aCastChannelsChatOffersTheBusinessPlugins() throws Exception {
        // The suffix makes the desk id unique to this test, since phones has just been advanced by
        // signedUp.
        String desk = "chat-desk-" + phones;
        CLOUD.registerUser(desk, "Chat Desk", "");
        start();
        // The conversation is started through CastKit's info provider rather than the IM kit.
        CastKit.getInstance().getCastInfoProvider().startConversation(main, desk, "Chat Desk");
        ConversationActivity chat = (ConversationActivity) host.settle();
        // A desk conversation has no call button and no add-friend bar.
        assertEquals(View.GONE, chat.findViewById(R.id.iv_call).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.rc_add_friend).getVisibility());
        // the contact card's module, then BSExtensionModule's in place of XGExtensionModule's
        assertEquals(asList("Contact card", "Album", "Video"), pluginTitles(chat));
    }

    @Test
    public void theCallButtonStartsAVoiceCallWithTheFriend() throws Exception {
        JsonObject friend = befriend(user("Call Friend"));
        RongIMClient friendsPhone = CLOUD.connectPeer(friend.get("token").getAsString(), (message, left) -> false);
        start();
        // The friend sends a message first, so the conversation already has history when it is
        // opened.
        say(friendsPhone, "call me");
        ConversationActivity chat = privateChat(host, main, friend.get("id").getAsString());
        // The call button opens a chooser dialog whose voice entry starts the call.
        chat.findViewById(R.id.iv_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lv_voice).performClick();
        // Polls until the latest dialog is a showing AlertDialog, the calling dialog that replaces
        // the chooser.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        // The calling text names the friend and ends in an ellipsis character.
        assertEquals("Calling Call Friend…", ((TextView) call.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void searchingTheChatFindsItsMessagesAndOpensTheChat() throws Exception {
        JsonObject friend = befriend(user("Search Friend"));
        RongIMClient friendsPhone = CLOUD.connectPeer(friend.get("token").getAsString(), (message, left) -> false);
        start();
        // Two of the three messages mention the lake, in different case, so matching must ignore
        // case.
        say(friendsPhone, "Meet at the Lake");
        say(friendsPhone, "bring water");
        say(friendsPhone, "the lake is cold");
        ConversationActivity chat = privateChat(host, main, friend.get("id").getAsString());
        chat.findViewById(R.id.iv_search).performClick();
        Activity search = host.settle();
        assertTrue(String.valueOf(search), search instanceof SearchChattingDetailActivity);
        ((EditText) search.findViewById(R.id.et_search)).setText("lake");
        ListView found = search.findViewById(R.id.lv_more_info_list_detail_info);
        // "lake" matches two messages, so the list waits for exactly those two rows.
        idleUntil(() -> found.getAdapter().getCount() == 2);
        // the latest first
        assertEquals(asList("the lake is cold", "Meet at the Lake"), rows(found, R.id.tv_content));
        ((EditText) search.findViewById(R.id.et_search)).setText("snow");
        // A word in no message empties the list, and the no-results view is shown instead.
        idleUntil(() -> found.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_no_results).getVisibility());
    }

    @Test
    public void theSendPointsPluginPaysTheFriendAndTheTransferShowsInTheChat() throws Exception {
        JsonObject friend = befriend(user("Points Friend"));
        // Read right after befriend's sign-up, so it is the friend's number.
        String friendPhone = String.valueOf(phones);
        List<Message> friendGot = new ArrayList<>();
        CLOUD.connectPeer(friend.get("token").getAsString(), (message, left) -> friendGot.add(message));
        PayAction pay = new PayAction(RuntimeEnvironment.getApplication());
        // details given earlier, so the wallet does not ask for them over the main screen
        PayScreens.payDetailsGiven(me.getPhone());
        // Registers the friend with the wallet, under the same 976 prefix the accounts were made
        // with.
        pay.memePayRegister(friendPhone, "976");
        // Gives me 100 points, so after sending 30 the balances below are 70 and 30.
        StandInServer.get().pay().wallet().credit(me.getPhone(), new BigDecimal("100"));
        // The stored PIN is exactly the six keys pressed later (2, 4, 6, 8, 1, 0); commit writes
        // it before start reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("pincode", "246810").commit();
        start();
        // Waits for the friend to be saved in the local contacts database before the chat is
        // opened.
        idleUntil(() -> DBHelper.getAllContactFriends().size() == 1);
        ConversationActivity chat = privateChat(host, main, friend.get("id").getAsString());
        // pluginTitles opens the plugin panel; the grid child at the index of "Send points" is
        // that plugin's button.
        List<String> plugins = pluginTitles(chat);
        GridView grid = (GridView) ((ViewPager) chat.findViewById(R.id.rc_ext_plugin_pager)).getChildAt(0);
        grid.getChildAt(plugins.indexOf("Send points")).performClick();
        Activity board = host.settle();
        assertTrue(String.valueOf(board), board instanceof CoinDigitsBoardActivity);
        // Keys 3 then 0 enter an amount of 30.
        board.findViewById(R.id.keythree_layout).performClick();
        board.findViewById(R.id.keyzero_layout).performClick();
        board.findViewById(R.id.send_coin).performClick();
        Activity info = host.settle();
        assertTrue(String.valueOf(info), info instanceof SendCoinInfoActivity);
        // Verifying leads to the PIN screen, where the keys below are entered one by one.
        info.findViewById(R.id.send_coin_verify).performClick();
        Activity pin = host.settle();
        assertTrue(String.valueOf(pin), pin instanceof PinCodeActivity);
        for (int key : new int[]{R.id.keytwo_layout, R.id.keyfour_layout, R.id.keysix_layout, R.id.keyeight_layout,
                R.id.keyone_layout, R.id.keyzero_layout}) {
            pin.findViewById(key).performClick();
        }
        // The transfer reaches the friend once the PIN is accepted.
        idleUntil(() -> friendGot.size() == 1);
        TransferMessage got = (TransferMessage) friendGot.get(0).getContent();
        assertEquals("30", got.getTransferAmount());
        // points returns an array whose first entry is compared with compareTo, so 70 and 70.00
        // count as equal.
        assertEquals(0, new BigDecimal("70").compareTo(StandInServer.get().pay().wallet().points(me.getPhone())[0]));
        assertEquals(0, new BigDecimal("30").compareTo(StandInServer.get().pay().wallet().points(friendPhone)[0]));
        ListView messages = chat.findViewById(R.id.rc_list);
        // The transfer also appears as the one row in my open chat.
        idleUntil(() -> messages.getAdapter().getCount() == 1);
        // The cloud keeps it as a TransferMessage in our private conversation, not just as text.
        assertTrue(CLOUD.getMessages(me.getRongUid(), Conversation.ConversationType.PRIVATE, friend.get("id").getAsString())
                .get(0).getContent() instanceof TransferMessage);
    }

    /** In a group the plugin asks which member: the one picked stays ticked when the list is filtered, and is the one paid. */
    @Test
    public void theSendPointsPluginInAGroupPaysTheMemberPickedThoughTheListIsFiltered() throws Exception {
        String alma = user("Alma Points").get("id").getAsString();
        String bold = user("Bold Points").get("id").getAsString();
        // Read straight after Bold's sign-up, so it is Bold's number.
        String boldPhone = String.valueOf(phones);
        // Neither member is a friend; the group alone links them to me.
        String group = Accounts.domain().friendships().addGroup("Point Club", me.getRongUid(), alma, bold);
        start();
        com.evmelix.imkit.RongIM.getInstance().startGroupChat(main, group, "Point Club");
        ConversationActivity chat = (ConversationActivity) host.settle();
        List<String> plugins = pluginTitles(chat);
        ((GridView) ((ViewPager) chat.findViewById(R.id.rc_ext_plugin_pager)).getChildAt(0)).getChildAt(plugins.indexOf("Send points")).performClick();
        Activity pick = host.settle();
        assertTrue(String.valueOf(pick), pick instanceof PickFriendActivity);
        RecyclerView members = pick.findViewById(R.id.recyclerView);
        // members skips the search head at position 0, so the rows are me, Alma and Bold, in that
        // order.
        idleUntil(() -> members(members, false).equals(asList("Chat Owner", "Alma Points", "Bold Points")));
        // Adapter position 3 is Bold's row: head 0, me 1, Alma 2, Bold 3.
        members.findViewHolderForAdapterPosition(3).itemView.performClick();
        ((EditText) pick.findViewById(R.id.et_search)).setText("points");
        // The filter drops my own name, since only the other two contain "points".
        idleUntil(() -> members(members, false).equals(asList("Alma Points", "Bold Points")));
        // The tick made before filtering must still be on Bold's row.
        assertEquals(asList("Bold Points"), members(members, true));
        pick.findViewById(R.id.btn_select).performClick();
        Activity board = host.settle();
        assertTrue(String.valueOf(board), board instanceof CoinDigitsBoardActivity);
        // The digits board keeps the payee's phone in a static; it must be Bold's, the member
        // picked.
        assertEquals(boldPhone, CoinDigitsBoardActivity.getPhone());
    }

    /** The chats tab: the conversation with the latest message on top, each with its own count, groups too. */
    @Test
    public void theChatsTabOrdersConversationsByTheirLatestMessageAndCountsEachApart() throws Exception {
        JsonObject alma = user("Alma Order");
        JsonObject bold = user("Bold Order");
        // Neither peer is my friend; both only send.
        RongIMClient almasPhone = CLOUD.connectPeer(alma.get("token").getAsString(), (message, left) -> false);
        RongIMClient boldsPhone = CLOUD.connectPeer(bold.get("token").getAsString(), (message, left) -> false);
        // The group holds Alma and me, so only Alma's message is needed to make it the latest
        // conversation.
        String group = Accounts.domain().friendships().addGroup("Order Group", alma.get("id").getAsString(), me.getRongUid());
        start();
        say(almasPhone, "one from alma");
        say(boldsPhone, "one from bold");
        say(almasPhone, "two from alma");
        // Order sent: Alma, Bold, Alma, then the group, which puts the group first, then Alma,
        // then Bold.
        send(almasPhone, Conversation.ConversationType.GROUP, group, TextMessage.obtain("to the group"));
        main.findViewById(R.id.ll_tab_friends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_tab_chat).performClick();
        idleUntil(() -> tab(main, ConversationListFragmentEx.class).findViewById(R.id.rc_list) != null);
        ListView chats = tab(main, ConversationListFragmentEx.class).findViewById(R.id.rc_list);
        idleUntil(() -> chats.getAdapter().getCount() == 3);
        // A group row puts the sender's name before its text; private rows show the text alone.
        assertEquals(asList("Alma Order: to the group", "two from alma", "one from bold"), rows(chats, R.id.rc_conversation_content));
        // Alma sent two private messages, Bold and the group one each, so the counts are 1, 2, 1
        // and the total is 4.
        assertEquals(asList("1", "2", "1"), rows(chats, R.id.rc_unread_message));
        assertEquals(4, CLOUD.getUnreadCount(me.getRongUid()));

        // Bold speaks again: his conversation comes to the top, the others keep their order and counts
        say(boldsPhone, "two from bold");
        // Bold's row moves to the top and his count goes from 1 to 2, giving 2, 1, 2 down the
        // list.
        idleUntil(() -> "two from bold".equals(rows(chats, R.id.rc_conversation_content).get(0)));
        assertEquals(asList("2", "1", "2"), rows(chats, R.id.rc_unread_message));
    }

    /** Each kind of message in a chat is shown by its own provider: the kit's, or the app's for its own kinds. */
    @Test
    public void aChatShowsEachKindOfMessageWithItsProvider() throws Exception {
        JsonObject friend = befriend(user("Kinds Friend"));
        RongIMClient friendsPhone = CLOUD.connectPeer(friend.get("token").getAsString(), (message, left) -> false);
        start();
        String id = friend.get("id").getAsString();
        // The four kinds are sent in this order, and the providers are expected in the same order.
        send(friendsPhone, Conversation.ConversationType.PRIVATE, me.getRongUid(), TextMessage.obtain("plain"));
        send(friendsPhone, Conversation.ConversationType.PRIVATE, me.getRongUid(), TransferMessage.obtain(me.getRongUid(), "t1", "15"));
        send(friendsPhone, Conversation.ConversationType.PRIVATE, me.getRongUid(), InvoiceMessage.obtain(me.getRongUid(), "i1", "25"));
        send(friendsPhone, Conversation.ConversationType.PRIVATE, me.getRongUid(), io.rong.message.LocationMessage.obtain(47.9, 106.9, "Ulaanbaatar", null));
        ConversationActivity chat = privateChat(host, main, id);
        ListView messages = chat.findViewById(R.id.rc_list);
        // At least four rows are awaited, and every row present is then checked.
        idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() >= 4);
        MessageListAdapter adapter = (MessageListAdapter) messages.getAdapter();
        List<String> providers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter resolves each item's provider; its simple class name tells whether the
            // kit or the app draws it.
            providers.add(adapter.provider(adapter.getItem(i)).getClass().getSimpleName());
        }
        assertEquals(asList("TextMessageItemProvider", "TransferMessageProvider", "InvoiceMessageProvider", "LocationMessageItemProvider"), providers);
    }

    // ---------------------------------------------------------------------------------- helpers

    /** Starts the app signed in as me, on the main screen. */
    private void start() throws Exception {
        // A new host per start, so a test that calls start again begins from a fresh app.
        host = new AppHost(null);
        main = SignIn.start(host, me, PASSWORD);
    }

    /** The main screen's new-chat button (not the friends tab's). */
    private SelectFriendsActivity newChat() throws Exception {
        ((View) field(main, "fabChat")).performClick();
        // settle returns the activity the button opened, which must be the friend selector.
        Activity select = host.settle();
        assertTrue(String.valueOf(select), select instanceof SelectFriendsActivity);
        return (SelectFriendsActivity) select;
    }

    /**
     * Types into the chat's input box and presses send, as the user would.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
        chat.findViewById(R.id.rc_send_toggle).performClick();
    }

    private static List<String> pluginTitles(Activity chat) {
        // The toggle opens the plugin panel, and the idle lets its pager build its pages.
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the pager's first page is read, and titles come in the grid's child order, which
        // tests reuse as click indexes.
        GridView plugins = (GridView) ((ViewPager) chat.findViewById(R.id.rc_ext_plugin_pager)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < plugins.getChildCount(); i++) {
            titles.add(((TextView) plugins.getChildAt(i).findViewById(R.id.rc_ext_plugin_title)).getText().toString());
        }
        return titles;
    }

    /** The names on the member picker, below its search head: all, or those ticked. */
    private static List<String> members(RecyclerView list, boolean ticked) {
        // Idling first lets the adapter bind rows after a filter change before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the search head at position 0; every row must be laid out, or its
        // view holder is null.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            ImageView tick = row.findViewById(R.id.iv_choose);
            // A row counts as ticked when its image was created from the check-circle drawable,
            // which Robolectric's shadow records.
            if (!ticked || shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.ic_check_circle) {
                names.add(((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString());
            }
        }
        return names;
    }

    /** Ticks the friend of that name in the picker. */
    private static void check(RecyclerView list, String name) throws Exception {
        // Starts at 0, as this picker has no head row, and ticks only the first row whose name
        // matches.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.cb_select).performClick();
                return;
            }
        }
        // Reached only when no row has that name, so a missing friend fails the test.
        throw new AssertionError("no " + name);
    }

    /**
     * Sends as a peer, with the content already carrying its sender's info.
     */
    private static void send(RongIMClient from, Conversation.ConversationType type, String to, io.rong.imlib.model.MessageContent content) throws Exception {
        // the sender's app puts its user in what it sends (ConversationFragment)
        content.setUserInfo(CLOUD.getUserInfo(from.getCurrentUserId()));
        // Device.send delivers the content from the peer's client to the target in the given
        // conversation type.
        Device.send(from, type, to, content);
    }

    private void say(RongIMClient from, String text) throws Exception {
        // Always a private text to me.
        send(from, Conversation.ConversationType.PRIVATE, me.getRongUid(), TextMessage.obtain(text));
    }

    /** Another user, made on the app server: the sign-up's result (id, token...). */
    private static JsonObject user(String nickname) throws Exception {
        // Takes the next number; a caller that reads phones right after gets this user's phone.
        return Accounts.phone("976", String.valueOf(++phones), nickname, PASSWORD);
    }

    /**
     * The users befriended by this test; JUnit makes a new instance per test, so the list starts
     * empty each time.
     */
    private final List<JsonObject> made = new ArrayList<>();

    /** The user asks me, and I agree, on the server. */
    private JsonObject befriend(JsonObject user) throws Exception {
        made.add(user);
        // The server steps run with the new user's id as the asker and my rongUid as the one who
        // agrees.
        ServerSession.befriend(user.get("id").getAsString(), me.getRongUid(), "hi", PASSWORD);
        return user;
    }

    private String tokenOf(String userId) {
        // Searches only befriended users; anyone else fails with their id in the error.
        for (JsonObject user : made) {
            if (user.get("id").getAsString().equals(userId)) {
                return user.get("token").getAsString();
            }
        }
        throw new AssertionError(userId);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so the field must be declared
        // there and not in a superclass.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
