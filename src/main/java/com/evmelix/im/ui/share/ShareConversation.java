package com.evmelix.im.ui.share;

import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * A friend or chat the shared content can be sent to; shareType is "friend" for a friend, else a
 * chat whose last message is shown.
 */
public class ShareConversation {
    private final String shareType;
    private final Conversation.ConversationType conversationType;
    private final MessageContent latestMessage;
    private final String targetId;
    private final String portraitUri;
    private final String name;
    /**
     * Not final: it stays null until buildContent finds a summary.
     */
    private CharSequence lastMessage;

    public ShareConversation(String shareType, Conversation.ConversationType conversationType, MessageContent latestMessage,
                             String targetId, String portraitUri, String name) {
        this.shareType = shareType;
        this.conversationType = conversationType;
        this.latestMessage = latestMessage;
        this.targetId = targetId;
        this.portraitUri = portraitUri;
        this.name = name;
    }

    /** Makes the last-message text from the latest message, as the chat list's provider sums it up. */
    @SuppressWarnings("unchecked")
    public void buildContent() {
        // Rows without a latest message keep lastMessage null.
        if (latestMessage == null) return;
        // The provider is looked up by the message's runtime class, so a type with no registered
        // provider gets no summary. The unchecked call below is what the suppression covers.
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(latestMessage.getClass());
        if (provider != null) lastMessage = provider.getContentSummary(latestMessage);
    }

    public String getShareType() {
        return shareType;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getName() {
        return name;
    }

    public CharSequence getLastMessage() {
        return lastMessage;
    }
}
