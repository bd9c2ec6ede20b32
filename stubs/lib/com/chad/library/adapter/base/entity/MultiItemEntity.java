/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), written from
 * the app's calls: only the members the app uses.
 */
package com.chad.library.adapter.base.entity;

/** A row of a BaseMultiItemQuickAdapter; the item type picks the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
