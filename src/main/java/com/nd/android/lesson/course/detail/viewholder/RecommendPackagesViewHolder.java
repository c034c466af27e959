/*
 * Backs the header of a recommended-packages section. bindData only keeps the latest list, and the
 * header's click listener, set once in initView, reads that list at click time. A click opens
 * PackagesListActivity with the id and title of the first package, using the context given to the
 * constructor.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.packages.PackagesListActivity;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;

import java.util.List;

/**
 * 套餐包
 *
 */
public class RecommendPackagesViewHolder extends AbsViewHolder<List<CourseRecommended>> {

    private RelativeLayout headerLayout;
    private View line;
    private Context context;
    private List<CourseRecommended> items;

    public RecommendPackagesViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    public void bindData(List<CourseRecommended> data, int position) {
        // No views are updated here; the list is stored only for use by the header click.
        items = data;
    }

    @Override
    protected void initView(View itemView) {
        headerLayout = (RelativeLayout) itemView.findViewById(R.id.tl_teacher_header);
        line = itemView.findViewById(R.id.line3);
        // The listener reads the items field rather than a captured list, so it acts on the list
        // from the most recent bindData call.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseRecommendedList recommendedList = new CourseRecommendedList();
                recommendedList.setItems(items);
                recommendedList.setTotalCount(items.size());


                // The header opens the list starting from the first package of this section.
                if (items.isEmpty()) {
                    return;
                }
                CourseRecommended packageRecommended = items.get(0);
                PackagesListActivity.launch(context, (int) packageRecommended.getId(), packageRecommended.getTitle());
            }
        });
    }
}
