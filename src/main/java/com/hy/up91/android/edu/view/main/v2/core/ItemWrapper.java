/*
 * Pairs a RecyclerView view-type key with the data object its binder receives.
 */
package com.hy.up91.android.edu.view.main.v2.core;

public class ItemWrapper<T> {
    private int viewType;
    private T data;

    public int getViewType() {
        return viewType;
    }

    public T getData() {
        return data;
    }
}
