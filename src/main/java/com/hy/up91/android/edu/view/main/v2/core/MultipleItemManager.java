/*
 * Keeps a registry from view type to binder and a list of wrapped items that together drive
 * MultipleAdapter. The private constructor, reached through Builder, copies the binder map and
 * creates the adapter around this manager. Position and view-type lookups read the same items
 * list, so count, type and item answers stay consistent with each other.
 */
package com.hy.up91.android.edu.view.main.v2.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultipleItemManager {
    private Map<Integer, ItemBinder> binders = new ConcurrentHashMap<>();
    private List<ItemWrapper> items = new ArrayList<>();
    private MultipleAdapter adapter;

    private MultipleItemManager(Context context, Map<Integer, ItemBinder> binders) {
        this.binders.putAll(binders);
        // The adapter is given this manager, so every adapter query is answered from this object's
        // binders and items.
        this.adapter = new MultipleAdapter(this);
    }

    /**
     * One binder instance serves every holder of its view type, so binder fields such as the last
     * inflated view point at the most recently created holder.
     */
    public MultipleViewHolderProxy createViewHolder(ViewGroup parent, int viewType) {
        ItemBinder binder = binders.get(viewType);
        View itemView = binder.bindParent(parent);
        return new MultipleViewHolderProxy(itemView, binder);
    }

    public int getItemCount() {
        return items.size();
    }

    public int getItemViewType(int position) {
        // A position at or beyond the item count yields -1 instead of throwing.
        int type = -1;
        if (position < getItemCount()) {
            ItemWrapper item = items.get(position);
            type = item.getViewType();
        }
        return type;
    }

    public ItemWrapper getItem(int position) {
        return items.get(position);
    }

    /**
     * Linear scan returning the first item with a matching view type, or null when none matches.
     */
    public ItemWrapper findItemByViewType(int itemViewType) {
        for (ItemWrapper item : items) {
            if (itemViewType == item.getViewType()) {
                return item;
            }
        }
        return null;
    }

    public ItemBinder getBinder(int viewType) {
        return binders.get(viewType);
    }


    public static class Builder {
        /**
         * A later addBinder with the same viewType replaces the earlier binder in this map.
         */
        private Map<Integer, ItemBinder> binders = new ConcurrentHashMap<>();
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addBinder(int viewType, ItemBinder binder) {
            this.binders.put(viewType, binder);
            return this;
        }

        public MultipleItemManager build() {
            return new MultipleItemManager(context, binders);
        }
    }

}
