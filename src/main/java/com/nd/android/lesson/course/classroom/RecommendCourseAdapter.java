/*
 * Shows CourseRecommended items with LessonListAdapter's row layout and holder, and passes taps to
 * the listener. Unlike LessonListAdapter, setData refreshes the view itself.
 */
package com.nd.android.lesson.course.classroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.model.CourseRecommended;

import java.util.List;

/** The recommended courses by title; a tap reports the row to the listener. */
public class RecommendCourseAdapter extends RecyclerView.Adapter<LessonListAdapter.CourseHolder> {

    private final Context context;
    private List<CourseRecommended> courses;
    private OnItemClickListener listener;

    public RecommendCourseAdapter(Context context, List<CourseRecommended> courses) {
        this.context = context;
        this.courses = courses;
    }

    public void setData(List<CourseRecommended> courses) {
        this.courses = courses;
        // No diff is kept, so every row is rebound.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public LessonListAdapter.CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LessonListAdapter.CourseHolder(LayoutInflater.from(context).inflate(R.layout.item_lesson_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final LessonListAdapter.CourseHolder holder, int position) {
        holder.title.setText(courses.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are skipped while a row has no adapter position, for example while it is
                // being removed; the position is read again at tap time, so it matches the current
                // list.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return courses == null ? 0 : courses.size();
    }
}
