/*
 * RecyclerView adapter that hands every decision to a MultipleItemManager. Counts and view types
 * come from the manager's item list. Holders are built from the binder registered for the
 * requested view type. Binding passes the wrapped item at each position to the holder, which
 * unwraps it for its binder.
 */
package com.hy.up91.android.edu.view.main.v2.core;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class MultipleAdapter extends RecyclerView.Adapter {
    private MultipleItemManager itemManager;

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns MultipleViewHolderProxy instances
        // built by the manager.
        bindViewHolder((MultipleViewHolderProxy) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProxyViewHolder(parent, viewType);
    }

    public MultipleAdapter(MultipleItemManager itemManager) {
        this.itemManager = itemManager;
    }

    public MultipleViewHolderProxy createProxyViewHolder(ViewGroup parent, int viewType) {
        return itemManager.createViewHolder(parent, viewType);
    }

    public void bindViewHolder(MultipleViewHolderProxy holder, int position) {
        ItemWrapper itemData = itemManager.getItem(position);
        holder.bind(itemData, position);
    }

    @Override
    public int getItemCount() {
        return itemManager.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return itemManager.getItemViewType(position);
    }
}
