/*
 * Plain contact record for the sync list; its public type field is returned as the item type and
 * so picks both the row layout and the search group in SyncFriendAdapter.
 */
package com.evmelix.im.ui.friend.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SyncFriendInfo implements MultiItemEntity {

    public static final int ADD = 1;
    public static final int UNADD = 2;
    public String nickname;
    public String phone;
    public String id;
    public String region;
    public String portraitUri;
    public Integer friendStatus;

    public int type;

    public SyncFriendInfo() {

    }

    public SyncFriendInfo(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
