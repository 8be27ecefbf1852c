/*
 * Pairs one IM message with a progress value for display. progress lives only in this wrapper. The
 * other accessors read or write straight through to the wrapped Message, so setSentStatus changes
 * that Message itself. getUserInfo asks the user-info cache first and falls back to the info
 * carried by the message content.
 */
package com.evmelix.imkit.model;

import com.evmelix.imkit.userInfoCache.RongUserInfoManager;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * A message as a row of the conversation screen: the message and its upload or download progress.
 */
public class UIMessage {
    private Message message;
    /**
     * Held only here, never in the Message; starts at 0 and is not reset by setMessage, so a
     * reused wrapper keeps its old value until setProgress is called.
     */
    private int progress;

    /**
     * Leaves progress at 0; the delegating getters below need a non-null message.
     */
    public static UIMessage obtain(Message message) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.message = message;
        return uiMessage;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    /**
     * Writes into the wrapped Message object, so anything else holding the same Message sees the
     * new status.
     */
    public void setSentStatus(Message.SentStatus sentStatus) {
        message.setSentStatus(sentStatus);
    }

    /** Upload or download progress in percent. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getUId() {
        return message.getUId();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    /** The sender as cached, else as the message carries it. */
    public UserInfo getUserInfo() {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        // The content fallback is skipped when the message has no content, so the result is null
        // when neither source knows the sender.
        if (info == null && message.getContent() != null) info = message.getContent().getUserInfo();
        return info;
    }
}
