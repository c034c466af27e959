/*
 * Shows specials in a list backed by its own list, which grows as pages are appended and is never
 * cleared here; each item's id is the special's package id.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hy.up91.android.edu.service.model.Special;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

/** The specials (course packages) to choose from: title and description, a page appended at a time. */
public class CoursePackageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned by the adapter: the lists passed in are copied into it, so later changes to them do
     * not show here.
     */
    private final List<Special> specials = new ArrayList<>();

    public CoursePackageAdapter(Context context, List<Special> specials) {
        this.context = context;
        addSpecials(specials);
    }

    /**
     * A null page adds nothing but still refreshes the list.
     */
    public void addSpecials(List<Special> more) {
        if (more != null) {
            specials.addAll(more);
        }
        notifyDataSetChanged();
    }

    public Special getSpecial(int position) {
        return specials.get(position);
    }

    @Override
    public int getCount() {
        return specials.size();
    }

    @Override
    public Object getItem(int position) {
        return getSpecial(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the package id rather than the position.
        return getSpecial(position).getPackageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the two text views are looked up on each call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.j_item_course_package, parent, false);
        Special special = getSpecial(position);
        ((TextView) view.findViewById(R.id.tv_package_title)).setText(special.getTitle());
        ((TextView) view.findViewById(R.id.tv_package_description)).setText(special.getDescription());
        return view;
    }
}
