/*
 * Describes one list item kind: the items it matches, its layout, and how it binds them.
 */
package com.realsil.sdk.bbpro.adapter;

import com.lxj.easyadapter.ViewHolder;

import org.jetbrains.annotations.NotNull;

public interface AdapterItemDelegate<T> {
    int getLayoutId();

    boolean isForViewType(T item, int position);

    void convert(@NotNull ViewHolder viewHolder, T t, int position);
}
