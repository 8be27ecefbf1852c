package com.evmelix.imkit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.rows;
import static com.evmelix.imkit.ImTestSupport.CLOUD;
import static com.evmelix.imkit.ImTestSupport.app;
import static com.evmelix.imkit.ImTestSupport.chat;
import static com.evmelix.imkit.ImTestSupport.peer;
import static com.evmelix.imkit.ImTestSupport.say;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelix.im.SignIn;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.chat.ConversationActivity;

import io.rong.imlib.RongIMClient;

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
        SignIn.as("ann");
        List<String> said = new ArrayList<>();
        // Twenty-two messages are two more than the page of 20 the chat loads first, so m1 and m2
        // stay out of it.
        for (int i = 1; i <= 22; i++) {
            say(bob, "ann", "m" + i);
            said.add("m" + i);
        }
        ConversationActivity chat = chat("bob");
        ListView list = chat.findViewById(R.id.rc_list);
        idleUntil(() -> list.getAdapter().getCount() == 20);
        // subList(2, 22) is m3 to m22: the latest 20, oldest first.
        assertEquals(said.subList(2, 22), rows(list, android.R.id.text1));

        // A received and a sent message both go to the end, so rows 19 to 21 are m22, m23, m24.
        say(bob, "ann", "m23");
        EditText input = chat.findViewById(R.id.rc_edit_text);
        input.setText("m24");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 22);
        assertEquals(asList("m22", "m23", "m24"), rows(list, android.R.id.text1).subList(19, 22));
    }

    /** The main screen's chat tab and its unread badge, and the chat opened from the tab. */
    @Test
    public void unreadCountsGrowOnReceiveAndAreClearedWhenTheConversationIsOpened() throws Exception {
        RongIMClient bob = peer("bob", new ArrayList<>());
        SignIn.as("ann");
        ActivityController<? extends Activity> main = ImTestSupport.open(GeneralActivity.class, new Intent(app(), GeneralActivity.class));
        main.get().findViewById(R.id.ll_tab_chat).performClick();
        TextView badge = main.get().findViewById(R.id.tv_unread_count);
        // The chat tab's list exists only after the tab click has taken effect, so wait for it
        // before reading it.
        idleUntil(() -> main.get().findViewById(R.id.rc_list) != null);
        ListView chats = main.get().findViewById(R.id.rc_list);

        say(bob, "ann", "hi");
        say(bob, "ann", "are you there?");
        // Two messages from one peer make one conversation row with an unread count of 2, showing
        // the later text.
        idleUntil(() -> chats.getAdapter().getCount() == 1 && "2".equals(rows(chats, R.id.rc_unread_message).get(0)));
        assertEquals("are you there?", rows(chats, R.id.rc_conversation_content).get(0));
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(2, CLOUD.getUnreadCount("ann"));

        // The click starts the chat by intent, which started() then resolves and opens as the
        // system would.
        chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // Pausing the main screen puts it in the background while the chat is in front.
        main.pause();
        ListView messages = ImTestSupport.started(open).get().findViewById(R.id.rc_list);
        // Opening the conversation clears ann's unread count in CLOUD, and then the badge hides.
        idleUntil(() -> messages.getAdapter().getCount() == 2 && CLOUD.getUnreadCount("ann") == 0);
        idleUntil(() -> badge.getVisibility() == View.GONE);
        // A message arriving while the chat is open is read there, so the unread count stays 0.
        say(bob, "ann", "I see you");
        idleUntil(() -> messages.getAdapter().getCount() == 3);
        assertEquals(0, CLOUD.getUnreadCount("ann"));

        // On resume the list shows the latest message and no unread count (null text in that
        // cell).
        main.resume();
        idleUntil(() -> "I see you".equals(rows(chats, R.id.rc_conversation_content).get(0)));
        idleUntil(() -> rows(chats, R.id.rc_unread_message).get(0) == null);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
