package com.evmelix.castkit.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A row of the channel main list: type 1 featured channels, type 2 followed channels with their
 * total count.
 */
public class ChannelMultipleItem implements MultiItemEntity {
    private int itemType;
    /**
     * A total that contents may hold only part of, so use it for the shown number.
     */
    private int count;
    private List<User> contents;

    @Override
    public int getItemType() {
        // Taken as stored: 1 or 2 for the list's row kinds. Nothing here checks other values.
        return itemType;
    }

    public int getCount() {
        return count;
    }

    public List<User> getContents() {
        return contents;
    }
}
