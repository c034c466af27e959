/*
 * Binds a list of document chapters to a list view, one title per row. The single row at
 * selectedPosition is marked selected and given its own colour. setSelectedPosition does not
 * notify, so the caller must refresh the list after setting it.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.DocChapter;

import java.util.List;

/** The chapters of a lesson's document, one title a row; the selected row is highlighted. */
public class ChapterListAdapter extends BaseAdapter {

    private final Context context;
    private final List<DocChapter> chapters;
    /**
     * -1 selects no row, since no position equals it.
     */
    private int selectedPosition = -1;

    public ChapterListAdapter(Context context, List<DocChapter> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem is only asked for positions below this count.
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public DocChapter getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doc_chapter, parent, false);
        }
        TextView title = convertView.findViewById(R.id.tv_doc_chapter_title);
        // Selected state and colour are both set on every bind, because a recycled row still holds
        // the previous row's state.
        title.setText(getItem(position).getTitle());
        title.setSelected(position == selectedPosition);
        title.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.h_chapter_selected : R.color.h_chapter_normal));
        return convertView;
    }
}
