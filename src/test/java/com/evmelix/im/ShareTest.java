/*
 * Checks that plain text shared from another app with ACTION_SEND can be sent to a chat the user
 * picks, while text with a link is turned away. The test signs a user in, has a second account
 * send it a message on its own client so a private conversation exists, then opens the share
 * screen twice. The first share, containing a link, must finish at once. The second goes to the
 * chats page, selects the one conversation and sends, and the friend's listener must receive the
 * text from the user.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.share.SharedReceiverActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Text shared into the app from another app goes to a chat picked from the conversations. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Shared counter for this class's account numbers; each account takes the next one.
     */
    private static int phones = 97730000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void textSharedFromAnotherAppReachesThePickedChatAndALinkIsRefused() throws Exception {
        UserLocalInfo user = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Share Person", "secret12"), UserLocalInfo.class);
        SignIn.stored(user, "secret12");
        AppHost host = new AppHost(null);
        assertTrue(host.launch() instanceof GeneralActivity);

        // a friend on another phone has written to the user, so their chat is in the user's list
        JsonObject friend = Accounts.phone("976", String.valueOf(++phones), "Share Friend", "secret12");
        List<Message> inbox = new CopyOnWriteArrayList<>();
        // The friend's client collects each message it receives in inbox, which is read later from
        // the test thread; the copy-on-write list allows that.
        RongIMClient peer = RongCloudStandIn.get().connectPeer(friend.get("token").getAsString(), (message, left) -> inbox.add(message));
        String friendId = friend.get("id").getAsString();
        peer.sendMessage(Message.obtain(user.getRongUid(), Conversation.ConversationType.PRIVATE, TextMessage.obtain("hello")), null, null,
                (IRongCallback.ISendMessageCallback) null);
        // Waits until the server has the private conversation, so the share screen has a chat to
        // list.
        idleUntil(() -> RongCloudStandIn.get().getConversation(user.getRongUid(), Conversation.ConversationType.PRIVATE, friendId) != null);

        // a link is not taken
        Activity refused = host.follow(share("see https://example.com/page"));
        // A shared link is refused by finishing the screen at once.
        assertTrue(refused instanceof SharedReceiverActivity && refused.isFinishing());

        Activity share = host.follow(share("Words from another app"));
        assertTrue(String.valueOf(share), share instanceof SharedReceiverActivity);
        ((ViewPager) share.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chats = chatList(share);
        idleUntil(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 1);
        // A layout is needed before getChildAt(0) has a row to click.
        chats.measure(0, 0);
        chats.layout(0, 0, 1000, 1000);
        // Sharing stays disabled until a chat is selected.
        assertFalse(share.findViewById(R.id.btn_share).isEnabled());
        chats.getChildAt(0).findViewById(R.id.cb_select).performClick();
        assertTrue(share.findViewById(R.id.btn_share).isEnabled());
        share.findViewById(R.id.btn_share).performClick();
        // The friend's inbox is filled by its listener, so this polls until the sent message
        // arrives.
        idleUntil(() -> !inbox.isEmpty());
        assertEquals("Words from another app", ((TextMessage) inbox.get(0).getContent()).getContent());
        assertEquals(user.getRongUid(), inbox.get(0).getSenderUserId());
        // The screen closes itself after sending.
        assertTrue(share.isFinishing());
    }

    /** The share sheet's intent, as another app sends it. */
    private static Intent share(String text) {
        // Sends only the text extra with type text/plain, as a share sheet would.
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /** The chats tab's list (the second page's). */
    private static RecyclerView chatList(Activity share) {
        ViewPager pager = share.findViewById(R.id.viewPager);
        // The pager can hold several fragments, so this takes the visible one whose view contains
        // the conversation list.
        View page = ((android.support.v4.app.FragmentActivity) share).getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getUserVisibleHint() && fragment.getView() != null
                        && fragment.getView().findViewById(R.id.rv_conversation) != null)
                .findFirst().get().getView();
        assertEquals(1, pager.getCurrentItem());
        return page.findViewById(R.id.rv_conversation);
    }
}
