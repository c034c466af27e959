/*
 * Placeholder row for a course without evaluations; it looks up no views and binds nothing, so its
 * content comes from the inflated layout.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.view.View;

import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;

public class SubDetailEmptyEvaluateViewHolder extends AbsViewHolder<Integer> {

    public SubDetailEmptyEvaluateViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
    }

    @Override
    public void bindData(Integer data, int position) {
    }
}
