/*
 * Lists enrolled courses one per row, showing the course title, study progress and up to four
 * teacher avatar slots, and passes a tapped row's course to OnCourseClickListener. The progress
 * text depends on whether the course has a last-view record: without one, the row shows
 * start-study text with 0 percent; with one, it names the last resource and shows the course
 * percentage. Every row uses one layout and one holder type.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.Teacher;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

public class LessonRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<EnrolmentsCourse> courses;
    private OnCourseClickListener listener;
    private boolean selectable;
    private boolean offline;
    private LayoutInflater inflater;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public LessonRecyclerViewAdapter(Context context, List<EnrolmentsCourse> courses, OnCourseClickListener listener) {
        this.context = context;
        this.courses = courses;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        // Offline state is taken from the network state once, at construction; setOffline
        // overrides it.
        this.offline = !CommonUtils.isNetworkConnected(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(inflater.inflate(R.layout.list_item_lesson_offline, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CourseViewHolder courseHolder = (CourseViewHolder) holder;
        // Without a last-view record, the row shows the start-study text, hides the last-resource
        // line and shows 0 as the percent.
        if (courses.get(position).getUserLastView() == null) {

            courseHolder.studyStatusView.setText(context.getResources().getString(R.string.start_study));
            courseHolder.learnStatusView.setVisibility(View.GONE);
            courseHolder.percentView.setText("0");

        } else {
            courseHolder.studyStatusView.setText(context.getResources().getString(R.string.last_study_to));
            courseHolder.learnStatusView.setVisibility(View.VISIBLE);
            courseHolder.learnStatusView.setText(courses.get(position).getUserLastView().getResTitle());
            // The percent is written as the number alone, e.g. 45 becomes "45".
            courseHolder.percentView.setText(String.valueOf(courses.get(position).getUserLastView().getCoursePercent()));
        }
        courseHolder.bindTeachers(courses.get(position).getTeachers());

        // The listener captures the bind-time position and reads the course from the list at tap
        // time.
        courseHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCourseClick(courses.get(position));
            }
        });

        courseHolder.lessonNameView.setText(courses.get(position).getCourseTitle());

    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    private class CourseViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private TextView lessonNameView;
        private TextView studyStatusView;
        private TextView learnStatusView;
        private TextView percentView;
        private LinearLayout avatarLayout;

        public CourseViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
            lessonNameView = (TextView) itemView.findViewById(R.id.tv_lesson_name);
            studyStatusView = (TextView) itemView.findViewById(R.id.tv_study_start_status);
            learnStatusView = (TextView) itemView.findViewById(R.id.tv_lesson_learn_status);
            percentView = (TextView) itemView.findViewById(R.id.tv_complete_percent);
            avatarLayout = (LinearLayout) itemView.findViewById(R.id.ll_avatar_content);
        }

        protected void bindTeachers(List<Teacher> teachers) {
            // Old avatars are cleared first because the holder is reused for other courses.
            avatarLayout.removeAllViews();
            // at most three avatars, the fourth slot shows a "more" icon
            for (int i = 0; i < teachers.size() && i < 4; i++) {

                // With 2 teachers, two photos are added. With 4 or more, indices 0 to 2 get photos
                // and index 3 gets the more icon, so the fourth teacher's photo never appears.
                ImageView avatar = new ImageView(context);
                avatar.setScaleType(ImageView.ScaleType.FIT_XY);

                // Each slot is a 28dp square with a 5dp gap on its right.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MixedUtils.dpToPx(context, 28f), MixedUtils.dpToPx(context, 28f));
                layoutParams.rightMargin = MixedUtils.dpToPx(context, 5f);
                avatar.setLayoutParams(layoutParams);

                if (i == 3) {
                    avatar.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_teacher_more));
                } else {
                    // Photos load through Glide, cropped to a circle under a translucent dark
                    // theme filter. The theme's teacher placeholder shows while loading, and
                    // DiskCacheStrategy.ALL keeps both source and resized images on disk.
                    Glide.with(AppContextHolder.getContext())
                            .load(teachers.get(i).getLogo())
                            .centerCrop()
                            .crossFade()
                            .placeholder(ThemeManager.getThemeResourceId(R.attr.ic_teacher_header))
                            .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()),
                                    new jp.wasabeef.glide.transformations.ColorFilterTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(), ThemeManager.getThemeColor(R.attr.common_trans_black_40)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(avatar);

                }
                avatarLayout.addView(avatar);
            }
        }

    }

    /**
     * Implemented by the host to receive the tapped course.
     */
    public interface OnCourseClickListener {
        void onCourseClick(EnrolmentsCourse course);
    }

}
