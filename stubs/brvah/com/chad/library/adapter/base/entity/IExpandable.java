/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library). A row whose sub items
 * BaseQuickAdapter.expand/collapse/expandAll insert right after it or take away again.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * The library's IExpandable also declares getLevel; this stub does not.
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
