/*
 * Lays out a paper's answer card as a list of section titles, each followed by a grid of numbered
 * cells. items holds String titles and, for grid rows, lists of AnswerCardItem. Each grid row gets
 * a new AnswerCardAdapter that uses the shared exercise type, plus the shared item-click listener
 * and a tag holding the item just before it. Title rows and grid rows keep separate holders, so a
 * recycled view is cast to the holder of its own type.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.fragment.AnswerCardFragment;
import com.up91.android.exercise.view.widget.AnswerCarGridView;

import java.util.List;

public class PaperAnswerCardAdapter extends BaseAdapter {
    private Context context;
    private ExerciseType exerciseType;

    /**
     * Expected shape is [title, list, title, list, ...], with each list directly after its title.
     */
    private List<Object> items;
    private AdapterView.OnItemClickListener itemClickListener;

    public PaperAnswerCardAdapter(Context context, ExerciseType exerciseType, List<Object> items,
                                  AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.exerciseType = exerciseType;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each item's hashCode, so equal titles or equal lists share an id.
        return items.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        PaperTitleViewHolder titleHolder = null;
        AnswerGridViewHolder holder = null;
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_display_note_title, null);
                    titleHolder = new PaperTitleViewHolder();
                    titleHolder.titleText = (TextView) convertView.findViewById(R.id.tv_note_title);
                    convertView.setTag(titleHolder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_paper_answer_card_gridview, null);
                    holder = new AnswerGridViewHolder();
                    holder.gridView = (AnswerCarGridView) convertView.findViewById(R.id.gv_answer_sheet);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            switch (viewType) {
                case 0:
                    titleHolder = (PaperTitleViewHolder) convertView.getTag();
                    break;
                case 1:
                    holder = (AnswerGridViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (viewType) {
            case 0:
                String title = (String) items.get(position);
                titleHolder.titleText.setText(title);
                break;
            case 1:
                List<AnswerCardFragment.AnswerCardItem> answerCardItems =
                        (List<AnswerCardFragment.AnswerCardItem>) items.get(position);
                // A new inner adapter is made on every bind, so the grid shows this position's
                // list even when the row view is recycled.
                AnswerCardAdapter answerCardAdapter = new AnswerCardAdapter(context, exerciseType);
                answerCardAdapter.setItems(answerCardItems);
                holder.gridView.setAdapter(answerCardAdapter);
                holder.gridView.setOnItemClickListener(itemClickListener);
                // The grid is tagged with the preceding entry, normally its section title. The
                // shared click listener receives this grid as the parent view and can read the
                // title from its tag.
                holder.gridView.setTag(items.get(position - 1));
                break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a String is treated as a grid row, so the cast in getView assumes a
        // List of AnswerCardItem.
        if (items.get(position) instanceof String) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static class PaperTitleViewHolder {
        TextView titleText;
    }

    private static class AnswerGridViewHolder {
        AnswerCarGridView gridView;
    }
}
