package com.chad.library.adapter.base.entity;

/**
 * Replacement for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity, written from this project's
 * callers: an item that tells BaseMultiItemQuickAdapter its view type.
 */
public interface MultiItemEntity {

    int getItemType();
}
