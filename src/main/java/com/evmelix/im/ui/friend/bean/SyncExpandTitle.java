package com.evmelix.im.ui.friend.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evmelix.im.ui.friend.adapter.SyncFriendAdapter;

/**
 * A section header of the contact-sync list; its contacts are the sub items.
 */
public class SyncExpandTitle extends AbstractExpandableItem<SyncFriendInfo> implements MultiItemEntity {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        // HEADER makes SyncFriendAdapter draw this as a section header rather than a contact row.
        return SyncFriendAdapter.HEADER;
    }
}
