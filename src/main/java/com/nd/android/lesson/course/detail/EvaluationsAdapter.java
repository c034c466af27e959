/*
 * Shows evaluation rows of two kinds: type 15 inflates the total-rank layout with
 * EvaluationsTotalViewHolder, and type 16 inflates a single evaluation with
 * EvaluationsItemViewHolder. Items pass through CatalogItemConverter.convert before being stored.
 * getItemViewType returns each stored item's type, so onCreateViewHolder builds the matching
 * holder, and onBindViewHolder hands that holder the item's data and position.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.viewholder.EvaluationsItemViewHolder;
import com.nd.android.lesson.course.detail.viewholder.EvaluationsTotalViewHolder;
import com.nd.android.lesson.util.CatalogItemConverter;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;

import java.util.List;

public class EvaluationsAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<TypedItem> items;

    public EvaluationsAdapter(Context context, List<TypedItem> items) {
        this.context = context;
        setItems(items);
    }

    /**
     * Stores what convert returns and does not notify, so callers must refresh the adapter after
     * replacing the items.
     */
    public void setItems(List<TypedItem> items) {
        this.items = CatalogItemConverter.convert(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemHolder((AbsViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createItemHolder(viewGroup, type);
    }

    public AbsViewHolder createItemHolder(ViewGroup viewGroup, int type) {
        switch (type) {
            case 15:
                View credentialsView = LayoutInflater.from(context).inflate(R.layout.lesson_total_rank_small, viewGroup, false);
                return new EvaluationsTotalViewHolder(credentialsView);
            case 16:
                View itemView = LayoutInflater.from(context).inflate(R.layout.lesson_evaluate_item, viewGroup, false);
                return new EvaluationsItemViewHolder(itemView);
        }

        return null;
    }


    /**
     * bindData receives the stored item's data. Type 15 items must therefore carry what
     * EvaluationsTotalViewHolder expects, and type 16 items what EvaluationsItemViewHolder
     * expects.
     */
    public void bindItemHolder(AbsViewHolder listener, int position) {
        listener.bindData(items.get(position).getData(), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }
}
