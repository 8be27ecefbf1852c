/*
 * List entry holding users and a position, whose item type is always 2.
 */
package com.evmelix.castkit.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class BannerInfo implements MultiItemEntity {

    public List<User> bannerInfoItems;
    public int postion;

    @Override
    public int getItemType() {
        return 2;
    }
}
