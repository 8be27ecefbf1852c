package com.evmelix.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.evmelix.imkit.manager.IUnReadMessageObserver;
import com.evmelix.imkit.model.Event;
import com.evmelix.imkit.userInfoCache.RongUserInfoManager;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;
import com.evmelix.imkit.widget.provider.ImageMessageItemProvider;
import com.evmelix.imkit.widget.provider.InfoNotificationMsgItemProvider;
import com.evmelix.imkit.widget.provider.LocationMessageItemProvider;
import com.evmelix.imkit.widget.provider.TextMessageItemProvider;
import com.evmelix.imkit.widget.provider.VoiceMessageItemProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.common.RLog;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.ReadReceiptMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The chat kit over RongIMClient: it connects, sends and lists through the client and keeps the
 * kit's side in step: received messages, sends, clears and connection changes are posted on
 * RongContext's EventBus (see model.Event), the user and group caches are filled, the extension
 * modules hear of connects and received messages, and unread observers get the new counts.
 * Conversations open in the app's conversation screen through rong://<package>/conversation/<type>.
 */
public class RongIM {
    private static final String TAG = "RongIM";
    private static final String PREFS = "rong_im";
    /**
     * Ids of business channels, a string set in the rong_im preferences.
     */
    private static final String KEY_BUSINESS = "business_channels";
    private static final RongIM INSTANCE = new RongIM();

    /**
     * Insertion order is notification order; putting an observer again replaces its types. Not
     * synchronized.
     */
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers = new LinkedHashMap<>();

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the IM client and the kit: the message types the kit sends besides the client's own
     * (pictures, places, location sharing), the providers of the built-in types, the extension
     * modules and the listeners. Call once, in Application.onCreate.
     */
    public static void init(Context context) {
        // Client first; RongContext must exist before registerMessageTemplate below, which throws
        // without it.
        RongIMClient.init(context);
        RongContext.init(context);
        // pictures and avatars of the kit and the app's older lists load through Universal Image Loader
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        // A type without @MessageTag is only logged, so init goes on.
        registerMessageType(ImageMessage.class);
        registerMessageType(LocationMessage.class);
        registerMessageType(RealTimeLocationStartMessage.class);
        // A later provider for the same content type replaces the built-in one.
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new VoiceMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new LocationMessageItemProvider());
        registerMessageTemplate(new InfoNotificationMsgItemProvider());
        // Modules are initialized with a null app key.
        RongExtensionManager.getInstance().init(context, null);
        // Listeners go last, once providers and modules are in place.
        RongIMClient.setOnReceiveMessageListener(INSTANCE::onReceived);
        RongIMClient.setConnectionStatusListener(INSTANCE::onStatusChanged);
    }

    public static void setServerInfo(String naviServer, String fileServer) {
        RongIMClient.setServerInfo(naviServer, fileServer);
    }

    /** Connects as the token's user; the extension modules and unread observers follow a success. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // Both failures post ConnectEvent(false) before the caller's callback.
                bus().post(new Event.ConnectEvent(false));
                if (callback != null) callback.onTokenIncorrect();
            }

            @Override
            public void onSuccess(String userId) {
                // Order: modules, then ConnectEvent(true), then unread counts, the caller last.
                RongExtensionManager.getInstance().connect(token);
                bus().post(new Event.ConnectEvent(true));
                INSTANCE.refreshUnread();
                if (callback != null) callback.onSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                bus().post(new Event.ConnectEvent(false));
                if (callback != null) callback.onError(errorCode);
            }
        });
    }

    /** Registers a message type by its @MessageTag; a type without one is reported and skipped. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        try {
            RongIMClient.registerMessageType(type);
        } catch (AnnotationNotFoundException e) {
            RLog.e(TAG, "registerMessageType: " + e.getMessage());
        }
    }

    /** Registers the provider that shows its @ProviderTag messageContent type (replacing an earlier one). */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        RongContext context = RongContext.getInstance();
        if (context == null) throw new IllegalStateException("RongIM.init has not been called");
        context.registerMessageTemplate(provider);
    }

    /**
     * The same bus as RongContext.getEventBus.
     */
    private static org.greenrobot.eventbus.EventBus bus() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    // ---- what the client reports ----

    private boolean onReceived(Message message, int left) {
        // Runs for every message the client receives; left counts messages still queued behind
        // this one.
        MessageContent content = message.getContent();
        // User info carried by the message is cached; the UserInfo is posted only when setUserInfo
        // returns true.
        if (content != null && content.getUserInfo() != null && RongUserInfoManager.getInstance().setUserInfo(content.getUserInfo())) {
            bus().post(content.getUserInfo());
        }
        // A read receipt is posted twice: as ReadReceiptEvent here and as OnReceiveMessageEvent
        // below.
        if (content instanceof ReadReceiptMessage) bus().post(new Event.ReadReceiptEvent(message));
        RongExtensionManager.getInstance().onReceivedMessage(message);
        bus().post(new Event.OnReceiveMessageEvent(message, left));
        // One unread query per batch, after its last message rather than after each one.
        if (left == 0) refreshUnread();
        return false;
    }

    private void onStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        // Only DISCONNECTED reaches the modules; every status is posted on the bus.
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
            RongExtensionManager.getInstance().disconnect();
        }
        bus().post(status);
    }

    // ---- connection ----

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    // ---- sending ----

    /** Sends the message; it is posted on the bus when stored (SENDING) and when SENT, or as OnMessageSendErrorEvent. */
    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new PostingCallback(callback, null));
    }

    /** Sends a media message whose file the IM layer uploads; progress is posted as OnReceiveMessageProgressEvent. */
    public void sendMediaMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMediaMessageCallback callback) {
        // The cast picks the overload; PostingCallback implements both callback kinds, so without
        // it the call is ambiguous.
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData,
                (IRongCallback.ISendMediaMessageCallback) new PostingCallback(callback, null));
    }

    /** Sends a media message whose file the app uploads through the uploader handed to onAttached. */
    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 final IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        // plain is null, so only the uploader form of onAttached reaches the caller.
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData,
                (IRongCallback.ISendMediaMessageCallbackWithUploader) new PostingCallback(null, callback));
    }

    /** Posts each step of a send on the bus, then hands it to the caller's callback, of whichever kind. */
    private static final class PostingCallback implements IRongCallback.ISendMediaMessageCallback,
            IRongCallback.ISendMediaMessageCallbackWithUploader {
        private final IRongCallback.ISendMessageCallback plain;
        private final IRongCallback.ISendMediaMessageCallbackWithUploader uploading;

        /**
         * Either may be null; every step is posted on the bus all the same.
         */
        PostingCallback(IRongCallback.ISendMessageCallback plain, IRongCallback.ISendMediaMessageCallbackWithUploader uploading) {
            this.plain = plain;
            this.uploading = uploading;
        }

        private IRongCallback.ISendMediaMessageCallback media() {
            // Progress and cancel reach a plain callback only when it is also an
            // ISendMediaMessageCallback.
            return plain instanceof IRongCallback.ISendMediaMessageCallback ? (IRongCallback.ISendMediaMessageCallback) plain : null;
        }

        @Override
        public void onAttached(Message message) {
            // The same Message type is posted at attach, success and cancel; subscribers tell them
            // apart by the message's state.
            bus().post(message);
            if (plain != null) plain.onAttached(message);
        }

        @Override
        public void onAttached(Message message, IRongCallback.MediaMessageUploader uploader) {
            bus().post(message);
            if (uploading != null) uploading.onAttached(message, uploader);
        }

        @Override
        public void onProgress(Message message, int progress) {
            bus().post(new Event.OnReceiveMessageProgressEvent(message, progress));
            if (media() != null) media().onProgress(message, progress);
            if (uploading != null) uploading.onProgress(message, progress);
        }

        @Override
        public void onSuccess(Message message) {
            bus().post(message);
            if (plain != null) plain.onSuccess(message);
            if (uploading != null) uploading.onSuccess(message);
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            // Subscribers get the message but not the error code.
            bus().post(new Event.OnMessageSendErrorEvent(message));
            if (plain != null) plain.onError(message, errorCode);
            if (uploading != null) uploading.onError(message, errorCode);
        }

        @Override
        public void onCanceled(Message message) {
            bus().post(message);
            if (media() != null) media().onCanceled(message);
            if (uploading != null) uploading.onCanceled(message);
        }
    }

    public void cancelSendMediaMessage(Message message, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().cancelSendMediaMessage(message, callback);
    }

    /** Downloads a media message's file; progress is also posted as OnReceiveMessageProgressEvent. */
    public void downloadMediaMessage(Message message, final IRongCallback.IDownloadMediaMessageCallback callback) {
        // Only progress is posted on the bus; success, error and cancel go to the callback alone.
        RongIMClient.getInstance().downloadMediaMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (callback != null) callback.onSuccess(message);
            }

            @Override
            public void onProgress(Message message, int progress) {
                bus().post(new Event.OnReceiveMessageProgressEvent(message, progress));
                if (callback != null) callback.onProgress(message, progress);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {
                if (callback != null) callback.onError(message, code);
            }

            @Override
            public void onCanceled(Message message) {
                if (callback != null) callback.onCanceled(message);
            }
        });
    }

    public void cancelDownloadMediaMessage(Message message, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().cancelDownloadMediaMessage(message, callback);
    }

    // ---- conversations ----

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(callback, types);
    }

    /** Takes the conversation out of the list; unread observers get the new count. */
    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        // Counts refresh only on success, before the caller's callback.
        RongIMClient.getInstance().removeConversation(type, targetId, then(callback, this::refreshUnread));
    }

    /** Deletes the conversation's messages here and posts MessagesClearEvent. */
    public void clearMessages(final Conversation.ConversationType type, final String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, then(callback, () -> {
            // The clear event goes out before the counts refresh.
            bus().post(new Event.MessagesClearEvent(type, targetId));
            refreshUnread();
        }));
    }

    /** Marks the conversation read; unread observers get the new count. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, then(callback, this::refreshUnread));
    }

    /**
     * onSuccess runs first on success; errors go straight to the caller. A null caller callback is
     * allowed.
     */
    private static <T> RongIMClient.ResultCallback<T> then(final RongIMClient.ResultCallback<T> callback, final Runnable onSuccess) {
        return new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                onSuccess.run();
                if (callback != null) callback.onSuccess(t);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }
        };
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    /** No notifications for spanMinutes from startTime ("HH:MM:SS") each day. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setNotificationQuietHours(startTime, spanMinutes, callback);
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeNotificationQuietHours(callback);
    }

    // ---- unread observers ----

    /** The observer gets the unread count of the given types now and whenever it may have changed. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        // A null observer is ignored; adding one again replaces its types and notifies it once
        // more.
        if (observer == null) return;
        unreadObservers.put(observer, types);
        notifyUnread(observer, types);
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    private void refreshUnread() {
        // A copy, so observers added or removed meanwhile don't disturb the walk.
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> entry : new ArrayList<>(unreadObservers.entrySet())) {
            notifyUnread(entry.getKey(), entry.getValue());
        }
    }

    private void notifyUnread(final IUnReadMessageObserver observer, Conversation.ConversationType[] types) {
        RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // The count arrives later; an observer removed by then is not told.
                if (unreadObservers.containsKey(observer)) observer.onCountChanged(count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error the observer is not called and keeps its last count.
                RLog.w(TAG, "unread count: " + errorCode);
            }
        }, types);
    }

    // ---- users and groups ----

    /** Tells the kit who a user is that its cache lacks (the app's friends); null when unknown. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** The provider is asked for a user the cache lacks; what it answers is kept in the cache. */
    public static void setUserInfoProvider(UserInfoProvider provider) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider);
    }

    /** Caches the user and posts its UserInfo, so screens showing the user refresh. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        // Posted only when setUserInfo returns true.
        if (RongUserInfoManager.getInstance().setUserInfo(userInfo)) bus().post(userInfo);
    }

    /** Caches the group and posts it, so screens showing the group refresh. */
    public void refreshGroupInfoCache(Group group) {
        if (RongUserInfoManager.getInstance().setGroupInfo(group)) bus().post(group);
    }

    /** The current user, as attached to the messages the app sends and shown on its own rows. */
    public void setCurrentUserInfo(UserInfo userInfo) {
        RongContext context = RongContext.getInstance();
        // Before init only the cache is set.
        if (context != null) context.setCurrentUserInfo(userInfo);
        refreshUserInfoCache(userInfo);
    }

    // ---- business channels ----

    /**
     * Whether the IM user is a business channel (a cast channel the user chats with). The ids are
     * kept on the device as they are added with addBusinessChannel.
     */
    public boolean isBusinessChannel(String targetId) {
        RongContext context = RongContext.getInstance();
        // No context or an empty id gives false.
        return context != null && !TextUtils.isEmpty(targetId)
                && prefs(context).getStringSet(KEY_BUSINESS, new HashSet<String>()).contains(targetId);
    }

    /** Records that the IM user is a business channel. */
    public void addBusinessChannel(String targetId) {
        RongContext context = RongContext.getInstance();
        if (context == null || TextUtils.isEmpty(targetId)) return;
        // A copy, since the set getStringSet returns must not be modified.
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(KEY_BUSINESS, new HashSet<String>()));
        // Written only when the id is new; apply writes in the background.
        if (ids.add(targetId)) prefs(context).edit().putStringSet(KEY_BUSINESS, ids).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- opening screens ----

    /** Opens the app's conversation screen: rong://<package>/conversation/<type>?targetId=…&title=…. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        // Logs and opens nothing when an argument is missing.
        if (context == null || type == null || TextUtils.isEmpty(targetId)) {
            RLog.e(TAG, "startConversation: missing context, type or target");
            return;
        }
        Uri.Builder uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        // A null title leaves the parameter out; an empty one is sent as it is.
        if (title != null) uri.appendQueryParameter("title", title);
        start(context, uri.build());
    }

    public void startPrivateChat(Context context, String userId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, userId, title);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    /** Opens the public service's profile screen: rong://<package>/publicServiceProfile/<type>?targetId=…. */
    public void startPublicServiceProfile(Context context, Conversation.ConversationType type, String targetId) {
        // Same checks as startConversation, but it returns without logging.
        if (context == null || type == null || TextUtils.isEmpty(targetId)) return;
        start(context, Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("publicServiceProfile").appendPath(type.getName()).appendQueryParameter("targetId", targetId).build());
    }

    private static void start(Context context, Uri uri) {
        // setPackage keeps the intent inside this app.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without a matching activity it logs instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            RLog.e(TAG, "no activity for " + uri);
        }
    }
}
