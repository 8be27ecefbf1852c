package com.evmelix.im.entity;

import java.util.List;

/**
 * The body of a request that adds users to a group.
 */
public class FriendRequestInfo {
    public String groupId;
    /**
     * A public field holding the caller's list itself, so later changes to that list show here.
     */
    public List<String> memberIds;
}
