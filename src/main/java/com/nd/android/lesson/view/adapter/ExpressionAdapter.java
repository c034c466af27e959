/*
 * Shows the resource array of live-chat expressions as a grid of text cells, one per entry, with
 * the position as the item id. Each bound cell gets a fresh click listener that hands its text and
 * the cell's background drawable to the listener.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.lesson.R;

/** The emoticons of the live chat's input, a grid of their tags; a tap hands the tag to the listener. */
public class ExpressionAdapter extends BaseAdapter {

    public interface ExpressionSelectListener {
        void onExpressionSelected(String text, Drawable drawable);
    }

    private final Context context;
    private final ExpressionSelectListener listener;
    /**
     * Loaded once in the constructor from the resource array; its length is the item count.
     */
    private final String[] expressions;

    public ExpressionAdapter(Context context, ExpressionSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.expressions = context.getResources().getStringArray(R.array.h2_live_expressions);
    }

    @Override
    public int getCount() {
        return expressions.length;
    }

    @Override
    public String getItem(int position) {
        return expressions[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the grid offers one. The layout's root must be a TextView, or
        // the cast fails.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_live_expression, parent, false));
        final String text = getItem(position);
        view.setText(text);
        // Set on every bind, replacing the listener of a recycled cell, so a tap reports this
        // position's text and not the text the cell showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExpressionSelected(text, view.getBackground());
            }
        });
        return view;
    }
}
