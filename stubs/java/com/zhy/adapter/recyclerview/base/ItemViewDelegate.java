// Stand-in for the base-rvadapter library: one kind of row of a MultiItemTypeAdapter
// (its layout, which items it takes, and how it fills a row).
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
