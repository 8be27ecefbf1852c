package com.evmelix.imkit.model;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.evmelix.imkit.R;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.userInfoCache.RongUserInfoManager;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * A conversation as a row of the conversation list: title and portrait (from the user and group
 * caches, else as the cloud gave them), the latest message's summary, time and unread count.
 */
public class UIConversation {

    /** How unread messages show: a count, a dot only, or nothing. */
    public enum UnreadRemindType {
        /**
         * obtain picks REMIND_ONLY for DO_NOT_DISTURB and REMIND_WITH_COUNTING otherwise;
         * NO_REMIND comes only through setUnreadType.
         */
        NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private Uri portrait;
    private MessageContent latestContent;
    private CharSequence summary;
    private String draft;
    private long time;
    private int unreadCount;
    private Message.SentStatus sentStatus;
    private String latestSenderId;
    private Conversation.ConversationNotificationStatus notificationStatus;
    private UnreadRemindType unreadType;
    /**
     * obtain never fills memberCount or groupPortraits; they stay 0 and null until set.
     */
    private int memberCount;
    private List<String> groupPortraits;

    public static UIConversation obtain(Context context, Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        String name = null;
        Uri portrait = null;
        // Group, discussion and chatroom targets come from the group cache, all others from the
        // user cache.
        if (isGroupLike(ui.conversationType)) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(ui.targetId);
            if (group != null) {
                name = group.getName();
                portrait = group.getPortraitUri();
            }
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(ui.targetId);
            if (user != null) {
                name = user.getName();
                portrait = user.getPortraitUri();
            }
        }
        // Title: the cached name, else the conversation title, else the target id. An empty cached
        // name falls through like a missing one.
        ui.title = !TextUtils.isEmpty(name) ? name
                : !TextUtils.isEmpty(conversation.getConversationTitle()) ? conversation.getConversationTitle() : ui.targetId;
        // Portrait: the cached one, else the conversation's URL parsed, else null.
        ui.portrait = portrait != null ? portrait
                : !TextUtils.isEmpty(conversation.getPortraitUrl()) ? Uri.parse(conversation.getPortraitUrl()) : null;
        ui.latestContent = conversation.getLatestMessage();
        ui.latestSenderId = conversation.getSenderUserId();
        ui.summary = summary(context, ui.conversationType, ui.latestContent, ui.latestSenderId);
        ui.draft = conversation.getDraft();
        // The later of the two times, so both sending and receiving move the row. For example,
        // sent 1000 and received 1500 gives 1500.
        ui.time = Math.max(conversation.getSentTime(), conversation.getReceivedTime());
        ui.unreadCount = conversation.getUnreadMessageCount();
        ui.sentStatus = conversation.getSentStatus();
        ui.notificationStatus = conversation.getNotificationStatus();
        ui.unreadType = ui.notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                ? UnreadRemindType.REMIND_ONLY : UnreadRemindType.REMIND_WITH_COUNTING;
        return ui;
    }

    /**
     * Chatrooms count as group-like both for the name lookup and for the sender prefix.
     */
    static boolean isGroupLike(Conversation.ConversationType type) {
        return type == Conversation.ConversationType.GROUP || type == Conversation.ConversationType.DISCUSSION
                || type == Conversation.ConversationType.CHATROOM;
    }

    /** The provider's summary of the content; in group chats prefixed by the sender unless the provider says not to. */
    @SuppressWarnings("unchecked")
    private static CharSequence summary(Context context, Conversation.ConversationType type, MessageContent content, String senderId) {
        // No latest message gives a null summary. The provider is used raw, which is the reason
        // for the unchecked warning.
        if (content == null) return null;
        RongContext rong = RongContext.getInstance();
        // With no RongContext or no provider for the class, the summary is the unknown-message
        // text.
        IContainerItemProvider.MessageProvider provider = rong != null ? rong.getMessageTemplate(content.getClass()) : null;
        Spannable text = provider != null ? provider.getContentSummary(content)
                : new SpannableString(context.getString(R.string.rc_message_unknown));
        ProviderTag tag = rong != null ? rong.getMessageProviderTag(content.getClass()) : null;
        // The prefix needs text, a group-like type, a tag allowing it and a sender other than the
        // current user. Sender "u42" with no cached name gives "u42: Hello".
        if (text != null && isGroupLike(type) && tag != null && tag.showSummaryWithName() && senderId != null
                && !senderId.equals(RongIMClient.getInstance().getCurrentUserId())) {
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(senderId);
            String name = sender != null && !TextUtils.isEmpty(sender.getName()) ? sender.getName() : senderId;
            return new SpannableStringBuilder(name).append(": ").append(text);
        }
        return text;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return portrait;
    }

    public MessageContent getMessageContent() {
        return latestContent;
    }

    public CharSequence getConversationContent() {
        return summary;
    }

    public String getDraft() {
        return draft;
    }

    public long getUIConversationTime() {
        return time;
    }

    public int getUnReadMessageCount() {
        return unreadCount;
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public String getConversationSenderId() {
        return latestSenderId;
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public UnreadRemindType getUnReadType() {
        return unreadType;
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /** Portraits of a group's members, shown in place of the group's own portrait when there are any. */
    public List<String> getGroupPortraits() {
        return groupPortraits;
    }

    public void setGroupPortraits(List<String> groupPortraits) {
        this.groupPortraits = groupPortraits;
    }
}
