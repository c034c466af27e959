/*
 * Shows related books as a nested list inside one row. Each bind builds a BookListAdapter in
 * related mode over the given list and installs it with a vertical LinearLayoutManager. Tapping a
 * book opens BookDetailActivity with that book's id and title, using the context given to the
 * constructor.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.book.all.BookListAdapter;
import com.nd.android.lesson.course.book.all.BookListDividerDecoration;
import com.nd.android.lesson.course.book.all.OnBookClickListener;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;

import java.util.List;

/**
 * Description：相关阅读(书籍相关)
 */

public class BookDetailRelatedBookViewHolder extends AbsViewHolder<List<CourseRecommended>> {

    private BookListAdapter adapter;

    private RecyclerView recyclerView;

    private Context context;

    public BookDetailRelatedBookViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }
    
    @Override
    protected void initView(View view) {
        recyclerView = findChild(itemView, R.id.recyclerView);
    }

    @Override
    public void bindData(List<CourseRecommended> courseRecommendeds, int position) {

        // A fresh adapter and layout manager replace the previous ones on every bind, so a rebound
        // holder shows only the new list.
        adapter = new BookListAdapter(context, courseRecommendeds);
        adapter.setRelatedMode(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setAdapter(adapter);

        // Item decorations survive rebinding, so the count check keeps repeated binds from
        // stacking dividers.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new BookListDividerDecoration());
        }

        adapter.setOnBookClickListener(new OnBookClickListener() {
            @Override
            public void onBookClick(CourseRecommended courseRecommended) {
                BookDetailActivity.start(context, courseRecommended.getId(), courseRecommended.getTitle());
            }
        });

    }
}
