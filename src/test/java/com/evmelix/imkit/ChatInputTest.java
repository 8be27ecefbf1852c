/*
 * Drives a conversation screen end to end against a simulated cloud: ann signs in, opens a chat
 * with bob, and either types text plus a panel emoji or picks a picture through the album plugin.
 * Each test then checks the same message in three places: the chat list on screen, ann's stored
 * history in CLOUD, and what bob's registered peer received. The picture flow chains two
 * activities. The chat starts the picker for a result, the test drives the picker, and the
 * picker's result is fed back to the chat by hand.
 */
package com.evmelix.imkit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.rows;
import static com.evmelix.imkit.ImTestSupport.CLOUD;
import static com.evmelix.imkit.ImTestSupport.app;
import static com.evmelix.imkit.ImTestSupport.chat;
import static com.evmelix.imkit.ImTestSupport.idleFrames;
import static com.evmelix.imkit.ImTestSupport.peer;
import static com.evmelix.imkit.ImTestSupport.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelix.im.SignIn;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.imkit.emoticon.EmojiSpan;
import com.evmelix.imkit.plugin.picture.PictureSelectorActivity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The chat input bar in a conversation: text and emoji, and the plugin panel. */
@RunWith(RobolectricTestRunner.class)
public class ChatInputTest {
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    @Before
    public void setUp() {
        // CLOUD is static and shared by every test, so clearing it keeps messages and unread
        // counts from an earlier test out of these assertions.
        CLOUD.reset();
    }

    @After
    public void tearDown() {
        ImTestSupport.closeScreens();
    }

    @Test
    public void sendsTypedTextWithAnEmojiFromThePanel() throws Exception {
        List<Message> bobGot = new ArrayList<>();
        // Bob's receiver is registered before ann signs in and opens the chat, so anything ann
        // sends is collected in bobGot.
        peer("bob", bobGot);
        SignIn.as("ann");
        ConversationActivity chat = chat("bob");
        assertEquals("Name bob", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        EditText input = chat.findViewById(R.id.rc_edit_text);
        input.setText("Hello ");
        // The caret goes to the end because the emoji panel inserts at the selection; otherwise
        // the emoji could land before "Hello ".
        input.setSelection(input.length());

        chat.findViewById(R.id.rc_emotion_toggle).performClick();
        // The panel and its pager pages exist only after a layout pass, so the frames must run
        // before reading the first page's grid.
        idleFrames();
        GridView emojis = (GridView) ((ViewPager) chat.findViewById(R.id.rc_ext_emotion_pager)).getChildAt(0);
        emojis.getChildAt(0).findViewById(R.id.rc_ext_emoji_item).performClick();
        // 0x1F600 lies above the 16-bit range, so Java holds it as two chars, and toChars builds
        // the exact text the first emoji cell inserts.
        String grin = new String(Character.toChars(0x1F600));
        assertEquals("Hello " + grin, input.getText().toString());
        // One EmojiSpan over the inserted text shows the panel drew the emoji as an image, not
        // only as characters.
        assertEquals(1, input.getText().getSpans(0, input.length(), EmojiSpan.class).length);

        chat.findViewById(R.id.rc_send_toggle).performClick();
        // Delivery is asynchronous; waiting for bob's single message first means the cleared input
        // and the stored SENT status are checked after sending has finished.
        idleUntil(() -> bobGot.size() == 1);
        assertEquals("", input.getText().toString());
        assertEquals(asList("Hello " + grin), rows(chat.findViewById(R.id.rc_list), android.R.id.text1));
        List<Message> held = CLOUD.getMessages("ann", PRIVATE, "bob");
        assertEquals(asList("Hello " + grin), texts(held));
        assertEquals(Message.SentStatus.SENT, held.get(0).getSentStatus());
        assertEquals(asList("Hello " + grin), texts(bobGot));
        assertEquals("ann", bobGot.get(0).getSenderUserId());
        // Bob's side of the conversation counts the message as unread because bob's screen never
        // opened it.
        assertEquals(1, CLOUD.getConversation("bob", PRIVATE, "ann").getUnreadMessageCount());
    }

    @Test
    public void albumPluginPicksAPictureThatIsSentToThePeer() throws Exception {
        // The fake media store must be installed before rows are added and before the picker
        // queries it.
        MediaStoreRows.install();
        byte[] bytes = {1, 2, 3, 4, 5};
        MediaStoreRows.add(false, "Camera", "beach.jpg", bytes, 100, 0);
        // Storage permissions are granted up front, so the picker's media query runs without a
        // permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Message> bobGot = new ArrayList<>();
        peer("bob", bobGot);
        SignIn.as("ann");
        ConversationActivity chat = chat("bob");

        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        idleFrames();
        GridView plugins = (GridView) ((ViewPager) chat.findViewById(R.id.rc_ext_plugin_pager)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < plugins.getChildCount(); i++) {
            titles.add(((TextView) plugins.getChildAt(i).findViewById(R.id.rc_ext_plugin_title)).getText().toString());
        }
        // the app's modules for a chat with a friend: the contact card's, then XGExtensionModule's
        assertEquals(asList("Contact card", "Album", "Location", "Video", "Send points"), titles);
        plugins.getChildAt(titles.indexOf("Album")).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), opened.intent.getComponent().getClassName());

        PictureSelectorActivity picker = ImTestSupport.open(PictureSelectorActivity.class, opened.intent).get();
        ImTestSupport.check(picker, 0);
        picker.findViewById(R.id.tvSend).performClick();
        // The picker is not launched for real, so its result code and intent are handed back to
        // the chat, as the framework would do on return.
        shadowOf(chat).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idleUntil(() -> bobGot.size() == 1);

        ImageMessage got = (ImageMessage) bobGot.get(0).getContent();
        // The received image's media URL must name a file holding exactly the picked bytes, which
        // shows the picture travelled unchanged.
        assertArrayEquals(bytes, Files.readAllBytes(new File(got.getMediaUrl().getPath()).toPath()));
        assertTrue(CLOUD.getMessages("ann", PRIVATE, "bob").get(0).getContent() instanceof ImageMessage);
        ListView list = chat.findViewById(R.id.rc_list);
        idleUntil(() -> list.getAdapter().getCount() == 1);
    }
}
