/*
 * Shows a list of strings as rows, each with a text label and an icon whose drawable level is the
 * row's position, using a cached view holder for recycled rows.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.up91.android.exercise.R;

import java.util.List;

public class QuestionMoreAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public QuestionMoreAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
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
        // The position doubles as the id, since items have no identity of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MoreItemViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_question_more_item, null);
            holder = new MoreItemViewHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_more_type);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_more_type);
            convertView.setTag(holder);
        } else {
            holder = (MoreItemViewHolder) convertView.getTag();
        }
        holder.typeText.setText(items.get(position));
        // The level chooses the drawable inside the icon's level-based resource, so icons follow
        // the item order: the first item shows level 0, the second level 1.
        holder.typeIcon.setImageLevel(position);
        return convertView;
    }

    private static class MoreItemViewHolder {
        TextView typeText;
        ImageView typeIcon;
    }
}
