/*
 * Feeds catalog names to a wheel by copying them into an array once, when the adapter is built.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;

import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.nd.hy.android.hermes.assist.view.adapter.ArrayWheelAdapter;

import java.util.List;

/** A wheel of catalogs, showing their names. */
public class CatalogNameAdapter extends ArrayWheelAdapter {

    public CatalogNameAdapter(Context context, List<CatalogName.CatalogNameItem> items) {
        super(context, names(items));
    }

    /**
     * Keeps the list's order, so wheel index i is items.get(i); an empty list gives an empty
     * wheel.
     */
    private static String[] names(List<CatalogName.CatalogNameItem> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getCatalogName();
        }
        return names;
    }
}
