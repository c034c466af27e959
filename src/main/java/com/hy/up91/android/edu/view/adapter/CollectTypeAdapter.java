/*
 * Lists the collection type names in a popup, one TextView row each, and marks the row whose
 * position equals selectedType.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up591.android.R;

import java.util.List;

/** The collection types of the title's popup; the type shown now is marked. */
public class CollectTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> types;
    /**
     * Defaults to 0, so the first type is marked until a selection is set.
     */
    private int selectedType;

    public CollectTypeAdapter(Context context, List<String> types) {
        this.context = context;
        this.types = types;
    }

    /**
     * Only stores the position; rows show it on their next getView, after the caller refreshes the
     * list.
     */
    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_type, parent, false);
        }
        // The row layout's root must be a TextView for this cast; setSelected lets its state
        // drawables show the mark.
        TextView typeView = (TextView) convertView;
        typeView.setText(types.get(position));
        typeView.setSelected(position == selectedType);
        return convertView;
    }
}
