/*
 * Inflates item_lesson_list rows, sets each row's title from the course list and passes taps to
 * the listener. CourseHolder is package-visible because RecommendCourseAdapter reuses it with the
 * same layout.
 */
package com.nd.android.lesson.course.classroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.model.SimpleCourseRecommended;

import java.util.List;

/** A list of courses by title; a tap reports the row to the listener. */
public class LessonListAdapter extends RecyclerView.Adapter<LessonListAdapter.CourseHolder> {

    private final Context context;
    private List<SimpleCourseRecommended> courses;
    private OnItemClickListener listener;

    public LessonListAdapter(Context context, List<SimpleCourseRecommended> courses) {
        this.context = context;
        this.courses = courses;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter afterwards, or the list shows
     * stale rows and can index past the new list's end.
     */
    public void setCourses(List<SimpleCourseRecommended> courses) {
        this.courses = courses;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseHolder(LayoutInflater.from(context).inflate(R.layout.item_lesson_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final CourseHolder holder, int position) {
        holder.title.setText(courses.get(position).getTitle());
        // Rebinding replaces the previous listener. The position is read at tap time, not captured
        // at bind, so rows that moved after binding still report their current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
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

    static class CourseHolder extends RecyclerView.ViewHolder {
        final TextView title;

        CourseHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder, not on every bind.
            title = itemView.findViewById(R.id.tv_lesson_title);
        }
    }
}
