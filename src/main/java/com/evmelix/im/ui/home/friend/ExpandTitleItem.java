package com.evmelix.im.ui.home.friend;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evmelix.im.entity.ContactFriend;

/**
 * A section title of the friends tab, with the number shown beside it; its rows are the sub
 * items. Its view type is 0, below every ContactFriend type.
 */
public class ExpandTitleItem extends AbstractExpandableItem<ContactFriend> implements MultiItemEntity {
    public static final int TYPE_TITLE = 0;

    private String title;
    /**
     * Shown as given after the title; SelectionAdapter joins the two with two spaces between them,
     * e.g. "Friends  12".
     */
    private String amount;

    public ExpandTitleItem(String title, String amount) {
        this.title = title;
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public int getItemType() {
        // Every title returns this, whatever its sub items are. SelectionAdapter tests for
        // ExpandTitleItem with instanceof and does not call this method.
        return TYPE_TITLE;
    }
}
