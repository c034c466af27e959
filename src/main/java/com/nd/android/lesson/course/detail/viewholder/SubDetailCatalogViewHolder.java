/*
 * Renders a fixed catalog entry row; clicking it posts an EventBus event asking to switch to the
 * catalog tab.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;

public class SubDetailCatalogViewHolder extends AbsViewHolder<Integer> {

    private RelativeLayout catalogLayout;

    public SubDetailCatalogViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        catalogLayout = (RelativeLayout) itemView.findViewById(R.id.rl_course_catalog);
        catalogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is a plain string, so the subscriber that handles it must listen for
                // exactly this text.
                EventBus.post("CHANGE_TAB_TO_CATALOG");
            }
        });
    }

    @Override
    public void bindData(Integer data, int position) {
    }
}
