/*
 * Feeds an answer-card list whose entries are either section titles or groups of question cells:
 * each String entry becomes a title row, and any other entry is cast to a List and shown as an
 * AnswerCarGridView backed by a fresh AnswerCardAdapter. getItemViewType sorts the entries, and
 * getView uses that type twice: to pick the layout when inflating, and to cast the recycled view's
 * tag. The two types therefore have to stay in step with getViewTypeCount. The single click
 * listener passed in is attached to every grid, so cell clicks are handled by the caller.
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
import com.up91.android.exercise.view.widget.AnswerCarGridView;

import java.util.List;

public class AnswerCardSectionAdapter extends BaseAdapter {

    private Context context;
    private ExerciseType exerciseType;
    private List<Object> items;
    private AdapterView.OnItemClickListener itemClickListener;

    public AnswerCardSectionAdapter(Context context, ExerciseType exerciseType, List<Object> items, AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.exerciseType = exerciseType;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // Only getCount tolerates a null list; getItem, getItemId and getItemViewType call
        // items.get directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's hashCode, so equal titles or equal lists get the same id.
        return items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        NoteTitleHolder titleHolder = null;
        GridHolder gridHolder = null;
        // A fresh row is inflated with a null parent, so the root layout params from the XML are
        // not applied; the holder is kept in the tag for reuse.
        if (convertView == null) {
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_display_note_title, null);
                titleHolder = new NoteTitleHolder();
                titleHolder.titleText = (TextView) convertView.findViewById(R.id.tv_note_title);
                convertView.setTag(titleHolder);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_paper_answer_card_gridview, null);
                gridHolder = new GridHolder();
                gridHolder.gridView = (AnswerCarGridView) convertView.findViewById(R.id.gv_answer_sheet);
                convertView.setTag(gridHolder);
            }
        } else {
            // A recycled view is only handed back for the same view type, so the tag cast matches
            // the holder made for that type.
            if (type == 0) {
                titleHolder = (NoteTitleHolder) convertView.getTag();
            } else if (1 == type) {
                gridHolder = (GridHolder) convertView.getTag();
            }
        }

        if (type == 0) {
            final String title = (String) items.get(position);
            titleHolder.titleText.setText(title);
        } else if (1 == type) {
            // A new AnswerCardAdapter is built on every bind, even for a recycled grid, so the
            // grid always shows the current list and keeps no adapter state between binds.
            final List elements = (List) items.get(position);
            AnswerCardAdapter adapter = new AnswerCardAdapter(context, exerciseType);
            adapter.setItems(elements);
            gridHolder.gridView.setAdapter(adapter);
            gridHolder.gridView.setOnItemClickListener(itemClickListener);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // A String is a section title (type 0); anything else, including a null entry, is type 1
        // and is later cast to List.
        if (items.get(position) instanceof String) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static class NoteTitleHolder {
        TextView titleText;
    }

    private static class GridHolder {
        AnswerCarGridView gridView;
    }
}
