package com.evmelix.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Which conversation a screen shows (its type and target).
 */
public class ConversationInfo {
    private final Conversation.ConversationType conversationType;
    private final String targetId;

    private ConversationInfo(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    /**
     * Nothing is checked; either argument may be null.
     */
    public static ConversationInfo obtain(Conversation.ConversationType conversationType, String targetId) {
        return new ConversationInfo(conversationType, targetId);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The same conversation as the message's. */
    public boolean matches(Conversation.ConversationType type, String id) {
        // A null targetId matches nothing, not even a null id. Enum constants compare exactly with
        // ==.
        return conversationType == type && targetId != null && targetId.equals(id);
    }
}
