package com.evmelix.im.event;

/**
 * Posted when the friend requests have changed and must be loaded again.
 */
public class RefreshFriendRequestEvent {
}
