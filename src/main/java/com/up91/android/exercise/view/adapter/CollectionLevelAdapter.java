/*
 * Lists collection-level labels in a popup, one row per string, highlights the selected row and
 * gives each known label a coloured circle. The row text is compared with string resources to
 * choose the CircleView colour index. The final row is laid out differently, with a line and
 * padding views and no circle. setSelectedIndex only stores the index, so the owner must call
 * notifyDataSetChanged for the highlight to move.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.widget.CircleView;

import java.util.List;

public class CollectionLevelAdapter extends BaseAdapter {

    private Context context;
    private List<String> levels;
    /**
     * Defaults to 0, so the first row is highlighted until another index is set.
     */
    private int selectedIndex;


    public CollectionLevelAdapter(Context context, List<String> levels) {
        this.context = context;
        this.levels = levels;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // levels must be non-null; an empty list gives no rows.
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionViewHolder holder;
        if (convertView == null) {
            holder = new CollectionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_collection_item, null);
            holder.indexCircle = (CircleView) convertView.findViewById(R.id.cv_collection_index);
            holder.levelText = (TextView) convertView.findViewById(R.id.tv_collection_level);
            holder.lineView = convertView.findViewById(R.id.view_line);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_collect_info);
            holder.paddingTopView = (TextView) convertView.findViewById(R.id.tv_padding_top);
            holder.paddingBottomView = (TextView) convertView.findViewById(R.id.tv_padding_bottom);

            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }

        holder.levelText.setText(levels.get(position));
        // Four resource strings are tried in order. A label that matches none of them leaves the
        // circle's colour as it was from the row's previous binding.
        if (levels.get(position).equals(context.getResources().getText(R.string.un_defined))) {
            // Colour indices: un_defined 0, un_known 1, good_collection 2, need_to_remember 3.
            // CircleView turns these numbers into colours.
            holder.indexCircle.setColor(0);
        } else if (levels.get(position).equals(context.getResources().getText(R.string.good_collection))) {
            holder.indexCircle.setColor(2);
        }
        else if (levels.get(position).equals(context.getResources().getString(R.string.un_known))) {
            holder.indexCircle.setColor(1);
        } else if (levels.get(position).equals(context.getResources().getString(R.string.need_to_remember))) {
            holder.indexCircle.setColor(3);
        }
        // With 5 labels, position 4 shows the line and padding views and hides the circle. The
        // else branch sets all four visibilities so a recycled row does not keep the last-row
        // layout.
        if (position == levels.size() - 1) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.paddingTopView.setVisibility(View.VISIBLE);
            holder.paddingBottomView.setVisibility(View.VISIBLE);
            holder.indexCircle.setVisibility(View.GONE);
        } else {
            holder.paddingTopView.setVisibility(View.GONE);
            holder.paddingBottomView.setVisibility(View.GONE);
            holder.indexCircle.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
        }

        // The selected row gets the blue background and the theme's popup text colour, and the
        // others get a transparent background with gray text. Both branches are set because rows
        // are recycled.
        if (selectedIndex == position) {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.exercise_blue));
            holder.levelText.setTextColor(ThemeManager.getThemeColor(R.attr.bg_pop_collect_text_color));
        } else {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.levelText.setTextColor(ThemeManager.getThemeColor(R.attr.common_text_gray_54));
        }

        return convertView;
    }

    private static class CollectionViewHolder {
        RelativeLayout rootLayout;
        TextView levelText;
        CircleView indexCircle;
        View lineView;
        TextView paddingTopView;
        TextView paddingBottomView;
    }
}
