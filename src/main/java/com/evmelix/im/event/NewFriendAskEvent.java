package com.evmelix.im.event;

import com.evmelix.im.db.Friend;

/**
 * Posted when a friend request arrives; request is the user who asks.
 */
public class NewFriendAskEvent {
    private Friend request;

    /**
     * The event carries only what is set here; request stays null until this is called.
     */
    public void setRequest(Friend request) {
        this.request = request;
    }
}
