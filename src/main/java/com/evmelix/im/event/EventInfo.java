package com.evmelix.im.event;

/**
 * Posted when the chat-room settings close; isChanged tells whether the chat background changed.
 */
public class EventInfo {
    public boolean isChanged;

    /**
     * false means the background stayed the same, so receivers need not reload it.
     */
    public EventInfo(boolean isChanged) {
        this.isChanged = isChanged;
    }
}
