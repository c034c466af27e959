/*
 * Adapter that shows a list of recommended books in a RecyclerView, inflating one of two item
 * layouts and binding each row through BookViewHolder. The list is kept by reference, so a caller
 * that passed it in can change it and then call the notify methods. A row click is resolved to the
 * book at the holder's current position and handed to the registered OnBookClickListener.
 */
package com.nd.android.lesson.course.book.all;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseRecommended;

import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * This flag is read only when a holder is created, so it must be set before rows are inflated;
     * holders that already exist keep their layout.
     */
    private boolean relatedMode;
    private List<CourseRecommended> books;

    private OnBookClickListener listener;

    public BookListAdapter(Context context, List<CourseRecommended> books) {
        this.context = context;
        this.books = books;
    }

    /**
     * 设置是否Releation 模式（使用相关推荐的布局）
     */
    public void setRelatedMode(boolean relatedMode) {
        this.relatedMode = relatedMode;
    }

    /**
     * 设置点击监听
     */
    public void setOnBookClickListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    public BookViewHolder createBookViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.layout_item_book_list;
        if (relatedMode) {
            layoutId = R.layout.layout_item_releation_book_list;
        }
        final View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        final BookViewHolder viewHolder = new BookViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at bind time, so it stays correct
                // after items are inserted; NO_POSITION means the row no longer maps to an item.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onBookClick(books.get(position));
            }
        });
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookViewHolder(parent, viewType);
    }

    public void bindBookViewHolder(BookViewHolder holder, int position) {
        holder.bindData(books.get(position), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBookViewHolder((BookViewHolder) holder, position);
    }
    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }
}
