/*
 * Drives the sticker-pack purchase under Robolectric. signedIn must run first: it stores a new
 * signed-in account, registers its pay account and saves PIN 135790 in the "config" preferences.
 * Each test then publishes a pack on the server's cast API with packForSale, credits the wallet,
 * and opens a chat's sticker board on that pack through packPage before tapping the purchase
 * button. The app keeps its sticker catalogue as a JSON array in MMKV under
 * EmojiConfig.EMOJI_LIST, and listed reads a pack's entry back from it so tests can check
 * purchaseStatus. letRequestsEnd gives background requests time to answer before the next test
 * starts.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.evmelix.backend.StandInServer;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.emojikit.EmojiConfig;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.payment.PinCodeActivity;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.google.gson.Gson;
import io.rong.imlib.RongCloudStandIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;

/** Sticker packs: the catalogue the main screen keeps, and a pack bought with points from a chat's sticker board. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * One small image's bytes, uploaded as every cover, icon and sticker file a pack gets.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);
    /**
     * Static, so it keeps counting across the tests of this class; each increment gives a phone
     * number not yet used for an account in this run.
     */
    private static int phones = 97820000;
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences config;
    private AppHost host;
    private String phone;
    private UserLocalInfo user;

    @Before
    public void signedIn() throws Exception {
        // Pre-increment, so the first test uses the starting value plus one.
        phone = String.valueOf(++phones);
        user = new Gson().fromJson(Accounts.phone("976", phone, "Sticker Person", "secret12"), UserLocalInfo.class);
        SignIn.stored(user, "secret12");
        // The pay account must exist before the tests credit this phone's wallet.
        new PayAction(app).memePayRegister(phone, "976");
        config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        // commit writes synchronously, so the PIN is stored before the app is launched and before
        // the PIN screen compares keypad input against it.
        config.edit().putString("pincode", "135790").commit();
        host = new AppHost(null);
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Sleeping lets requests still running on other threads answer; idling then runs the
        // main-thread callbacks they posted, so none of them land in the next test.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pack for sale with one sticker, its icons served by the cast API. */
    private static String packForSale(String name, double price) throws Exception {
        // Each image is stored first, and the value storeFile returns goes into the pack's JSON,
        // so the app later downloads it from the cast API.
        JsonObject more = new JsonObject();
        more.addProperty("description", "Faces of " + name);
        more.addProperty("cover", StandInServer.get().cast().storeFile("cover.png", PNG));
        more.addProperty("iconColor", StandInServer.get().cast().storeFile("color.png", PNG));
        more.addProperty("iconGray", StandInServer.get().cast().storeFile("gray.png", PNG));
        JsonObject sticker = new JsonObject();
        sticker.addProperty("mainImage", StandInServer.get().cast().storeFile("smile.gif", PNG));
        sticker.addProperty("thumbnail", StandInServer.get().cast().storeFile("smile.png", PNG));
        // The name is returned unchanged so callers can find the pack in the catalogue by it.
        StandInServer.get().cast().addEmojiPackage(name, price, more, sticker);
        return name;
    }

    /** The main screen, then a chat opened from a friend's message push, with its sticker board on the pack's page. */
    private View packPage(String pack) throws Exception {
        Activity main = host.launch();
        // The sticker board can only show the pack once both the pay token and the synced
        // catalogue listing this pack have arrived.
        idleUntil(() -> config.contains("ACCESS_TOKEN")
                && MMKVUtils.getInstance().getString(EmojiConfig.EMOJI_LIST, "").contains(pack));
        // The friend's account uses the next phone number, so two numbers are consumed by each
        // test.
        JsonObject friend = Accounts.phone("976", String.valueOf(++phones), "Sticker Friend", "secret12");
        // The friend sends "a sticker?" to this user, so a private conversation with them exists;
        // the listener returns false for every message it hears.
        HomeTest.say(RongCloudStandIn.get().connectPeer(friend.get("token").getAsString(), (message, left) -> false),
                user.getRongUid(), "a sticker?");
        // A GeneralActivity started with the push extras is followed by the host, so the chat
        // opens as it would from a tapped notification.
        host.follow(new Intent(app, GeneralActivity.class).putExtra("PUSH_CONVERSATIONTYPE", "PRIVATE")
                .putExtra("PUSH_TARGETID", friend.get("id").getAsString()));
        ConversationActivity chat = host.last(ConversationActivity.class);
        // The main screen's string is the failure message, to show which screen was on top when no
        // chat opened.
        assertNotNull(String.valueOf(main), chat);
        return ChatInputTest.stickerPage(chat, pack);
    }

    /**
     * Taps yes in the newest dialog, so it must be called while the question is the latest dialog
     * shown.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.commonview_dialog_positive).performClick();
    }

    @Test
    public void aPackBoughtWithPointsFromTheStickerBoardIsPaidFromTheWalletAndOwned() throws Exception {
        // Price 30 against a credit of 50: after the purchase the wallet should hold 50 - 30 = 20.
        String pack = packForSale("Buy pack " + phone, 30);
        StandInServer.get().pay().wallet().credit(phone, new BigDecimal("50"));
        View page = packPage(pack);
        // the catalogue keeps the icons' local files under their URLs
        JsonObject listed = listed(pack);
        // The catalogue entry's iconColor value is also the MMKV key of the downloaded file, so a
        // non-empty value there means the icon was saved.
        idleUntil(() -> !MMKVUtils.getInstance().getString(listed.get("iconColor").getAsString(), "").isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_purchase).getVisibility());

        page.findViewById(R.id.btn_purchase).performClick();
        confirm();
        idleUntil(() -> host.settle() instanceof PinCodeActivity);
        Activity pin = host.last(PinCodeActivity.class);
        // Taps 1, 3, 5, 7, 9, 0 in order, the PIN committed in signedIn.
        for (int key : new int[]{R.id.keyone_layout, R.id.keythree_layout, R.id.keyfive_layout, R.id.keyseven_layout, R.id.keynine_layout, R.id.keyzero_layout}) {
            pin.findViewById(key).performClick();
        }
        // The PIN screen was started with the purchase id as an extra; the server's record of that
        // purchase is polled until it reports done.
        idleUntil(() -> StandInServer.get().cast().emojiPurchase(pin.getIntent().getLongExtra("purchaseId", 0)).get("done").getAsBoolean());
        // the PIN screen hears the answer a moment after the server has marked the purchase paid
        // (later still with more tests' threads in the JVM), and closes half a second after that
        idleUntil(() -> {
            // Advancing the main looper clock by 100 ms per poll lets the PIN screen's delayed
            // finish run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pin.isFinishing();
        });
        // compareTo ignores scale, so a balance such as 20.00 still matches 20, which
        // BigDecimal.equals would not.
        assertEquals(0, new BigDecimal("20").compareTo(StandInServer.get().pay().wallet().points(phone)[0]));

        // the catalogue, synced again, has the pack as owned
        host.launch();
        idleUntil(() -> listed(pack).get("purchaseStatus").getAsInt() == 3);
    }

    @Test
    public void aWalletShortOfThePriceShowsTheNoPointsDialogAndBuysNothing() throws Exception {
        // Price 100 against 99.99 in the wallet: exactly 0.01 short.
        String pack = packForSale("Dear pack " + phone, 100);
        StandInServer.get().pay().wallet().credit(phone, new BigDecimal("99.99"));
        View page = packPage(pack);
        page.findViewById(R.id.btn_purchase).performClick();
        // Kept so the wait below can tell the next dialog apart from this one.
        Dialog asked = ShadowDialog.getLatestDialog();
        confirm();
        // (a loading dialog comes between)
        idleUntil(() -> ShadowDialog.getLatestDialog() != asked
                && ShadowDialog.getLatestDialog().findViewById(R.id.commonview_dialog_title) != null);
        assertEquals(app.getString(R.string.emoji_no_point_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commonview_dialog_title)).getText().toString());
        host.settle();
        // No PIN screen may have been started for a refused purchase.
        assertNull(host.last(PinCodeActivity.class));
        assertEquals(0, new BigDecimal("99.99").compareTo(StandInServer.get().pay().wallet().points(phone)[0]));
        // The pack keeps purchaseStatus 1, the value it had as a pack for sale.
        assertEquals(1, listed(pack).get("purchaseStatus").getAsInt());
    }

    /**
     * Parses the catalogue (an empty array when nothing is stored) and returns the first entry
     * whose name matches; a missing pack raises an AssertionError.
     */
    private static JsonObject listed(String pack) {
        for (com.google.gson.JsonElement item : new com.google.gson.JsonParser()
                .parse(MMKVUtils.getInstance().getString(EmojiConfig.EMOJI_LIST, "[]")).getAsJsonArray()) {
            if (pack.equals(item.getAsJsonObject().get("name").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        throw new AssertionError("not listed: " + pack);
    }
}
