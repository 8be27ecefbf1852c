package com.evmelix.im.entity;

/**
 * A member shown in a chat's member grid; type picks the row layout of ChatMemberAdapter.
 */
public class ChatMemberInfo {
    /**
     * Public fields and no constructor: everything starts null, 0 or false until set.
     */
    public String id;
    public String name;
    public String imgPath;
    public int type;
    public boolean isSelf;
}
