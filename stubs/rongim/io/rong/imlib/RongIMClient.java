/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: the IM client. It works
 * in-process against RongCloudStandIn, the in-memory IM cloud: connect accepts only a token the
 * cloud issued; sent messages are stored and delivered there. getInstance() is the app's client
 * (the SDK's singleton, bound to the user of the last connect); RongCloudStandIn.connectPeer gives
 * further clients for other users in the same process. Every callback and listener is called on
 * the main thread, posted after the call returns.
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.TypingStatus;
import io.rong.message.CommandMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final long TYPING_TIMEOUT = 6000;
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "rong-media");
        thread.setDaemon(true);
        return thread;
    });
    private static Context sContext;
    private static String sAppKey;
    private static RongIMClient sInstance;

    static {
        Class<?>[] builtIn = {TextMessage.class, VoiceMessage.class, CommandMessage.class, ContactNotificationMessage.class,
                InformationNotificationMessage.class, ReadReceiptMessage.class};
        for (Class<?> type : builtIn) {
            TYPES.put(type.getAnnotation(MessageTag.class).value(), type.asSubclass(MessageContent.class));
        }
    }

    final boolean device;
    volatile String userId;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener statusListener;
    private TypingStatusListener typingListener;
    private final Map<String, TypingStatus> typing = new HashMap<>();
    private final Map<Integer, Upload> uploads = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicBoolean> downloads = new ConcurrentHashMap<>();

    RongIMClient(boolean device) {
        this.device = device;
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, String appKey) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAppKey = appKey;
        getInstance();
    }

    /** The navigation and file servers the SDK would reach; the stand-in cloud is in-process. */
    public static void setServerInfo(String naviServer, String fileServer) {
        // Both server addresses only go into the log in this stub, and the client keeps using the
        // in-process cloud; in the RongCloud SDK, this call points the client at those servers.
        RLog.i(TAG, "server info " + naviServer + ", " + fileServer + " (app key " + sAppKey + "): using the in-process cloud");
    }

    public static synchronized RongIMClient getInstance() {
        if (sInstance == null) sInstance = new RongIMClient(true);
        return sInstance;
    }

    static Context getContext() {
        return sContext;
    }

    /** Registers a message type by its @MessageTag, so messages of that object name are rebuilt as it. */
    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        TYPES.put(tag.value(), type);
    }

    static Class<? extends MessageContent> typeOf(String objectName) {
        return TYPES.get(objectName);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postDelayed(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    /**
     * Connects the app's client as the user the cloud issued this token to. A different user
     * connected before on this client is logged out. A token the cloud did not issue gets
     * onTokenIncorrect. After onSuccess the messages that reached the user while away are handed
     * to the receive listener.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        final String userId = RongCloudStandIn.get().userIdOf(token);
        if (userId == null) {
            post(() -> {
                client.changed(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                if (callback != null) callback.onTokenIncorrect();
            });
            return client;
        }
        if (userId.equals(client.userId) && client.status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            if (callback != null) post(() -> callback.onSuccess(userId));
            return client;
        }
        if (client.userId != null && !userId.equals(client.userId)) RongCloudStandIn.get().disconnected(client, false);
        client.userId = userId;
        client.status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        post(() -> {
            if (!userId.equals(client.userId) || client.status == ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
                if (callback != null) callback.onError(ErrorCode.NOT_CONNECTED);
            } else if (client.status == ConnectionStatusListener.ConnectionStatus.CONNECTING) {
                client.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                client.changed(client.status);
                if (callback != null) callback.onSuccess(userId);
                RongCloudStandIn.get().connected(client);
            } else if (callback != null) {
                callback.onSuccess(userId);
            }
        });
        return client;
    }

    /** Ends the connection; the cloud keeps pushing this user's messages to the device. */
    public void disconnect() {
        if (status == ConnectionStatusListener.ConnectionStatus.DISCONNECTED) return;
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        RongCloudStandIn.get().disconnected(this, true);
        post(() -> changed(ConnectionStatusListener.ConnectionStatus.DISCONNECTED));
    }

    /** Ends the connection and the pushes, and forgets the user. */
    public void logout() {
        boolean wasConnected = status != ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        RongCloudStandIn.get().disconnected(this, false);
        userId = null;
        if (wasConnected) post(() -> changed(ConnectionStatusListener.ConnectionStatus.DISCONNECTED));
    }

    void dropped() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        userId = null;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        getInstance().receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        getInstance().statusListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        getInstance().typingListener = listener;
    }

    static RongIMClient peer(String userId, OnReceiveMessageListener listener) {
        RongIMClient client = new RongIMClient(false);
        client.userId = userId;
        client.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        client.receiveListener = listener;
        return client;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    private boolean connected() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    private void changed(ConnectionStatusListener.ConnectionStatus newStatus) {
        if (statusListener != null) statusListener.onChanged(newStatus);
    }

    // ---- delivery from the cloud (called under the cloud's lock: only posts) ----

    void receive(final Message message, final int left) {
        post(() -> {
            stopTyping(message.getConversationType(), message.getTargetId(), message.getSenderUserId());
            if (receiveListener != null) receiveListener.onReceived(message, left);
        });
    }

    void typing(final Conversation.ConversationType type, final String targetId, final TypingStatus typingStatus) {
        post(() -> {
            final String key = type.getValue() + ":" + targetId;
            typing.put(key, typingStatus);
            if (typingListener != null) typingListener.onTypingStatusChanged(type, targetId, Collections.singletonList(typingStatus));
            postDelayed(() -> {
                if (typing.get(key) == typingStatus) stopTyping(type, targetId, typingStatus.getUserId());
            }, TYPING_TIMEOUT);
        });
    }

    private void stopTyping(Conversation.ConversationType type, String targetId, String senderId) {
        String key = type.getValue() + ":" + targetId;
        TypingStatus current = typing.get(key);
        if (current == null || !current.getUserId().equals(senderId)) return;
        typing.remove(key);
        if (typingListener != null) typingListener.onTypingStatusChanged(type, targetId, Collections.<TypingStatus>emptyList());
    }

    /** Tells the other user of a private chat that this user is typing a message of the given object name. */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
        if (connected() && type == Conversation.ConversationType.PRIVATE) {
            RongCloudStandIn.get().typing(userId, targetId, typingContentType);
        }
    }

    // ---- sending ----

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        IRongCallback.ISendMediaMessageCallback cb = wrap(callback);
        if (attach(message, cb)) post(() -> finishSend(message, pushContent, pushData, cb));
    }

    /** Sends a media message whose file the cloud takes from the content's local path (unless it has a media url). */
    public void sendMediaMessage(final Message message, final String pushContent, final String pushData,
                                 final IRongCallback.ISendMediaMessageCallback callback) {
        if (!(message.getContent() instanceof MediaMessageContent)) {
            fail(message, callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        if (!attach(message, callback)) return;
        final Upload upload = new Upload(message, pushContent, pushData, callback);
        uploads.put(message.getMessageId(), upload);
        final MediaMessageContent media = (MediaMessageContent) message.getContent();
        WORKER.execute(() -> {
            try {
                if (media.getMediaUrl() == null) {
                    if (media.getLocalPath() == null) throw new IOException("no local file");
                    media.setMediaUrl(RongCloudStandIn.get().storeFile(open(media.getLocalPath()), media.getLocalPath().getLastPathSegment()));
                }
                uploadProgress(message, 100);
                uploadDone(message, media.getMediaUrl());
            } catch (IOException e) {
                RLog.e(TAG, "upload failed: " + e);
                uploadFailed(message, false);
            }
        });
    }

    /** Sends a media message whose file the app uploads itself, reporting through the uploader. */
    public void sendMediaMessage(final Message message, final String pushContent, final String pushData,
                                 final IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        IRongCallback.ISendMediaMessageCallback cb = wrap(callback);
        if (!(message.getContent() instanceof MediaMessageContent)) {
            fail(message, cb, ErrorCode.PARAMETER_ERROR);
            return;
        }
        if (!attach(message, cb)) return;
        uploads.put(message.getMessageId(), new Upload(message, pushContent, pushData, cb));
        final IRongCallback.MediaMessageUploader uploader = new IRongCallback.MediaMessageUploader(this, message);
        post(() -> {
            if (callback != null) callback.onAttached(message, uploader);
        });
    }

    void uploadProgress(final Message message, final int progress) {
        final Upload upload = uploads.get(message.getMessageId());
        if (upload != null && upload.callback != null) post(() -> upload.callback.onProgress(message, progress));
    }

    void uploadDone(final Message message, Uri mediaUrl) {
        final Upload upload = uploads.remove(message.getMessageId());
        if (upload == null) return;
        ((MediaMessageContent) message.getContent()).setMediaUrl(mediaUrl);
        post(() -> finishSend(message, upload.pushContent, upload.pushData, upload.callback));
    }

    void uploadFailed(final Message message, final boolean canceled) {
        final Upload upload = uploads.remove(message.getMessageId());
        if (upload == null) return;
        Message.SentStatus sentStatus = canceled ? Message.SentStatus.CANCELED : Message.SentStatus.FAILED;
        message.setSentStatus(sentStatus);
        RongCloudStandIn.get().setSentStatus(userId, message, sentStatus);
        post(() -> {
            if (upload.callback == null) return;
            if (canceled) upload.callback.onCanceled(message);
            else upload.callback.onError(message, ErrorCode.RC_MEDIA_EXCEPTION);
        });
    }

    /** Cancels a media message whose upload has not finished; it stays in the conversation as CANCELED. */
    public void cancelSendMediaMessage(Message message, final OperationCallback callback) {
        boolean pending = uploads.containsKey(message.getMessageId());
        if (pending) uploadFailed(message, true);
        if (callback != null) post(() -> {
            if (pending) callback.onSuccess();
            else callback.onError(ErrorCode.PARAMETER_ERROR);
        });
    }

    /** Stores the message as SENDING and posts onAttached; false (after posting onError) when it can't be sent. */
    private boolean attach(final Message message, final IRongCallback.ISendMediaMessageCallback callback) {
        ErrorCode error = !connected() ? ErrorCode.NOT_CONNECTED : RongCloudStandIn.get().attach(userId, message);
        if (error != null) {
            fail(message, callback, error);
            return false;
        }
        if (callback != null) post(() -> callback.onAttached(message));
        return true;
    }

    private void fail(final Message message, final IRongCallback.ISendMessageCallback callback, final ErrorCode error) {
        message.setSentStatus(Message.SentStatus.FAILED);
        if (callback != null) post(() -> callback.onError(message, error));
    }

    private void finishSend(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        ErrorCode error = connected() ? RongCloudStandIn.get().send(userId, message, pushContent, pushData) : ErrorCode.NOT_CONNECTED;
        if (error != null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            RongCloudStandIn.get().setSentStatus(userId, message, Message.SentStatus.FAILED);
        }
        if (callback == null) return;
        if (error == null) callback.onSuccess(message);
        else callback.onError(message, error);
    }

    private static IRongCallback.ISendMediaMessageCallback wrap(final IRongCallback.ISendMessageCallback callback) {
        if (callback == null) return null;
        return new IRongCallback.ISendMediaMessageCallback() {
            public void onAttached(Message message) {
                callback.onAttached(message);
            }

            public void onSuccess(Message message) {
                callback.onSuccess(message);
            }

            public void onError(Message message, ErrorCode errorCode) {
                callback.onError(message, errorCode);
            }

            public void onProgress(Message message, int progress) {
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, progress);
                }
            }

            public void onCanceled(Message message) {
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onCanceled(message);
                }
            }
        };
    }

    private static IRongCallback.ISendMediaMessageCallback wrap(final IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        if (callback == null) return null;
        return new IRongCallback.ISendMediaMessageCallback() {
            public void onAttached(Message message) {
                // onAttached(message, uploader) is called by sendMediaMessage itself
            }

            public void onSuccess(Message message) {
                callback.onSuccess(message);
            }

            public void onError(Message message, ErrorCode errorCode) {
                callback.onError(message, errorCode);
            }

            public void onProgress(Message message, int progress) {
                callback.onProgress(message, progress);
            }

            public void onCanceled(Message message) {
                callback.onCanceled(message);
            }
        };
    }

    private static class Upload {
        final Message message;
        final String pushContent;
        final String pushData;
        final IRongCallback.ISendMediaMessageCallback callback;

        Upload(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
            this.message = message;
            this.pushContent = pushContent;
            this.pushData = pushData;
            this.callback = callback;
        }
    }

    // ---- downloading ----

    private static InputStream open(Uri uri) throws IOException {
        if ("content".equals(uri.getScheme()) && sContext != null) return sContext.getContentResolver().openInputStream(uri);
        return new URL(uri.getScheme() == null ? Uri.fromFile(new File(uri.toString())).toString() : uri.toString()).openStream();
    }

    /**
     * Fetches the media url of a media message into the app's cache and sets the content's local
     * path (also in the stored message), reporting progress in percent.
     */
    public void downloadMediaMessage(final Message message, final IRongCallback.IDownloadMediaMessageCallback callback) {
        final MessageContent content = message.getContent();
        if (!(content instanceof MediaMessageContent) || ((MediaMessageContent) content).getMediaUrl() == null) {
            if (callback != null) post(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        final MediaMessageContent media = (MediaMessageContent) content;
        final AtomicBoolean canceled = new AtomicBoolean();
        downloads.put(message.getMessageId(), canceled);
        WORKER.execute(() -> {
            Uri url = media.getMediaUrl();
            File dir = new File(sContext != null ? sContext.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "rong_media");
            String name = url.getLastPathSegment() != null ? url.getLastPathSegment() : "media";
            File file = new File(dir, (message.getUId() != null ? message.getUId() : String.valueOf(message.getMessageId())) + "_" + name);
            try {
                dir.mkdirs();
                URLConnection connection = new URL(url.toString()).openConnection();
                long total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (canceled.get()) break;
                        out.write(buffer, 0, n);
                        done += n;
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent && callback != null) post(() -> callback.onProgress(message, percent));
                        lastPercent = percent;
                    }
                }
                if (canceled.get()) {
                    file.delete();
                    if (callback != null) post(() -> callback.onCanceled(message));
                    return;
                }
                media.setLocalPath(Uri.fromFile(file));
                RongCloudStandIn.get().updateContent(userId, message);
                if (callback != null) post(() -> callback.onSuccess(message));
            } catch (IOException e) {
                RLog.e(TAG, "download failed: " + e);
                file.delete();
                if (callback != null) post(() -> callback.onError(message, ErrorCode.RC_MEDIA_EXCEPTION));
            } finally {
                downloads.remove(message.getMessageId());
            }
        });
    }

    public void cancelDownloadMediaMessage(Message message, final OperationCallback callback) {
        AtomicBoolean canceled = downloads.get(message.getMessageId());
        if (canceled != null) canceled.set(true);
        if (callback != null) post(() -> {
            if (canceled != null) callback.onSuccess();
            else callback.onError(ErrorCode.PARAMETER_ERROR);
        });
    }

    // ---- conversations and history (answered from the cloud, delivered on the main thread) ----

    private <T> void answer(final ResultCallback<T> callback, final T result, final ErrorCode error) {
        if (callback == null) return;
        post(() -> {
            if (error != null) callback.onError(error);
            else callback.onSuccess(result);
        });
    }

    private void answer(final OperationCallback callback, final ErrorCode error) {
        if (callback == null) return;
        post(() -> {
            if (error != null) callback.onError(error);
            else callback.onSuccess();
        });
    }

    private ErrorCode check() {
        return userId == null ? ErrorCode.NOT_CONNECTED : null;
    }

    /** The conversation as it is in this user's list, or null when it is not there. */
    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        answer(callback, check() == null ? RongCloudStandIn.get().getConversation(userId, type, targetId) : null, check());
    }

    /** This user's conversations of the given types (all types when none are given), the latest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        answer(callback, check() == null ? RongCloudStandIn.get().getConversationList(userId, types) : null, check());
    }

    /** Takes the conversation out of the list (its messages stay) and clears its unread count. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        answer(callback, check() == null && RongCloudStandIn.get().removeConversation(userId, type, targetId), check());
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        answer(callback, check() == null && RongCloudStandIn.get().clearMessages(userId, type, targetId), check());
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        answer(callback, check() == null && RongCloudStandIn.get().clearUnread(userId, type, targetId, Long.MAX_VALUE), check());
    }

    /** Marks what this user received in the conversation up to the given sent time as read. */
    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp, OperationCallback callback) {
        if (check() == null) RongCloudStandIn.get().clearUnread(userId, type, targetId, timestamp);
        answer(callback, check());
    }

    /**
     * Tells the other user of a private chat that this user has read what was sent up to the
     * given time: the other user's messages turn READ and a ReadReceiptMessage reaches them.
     */
    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
        if (!connected() || type != Conversation.ConversationType.PRIVATE) return;
        RongCloudStandIn.get().markRead(targetId, userId, timestamp);
        sendMessage(Message.obtain(targetId, type, new ReadReceiptMessage(timestamp)), null, null, null);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        getUnreadCount(callback);
    }

    /** Unread messages in this user's conversations of the given types (all types when none are given). */
    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        answer(callback, check() == null ? RongCloudStandIn.get().getUnreadCount(userId, types) : 0, check());
    }

    /**
     * Up to count stored messages older than oldestMessageId (-1: the newest), the newest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        answer(callback, check() == null ? RongCloudStandIn.get().getHistoryMessages(userId, type, targetId, oldestMessageId, count) : null, check());
    }

    /**
     * Up to count messages of the conversation kept by the cloud (also those cleared here) sent
     * before dateTime (0: now), the newest first.
     */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         ResultCallback<List<Message>> callback) {
        answer(callback, check() == null ? RongCloudStandIn.get().getRemoteHistoryMessages(userId, type, targetId, dateTime, count) : null, check());
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        answer(callback, check() == null ? RongCloudStandIn.get().getDraft(userId, type, targetId) : null, check());
    }

    /** Keeps the unsent text of a conversation; an empty text removes it. */
    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        if (check() == null) RongCloudStandIn.get().saveDraft(userId, type, targetId, content);
        answer(callback, check() == null, check());
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        answer(callback, check() == null ? RongCloudStandIn.get().getNotificationStatus(userId, type, targetId) : null, check());
    }

    /** DO_NOT_DISTURB keeps the conversation's messages from being pushed. */
    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (check() == null) RongCloudStandIn.get().setNotificationStatus(userId, type, targetId, notificationStatus);
        answer(callback, notificationStatus, check());
    }

    /** No pushes for spanMinutes (1 to 1439) from startTime ("HH:MM:SS") each day. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        ErrorCode error = check();
        if (error == null && !RongCloudStandIn.get().setQuietHours(userId, startTime, spanMinutes)) error = ErrorCode.PARAMETER_ERROR;
        answer(callback, error);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        if (check() == null) RongCloudStandIn.get().setQuietHours(userId, null, 0);
        answer(callback, check());
    }

    // ---- chat rooms ----

    /**
     * Enters the chat room (made when it does not exist yet); the last defMessageCount messages
     * (-1: none, 0: 10, at most 50) then reach the receive listener.
     */
    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        ErrorCode error = connected() ? null : ErrorCode.NOT_CONNECTED;
        answer(callback, error);
        if (error == null) RongCloudStandIn.get().joinChatRoom(this, chatRoomId, defMessageCount);
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        answer(callback, check() != null ? check()
                : RongCloudStandIn.get().quitChatRoom(userId, chatRoomId) ? null : ErrorCode.NOT_IN_CHATROOM);
    }

    // ---- nested types ----

    public enum ErrorCode {
        UNKNOWN(-1, "Unknown error"),
        PARAMETER_ERROR(1, "Invalid parameter, or the message type is not registered"),
        NOT_CONNECTED(2, "Not connected"),
        NOT_IN_GROUP(3, "Not a member of the group"),
        NOT_IN_CHATROOM(4, "Not in the chat room"),
        RC_MEDIA_EXCEPTION(5, "The media file could not be transferred");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The token was not issued by the cloud (or the user's registration is gone). */
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages of the same batch follow (0 for a live message). */
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        /** The users typing in the conversation now; empty when they stopped. */
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }
}
