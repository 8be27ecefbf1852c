/*
 * Drives the signed-in app under Robolectric against the test server and the in-process CLOUD
 * client to check two kinds of chat input: an already-bought sticker pack that is installed and
 * then sent to a friend, and the news timeline's join, the bot's options, the sent option,
 * same-day reopening and paging of a long history. Before each test, signedUp makes a fresh phone
 * account; each test then calls start to launch the app through AppHost and SignIn. The friend or
 * bot is another account connected to CLOUD, and the messages it receives land in a list that the
 * test polls with idleUntil. letRequestsEnd tears down the hosted timeline and lets pending work
 * finish before the next test.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.privateChat;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelix.backend.StandInServer;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.emojikit.EmojiConfig;
import com.evmelix.emojikit.message.EmojiMessage;
import com.evmelix.emojikit.message.EmojiMessageItemProvider;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.message.InComingMessage;
import com.evmelix.im.message.OutGoingMessage;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.im.ui.chat.TimeLineFragment;
import com.evmelix.imkit.widget.adapter.MessageListAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What a user puts into a chat besides typing: an owned sticker pack's stickers, the news timeline's answers. */
@RunWith(RobolectricTestRunner.class)
public class ChatInputTest {
    private static final String PASSWORD = "secret12";
    private static final RongCloudStandIn CLOUD = RongCloudStandIn.get();
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);
    /**
     * Raised before every sign-up, so each account gets a new number, and pack and bot names built
     * from it differ between tests.
     */
    private static int phones = 97880000;
    private UserLocalInfo me;
    private AppHost host;
    private Activity main;
    private ActivityController<FragmentActivity> timeline;

    @Before
    public void signedUp() throws Exception {
        // The sign-up result is mapped onto UserLocalInfo; its Rong uid is the id the bot and the
        // friend send to.
        me = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Input Owner", PASSWORD), UserLocalInfo.class);
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Skips a timeline that is already destroyed, so the lifecycle calls run only once.
        if (timeline != null && !timeline.get().isDestroyed()) {
            timeline.pause().stop().destroy();
        }
        // The sleep lets requests on other threads finish; idle then runs whatever main-looper
        // work they posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOwnedStickerPackIsInstalledAndItsStickerPreviewedAndSentToTheFriend() throws Exception {
        // Kept, so the stored file can later be compared byte for byte with what was served.
        byte[] wave = "GIF89a wave".getBytes(StandardCharsets.US_ASCII);
        String pack = "Owned pack " + phones;
        // a complete pack, as the sticker board of a later chat shows every pack of the catalogue
        JsonObject more = new JsonObject();
        more.addProperty("description", "Faces of " + pack);
        more.addProperty("cover", StandInServer.get().cast().storeFile("cover.png", PNG));
        more.addProperty("iconColor", StandInServer.get().cast().storeFile("color.png", PNG));
        more.addProperty("iconGray", StandInServer.get().cast().storeFile("gray.png", PNG));
        // Stickers keep the order they are given: index 0 is smile.gif and index 1 is wave.gif,
        // which stickerUrl(pack, 1) picks later.
        long packId = StandInServer.get().cast().addEmojiPackage(pack, 10, more,
                sticker("smile.gif", "GIF89a smile".getBytes(StandardCharsets.US_ASCII)), sticker("wave.gif", wave));
        // bought before, on another phone: the purchase is on the cast server, paid
        JsonObject bought = StandInServer.get().cast()
                .call(me.getRongUid(), "POST", "/emoji/purchaseEmojiPackages?packageId=" + packId, null).getAsJsonObject();
        // The purchase is completed on the server directly, so the app sees the pack as owned
        // without buying it.
        assertTrue(StandInServer.get().cast().completeEmojiPurchase(bought.get("purchaseId").getAsLong()));
        JsonObject friend = Accounts.phone("976", String.valueOf(++phones), "Sticker Pal", PASSWORD);
        List<Message> friendGot = new ArrayList<>();
        // Every message the friend receives is collected, so the send can be awaited below.
        CLOUD.connectPeer(friend.get("token").getAsString(), (message, left) -> friendGot.add(message));
        start();
        // The sticker board is built from the catalogue cached under EMOJI_LIST, so the test waits
        // until that cache names the pack.
        idleUntil(() -> MMKVUtils.getInstance().getString(EmojiConfig.EMOJI_LIST, "").contains(pack));
        ConversationActivity chat = privateChat(host, main, friend.get("id").getAsString());

        View page = stickerPage(chat, pack);
        View install = page.findViewById(R.id.btn_install);
        // An owned pack that is not yet installed shows its install button.
        assertEquals(View.VISIBLE, install.getVisibility());
        install.performClick();
        // Installing is done once the preview section of the page is hidden.
        idleUntil(() -> page.findViewById(R.id.ll_preview).getVisibility() == View.GONE);
        String waveUrl = stickerUrl(pack, 1);
        // the GIF is kept on the phone as served, found under its URL
        idleUntil(() -> !MMKVUtils.getInstance().getString(waveUrl, "").isEmpty());
        // The cached value is a file Uri; its path is read and must hold exactly the served bytes.
        assertArrayEquals(wave, Files.readAllBytes(new File(Uri.parse(MMKVUtils.getInstance().getString(waveUrl, "")).getPath()).toPath()));

        RecyclerView grid = page.findViewById(R.id.gridlist);
        // Lets the grid lay out, so a view holder exists for position 1.
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the sticker only previews it; the send toggle below is what sends it.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rc_emoji_preview).getVisibility());
        chat.findViewById(R.id.rc_send_toggle).performClick();
        idleUntil(() -> friendGot.size() == 1);
        EmojiMessage got = (EmojiMessage) friendGot.get(0).getContent();
        // The message carries the sticker's main image URL, with "[Sticker]" as its text content.
        assertEquals(waveUrl, got.getXgExtra().getMsg_data());
        assertEquals("[Sticker]", got.getXgContent());
        assertEquals(View.GONE, chat.findViewById(R.id.rc_emoji_preview).getVisibility());
        ListView messages = chat.findViewById(R.id.rc_list);
        // The sender's own list shows the sent sticker as its single row, drawn by the emoji
        // provider.
        idleUntil(() -> messages.getAdapter().getCount() == 1);
        MessageListAdapter adapter = (MessageListAdapter) messages.getAdapter();
        assertTrue(adapter.provider(adapter.getItem(0)) instanceof EmojiMessageItemProvider);
    }

    /**
     * The news timeline, which nothing in the app opens (TimeLineFragment is an orphan): hosted on
     * the bot's conversation Uri, it says the user joined, shows the bot's answer with its options,
     * and sends the option tapped.
     */
    @Test
    public void theNewsTimelineJoinsShowsTheBotsOptionsAndSendsTheOneTapped() throws Exception {
        String bot = "news-bot-" + phones;
        List<Message> botGot = new ArrayList<>();
        // registerUser returns the bot's token; connectPeer returns the bot's client, which sends
        // the news below.
        RongIMClient botsPhone = CLOUD.connectPeer(CLOUD.registerUser(bot, "News", ""), (message, left) -> botGot.add(message));
        start();
        openTimeline(bot);
        // Opening the timeline sends one answer, the join; read receipts are filtered out by
        // answers.
        idleUntil(() -> answers(botGot).size() == 1);
        assertEquals("join", extra(answers(botGot).get(0)).getString("type"));
        RecyclerView rows = timeline.get().findViewById(R.id.timeline_recycler_view);
        // After the join, the first row has empty text and the second row is the bot typing.
        assertEquals(asList("", "(typing)"), texts(rows));

        Device.send(botsPhone, Conversation.ConversationType.PRIVATE, me.getRongUid(), newsWithOptions());
        ViewGroup actions = timeline.get().findViewById(R.id.timeline_action_view);
        // The option bar shows one child per option: Sports, then Weather.
        idleUntil(() -> actions.getVisibility() == View.VISIBLE && actions.getChildCount() == 2);
        assertEquals(asList("", "Good morning. Which news?"), texts(rows));

        // Child 1 is Weather, the second option in newsWithOptions.
        actions.getChildAt(1).performClick();
        idleUntil(() -> answers(botGot).size() == 2);
        Message option = answers(botGot).get(1);
        assertEquals("Weather", ((OutGoingMessage) option.getContent()).getContent());
        assertEquals("option", extra(option).getString("type"));
        assertEquals("Weather", extra(option).getJSONObject("option").getString("title"));
        idleUntil(() -> actions.getVisibility() == View.GONE);
        // Once the option is sent, the bar hides, the sent title becomes a row and the bot is
        // shown typing again.
        assertEquals(asList("", "Good morning. Which news?", "Weather", "(typing)"), texts(rows));
    }

    /** Opened again the same day, the timeline shows its history oldest first, says no second join and offers the last options again. */
    @Test
    public void theTimelineOpenedAgainTheSameDayKeepsItsHistoryAndOffersTheLastOptionsWithoutJoiningAgain() throws Exception {
        String bot = "news-bot-" + phones;
        List<Message> botGot = new ArrayList<>();
        RongIMClient botsPhone = CLOUD.connectPeer(CLOUD.registerUser(bot, "News", ""), (message, left) -> botGot.add(message));
        start();
        openTimeline(bot);
        idleUntil(() -> answers(botGot).size() == 1);
        Device.send(botsPhone, Conversation.ConversationType.PRIVATE, me.getRongUid(), newsWithOptions());
        ViewGroup first = timeline.get().findViewById(R.id.timeline_action_view);
        idleUntil(() -> first.getVisibility() == View.VISIBLE);
        // The first timeline is destroyed before the second is opened on the same bot.
        timeline.pause().stop().destroy();

        openTimeline(bot);
        ViewGroup actions = timeline.get().findViewById(R.id.timeline_action_view);
        idleUntil(() -> actions.getVisibility() == View.VISIBLE && actions.getChildCount() == 2);
        assertEquals("Weather", ((TextView) actions.getChildAt(1)).getText().toString());
        assertEquals(asList("", "Good morning. Which news?"), texts(timeline.get().findViewById(R.id.timeline_recycler_view)));
        // Still one answer: the reopened timeline sent no second join.
        assertEquals(1, answers(botGot).size());
    }

    /** A long timeline shows its latest page, oldest first; scrolling up to its top puts the page before above it. */
    @Test
    public void aLongTimelineShowsItsLatestPageAndScrollingUpLoadsTheEarlierOneAbove() throws Exception {
        String bot = "news-bot-" + phones;
        // The bot only sends here; what it receives is not collected.
        RongIMClient botsPhone = CLOUD.connectPeer(CLOUD.registerUser(bot, "News", ""), (message, left) -> false);
        start();
        List<String> news = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            news.add("news " + i);
            // Each message ends the bot's turn (isEnd 1), so each shows as its own text row.
            Device.send(botsPhone, Conversation.ConversationType.PRIVATE, me.getRongUid(), new InComingMessage(("{\"content\":\"news " + i + "\",\"extra\":{\"type\":\"text\",\"isEnd\":1}}")
                    .getBytes(StandardCharsets.UTF_8)));
        }
        // (joined today already: the timeline says no join)
        MMKVUtils.getInstance().putString("lastJoinTime", com.evmelix.im.utils.DateUtils.getCurrentDate());
        openTimeline(bot);
        RecyclerView rows = timeline.get().findViewById(R.id.timeline_recycler_view);
        // 25 messages are stored, and the first page shows 20 of them plus one non-text row: 20 +
        // 1 = 21 items.
        idleUntil(() -> rows.getAdapter().getItemCount() == 21);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling far past the top reaches the first row, which loads the earlier page.
        rows.scrollBy(0, -100000);
        // All 25 messages plus the non-text row: 26 items.
        idleUntil(() -> rows.getAdapter().getItemCount() == 26);
        // texts skips the non-text row, so the 25 texts must match the order they were sent,
        // oldest first.
        assertEquals(news, texts(rows));
    }

    // ---------------------------------------------------------------------------------- helpers

    /** Hosts the timeline on the bot's conversation Uri, as a screen of the app would. */
    private void openTimeline(String bot) {
        TimeLineFragment fragment = new TimeLineFragment();
        // The Uri names the conversation type and the bot as targetId; the fragment gets it
        // through setUri and the activity through its intent data.
        Uri uri = Uri.parse("rong://" + main.getPackageName() + "/conversation/private?targetId=" + bot);
        fragment.setUri(uri);
        timeline = Robolectric.buildActivity(FragmentActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        // commitNow attaches the fragment at once, so its views can be looked up right after this
        // returns.
        timeline.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** The bot's answer: a text with two options, its turn ended. */
    private static InComingMessage newsWithOptions() {
        // The bot's reply as raw JSON: text content, an extra that ends the turn and an option
        // array whose titles become the action buttons.
        return new InComingMessage(("{\"content\":\"Good morning. Which news?\",\"extra\":{\"type\":\"text\","
                + "\"isEnd\":1,\"option\":[{\"title\":\"Sports\"},{\"title\":\"Weather\"}]}}").getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the app signed in as me, on the main screen. */
    private void start() throws Exception {
        // A null folder means no screenshots are written.
        host = new AppHost(null);
        // The test keeps the main screen for opening the private chat and for the package name in
        // the timeline Uri.
        main = SignIn.start(host, me, PASSWORD);
    }

    private static JsonObject sticker(String name, byte[] gif) throws Exception {
        JsonObject sticker = new JsonObject();
        // Both files are stored on the cast server; the stored main image's value becomes the URL
        // the chat later sends.
        sticker.addProperty("mainImage", StandInServer.get().cast().storeFile(name, gif));
        sticker.addProperty("thumbnail", StandInServer.get().cast().storeFile(name + ".png", PNG));
        return sticker;
    }

    /** The main image URL of the pack's sticker at that index, as the catalogue lists it. */
    private static String stickerUrl(String pack, int index) {
        // Reads the cached catalogue, "[]" when nothing is cached, and matches packs by name.
        for (com.google.gson.JsonElement item : new com.google.gson.JsonParser()
                .parse(MMKVUtils.getInstance().getString(EmojiConfig.EMOJI_LIST, "[]")).getAsJsonArray()) {
            if (pack.equals(item.getAsJsonObject().get("name").getAsString())) {
                // bcStickerMaterialModels keeps the stickers in the order they were added.
                return item.getAsJsonObject().get("bcStickerMaterialModels").getAsJsonArray()
                        .get(index).getAsJsonObject().get("mainImage").getAsString();
            }
        }
        // A pack missing from the catalogue fails the test here.
        throw new AssertionError("not listed: " + pack);
    }

    /** Opens the sticker board on the pack's page. */
    static View stickerPage(Activity chat, String pack) {
        // Opens the emotion board; its tab bar has one tab per pack.
        chat.findViewById(R.id.rc_emotion_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = chat.findViewById(R.id.rc_ext_emotion_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Clicks each tab in turn and idles, until the pager shows the pack's page.
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View page = shownPage(chat.findViewById(R.id.rc_ext_emotion_pager), pack);
            if (page != null) {
                return page;
            }
        }
        throw new AssertionError("no sticker page for " + pack);
    }

    private static View shownPage(View view, String pack) {
        // A page matches when its name view holds the pack's name and is actually shown, not just
        // present in the pager.
        if (view.getId() == R.id.tv_emoji_name && pack.equals(((TextView) view).getText().toString()) && view.isShown()) {
            View page = view;
            // Climbs from the name view to the direct child of the pager, which is the whole page.
            while (((View) page.getParent()).getId() != R.id.rc_ext_emotion_pager) {
                page = (View) page.getParent();
            }
            return page;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownPage(((ViewGroup) view).getChildAt(i), pack);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing under this view matches, so the caller tries the next tab.
        return null;
    }

    /** What the user sent the bot (besides the read receipts the timeline sends). */
    private static List<Message> answers(List<Message> got) {
        List<Message> answers = new ArrayList<>();
        // Iterates a copy, so messages the listener adds meanwhile cannot disturb the loop.
        for (Message message : new ArrayList<>(got)) {
            // Only OutGoingMessage content counts; anything else the timeline sends is left out.
            if (message.getContent() instanceof OutGoingMessage) {
                answers.add(message);
            }
        }
        return answers;
    }

    private static JSONObject extra(Message message) throws Exception {
        // The content encodes to JSON bytes; the assertions read its extra object (type, option).
        return new JSONObject(new String(message.getContent().encode(), StandardCharsets.UTF_8)).getJSONObject("extra");
    }

    /** The texts of the timeline's rows, top to bottom: "(typing)" for the bot typing, the footer left out. */
    private static List<String> texts(RecyclerView rows) {
        // Lays the list out 100000 pixels tall, so every row gets a view holder;
        // findViewHolderForAdapterPosition would return null for rows outside the laid-out area.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 100000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // Text rows give their message; typing rows give "(typing)"; rows with neither view
            // are skipped.
            if (row.findViewById(R.id.tv_message) != null) {
                texts.add(((TextView) row.findViewById(R.id.tv_message)).getText().toString());
            } else if (row.findViewById(R.id.tv_typing) != null) {
                texts.add("(typing)");
            }
        }
        return texts;
    }
}
