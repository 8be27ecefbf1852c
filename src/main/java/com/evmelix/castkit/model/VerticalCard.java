/*
 * Pairs a Card with an int view type so a multi-item list adapter can choose a layout for each row
 * through getItemType. The constants 2 to 8 name the known types, but the constructor accepts any
 * int without checking it against them.
 */
package com.evmelix.castkit.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VerticalCard implements MultiItemEntity {
    public static final int PHOTO = 2;
    public static final int TEXT = 3;
    public static final int VIDEO = 4;
    public static final int YOUTUBE = 5;
    public static final int SNS = 6;
    public static final int LANDING = 7;
    public static final int SHOPPING = 8;

    private int itemType;
    private Card card;

    public VerticalCard(int itemType, Card card) {
        this.itemType = itemType;
        this.card = card;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Card getCard() {
        return card;
    }
}
