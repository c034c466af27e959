/*
 * Catalog-row holder base: views are found once in findViews, then bind fills them for each item.
 */
package com.nd.hy.android.platform.course.view.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 课程目录ViewHolder基类
 */
public abstract class BaseStudyViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseStudyViewHolder(View itemView) {
        super(itemView);
        // Runs inside the base constructor, before subclass field initializers, so subclass view
        // fields must not have initializers or they would overwrite what findViews set.
        findViews(itemView);
    }

    abstract public void findViews(View itemView);

    abstract public void bind(int position, CatalogItem<T> item);

    public CatalogItem<T> getItem() {
        return null;
    }
}
