package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.privateChat;
import static com.evmelix.im.Device.withText;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.backend.PayHoldings;
import com.evmelix.backend.StandInServer;
import com.evmelix.contactcard.ContactListActivity;
import com.evmelix.contactcard.message.ContactMessage;
import com.evmelix.im.db.DBHelper;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.message.ContactDeviceMessage;
import com.evmelix.im.message.GiftMessage;
import com.evmelix.im.message.VideoMessage;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.im.ui.chat.MyPhoneContactActivity;
import com.evmelix.im.ui.chat.UserDetailActivity;
import com.evmelix.im.ui.video.JieCaoPlayerActivity;
import com.evmelix.imkit.MediaStoreRows;
import com.evmelix.imkit.plugin.picture.PictureSelectorActivity;
import com.evmelix.plusservice.activity.ticket.TicketDetailActivity;
import com.evmelix.plusservice.activity.ticket.TicketMineActivity;
import com.evmelix.plusservice.activity.wallet.CouponDetailActivity;
import com.evmelix.plusservice.activity.wallet.CouponWalletActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What a chat carries besides text: gifts, videos, and contacts from the phone book or the friends. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    /**
     * One password for my account and every other user made by user, so the same value serves
     * sign-in and the friendship calls in befriend.
     */
    private static final String PASSWORD = "secret12";
    private static final RongCloudStandIn CLOUD = RongCloudStandIn.get();
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97860000;
    /**
     * My account as parsed from the sign-up result, with its phone set by signedUp from the
     * counter.
     */
    private UserLocalInfo me;
    /**
     * Set only by start and null before it, so anything that needs the running app must come after
     * start.
     */
    private AppHost host;
    private Activity main;

    @Before
    public void signedUp() throws Exception {
        // The counter is bumped before use, so the first account of the run gets 97860001; the
        // sign-up JSON is read straight into UserLocalInfo.
        me = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Media Owner", PASSWORD), UserLocalInfo.class);
        // The phone is filled in from the counter value just taken, and later pay and gift calls
        // read it back with getPhone.
        me.setPhone(String.valueOf(phones));
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Gives requests still in flight 300 ms, then runs what they posted to the main looper, so
        // their callbacks run before the next test starts.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGiftFromAFriendShowsInTheChatAndOpensTheCouponOrTheTicket() throws Exception {
        // befriend hands back the sign-up JSON it was given, so friend carries both the id used to
        // open the chat and the token used to connect the friend's client.
        JsonObject friend = befriend(user("Gift Giver"));
        // Read right after user(), while the counter still holds the friend's number; any later
        // user() call would move it on.
        String friendPhone = String.valueOf(phones);
        PayAction pay = new PayAction(RuntimeEnvironment.getApplication());
        PayScreens.payDetailsGiven(me.getPhone());
        pay.memePayRegister(friendPhone, "976");
        // The friend is registered with the pay server and credited 100 points before anything is
        // bought or sent.
        StandInServer.get().pay().wallet().credit(friendPhone, new BigDecimal("100"));
        // Both items are put on sale with titles carrying the counter, so the checks below match
        // only this test's items; the ids returned are what the transfers and gift messages carry.
        long coupon = holdings().sellCoupon(category(), item("Tea " + phones, "Tea House"));
        long ticket = holdings().sellTicket(item("Concert " + phones, "Opera Hall"));
        // the friend's app gives them to me on the pay server, then tells me in our chat
        String friendsToken = pay.memePayLogin(friendPhone).getAccess_token();
        // The coupon is moved to me on the pay server first, so the detail and wallet screens
        // opened later find it held.
        assertEquals(200, pay.sendCoupon(friendsToken, coupon, me.getPhone()).getStatus());
        pay.sendTicket(friendsToken, ticket, me.getPhone());
        // The friend's client only sends in this test; its listener returns false for anything it
        // gets.
        RongIMClient friendsPhone = CLOUD.connectPeer(friend.get("token").getAsString(), (message, left) -> false);
        // Sent before start, so when the chat opens both gifts are already in it, the coupon first
        // at row 0 and the ticket at row 1.
        send(friendsPhone, me.getRongUid(), GiftMessage.obtain(me.getRongUid(),
                new GiftMessage.Gift(String.valueOf(coupon), "COUPON", "Tea " + phones, "Tea House", "/static/coupon.png")));
        send(friendsPhone, me.getRongUid(), GiftMessage.obtain(me.getRongUid(),
                new GiftMessage.Gift(String.valueOf(ticket), "TICKET", "Concert " + phones, "Opera Hall", "/static/ticket.png")));
        start();
        // privateChat opens the conversation with the friend by id from the running main screen.
        ConversationActivity chat = privateChat(host, main, friend.get("id").getAsString());
        ListView messages = chat.findViewById(R.id.rc_list);
        // Waits until the list's adapter exists and holds exactly the two gift rows.
        idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);

        // Built with no convertView, so the row is fresh and its click listeners are bound to the
        // coupon.
        View couponRow = messages.getAdapter().getView(0, null, messages);
        assertEquals("Gift Giver sent a gift to Media Owner", text(couponRow, R.id.tv_desc));
        assertEquals(asList("Tea House", "Tea " + phones), asList(text(couponRow, R.id.tv_store_name), text(couponRow, R.id.tv_product_name)));
        couponRow.findViewById(R.id.iv_gift).performClick();
        // settle gives the screen that the tap on the gift picture opened.
        Activity detail = host.settle();
        assertTrue(String.valueOf(detail), detail instanceof CouponDetailActivity);
        idleUntil(() -> shows(detail, "Tea House"));
        // The button under the gift goes to the wallet rather than to the coupon's own detail.
        couponRow.findViewById(R.id.btnGoCoupon).performClick();
        Activity wallet = host.settle();
        assertTrue(String.valueOf(wallet), wallet instanceof CouponWalletActivity);
        // the wallet shows each held coupon by its picture
        ViewPager held = wallet.findViewById(R.id.pending_list);
        // One page means the coupon given above is the only one this fresh account holds.
        idleUntil(() -> held.getAdapter() != null && held.getAdapter().getCount() == 1);

        View ticketRow = messages.getAdapter().getView(1, null, messages);
        assertEquals("Gift Giver sent a ticket to Media Owner", text(ticketRow, R.id.tv_desc));
        // The same button reads differently by gift kind: for a ticket it leads to the held
        // tickets.
        assertEquals("Go to my tickets", text(ticketRow, R.id.btnGoCoupon));
        // a row the list recycles from the ticket's names the coupons again
        assertEquals("Go to my coupons", text(messages.getAdapter().getView(0, ticketRow, messages), R.id.btnGoCoupon));
        // The ticket row is rebound for position 1 from the view just used for the coupon, so the
        // taps below run on a row bound to the ticket again.
        ticketRow = messages.getAdapter().getView(1, ticketRow, messages);
        ticketRow.findViewById(R.id.iv_gift).performClick();
        Activity ticketDetail = host.settle();
        assertTrue(String.valueOf(ticketDetail), ticketDetail instanceof TicketDetailActivity);
        idleUntil(() -> shows(ticketDetail, "Concert " + phones));
        ticketRow.findViewById(R.id.btnGoCoupon).performClick();
        Activity tickets = host.settle();
        assertTrue(String.valueOf(tickets), tickets instanceof TicketMineActivity);
        // The held-tickets screen lists the concert by its title.
        idleUntil(() -> shows(tickets, "Concert " + phones));
    }

    @Test
    public void aVideoPickedInTheChatReachesTheFriendAndOneReceivedDownloadsAndPlays() throws Exception {
        JsonObject friend = befriend(user("Video Friend"));
        // The friend's client adds each message it receives here; the checks read its first entry.
        List<Message> friendGot = new ArrayList<>();
        RongIMClient friendsPhone = CLOUD.connectPeer(friend.get("token").getAsString(), (message, left) -> friendGot.add(message));
        MediaStoreRows.install();
        // These exact bytes are checked twice: once as fetched from the media URL the friend
        // receives, and once as read from the file the received video plays.
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        // The file returned is the one the picker will list, and its path is what my own player
        // must open.
        File clip = MediaStoreRows.add(true, "Camera", "clip" + phones + ".mp4", bytes, 100, 5000);
        start();
        ConversationActivity chat = privateChat(host, main, friend.get("id").getAsString());
        tapPlugin(chat, "Video");
        // The plugin starts the picker for a result; taking it off the for-result queue gives the
        // intent to follow and to answer later.
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        // Robolectric records a start for result in the plain started queue as well, so that entry
        // is taken off here too.
        shadowOf(chat).getNextStartedActivity();
        PictureSelectorActivity picker = (PictureSelectorActivity) host.follow(asked.intent);
        RecyclerView grid = picker.findViewById(R.id.picture_recycler);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        // An extra idle lets the grid lay out, so the view holder at position 0 exists when it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rc_picture_check).performClick();
        picker.findViewById(R.id.tvSend).performClick();
        // The picker's result is not handed back by itself, so the chat gets its result code and
        // data here; this is what makes the chat send the video.
        shadowOf(chat).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idleUntil(() -> friendGot.size() == 1);
        VideoMessage sent = (VideoMessage) friendGot.get(0).getContent();
        assertEquals("clip" + phones + ".mp4", sent.getName());
        // The media URL in the message is fetched over the network and must give back the bytes
        // picked, so the upload carried the file unchanged.
        assertArrayEquals(bytes, fetch(sent.getMediaUrl()));

        // my own plays from the file picked, and closes at its end
        ListView messages = chat.findViewById(R.id.rc_list);
        idleUntil(() -> messages.getAdapter().getCount() == 1);
        messages.getAdapter().getView(0, null, messages).findViewById(R.id.btn_play).performClick();
        Activity player = host.settle();
        assertTrue(String.valueOf(player), player instanceof JieCaoPlayerActivity);
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(clip.getAbsolutePath(), shadowOf(video).getVideoPath());
        // The shadow VideoView never reaches the end on its own, so completion is fired by hand;
        // the player finishing shows it closes when the video ends.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        // the friend sends it back: fetched first, then played
        send(friendsPhone, me.getRongUid(), VideoMessage.obtain(sent.getMediaUrl(), sent.getThumbnail()));
        idleUntil(() -> messages.getAdapter().getCount() == 2);
        View play = messages.getAdapter().getView(1, null, messages).findViewById(R.id.btn_play);
        // The play button's tag tracks its state: download until the file is fetched, then play;
        // the first tap downloads, the second opens the player.
        assertEquals("download", play.getTag());
        play.performClick();
        idleUntil(() -> "play".equals(play.getTag()));
        play.performClick();
        Activity received = host.settle();
        assertTrue(String.valueOf(received), received instanceof JieCaoPlayerActivity);
        VideoView receivedVideo = received.findViewById(R.id.video_view);
        // The path the player gets is the downloaded copy, and its bytes match those picked on my
        // side.
        assertArrayEquals(bytes, Files.readAllBytes(new File(shadowOf(receivedVideo).getVideoPath()).toPath()));
        // Preparation is fired by hand; once prepared, the player hides the thumbnail and starts
        // the video.
        shadowOf(receivedVideo).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, received.findViewById(R.id.iv_thumbnail).getVisibility());
        assertTrue(receivedVideo.isPlaying());
        // Finished here so the player does not stay open into the next test.
        received.finish();
    }

    @Test
    public void aPhoneBookContactPickedForAChatReachesTheFriendAndCanBeSaved() throws Exception {
        JsonObject friend = befriend(user("Book Friend"));
        List<Message> friendGot = new ArrayList<>();
        // Only the friend's client listens, and it records each message that reaches it.
        CLOUD.connectPeer(friend.get("token").getAsString(), (message, left) -> friendGot.add(message));
        // The provider is installed before start, so the phone book screen queries these rows
        // rather than the real contacts.
        ContactsRows.install();
        // The number is stored with a space as typed; the card that reaches the friend carries it
        // without one, 99112233.
        ContactsRows.add("Aunt Saraa", "9911 2233");
        start();
        // nothing in the tree opens the phone book screen: it is opened by its route, as its callers would
        ARouter.getInstance().build("/App/contact/MyPhoneContactActivity")
                .withString("TargetId", friend.get("id").getAsString()).withBoolean("actor", true).navigation(main);
        // The route above named the friend as TargetId, so the card picked on this screen goes to
        // that friend.
        Activity book = host.settle();
        assertTrue(String.valueOf(book), book instanceof MyPhoneContactActivity);
        RecyclerView contacts = book.findViewById(R.id.recyclerView);
        idleUntil(() -> contacts.getAdapter().getItemCount() == 1);
        // An extra idle lets the list lay out so the view holder at position 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        View contact = contacts.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Aunt Saraa", text(contact, R.id.tv_name));
        // One tap both sends the card and closes the screen: the friend gets exactly one message
        // and the book is finishing.
        contact.performClick();
        idleUntil(() -> friendGot.size() == 1);
        assertTrue(book.isFinishing());
        ContactDeviceMessage card = (ContactDeviceMessage) friendGot.get(0).getContent();
        // The card holds the name, the number with the space dropped, and my user id as its
        // sender.
        assertEquals(asList("Aunt Saraa", "99112233", me.getRongUid()), asList(card.getName(), card.getPhones(), card.getSendUserId()));

        ConversationActivity chat = privateChat(host, main, friend.get("id").getAsString());
        ListView messages = chat.findViewById(R.id.rc_list);
        // Once the chat opens, the card sent from the phone book is its only row.
        idleUntil(() -> messages.getAdapter().getCount() == 1);
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("Aunt Saraa", text(row, R.id.tv_name));
        // An item click on the card row starts the system insert-contact screen, prefilled with
        // the name and number as sent.
        messages.performItemClick(row, 0, 0);
        // The insert intent is taken from the application's started queue, where this start is
        // recorded.
        Intent save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, save.getAction());
        assertEquals("Aunt Saraa", save.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("99112233", save.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    /** The phone book screen with no contact to show (its list is filled on the io thread). */
    @Test
    public void anEmptyPhoneBookShowsThatThereIsNoContactToShare() throws Exception {
        // The provider is installed but nothing is added, so the phone book query finds no rows.
        ContactsRows.install();
        start();
        ARouter.getInstance().build("/App/contact/MyPhoneContactActivity")
                .withString("TargetId", me.getRongUid()).withBoolean("actor", true).navigation(main);
        Activity book = host.settle();
        assertTrue(String.valueOf(book), book instanceof MyPhoneContactActivity);
        // Waits for the app's own no-result string, looked up from resources, to show on the
        // screen.
        idleUntil(() -> shows(book, book.getString(R.string.txt_no_result)));
    }

    @Test
    public void theContactCardPluginSendsTheCardOfAFriendPicked() throws Exception {
        // Two friends, so the picker has exactly two to list.
        JsonObject alma = befriend(user("Alma Card"));
        JsonObject bold = befriend(user("Bold Card"));
        List<Message> almaGot = new ArrayList<>();
        // Only the first friend's client listens, and the card is sent to that friend.
        CLOUD.connectPeer(alma.get("token").getAsString(), (message, left) -> almaGot.add(message));
        start();
        ConversationActivity chat = privateChat(host, main, alma.get("id").getAsString());
        tapPlugin(chat, "Contact card");
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).getNextStartedActivity();
        Activity picker = host.follow(asked.intent);
        assertTrue(String.valueOf(picker), picker instanceof ContactListActivity);
        ListView friends = picker.findViewById(R.id.contactcard_list);
        // Both friends are listed, but in no set order, so the card's friend is found by name.
        idleUntil(() -> friends.getAdapter().getCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            // Each item's string form is the friend's name, which is what the names list is
            // matched on.
            names.add(String.valueOf(friends.getAdapter().getItem(i)));
        }
        assertTrue(names.toString(), names.containsAll(asList("Alma Card", "Bold Card")));
        int boldAt = names.indexOf("Bold Card");
        friends.performItemClick(friends.getAdapter().getView(boldAt, null, friends), boldAt, 0);
        // As with the video picker, the chat is given the picker's result by hand, and that is
        // what sends the card.
        shadowOf(chat).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idleUntil(() -> almaGot.size() == 1);
        ContactMessage card = (ContactMessage) almaGot.get(0).getContent();
        // The card names the friend picked, by id and name, with my user id as its sender.
        assertEquals(asList(bold.get("id").getAsString(), "Bold Card", me.getRongUid()), asList(card.getId(), card.getName(), card.getSendUserId()));
        ListView messages = chat.findViewById(R.id.rc_list);
        idleUntil(() -> messages.getAdapter().getCount() == 1);
        // My chat shows the sent card by the picked friend's name.
        assertEquals("Bold Card", text(messages.getAdapter().getView(0, null, messages), R.id.contactcard_tv_name));
    }

    /** A card received: a friend's offers a chat, a stranger's a friend request, mine nothing; a tap opens the profile. */
    @Test
    public void aReceivedCardOffersAChatWithAFriendAndAFriendRequestToAStranger() throws Exception {
        JsonObject alma = befriend(user("Alma Sender"));
        String almaId = alma.get("id").getAsString();
        String bold = befriend(user("Bold Friend")).get("id").getAsString();
        String cara = user("Cara Stranger").get("id").getAsString();
        RongIMClient almasPhone = CLOUD.connectPeer(alma.get("token").getAsString(), (message, left) -> false);
        send(almasPhone, me.getRongUid(), ContactMessage.obtain(bold, "Bold Friend", null, almaId, "Alma Sender"));
        send(almasPhone, me.getRongUid(), ContactMessage.obtain(cara, "Cara Stranger", null, almaId, "Alma Sender"));
        // The third card is of me, the one who receives it.
        send(almasPhone, me.getRongUid(), ContactMessage.obtain(me.getRongUid(), "Media Owner", null, almaId, "Alma Sender"));
        start();
        // Waits until the local database lists both friends, so the cards are drawn with each
        // friendship known.
        idleUntil(() -> DBHelper.getAllContactFriends().size() == 2);
        ConversationActivity chat = privateChat(host, main, almaId);
        ListView messages = chat.findViewById(R.id.rc_list);
        idleUntil(() -> messages.getAdapter().getCount() == 3);
        List<View> cards = new ArrayList<>();
        List<String> actions = new ArrayList<>();
        // Rows are built fresh for positions 0 to 2, in the order the cards were sent.
        for (int i = 0; i < 3; i++) {
            cards.add(messages.getAdapter().getView(i, null, messages));
            TextView action = cards.get(i).findViewById(R.id.contactcard_btn_action);
            // A hidden action button is recorded as null, so the list below also checks that my
            // own card shows none.
            actions.add(action.getVisibility() == View.VISIBLE ? action.getText().toString() : null);
        }
        assertEquals(asList("Message", "Add friend", null), actions);

        cards.get(1).findViewById(R.id.contactcard_btn_action).performClick();
        // Tapping Add friend sends the request; the server's friendship status for me and Cara
        // then turns 10.
        idleUntil(() -> Integer.valueOf(10).equals(Accounts.domain().friendships().status(me.getRongUid(), cara)));
        // An item click on the same card opens the profile of the user it names.
        messages.performItemClick(cards.get(1), 1, 0);
        Activity profile = host.settle();
        assertTrue(String.valueOf(profile), profile instanceof UserDetailActivity);
        assertEquals("Cara Stranger", text(profile.getWindow().getDecorView(), R.id.tv_name));

        cards.get(0).findViewById(R.id.contactcard_btn_action).performClick();
        Activity boldChat = host.settle();
        assertTrue(String.valueOf(boldChat), boldChat instanceof ConversationActivity);
        // Message opens a chat whose intent data carries Bold's id as the targetId query
        // parameter.
        assertEquals(bold, boldChat.getIntent().getData().getQueryParameter("targetId"));
    }

    // ---------------------------------------------------------------------------------- helpers

    /** Starts the app signed in as me, on the main screen. */
    private void start() throws Exception {
        // A new host each time, so the app starts over; each test calls start once.
        host = new AppHost(null);
        // Signs in through the app's own screens and keeps the main screen that chats and routes
        // are opened from.
        main = SignIn.start(host, me, PASSWORD);
    }

    /** Opens the chat's plugin panel and taps the plugin of that title. */
    private static void tapPlugin(Activity chat, String title) {
        // The toggle opens the plugin panel; idling lets it lay out its pages before they are
        // read.
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first page of the plugin pager is searched, its child views matched on their
        // title text.
        GridView plugins = (GridView) ((ViewPager) chat.findViewById(R.id.rc_ext_plugin_pager)).getChildAt(0);
        for (int i = 0; i < plugins.getChildCount(); i++) {
            if (title.equals(text(plugins.getChildAt(i), R.id.rc_ext_plugin_title))) {
                plugins.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no plugin on that page has the title asked for.
        throw new AssertionError("no plugin " + title);
    }

    /** What the other user's app sends to me. */
    private static void send(RongIMClient from, String to, MessageContent content) throws Exception {
        content.setUserInfo(CLOUD.getUserInfo(from.getCurrentUserId()));
        Device.send(from, Conversation.ConversationType.PRIVATE, to, content);
    }

    /** Another user, made on the app server: the sign-up's result (id, token...). */
    private static JsonObject user(String nickname) throws Exception {
        // Takes the next number, so the caller can read phones straight after to get this user's
        // phone.
        return Accounts.phone("976", String.valueOf(++phones), nickname, PASSWORD);
    }

    /** The user asks me, and I agree, on the server. */
    private JsonObject befriend(JsonObject user) throws Exception {
        ServerSession.befriend(user.get("id").getAsString(), me.getRongUid(), "hi", PASSWORD);
        return user;
    }

    private static PayHoldings holdings() throws Exception {
        return StandInServer.get().pay().holdings();
    }

    private static JsonObject category() {
        JsonObject category = new JsonObject();
        // The id and all four name and description fields carry the counter, so each gift test's
        // category is its own.
        category.addProperty("id", phones);
        for (String field : new String[]{"name_en", "name_mn", "description_en", "description_mn"}) {
            category.addProperty(field, "Gifts " + phones);
        }
        return category;
    }

    /** A coupon or ticket on sale, with the fields the app reads. */
    private static JsonObject item(String title, String subTitle) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("sub_title", subTitle);
        item.addProperty("url", "/static/gift.png");
        item.addProperty("price", 40);
        item.addProperty("discounted_price", 30);
        item.addProperty("discount", 10);
        item.addProperty("discount_percent", 25);
        // Dates are taken from today: on sale from today and for ten more days.
        item.addProperty("start_date", LocalDate.now().toString());
        item.addProperty("end_date", LocalDate.now().plusDays(10).toString());
        item.addProperty("merchant", 7);
        item.addProperty("merchant__phone", "77001122");
        item.addProperty("address", "Peace Avenue 1");
        item.addProperty("description", "For a friend");
        item.addProperty("instruction", "Show it at the door");
        return item;
    }

    private static byte[] fetch(Uri url) throws Exception {
        // Opens the URL with the JDK's own URL stream; try-with-resources closes it even when a
        // read throws.
        try (InputStream in = new URL(url.toString()).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096 bytes at most per read until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String text(View view, int id) {
        // Throws ClassCastException when the view with that id is no TextView, and
        // NullPointerException when the id is not found under view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether the screen shows a text view with that text. */
    private static boolean shows(Activity screen, String text) {
        // withText gives null when no view under the window's decor view has that text.
        return withText(screen.getWindow().getDecorView(), text) != null;
    }
}
