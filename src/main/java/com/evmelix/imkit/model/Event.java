package com.evmelix.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The events the kit posts on RongContext's EventBus. Besides these, a sent message is posted as
 * the Message itself (on attach, SENDING, and when it is SENT or CANCELED), a changed user as its
 * UserInfo, a changed group as its Group and a connection change as its ConnectionStatus.
 */
public class Event {

    /** The result of RongIM.connect. */
    public static class ConnectEvent {
        private final boolean connected;

        public ConnectEvent(boolean connected) {
            this.connected = connected;
        }

        /**
         * true when connect succeeded.
         */
        public boolean getConnectStatus() {
            return connected;
        }
    }

    /** A message reached the current user; left is how many more of the same batch follow. */
    public static class OnReceiveMessageEvent {
        private final Message message;
        /**
         * 0 marks the last message of a batch; the conversation list refreshes only then.
         */
        private final int left;

        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }

        public Message getMessage() {
            return message;
        }

        public int getLeft() {
            return left;
        }
    }

    /** A message could not be sent; it is FAILED. */
    public static class OnMessageSendErrorEvent {
        /**
         * The conversation list refreshes on this so that the failed state shows in the row.
         */
        private final Message message;

        public OnMessageSendErrorEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    /** Upload or download progress of a media message, in percent. */
    public static class OnReceiveMessageProgressEvent {
        private final Message message;
        private final int progress;

        public OnReceiveMessageProgressEvent(Message message, int progress) {
            this.message = message;
            this.progress = progress;
        }

        public Message getMessage() {
            return message;
        }

        public int getProgress() {
            return progress;
        }
    }

    /** All messages of a conversation were cleared. */
    public static class MessagesClearEvent {
        private final Conversation.ConversationType type;
        private final String targetId;

        /**
         * targetId together with type names the conversation; a screen can compare them with
         * ConversationInfo.matches.
         */
        public MessagesClearEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        public Conversation.ConversationType getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }
    }

    /** The other user read the current user's messages; the message holds the ReadReceiptMessage. */
    public static class ReadReceiptEvent {
        /**
         * Posted to the sender's side; the message is the receipt itself, not the message that was
         * read.
         */
        private final Message message;

        public ReadReceiptEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    // The IM layer here has no message deletion or recall, no group read receipts and no public
    // services, so nothing posts the events below; screens may still subscribe to them.

    public static class MessageDeleteEvent {
    }

    /**
     * None of these classes carries fields, so subscribers learn only that the event happened.
     */
    public static class MessageRecallEvent {
    }

    public static class RemoteMessageRecallEvent {
    }

    public static class ReadReceiptRequestEvent {
    }

    public static class ReadReceiptResponseEvent {
    }

    public static class PublicServiceFollowableEvent {
    }
}
