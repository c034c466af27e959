package com.nd.hy.android.hermes.assist.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The items of a wheel as texts: a subclass gives their count and texts; a row's view is the
 * item layout with the text in its item text view (or the layout itself when that is 0).
 */
public abstract class BaseWheelTextAdapter {

    protected final Context context;
    private final int itemResource;
    private int itemTextResource;

    protected BaseWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The text the wheel shows at the index, null outside the items. */
    public CharSequence getRowText(int index) {
        return index >= 0 && index < getItemsCount() ? getItemText(index) : null;
    }

    public View getItemView(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        text.setText(getRowText(index));
        return view;
    }
}
