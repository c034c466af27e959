/*
 * Renders recommended courses as a vertical list through LessonListAdapter, and turns a row tap
 * into a JUMP_COURSE_DETAIL event on the EventBus that carries the tapped course. Each bind
 * creates a new adapter and layout manager, while the divider decoration is added only once per
 * RecyclerView.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.book.all.BookListDividerDecoration;
import com.nd.android.lesson.course.classroom.LessonListAdapter;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.model.SimpleCourseRecommended;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;

import java.util.List;

public class SubDetailRelatedCoursesViewHolder extends AbsViewHolder<List<SimpleCourseRecommended>> {
    private Context context;
    private LessonListAdapter adapter;
    private RecyclerView recyclerView;

    public SubDetailRelatedCoursesViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public void bindData(List<SimpleCourseRecommended> itemData, int position) {
        adapter = new LessonListAdapter(context, itemData);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Decorations build up across binds of a recycled holder. Without this check, a third bind
        // would draw three dividers between each pair of rows.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new BookListDividerDecoration());
        }
        recyclerView.setAdapter(adapter);

        // The click position indexes itemData, the same list given to the adapter, so the row and
        // the posted course match.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Posts the clicked course itself, as a book page can show two such rows.
                EventBus.post("JUMP_COURSE_DETAIL", itemData.get(position));
            }
        });
    }
}
