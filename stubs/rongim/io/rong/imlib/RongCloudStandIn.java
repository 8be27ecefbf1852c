/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: the IM cloud itself,
 * in memory and in-process. It keeps the users and the tokens it issued, groups and chat rooms
 * (members and messages), the server-side history of each conversation, and for each user what
 * the SDK keeps on the user's device: conversations with their messages (encoded by the content's
 * encode(), rebuilt with the class registered for the object name), read state and unread counts,
 * drafts, notification status and quiet hours.
 *
 * The app's backend stand-in calls the public "server API" part (registerUser, refreshUser,
 * setGroupMembers, setGroupInfo, publish); tests may also read what it holds, connect a peer
 * client for another user and reset it. RongIMClient calls the package-private part.
 *
 * Delivery: a sent message is kept for the sender, then for each receiver (the other user of a
 * private chat, the group's members, the chat room's members); each connected client of a
 * receiver gets it through its receive listener, posted to the main thread. A receiver with no
 * connected client gets it on the next connect; if the receiver is this device's user (connected
 * by the app before and not logged out), a counted message is also pushed to the app's
 * PushMessageReceiver, unless the conversation is DO_NOT_DISTURB or quiet hours are on.
 */
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.TypingStatus;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongCloudStandIn {
    private static final String TAG = "RongCloudStandIn";
    private static final RongCloudStandIn CLOUD = new RongCloudStandIn();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, Group> groupInfo = new HashMap<>();
    private final Map<String, Set<String>> roomMembers = new HashMap<>();
    private final Map<String, List<Msg>> roomMessages = new HashMap<>();
    private final Map<String, List<Msg>> archive = new HashMap<>();
    private final Map<String, Box> boxes = new HashMap<>();
    private final List<RongIMClient> clients = new ArrayList<>();
    private final Set<String> pushUsers = new HashSet<>();
    private File fileDir;
    private int lastMessageId;
    private long lastTime;

    public static RongCloudStandIn get() {
        return CLOUD;
    }

    /** A message: as kept on the server (direction null, targetId as addressed) or a user's copy. */
    private static class Msg implements Cloneable {
        int messageId;
        String uId;
        Conversation.ConversationType type;
        String targetId;
        String senderId;
        Message.MessageDirection direction;
        String objectName;
        int flag;
        byte[] bytes;
        long sentTime;
        long receivedTime;
        Message.SentStatus sentStatus;
        boolean read;
        String pushContent;
        String pushData;

        Msg copy() {
            try {
                return (Msg) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static class Conv {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Msg> messages = new ArrayList<>();
        boolean listed;
        String draft;
        long touched;
        Conversation.ConversationNotificationStatus status = Conversation.ConversationNotificationStatus.NOTIFY;

        Conv(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    /** What the SDK keeps on one user's device. */
    private static class Box {
        final Map<String, Conv> convs = new LinkedHashMap<>();
        final List<Msg> offline = new ArrayList<>();
        String quietStart;
        int quietSpan;
    }

    // ---- server API: users, groups, messages ----

    /** Registers a user (or updates name and portrait) and issues a new token for connect; earlier tokens stay valid. */
    public synchronized String registerUser(String userId, String name, String portraitUri) {
        refreshUser(userId, name, portraitUri);
        String token = new BigInteger(160, random).toString(36);
        tokens.put(token, userId);
        return token;
    }

    public synchronized void refreshUser(String userId, String name, String portraitUri) {
        users.put(userId, new UserInfo(userId, name, TextUtils.isEmpty(portraitUri) ? null : Uri.parse(portraitUri)));
    }

    public synchronized UserInfo getUserInfo(String userId) {
        return users.get(userId);
    }

    synchronized String userIdOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Sets who is in a group: group messages go to them and only they may send there. Null or empty dismisses the group. */
    public synchronized void setGroupMembers(String groupId, Collection<String> userIds) {
        if (userIds == null || userIds.isEmpty()) groups.remove(groupId);
        else groups.put(groupId, new LinkedHashSet<>(userIds));
    }

    public synchronized List<String> getGroupMembers(String groupId) {
        Set<String> members = groups.get(groupId);
        return members == null ? Collections.<String>emptyList() : new ArrayList<>(members);
    }

    /** The group's name and portrait, shown as its conversations' title and portrait. */
    public synchronized void setGroupInfo(String groupId, String name, String portraitUri) {
        groupInfo.put(groupId, new Group(groupId, name, TextUtils.isEmpty(portraitUri) ? null : Uri.parse(portraitUri)));
    }

    /**
     * Sends a message on behalf of fromUserId as RongCloud's server API does (friend requests,
     * system and group notices): PRIVATE, SYSTEM and the like go to the user targetId, GROUP to
     * the group's members but the sender, CHATROOM to the room's members. It is not kept for the
     * sender. Returns the message as sent (UId, sent time), or null for an unknown group or room
     * or a content type that is not registered.
     */
    public synchronized Message publish(String fromUserId, Conversation.ConversationType type, String targetId,
                                        MessageContent content, String pushContent) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        List<String> to = recipients(null, type, targetId);
        if (tag == null || RongIMClient.typeOf(tag.value()) != content.getClass() || to == null) return null;
        Msg rec = new Msg();
        rec.uId = newUId();
        rec.type = type;
        rec.targetId = targetId;
        rec.senderId = fromUserId;
        rec.direction = Message.MessageDirection.SEND;
        rec.objectName = tag.value();
        rec.flag = tag.flag();
        rec.bytes = content.encode();
        rec.sentTime = now();
        rec.sentStatus = Message.SentStatus.SENT;
        rec.pushContent = pushContent;
        publish(rec, to);
        return toMessage(rec);
    }

    // ---- server API: what is held (for tests) ----

    /** The conversation as it is in the user's list, or null when it is not there. */
    public synchronized Conversation getConversation(String userId, Conversation.ConversationType type, String targetId) {
        Conv conv = conv(userId, type, targetId, false);
        return conv != null && conv.listed ? toConversation(conv) : null;
    }

    /** The user's conversations of the given types (all when none are given), the latest first. */
    public synchronized List<Conversation> getConversationList(String userId, Conversation.ConversationType... types) {
        List<Conv> convs = listed(userId, types);
        Collections.sort(convs, (a, b) -> Long.compare(lastActive(b), lastActive(a)));
        List<Conversation> list = new ArrayList<>();
        for (Conv conv : convs) list.add(toConversation(conv));
        return list;
    }

    /** The messages the user holds in a conversation, the oldest first. */
    public synchronized List<Message> getMessages(String userId, Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        Conv conv = conv(userId, type, targetId, false);
        if (conv != null) for (Msg msg : conv.messages) list.add(toMessage(msg));
        return list;
    }

    /** Unread messages in the user's conversations of the given types (all when none are given). */
    public synchronized int getUnreadCount(String userId, Conversation.ConversationType... types) {
        int count = 0;
        for (Conv conv : listed(userId, types)) count += unread(conv);
        return count;
    }

    public synchronized String getDraft(String userId, Conversation.ConversationType type, String targetId) {
        Conv conv = conv(userId, type, targetId, false);
        return conv != null ? conv.draft : null;
    }

    public synchronized Conversation.ConversationNotificationStatus getNotificationStatus(String userId, Conversation.ConversationType type,
                                                                                        String targetId) {
        Conv conv = conv(userId, type, targetId, false);
        return conv != null ? conv.status : Conversation.ConversationNotificationStatus.NOTIFY;
    }

    /** Start ("HH:MM:SS") of the user's quiet hours, or null when there are none. */
    public synchronized String getQuietHoursStart(String userId) {
        Box box = boxes.get(userId);
        return box != null ? box.quietStart : null;
    }

    public synchronized int getQuietHoursSpan(String userId) {
        Box box = boxes.get(userId);
        return box != null && box.quietStart != null ? box.quietSpan : 0;
    }

    public synchronized List<String> getChatRoomMembers(String chatRoomId) {
        Set<String> members = roomMembers.get(chatRoomId);
        return members == null ? Collections.<String>emptyList() : new ArrayList<>(members);
    }

    /** The chat room's messages, the oldest first. */
    public synchronized List<Message> getChatRoomMessages(String chatRoomId) {
        List<Message> list = new ArrayList<>();
        List<Msg> messages = roomMessages.get(chatRoomId);
        if (messages != null) for (Msg msg : messages) list.add(toMessage(msg));
        return list;
    }

    public synchronized boolean isConnected(String userId) {
        return !online(userId).isEmpty();
    }

    /**
     * Connects another client in this process for a user other than the app's (a second device),
     * with its own receive listener; null for a token the cloud did not issue. Its instance
     * methods act as that user.
     */
    public synchronized RongIMClient connectPeer(String token, RongIMClient.OnReceiveMessageListener listener) {
        String userId = userIdOf(token);
        if (userId == null) return null;
        RongIMClient client = RongIMClient.peer(userId, listener);
        connected(client);
        return client;
    }

    /** Forgets everything and drops every connection (the app's client stays, disconnected). */
    public synchronized void reset() {
        for (RongIMClient client : clients) client.dropped();
        RongIMClient.getInstance().dropped();
        clients.clear();
        users.clear();
        tokens.clear();
        groups.clear();
        groupInfo.clear();
        roomMembers.clear();
        roomMessages.clear();
        archive.clear();
        boxes.clear();
        pushUsers.clear();
    }

    // ---- connections ----

    synchronized void connected(RongIMClient client) {
        if (!clients.contains(client)) clients.add(client);
        if (client.device) pushUsers.add(client.userId);
        Box box = box(client.userId);
        List<Msg> offline = new ArrayList<>(box.offline);
        box.offline.clear();
        for (int i = 0; i < offline.size(); i++) client.receive(toMessage(offline.get(i)), offline.size() - 1 - i);
    }

    /** keepPush: the user stays this device's user (a disconnect, not a logout). Leaves chat rooms. */
    synchronized void disconnected(RongIMClient client, boolean keepPush) {
        clients.remove(client);
        String userId = client.userId;
        if (userId == null) return;
        if (!keepPush) pushUsers.remove(userId);
        if (online(userId).isEmpty()) {
            for (Set<String> members : roomMembers.values()) members.remove(userId);
        }
    }

    private List<RongIMClient> online(String userId) {
        List<RongIMClient> list = new ArrayList<>();
        for (RongIMClient client : clients) {
            if (userId.equals(client.userId)) list.add(client);
        }
        return list;
    }

    // ---- sending ----

    /** Stamps a message a client sends (SENDING) and keeps it for the sender; an error when it can't be sent. */
    synchronized RongIMClient.ErrorCode attach(String userId, Message message) {
        MessageContent content = message.getContent();
        MessageTag tag = content != null ? content.getClass().getAnnotation(MessageTag.class) : null;
        if (tag == null || RongIMClient.typeOf(tag.value()) != content.getClass()
                || message.getConversationType() == null || TextUtils.isEmpty(message.getTargetId())) {
            return RongIMClient.ErrorCode.PARAMETER_ERROR;
        }
        Msg msg = new Msg();
        msg.type = message.getConversationType();
        msg.targetId = message.getTargetId();
        msg.senderId = userId;
        msg.direction = Message.MessageDirection.SEND;
        msg.objectName = tag.value();
        msg.flag = tag.flag();
        msg.bytes = content.encode();
        msg.sentTime = now();
        msg.sentStatus = Message.SentStatus.SENDING;
        message.setSenderUserId(userId);
        message.setMessageDirection(msg.direction);
        message.setObjectName(msg.objectName);
        message.setSentTime(msg.sentTime);
        message.setSentStatus(msg.sentStatus);
        if (kept(msg)) {
            msg.messageId = ++lastMessageId;
            Conv conv = conv(userId, msg.type, msg.targetId, true);
            conv.messages.add(msg);
            conv.listed = true;
            message.setMessageId(msg.messageId);
        }
        return null;
    }

    /** Sends an attached message: SENT with its UId, kept on the server and delivered; an error when the sender may not send there. */
    synchronized RongIMClient.ErrorCode send(String userId, Message message, String pushContent, String pushData) {
        Conversation.ConversationType type = message.getConversationType();
        List<String> to = recipients(userId, type, message.getTargetId());
        if (to == null) {
            return type == Conversation.ConversationType.CHATROOM ? RongIMClient.ErrorCode.NOT_IN_CHATROOM : RongIMClient.ErrorCode.NOT_IN_GROUP;
        }
        Msg rec = new Msg();
        rec.uId = newUId();
        rec.type = type;
        rec.targetId = message.getTargetId();
        rec.senderId = userId;
        rec.direction = Message.MessageDirection.SEND;
        rec.objectName = message.getObjectName();
        rec.flag = message.getContent().getClass().getAnnotation(MessageTag.class).flag();
        rec.bytes = message.getContent().encode();
        rec.sentTime = message.getSentTime();
        rec.sentStatus = Message.SentStatus.SENT;
        rec.pushContent = pushContent;
        rec.pushData = pushData;
        Msg own = find(userId, message);
        if (own != null) {
            own.uId = rec.uId;
            own.bytes = rec.bytes;
            own.sentStatus = rec.sentStatus;
        }
        message.setUId(rec.uId);
        message.setSentStatus(rec.sentStatus);
        publish(rec, to);
        return null;
    }

    private void publish(Msg rec, List<String> to) {
        if (rec.type == Conversation.ConversationType.CHATROOM) list(roomMessages, rec.targetId).add(rec);
        else if ((rec.flag & MessageTag.ISPERSISTED) != 0) list(archive, archiveKey(rec.type, rec.senderId, rec.targetId)).add(rec);
        for (String userId : to) {
            if (userId.equals(rec.senderId)) continue;
            Msg msg = rec.copy();
            msg.direction = Message.MessageDirection.RECEIVE;
            msg.targetId = groupLike(rec.type) ? rec.targetId : rec.senderId;
            msg.receivedTime = now();
            Conv conv = null;
            if (kept(msg)) {
                msg.messageId = ++lastMessageId;
                conv = conv(userId, msg.type, msg.targetId, true);
                conv.messages.add(msg);
                conv.listed = true;
            }
            List<RongIMClient> online = online(userId);
            for (RongIMClient client : online) client.receive(toMessage(msg), 0);
            if (online.isEmpty() && conv != null) {
                box(userId).offline.add(msg);
                if (pushUsers.contains(userId)) push(userId, msg, conv);
            }
        }
    }

    /** The users a message goes to; null when the sender (null: the server) may not send there. */
    private List<String> recipients(String from, Conversation.ConversationType type, String targetId) {
        if (!groupLike(type)) return Collections.singletonList(targetId);
        Set<String> members = (type == Conversation.ConversationType.CHATROOM ? roomMembers : groups).get(targetId);
        return members != null && (from == null || members.contains(from)) ? new ArrayList<>(members) : null;
    }

    private void push(String userId, Msg msg, Conv conv) {
        final Context context = RongIMClient.getContext();
        if (context == null || (msg.flag & MessageTag.ISCOUNTED) != MessageTag.ISCOUNTED
                || conv.status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB || quiet(box(userId))) {
            return;
        }
        String text = msg.pushContent;
        if (TextUtils.isEmpty(text)) {
            MessageContent content = decode(msg.objectName, msg.bytes);
            if (content instanceof TextMessage) text = ((TextMessage) content).getContent();
        }
        if (TextUtils.isEmpty(text)) return;
        UserInfo sender = users.get(msg.senderId);
        PushNotificationMessage notification = new PushNotificationMessage();
        notification.setPushId(msg.uId);
        notification.setConversationType(msg.type);
        notification.setTargetId(msg.targetId);
        notification.setTargetUserName(title(conv));
        notification.setObjectName(msg.objectName);
        notification.setSenderId(msg.senderId);
        notification.setSenderName(sender != null ? sender.getName() : null);
        notification.setSenderPortrait(sender != null ? sender.getPortraitUri() : null);
        notification.setPushContent(text);
        notification.setPushData(msg.pushData);
        notification.setReceivedTime(msg.receivedTime);
        final Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, notification)
                .putExtra(PushMessageReceiver.EXTRA_PUSH_TYPE, RongPushClient.getPushType().name());
        RongIMClient.post(() -> context.sendBroadcast(intent));
    }

    private boolean quiet(Box box) {
        if (box.quietStart == null) return false;
        String[] parts = box.quietStart.split(":");
        int start = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
        Calendar now = Calendar.getInstance();
        int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        return (seconds - start + 86400) % 86400 < box.quietSpan * 60;
    }

    synchronized void setSentStatus(String userId, Message message, Message.SentStatus status) {
        Msg own = find(userId, message);
        if (own != null) own.sentStatus = status;
    }

    /** Keeps the content as it is now (e.g. a downloaded file's local path) in the user's copy. */
    synchronized void updateContent(String userId, Message message) {
        Msg own = find(userId, message);
        if (own != null) own.bytes = message.getContent().encode();
    }

    /** Keeps an uploaded file and returns its address. */
    Uri storeFile(InputStream in, String name) throws IOException {
        File dir;
        synchronized (this) {
            if (fileDir == null) fileDir = new File(System.getProperty("java.io.tmpdir"), "rongcloud-files-" + new BigInteger(40, random).toString(36));
            dir = fileDir;
        }
        dir.mkdirs();
        File file = File.createTempFile("media", "_" + (name != null ? name : "file"), dir);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        return Uri.fromFile(file);
    }

    synchronized void typing(String fromUserId, String toUserId, String typingContentType) {
        TypingStatus status = new TypingStatus(fromUserId, typingContentType, now());
        for (RongIMClient client : online(toUserId)) client.typing(Conversation.ConversationType.PRIVATE, fromUserId, status);
    }

    // ---- a user's conversations ----

    synchronized boolean removeConversation(String userId, Conversation.ConversationType type, String targetId) {
        Conv conv = conv(userId, type, targetId, false);
        if (conv == null) return false;
        conv.listed = false;
        for (Msg msg : conv.messages) msg.read = true;
        return true;
    }

    synchronized boolean clearMessages(String userId, Conversation.ConversationType type, String targetId) {
        Conv conv = conv(userId, type, targetId, false);
        if (conv != null) conv.messages.clear();
        return true;
    }

    /** Marks what the user received in the conversation up to the given sent time as read. */
    synchronized boolean clearUnread(String userId, Conversation.ConversationType type, String targetId, long upTo) {
        Conv conv = conv(userId, type, targetId, false);
        if (conv != null) {
            for (Msg msg : conv.messages) {
                if (msg.direction == Message.MessageDirection.RECEIVE && msg.sentTime <= upTo) msg.read = true;
            }
        }
        return true;
    }

    /** The reader has read what the sender sent in their private chat up to the given time. */
    synchronized void markRead(String senderId, String readerId, long upTo) {
        Conv conv = conv(senderId, Conversation.ConversationType.PRIVATE, readerId, false);
        if (conv == null) return;
        for (Msg msg : conv.messages) {
            if (msg.direction == Message.MessageDirection.SEND && msg.sentStatus == Message.SentStatus.SENT && msg.sentTime <= upTo) {
                msg.sentStatus = Message.SentStatus.READ;
            }
        }
    }

    synchronized List<Message> getHistoryMessages(String userId, Conversation.ConversationType type, String targetId, int oldestMessageId,
                                                  int count) {
        List<Message> list = new ArrayList<>();
        Conv conv = conv(userId, type, targetId, false);
        for (int i = conv != null ? conv.messages.size() - 1 : -1; i >= 0 && list.size() < count; i--) {
            Msg msg = conv.messages.get(i);
            if (oldestMessageId < 0 || msg.messageId < oldestMessageId) list.add(toMessage(msg));
        }
        return list;
    }

    synchronized List<Message> getRemoteHistoryMessages(String userId, Conversation.ConversationType type, String targetId, long dateTime,
                                                        int count) {
        List<Message> list = new ArrayList<>();
        List<Msg> recs = archive.get(archiveKey(type, userId, targetId));
        long before = dateTime > 0 ? dateTime : Long.MAX_VALUE;
        for (int i = recs != null ? recs.size() - 1 : -1; i >= 0 && list.size() < count; i--) {
            Msg rec = recs.get(i);
            if (rec.sentTime >= before) continue;
            Msg own = null;
            Conv conv = conv(userId, type, targetId, false);
            for (int j = 0; conv != null && j < conv.messages.size() && own == null; j++) {
                if (rec.uId.equals(conv.messages.get(j).uId)) own = conv.messages.get(j);
            }
            if (own == null) {
                own = rec.copy();
                own.messageId = 0;
                own.targetId = targetId;
                own.direction = userId.equals(rec.senderId) ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE;
                own.read = true;
            }
            list.add(toMessage(own));
        }
        return list;
    }

    synchronized void saveDraft(String userId, Conversation.ConversationType type, String targetId, String content) {
        Conv conv = conv(userId, type, targetId, true);
        conv.draft = TextUtils.isEmpty(content) ? null : content;
        if (conv.draft != null) conv.touched = now();
    }

    synchronized void setNotificationStatus(String userId, Conversation.ConversationType type, String targetId,
                                            Conversation.ConversationNotificationStatus status) {
        conv(userId, type, targetId, true).status = status;
    }

    /** Sets (startTime "HH:MM:SS", spanMinutes 1..1439) or, with a null start, removes the user's quiet hours. */
    synchronized boolean setQuietHours(String userId, String startTime, int spanMinutes) {
        Box box = box(userId);
        if (startTime == null) {
            box.quietStart = null;
            return true;
        }
        if (!startTime.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d") || spanMinutes < 1 || spanMinutes > 1439) return false;
        box.quietStart = startTime;
        box.quietSpan = spanMinutes;
        return true;
    }

    // ---- chat rooms ----

    /** Puts the client's user in the room and hands it the room's last messages (-1: none, 0: 10, at most 50). */
    synchronized void joinChatRoom(RongIMClient client, String chatRoomId, int defMessageCount) {
        Set<String> members = roomMembers.get(chatRoomId);
        if (members == null) roomMembers.put(chatRoomId, members = new LinkedHashSet<>());
        members.add(client.userId);
        List<Msg> messages = list(roomMessages, chatRoomId);
        int count = Math.min(defMessageCount < 0 ? 0 : defMessageCount == 0 ? 10 : Math.min(defMessageCount, 50), messages.size());
        for (int i = messages.size() - count; i < messages.size(); i++) {
            Msg msg = messages.get(i).copy();
            if (!client.userId.equals(msg.senderId)) msg.direction = Message.MessageDirection.RECEIVE;
            client.receive(toMessage(msg), messages.size() - 1 - i);
        }
    }

    synchronized boolean quitChatRoom(String userId, String chatRoomId) {
        Set<String> members = roomMembers.get(chatRoomId);
        return members != null && members.remove(userId);
    }

    // ---- helpers ----

    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private String newUId() {
        return new BigInteger(80, random).toString(36).toUpperCase();
    }

    private static boolean groupLike(Conversation.ConversationType type) {
        return Arrays.asList(Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION,
                Conversation.ConversationType.CHATROOM).contains(type);
    }

    /** Kept in the user's conversation: persisted, and not a chat room's. */
    private static boolean kept(Msg msg) {
        return (msg.flag & MessageTag.ISPERSISTED) != 0 && msg.type != Conversation.ConversationType.CHATROOM;
    }

    private static String archiveKey(Conversation.ConversationType type, String userId, String targetId) {
        if (groupLike(type)) return type.getValue() + ":" + targetId;
        return type.getValue() + ":" + (userId.compareTo(targetId) < 0 ? userId + "|" + targetId : targetId + "|" + userId);
    }

    private static <T> List<T> list(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) map.put(key, list = new ArrayList<>());
        return list;
    }

    private Box box(String userId) {
        Box box = boxes.get(userId);
        if (box == null) boxes.put(userId, box = new Box());
        return box;
    }

    private Conv conv(String userId, Conversation.ConversationType type, String targetId, boolean create) {
        Box box = create ? box(userId) : boxes.get(userId);
        if (box == null || type == null) return null;
        String key = type.getValue() + ":" + targetId;
        Conv conv = box.convs.get(key);
        if (conv == null && create) box.convs.put(key, conv = new Conv(type, targetId));
        return conv;
    }

    private List<Conv> listed(String userId, Conversation.ConversationType... types) {
        List<Conv> list = new ArrayList<>();
        Box box = boxes.get(userId);
        if (box == null) return list;
        List<Conversation.ConversationType> wanted = types != null ? Arrays.asList(types) : Collections.<Conversation.ConversationType>emptyList();
        for (Conv conv : box.convs.values()) {
            if (conv.listed && (wanted.isEmpty() || wanted.contains(conv.type))) list.add(conv);
        }
        return list;
    }

    private Msg find(String userId, Message message) {
        Conv conv = conv(userId, message.getConversationType(), message.getTargetId(), false);
        for (int i = 0; conv != null && message.getMessageId() > 0 && i < conv.messages.size(); i++) {
            if (conv.messages.get(i).messageId == message.getMessageId()) return conv.messages.get(i);
        }
        return null;
    }

    private static int unread(Conv conv) {
        int count = 0;
        for (Msg msg : conv.messages) {
            if (msg.direction == Message.MessageDirection.RECEIVE && !msg.read && (msg.flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) count++;
        }
        return count;
    }

    private static long lastActive(Conv conv) {
        return conv.messages.isEmpty() ? conv.touched : Math.max(conv.touched, conv.messages.get(conv.messages.size() - 1).sentTime);
    }

    private String title(Conv conv) {
        if (groupLike(conv.type)) {
            Group group = groupInfo.get(conv.targetId);
            return group != null ? group.getName() : null;
        }
        UserInfo user = users.get(conv.targetId);
        return user != null ? user.getName() : null;
    }

    private Conversation toConversation(Conv conv) {
        Conversation conversation = new Conversation();
        conversation.setConversationType(conv.type);
        conversation.setTargetId(conv.targetId);
        conversation.setConversationTitle(title(conv));
        Uri portrait = null;
        if (groupLike(conv.type)) {
            if (groupInfo.get(conv.targetId) != null) portrait = groupInfo.get(conv.targetId).getPortraitUri();
        } else if (users.get(conv.targetId) != null) {
            portrait = users.get(conv.targetId).getPortraitUri();
        }
        conversation.setPortraitUrl(portrait != null ? portrait.toString() : null);
        conversation.setUnreadMessageCount(unread(conv));
        conversation.setDraft(conv.draft);
        conversation.setNotificationStatus(conv.status);
        if (!conv.messages.isEmpty()) {
            Msg last = conv.messages.get(conv.messages.size() - 1);
            conversation.setLatestMessage(decode(last.objectName, last.bytes));
            conversation.setLatestMessageId(last.messageId);
            conversation.setObjectName(last.objectName);
            conversation.setSenderUserId(last.senderId);
            conversation.setSentTime(last.sentTime);
            conversation.setReceivedTime(last.receivedTime);
            conversation.setSentStatus(last.sentStatus);
        }
        return conversation;
    }

    private static Message toMessage(Msg msg) {
        Message message = Message.obtain(msg.targetId, msg.type, decode(msg.objectName, msg.bytes));
        message.setMessageId(msg.messageId);
        message.setUId(msg.uId);
        message.setSenderUserId(msg.senderId);
        message.setMessageDirection(msg.direction);
        message.setObjectName(msg.objectName);
        message.setSentTime(msg.sentTime);
        message.setReceivedTime(msg.receivedTime);
        message.setSentStatus(msg.sentStatus);
        message.setReceivedStatus(new Message.ReceivedStatus(msg.read ? 1 : 0));
        return message;
    }

    /** Rebuilds a content with the byte[] constructor of the class registered for its object name. */
    private static MessageContent decode(String objectName, byte[] bytes) {
        Class<? extends MessageContent> type = RongIMClient.typeOf(objectName);
        if (type == null || bytes == null) return null;
        try {
            return type.getConstructor(byte[].class).newInstance((Object) bytes);
        } catch (ReflectiveOperationException e) {
            RLog.e(TAG, "can't rebuild " + objectName + ": " + e);
            return null;
        }
    }
}
