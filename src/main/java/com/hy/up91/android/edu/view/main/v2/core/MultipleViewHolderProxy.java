/*
 * ViewHolder that keeps the binder chosen for its view type. bind unwraps the ItemWrapper and
 * hands only its data to that binder.
 */
package com.hy.up91.android.edu.view.main.v2.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MultipleViewHolderProxy<T> extends RecyclerView.ViewHolder {
    private ItemBinder<T>binder;

    public MultipleViewHolderProxy(View itemView, ItemBinder binder) {
        super(itemView);
        this.binder = binder;
    }

    public void bind(ItemWrapper<T> data, int position) {
        T oneData = data.getData();
        binder.bind(oneData);
    }
}
