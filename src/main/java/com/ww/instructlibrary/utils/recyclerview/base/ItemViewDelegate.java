/*
 * Describes one row kind for MultiItemTypeAdapter: the layout to inflate, whether an item at a
 * position uses it, and how to fill a holder.
 */
package com.ww.instructlibrary.utils.recyclerview.base;

/**
 * 列表中一种条目：布局、适用的数据和绑定
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
