package com.nd.hy.android.hermes.assist.view.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that finds its views once (initView, called on creation) and shows one item at a
 * time (bindData).
 */
public abstract class AbsViewHolder<T> extends RecyclerView.ViewHolder {

    public AbsViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void bindData(T data, int position);

    public Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findChild(View parent, int id) {
        return (V) parent.findViewById(id);
    }
}
