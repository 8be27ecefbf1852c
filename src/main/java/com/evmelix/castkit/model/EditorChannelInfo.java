/*
 * Gives a multi-item list adapter its row view type from the public type field.
 */
package com.evmelix.castkit.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class EditorChannelInfo implements MultiItemEntity {
    public int type;
    public int amount;

    @Override
    public int getItemType() {
        return type;
    }

}
