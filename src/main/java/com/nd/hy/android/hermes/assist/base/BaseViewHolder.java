/*
 * Abstract RecyclerView view holder base that only passes the item view through; D is not used
 * here.
 */
package com.nd.hy.android.hermes.assist.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<D> extends RecyclerView.ViewHolder {
    protected BaseViewHolder(View itemView) {
        super(itemView);
    }
}
