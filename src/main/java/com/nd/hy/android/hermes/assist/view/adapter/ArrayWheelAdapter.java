/*
 * Serves a string array as wheel items; a null array gives no items.
 */
package com.nd.hy.android.hermes.assist.view.adapter;

import android.content.Context;

/** The items of a wheel, from an array of texts. */
public class ArrayWheelAdapter extends BaseWheelTextAdapter {

    private final String[] items;

    public ArrayWheelAdapter(Context context, String[] items) {
        // Text resource 0 puts the text on the layout's root view, which in simple_list_item_1 is
        // a TextView.
        super(context, android.R.layout.simple_list_item_1, 0);
        this.items = items == null ? new String[0] : items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }
}
