/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry here serves
 * for the support library. A row that picks its own view type in a BaseMultiItemQuickAdapter (or
 * through a MultiTypeDelegate that reads it).
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
