package com.evmelix.im.event;

/**
 * Posted when the friend list has changed and must be loaded again.
 */
public class RefreshFriendListEvent {
}
