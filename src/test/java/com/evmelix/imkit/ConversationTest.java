package com.evmelix.imkit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.imkit.ImTestSupport.CLOUD;
import static com.evmelix.imkit.ImTestSupport.conversationListUri;
import static com.evmelix.imkit.ImTestSupport.conversationUri;
import static com.evmelix.imkit.ImTestSupport.host;
import static com.evmelix.imkit.ImTestSupport.peer;
import static com.evmelix.imkit.ImTestSupport.rows;
import static com.evmelix.imkit.ImTestSupport.say;
import static com.evmelix.imkit.ImTestSupport.signIn;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evmelix.imkit.manager.IUnReadMessageObserver;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules the chat screens rest on: the order of a conversation's messages, and unread counts. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    @Before
    public void setUp() {
        CLOUD.reset();
    }

    @After
    public void tearDown() {
        ImTestSupport.closeScreens();
    }

    @Test
    public void historyShowsTheLatestPageOldestFirstAndNewMessagesAreAppended() throws Exception {
        RongIMClient bob = peer("bob", new ArrayList<>());
        signIn("ann");
        List<String> said = new ArrayList<>();
        for (int i = 1; i <= 22; i++) {
            say(bob, "ann", "m" + i);
            said.add("m" + i);
        }
        ChatHostActivity chat = host(conversationUri("bob")).get();
        ListView list = chat.findViewById(R.id.rc_list);
        idleUntil(() -> list.getAdapter().getCount() == 20);
        assertEquals(said.subList(2, 22), rows(list, android.R.id.text1));

        say(bob, "ann", "m23");
        EditText input = chat.findViewById(R.id.rc_edit_text);
        input.setText("m24");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 22);
        assertEquals(asList("m22", "m23", "m24"), rows(list, android.R.id.text1).subList(19, 22));
    }

    @Test
    public void unreadCountsGrowOnReceiveAndAreClearedWhenTheConversationIsOpened() throws Exception {
        RongIMClient bob = peer("bob", new ArrayList<>());
        signIn("ann");
        List<Integer> counts = new ArrayList<>();
        IUnReadMessageObserver observer = counts::add;
        RongIM.getInstance().addUnReadMessageCountChangedObserver(observer, Conversation.ConversationType.PRIVATE);
        ImTestSupport.declareConversationScreen();
        ActivityController<ChatHostActivity> tab = host(conversationListUri());
        ListView chats = tab.get().findViewById(R.id.rc_list);

        say(bob, "ann", "hi");
        say(bob, "ann", "are you there?");
        idleUntil(() -> chats.getAdapter().getCount() == 1 && "2".equals(rows(chats, R.id.rc_unread_message).get(0)));
        assertEquals("are you there?", rows(chats, R.id.rc_conversation_content).get(0));
        assertEquals(Integer.valueOf(2), counts.get(counts.size() - 1));
        assertEquals(2, CLOUD.getUnreadCount("ann"));

        chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
        Intent open = shadowOf(tab.get()).getNextStartedActivity();
        tab.pause();
        ChatHostActivity chat = ImTestSupport.open(ChatHostActivity.class, open).get();
        ListView messages = chat.findViewById(R.id.rc_list);
        idleUntil(() -> messages.getAdapter().getCount() == 2 && CLOUD.getUnreadCount("ann") == 0);
        idleUntil(() -> counts.get(counts.size() - 1) == 0);
        say(bob, "ann", "I see you");
        idleUntil(() -> messages.getAdapter().getCount() == 3);
        assertEquals(0, CLOUD.getUnreadCount("ann"));

        tab.resume();
        idleUntil(() -> "I see you".equals(rows(chats, R.id.rc_conversation_content).get(0)));
        idleUntil(() -> rows(chats, R.id.rc_unread_message).get(0) == null);
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(observer);
    }
}
