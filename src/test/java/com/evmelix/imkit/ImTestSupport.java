package com.evmelix.imkit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.evmelix.im.Device;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.imkit.plugin.picture.PictureSelectorActivity;

import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The other users of the IM, and the ways into the chat screens that the tests share. */
final class ImTestSupport {
    /**
     * One instance for all tests; each test's setUp resets it.
     */
    static final RongCloudStandIn CLOUD = RongCloudStandIn.get();
    /**
     * Every controller opened through open(), so closeScreens can end them all.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private ImTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A second user, on another device: its client, and what it receives. */
    static RongIMClient peer(String userId, List<Message> inbox) {
        // The display name is "Name " plus the id, which the chat title shows ("Name bob"). Every
        // message the peer receives goes to inbox.
        return CLOUD.connectPeer(CLOUD.registerUser(userId, "Name " + userId, null), (message, left) -> inbox.add(message));
    }

    static void say(RongIMClient from, String toUserId, String text) throws Exception {
        Device.send(from, Conversation.ConversationType.PRIVATE, toUserId, TextMessage.obtain(text));
    }

    /** Opens the private chat with a friend as the app does (RongIM.startPrivateChat): the screen its intent resolves to. */
    static ConversationActivity chat(String targetId) {
        RongIM.getInstance().startPrivateChat(app(), targetId, "Name " + targetId);
        // startPrivateChat only records the intent under Robolectric, so it is taken from the
        // application and started here.
        return (ConversationActivity) started(shadowOf(app()).getNextStartedActivity()).get();
    }

    /** Starts the screen that the intent resolves to, as the system does. */
    static ActivityController<? extends Activity> started(Intent intent) {
        try {
            // The screen class comes from the manifest's resolution of the intent, so a changed
            // intent filter shows up here.
            String screen = app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            return open(Class.forName(screen).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // A resolved name missing from the test classpath fails the test.
            throw new AssertionError(e);
        }
    }

    /** Starts the activity; closeScreens ends it, so its fragments stop listening to the kit's events. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(controller);
        return controller;
    }

    static void closeScreens() {
        // Pause, stop and destroy in lifecycle order; the list is cleared so the next test does
        // not end the same screens again.
        for (ActivityController<?> screen : SCREENS) screen.pause().stop().destroy();
        SCREENS.clear();
    }

    /** Runs what is due on the main thread, drawing frames (layouts) included. */
    static void idleFrames() {
        // Advances the main looper by 50 ms, so work posted within that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits for the picker's grid and checks the cells at positions, in that order. */
    static void check(PictureSelectorActivity picker, int... positions) throws Exception {
        RecyclerView grid = picker.findViewById(R.id.picture_recycler);
        // The grid fills in later; after it has rows, a frame lays out the view holders that
        // findViewHolderForAdapterPosition needs.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        idleFrames();
        for (int position : positions) {
            // A position with no laid-out holder gives null here and fails the test.
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rc_picture_check).performClick();
            idleFrames();
        }
    }

    static List<String> texts(List<Message> messages) {
        List<String> texts = new ArrayList<>();
        for (Message message : messages) {
            // Non-text messages become null, so each text keeps its message's position.
            texts.add(message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : null);
        }
        return texts;
    }
}
