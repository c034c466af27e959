/*
 * Holds the item maps behind one tab-editor grid and renders each one as an icon above a label.
 * DragGridView calls moveItem, removeItem and addItem as drops land. Every change goes through
 * changed(), which marks the adapter modified and refreshes the grid. Once attachGridView has
 * given a positive row height, changed() also resizes the grid to fit its rows.
 */
package com.nd.component.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The tab items of one grid of the tab editor (image, text, page, image_selected, _stick, is_new).
 * Items can be reordered when draggable, and moved to the other grid; "_stick" items stay put.
 */
public class DragGridAdapter extends BaseAdapter {

    private Context context;
    private final List<HashMap<String, Object>> items;
    private boolean draggable;
    /**
     * Set by any move, add or removal and never cleared here, so callers can tell whether the user
     * changed this grid.
     */
    private boolean modified;
    private int maxPosition = Integer.MAX_VALUE;
    private GridView gridView;
    private int rowHeight;

    public DragGridAdapter(Context context, List<HashMap<String, Object>> items) {
        this.context = context;
        // A null list becomes a private empty list; otherwise the caller's list is edited in
        // place.
        this.items = items == null ? new ArrayList<HashMap<String, Object>>() : items;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    boolean isDraggable() {
        return draggable;
    }

    /** The highest position an item may take in this grid. */
    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
    }

    /** The grid's height follows its rows (rowHeight px each). */
    public void attachGridView(GridView gridView, int rowHeight) {
        this.gridView = gridView;
        this.rowHeight = rowHeight;
    }

    public boolean isModified() {
        return modified;
    }

    boolean isStick(int position) {
        // Matches both a Boolean true and the string "true", because the value is compared through
        // String.valueOf.
        return "true".equals(String.valueOf(items.get(position).get("_stick")));
    }

    void moveItem(int from, int to) {
        // A move that starts or ends on a stuck item is ignored, which keeps stuck items at their
        // positions.
        if (from == to || isStick(from) || isStick(to)) {
            return;
        }
        // Remove, then insert at the target index: moving 1 to 3 in [A,B,C,D,E] gives [A,C,D,B,E].
        items.add(to, items.remove(from));
        changed();
    }

    HashMap<String, Object> removeItem(int position) {
        HashMap<String, Object> item = items.remove(position);
        changed();
        return item;
    }

    boolean addItem(HashMap<String, Object> item) {
        // Refuses once the size exceeds maxPosition; the item is then left untouched, so the
        // caller keeps it in its own grid.
        if (items.size() > maxPosition) {
            return false;
        }
        // Clears the new mark, so the label is drawn in the normal colour once the item is in this
        // grid.
        item.put("is_new", false);
        items.add(item);
        changed();
        return true;
    }

    private void changed() {
        modified = true;
        notifyDataSetChanged();
        if (gridView != null && rowHeight > 0) {
            int columns = Math.max(1, gridView.getNumColumns());
            // Ceiling division of items by columns, with at least one row. Example: 7 items in 4
            // columns give 2 rows, so the height is 2 × rowHeight.
            gridView.getLayoutParams().height = Math.max(1, (items.size() + columns - 1) / columns) * rowHeight;
            gridView.requestLayout();
        }
    }

    public void release() {
        gridView = null;
        context = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view here is one built below, with the ImageView at index 0 and the TextView
        // at index 1, which the casts rely on.
        LinearLayout view = (LinearLayout) convertView;
        if (view == null) {
            view = new LinearLayout(parent.getContext());
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            view.addView(new ImageView(parent.getContext()));
            view.addView(new TextView(parent.getContext()));
        }
        HashMap<String, Object> item = items.get(position);
        ((ImageView) view.getChildAt(0)).setImageResource(ProtocolUtils.getDrawableId(parent.getContext(), String.valueOf(item.get("image"))));
        TextView text = (TextView) view.getChildAt(1);
        text.setText(String.valueOf(item.get("text")));
        // Only a Boolean true marks an item as new; a string "true" does not.
        text.setTextColor(Boolean.TRUE.equals(item.get("is_new")) ? Color.RED : Color.DKGRAY);
        return view;
    }
}
