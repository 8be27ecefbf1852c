package com.evmelix.castkit.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Category grid row of the editor channel list (item type 0); expand tells whether the row is
 * folded to its first four categories.
 */
public class CategoryMenu implements MultiItemEntity {
    private boolean expand;
    private List<Category> data;

    @Override
    public int getItemType() {
        // Always 0. The list adapter tells this row apart from rows of other types by that value.
        return 0;
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * Only stored here; the list must be redrawn for a change to show.
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<Category> getData() {
        return data;
    }

    public void setData(List<Category> data) {
        this.data = data;
    }
}
