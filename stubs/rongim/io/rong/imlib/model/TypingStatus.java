/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: one user typing in a
 * conversation, as handed to RongIMClient.TypingStatusListener.
 */
package io.rong.imlib.model;

public class TypingStatus {
    private final String userId;
    private final String typingContentType;
    private final long sentTime;

    public TypingStatus(String userId, String typingContentType, long sentTime) {
        this.userId = userId;
        this.typingContentType = typingContentType;
        this.sentTime = sentTime;
    }

    public String getUserId() {
        return userId;
    }

    /** The object name of the kind of message being typed, e.g. that of TextMessage. */
    public String getTypingContentType() {
        return typingContentType;
    }

    public long getSentTime() {
        return sentTime;
    }
}
