package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.findText;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evmelix.im.message.PromotionalMessage;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.im.ui.home.ConversationListFragmentEx;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The device around the app in tests: what others do on it (another user's IM client sending,
 * the gallery handing back a photo) and what its screens show.
 */
public final class Device {
    /**
     * Numbers each picture's file and uri. It is static, so they stay distinct across tests in one
     * run.
     */
    private static int pictures;

    private Device() {
    }

    /** What another user's app sends, from that user's IM client; returns once the IM took it. */
    public static void send(RongIMClient from, Conversation.ConversationType type, String to, MessageContent content) throws Exception {
        // A one-element array, as the callback can only write through an effectively final local.
        Message[] sent = {null};
        from.sendMessage(Message.obtain(to, type, content), null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                sent[0] = message;
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                throw new AssertionError(errorCode);
            }
        });
        // Returns only after onSuccess, when the IM has taken the message.
        idleUntil(() -> sent[0] != null);
    }

    /**
     * The service pushes a promotion of the live quiz into the signed-in user's chats, and the user
     * taps it: its conversation in the main screen's chats tab, then the message in the chat that
     * opens (next: the screen that the app opened).
     */
    public static void tapLiveQuizPromotion(Activity main, Callable<Activity> next) throws Exception {
        String title = "Play the live quiz tonight";
        // Built by hand, so the title must hold no quote or backslash, which would break the JSON.
        byte[] promotion = ("{\"title\":\"" + title + "\",\"link\":\"memeChat://live\"}").getBytes(StandardCharsets.UTF_8);
        // The promotions sender is registered before anything is published from it.
        RongCloudStandIn.get().registerUser("memechat-promotions", "MemeChat", "");
        assertNotNull(RongCloudStandIn.get().publish("memechat-promotions", Conversation.ConversationType.PRIVATE,
                RongIMClient.getInstance().getCurrentUserId(), new PromotionalMessage(promotion), null));
        main.findViewById(R.id.ll_tab_chat).performClick();
        // The chats tab builds its list after the click, so the list is waited for before it is
        // read.
        idleUntil(() -> tab(main, ConversationListFragmentEx.class).findViewById(R.id.rc_list) != null);
        ListView chats = tab(main, ConversationListFragmentEx.class).findViewById(R.id.rc_list);
        idleUntil(() -> rows(chats, R.id.rc_conversation_content).contains(title));
        int row = rows(chats, R.id.rc_conversation_content).indexOf(title);
        // A fresh row view from the adapter stands for the tapped row. Its position and id are
        // both the row index.
        chats.performItemClick(chats.getAdapter().getView(row, null, chats), row, row);
        ListView messages = next.call().findViewById(R.id.rc_list);
        idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0);
        // The promotion just published is taken to be the newest, last message of the chat.
        int last = messages.getAdapter().getCount() - 1;
        messages.performItemClick(messages.getAdapter().getView(last, null, messages), last, last);
    }

    /** The private chat with the user, opened as the app opens it (RongIM.startPrivateChat). */
    static ConversationActivity privateChat(AppHost host, Activity main, String userId) throws Exception {
        com.evmelix.imkit.RongIM.getInstance().startPrivateChat(main, userId, null);
        Activity chat = host.settle();
        assertTrue(String.valueOf(chat), chat instanceof ConversationActivity);
        return (ConversationActivity) chat;
    }

    /** The view of the main screen's tab of that fragment. */
    static View tab(Activity main, Class<? extends Fragment> type) {
        // The first fragment of that type wins. If there is none, the test fails.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the view, or the nearest view around it that takes taps (as a row around its text). */
    static void tapAround(View view) {
        // A view at or above this one must have a click listener. Otherwise the climb leaves the
        // view tree and fails with an exception.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The user comes back to a screen: it pauses under the one above, then resumes. */
    static void backTo(Activity screen) {
        // Pause comes before resume, in the platform's order. The looper then runs the work the
        // resume posts.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the field key by key, each through the field's filters and key listener. */
    static void type(Activity screen, int field, String text) {
        EditText edit = screen.findViewById(field);
        for (char key : text.toCharArray()) {
            edit.append(String.valueOf(key));
        }
    }

    /**
     * The text of the QR code that the image view shows, read as another phone's camera reads a
     * code drawn on a screen (ZXing's finder misses the code in a few perfectly drawn pictures).
     */
    static String qrText(ImageView view) throws Exception {
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // ARGB pixels row by row, with the width as the stride, which is what RGBLuminanceSource
        // takes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The view, or the first view inside it, that shows exactly the text; or null. */
    static View withText(View view, String text) {
        return findText(view, text);
    }

    /** The text of the view textId in each row the list shows, top to bottom (null where it is hidden). */
    public static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A new row view each time, with no view to reuse, so every row is built whether on
            // screen or not. Every row must have textId, or this fails.
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(textId);
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : null);
        }
        return texts;
    }

    /** The list's row at the position, scrolled to and laid out. */
    static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // Scrolling lays out on the looper, so the holder is waited for.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's row that shows the text, the list scrolled to it as the user would. */
    static View row(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            // Measured and laid out at once on a 1080 by 1920 area, so the scrolled-to rows become
            // children without running the looper.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        // Reached once every position has been scrolled to without a match.
        throw new AssertionError("no row " + text);
    }

    /** The device's gallery, which answers a pick of a picture. */
    static void galleryInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }

    /** The picture as a photo in the gallery: its MediaStore uri, which the gallery's app opens. */
    static Uri picture(Bitmap bitmap) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Placed under the app's files dir, with the counter keeping names apart: the third
        // picture is DCIM/picture3.png.
        File file = new File(app.getFilesDir(), "DCIM/picture" + (++pictures) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The id follows the same counter, so the third picture's uri ends in 9003.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9000 + pictures);
        // A new stream for each read, so the uri can be opened more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** The gallery the screen asked to pick from hands back the chosen picture. */
    static void pick(Activity screen, Uri picture) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // Robolectric also records a for-result start among the started activities. This drops it
        // there, so later checks of started activities do not see the pick.
        shadowOf(screen).getNextStartedActivity();
        // Answers with the same intent the screen asked with, so its request code matches.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }
}
