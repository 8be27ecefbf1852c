/*
 * Checks what happens when IM traffic reaches the app while it is away. Each test signs in a fresh
 * user, taken from the phone counter, before the main screen launches. In the first test the
 * friend's own IM client sends while the screen is off and the app's connection is dropped. The
 * test then checks the posted notification's title and text, the wake lock, a second message
 * folded into the same notification, and that firing its intent opens the chat and clears the
 * unread count and the notification. In the second test a friend invite posted through the asker's
 * server session must surface as the sticky NewFriendAskEvent, whose private request field is read
 * by reflection.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.ListView;

import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.event.NewFriendAskEvent;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

/** Messages that come while the app is away: the notification the app posts, and tapping it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * One password for every account made here, also used for the asker's login.
     */
    private static final String PASSWORD = "secret12";
    private static final RongCloudStandIn CLOUD = RongCloudStandIn.get();
    /**
     * Each ++phones gives a fresh number for the owner, the friend and the asker alike.
     */
    private static int phones = 97885000;
    private final Context app = RuntimeEnvironment.getApplication();
    private UserLocalInfo me;
    private AppHost host;

    @Before
    public void signedIn() throws Exception {
        me = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Push Owner", PASSWORD), UserLocalInfo.class);
        SignIn.stored(me, PASSWORD);
        host = new AppHost(null);
    }

    @After
    public void letRequestsEnd() throws Exception {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMessageWhileTheAppIsAwayIsNotifiedAndTheTapOpensTheChat() throws Exception {
        JsonObject friend = Accounts.phone("976", String.valueOf(++phones), "Push Friend", PASSWORD);
        // The friend's client connects with the token from the account JSON; its message listener
        // only returns false.
        RongIMClient friendsPhone = CLOUD.connectPeer(friend.get("token").getAsString(), (message, left) -> false);
        Activity main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        // Must follow the launch, so that the connection it drops exists.
        awayWithTheScreenOff();

        HomeTest.say(friendsPhone, me.getRongUid(), "are you there?");
        ShadowNotificationManager notifications = notifications();
        idleUntil(() -> notifications.size() == 1);
        assertEquals(asList("Push Friend", "are you there?"), shown(notifications.getAllNotifications().get(0)));
        // the screen came on for it
        assertNotNull(ShadowPowerManager.getLatestWakeLock());

        // a second message counts into the same notification
        HomeTest.say(friendsPhone, me.getRongUid(), "call me");
        // Index 1 is EXTRA_TEXT; the notification changes from the message to a count with the
        // latest message.
        idleUntil(() -> "2 new messages: call me".equals(shown(notifications.getAllNotifications().get(0)).get(1)));
        assertEquals(1, notifications.size());

        // Sending the content intent stands for the tap, and settle returns the screen it opened.
        notifications.getAllNotifications().get(0).contentIntent.send();
        ConversationActivity chat = (ConversationActivity) host.settle();
        // The chat is identified by the targetId query parameter of its data uri.
        assertEquals(friend.get("id").getAsString(), chat.getIntent().getData().getQueryParameter("targetId"));
        ListView messages = chat.findViewById(R.id.rc_list);
        idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
        // read, they leave no count and no notification behind
        idleUntil(() -> CLOUD.getUnreadCount(me.getRongUid()) == 0 && notifications.size() == 0);
    }

    /** A friend request comes as an IM notice, which the app hands to its handler (SealAppContext, MsgControl). */
    @Test
    public void aFriendRequestReachesItsMessageHandler() throws Exception {
        String askerPhone = String.valueOf(++phones);
        String asker = Accounts.phone("976", askerPhone, "Asking Friend", PASSWORD).get("id").getAsString();
        // Drops a sticky event an earlier test may have left, so the wait below sees only this
        // request.
        EventBus.getDefault().removeStickyEvent(NewFriendAskEvent.class);
        host.launch();
        JsonObject ask = new JsonObject();
        ask.addProperty("friendId", me.getRongUid());
        ask.addProperty("message", "add me please");
        ServerSession.login("976", askerPhone, PASSWORD).post("/friendship/invite", ask);
        idleUntil(() -> EventBus.getDefault().getStickyEvent(NewFriendAskEvent.class) != null);
        // The event exposes no getter for its request, so the private field is read by reflection.
        java.lang.reflect.Field request = NewFriendAskEvent.class.getDeclaredField("request");
        request.setAccessible(true);
        Friend asking = (Friend) request.get(EventBus.getDefault().getStickyEvent(NewFriendAskEvent.class));
        assertEquals(asList(asker, "Asking Friend"), asList(asking.getUserId(), asking.getName()));
    }

    // ---------------------------------------------------------------------------------- helpers

    /**
     * The user leaves the app and the screen goes off; the system ends the app's process in the
     * background, which drops its IM connection (this device stays the user's, so the IM pushes).
     */
    private void awayWithTheScreenOff() {
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // A non-interactive power manager stands for the screen being off.
        shadowOf(power).setIsInteractive(false);
        // The disconnect is what makes the IM deliver by push, and the idle runs its callbacks.
        RongIMClient.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static List<String> shown(Notification notification) {
        List<String> texts = new ArrayList<>();
        // String.valueOf turns a missing title or text into "null" instead of failing.
        texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        return texts;
    }
}
