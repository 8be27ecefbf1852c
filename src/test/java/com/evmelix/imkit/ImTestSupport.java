package com.evmelix.imkit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.PatternMatcher;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelix.imkit.emoticon.EmojiTab;
import com.evmelix.imkit.emoticon.IEmojiItemClickListener;
import com.evmelix.imkit.emoticon.IEmoticonTab;
import com.evmelix.imkit.emoticon.model.MemeEmoji;
import com.evmelix.imkit.plugin.IPluginModule;
import com.evmelix.imkit.plugin.ImagePlugin;
import com.evmelix.imkit.plugin.picture.PictureSelectorActivity;
import com.evmelix.imkit.widget.emoji.EmojiImageView;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the app does for IM (App.onCreate, sign-in), and the ways into imkit's screens that the tests share. */
final class ImTestSupport {
    static final RongCloudStandIn CLOUD = RongCloudStandIn.get();
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private ImTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** RongIM.init as App.onCreate does, then connect with the token the cloud issued for the user. */
    static void signIn(String userId) throws Exception {
        RongIM.init(app());
        String[] connected = {null};
        RongIM.connect(CLOUD.registerUser(userId, "Name " + userId, null), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                connected[0] = "";
            }

            @Override
            public void onSuccess(String id) {
                connected[0] = id;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                connected[0] = "";
            }
        });
        idleUntil(() -> connected[0] != null);
        if (!userId.equals(connected[0])) throw new AssertionError("not connected as " + userId);
    }

    /** A second user, on another device: its client, and what it receives. */
    static RongIMClient peer(String userId, List<Message> inbox) {
        return CLOUD.connectPeer(CLOUD.registerUser(userId, "Name " + userId, null), (message, left) -> inbox.add(message));
    }

    static void say(RongIMClient from, String toUserId, String text) throws Exception {
        Message[] sent = {null};
        from.sendMessage(Message.obtain(toUserId, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)), null, null,
                new IRongCallback.ISendMessageCallback() {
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
        idleUntil(() -> sent[0] != null);
    }

    /** The Uri that the app's ConversationActivity gives ConversationFragment for a private chat with a friend. */
    static Uri conversationUri(String targetId) {
        return Uri.parse("rong://" + app().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("isFriend", "YES").appendQueryParameter("targetId", targetId).build();
    }

    /** The Uri that the app's chat tab gives ConversationListFragment. */
    static Uri conversationListUri() {
        return Uri.parse("rong://" + app().getApplicationInfo().packageName).buildUpon().appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false").build();
    }

    static ActivityController<ChatHostActivity> host(Uri uri) {
        return open(ChatHostActivity.class, new Intent(Intent.ACTION_VIEW, uri));
    }

    /** Starts the activity; closeScreens ends it, so its fragments stop listening to the kit's events. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(controller);
        return controller;
    }

    static void closeScreens() {
        for (ActivityController<?> screen : SCREENS) screen.pause().stop().destroy();
        SCREENS.clear();
    }

    /** Makes rong://<package>/conversation/… open the host, as the app's manifest does for ConversationActivity. */
    static void declareConversationScreen() {
        ComponentName host = new ComponentName(app(), ChatHostActivity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("rong");
        filter.addDataAuthority(app().getPackageName(), null);
        filter.addDataPath("/conversation/", PatternMatcher.PATTERN_PREFIX);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(host);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(host, filter);
    }

    /** Runs what is due on the main thread, drawing frames (layouts) included. */
    static void idleFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits for the picker's grid and checks the cells at positions, in that order. */
    static void check(PictureSelectorActivity picker, int... positions) throws Exception {
        RecyclerView grid = picker.findViewById(R.id.picture_recycler);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        idleFrames();
        for (int position : positions) {
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rc_picture_check).performClick();
            idleFrames();
        }
    }

    /** The text of the view textId in each row the list shows, top to bottom. */
    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(textId);
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : null);
        }
        return texts;
    }

    static List<String> texts(List<Message> messages) {
        List<String> texts = new ArrayList<>();
        for (Message message : messages) {
            texts.add(message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : null);
        }
        return texts;
    }

    /**
     * Stands in for the app's chat extension module (im's XGExtensionModule, not in the build):
     * the album plugin, and the emoji tab wired to the input as emojikit's module wires it.
     */
    static class ChatModule implements IExtensionModule {
        RongExtension extension;

        @Override
        public void onAttachedToExtension(RongExtension extension) {
            this.extension = extension;
        }

        @Override
        public void onDetachedFromExtension() {
            extension = null;
        }

        @Override
        public List<IEmoticonTab> getEmoticonTabs() {
            EmojiTab tab = new EmojiTab();
            tab.setOnItemClickListener(new IEmojiItemClickListener() {
                @Override
                public void onEmojiClick(EmojiImageView view, MemeEmoji emoji) {
                    extension.insertEmoji(emoji);
                }

                @Override
                public void onEmojiClick(String emoji) {
                    extension.insertEmoji(emoji);
                }

                @Override
                public void onDeleteClick() {
                    extension.dispatchKeyEvent();
                }
            });
            return Collections.<IEmoticonTab>singletonList(tab);
        }

        @Override
        public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
            return Collections.<IPluginModule>singletonList(new ImagePlugin());
        }

        @Override
        public void onInit(String appKey) {
        }

        @Override
        public void onConnect(String token) {
        }

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onReceivedMessage(Message message) {
        }

        @Override
        public void onSendMessage(Object message) {
        }
    }
}
