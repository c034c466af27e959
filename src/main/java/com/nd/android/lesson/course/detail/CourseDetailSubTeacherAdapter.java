/*
 * Shows teachers as RecyclerView rows, each with a round tinted avatar, the name and the
 * introduction. The adapter keeps its own list, which setTeachers empties and refills from the
 * caller's list. Later additions or removals in the caller's list therefore do not reach the
 * adapter until setTeachers runs again and the owner calls notifyDataSetChanged.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Teacher;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CourseDetailSubTeacherAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Teacher> teachers = new ArrayList<>();

    /**
     * The list argument must not be null, because setTeachers copies it with addAll.
     * CourseDetailSubTeacherFragment passes an empty list instead of null for this reason.
     */
    public CourseDetailSubTeacherAdapter(Context context, List<Teacher> teachers) {
        setTeachers(teachers);
        this.context = context;
    }

    /**
     * Clears and copies instead of keeping the caller's reference. It does not notify, so callers
     * must refresh the adapter themselves.
     */
    public void setTeachers(List<Teacher> teachers) {
        this.teachers.clear();
        this.teachers.addAll(teachers);
    }

    public TeacherViewHolder createTeacherHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.teacher_info_item, viewGroup, false);
        return new TeacherViewHolder(view);
    }

    public void bindTeacher(TeacherViewHolder holder, int position) {
        holder.bindData(this.teachers.get(position), position);
    }

    @Override
    public int getItemCount() {
        return teachers == null ? 0 : teachers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTeacher((TeacherViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createTeacherHolder(viewGroup, type);
    }

    class TeacherViewHolder extends AbsViewHolder<Teacher> {
        private ImageView avatar;
        private TextView nameView;
        private TextView introView;
        private View divider;

        public TeacherViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initView(View view) {
            this.avatar = ((ImageView) view.findViewById(R.id.iv_teacher_header));
            this.nameView = ((TextView) view.findViewById(R.id.tv_techer_name));
            this.introView = ((TextView) view.findViewById(R.id.tv_techer_info));
            this.divider = view.findViewById(R.id.line);
        }

        @Override
        public void bindData(Teacher teacher, int index) {
            // The divider is hidden only for the first row, so just the rows after it show a
            // separator.
            if (index == 0) {
                this.divider.setVisibility(View.GONE);
            } else {
                this.divider.setVisibility(View.VISIBLE);
            }
            // The load uses the application context, so the request follows the app lifecycle
            // rather than the activity's. The bitmap gets a translucent dark color filter from the
            // theme and is then cropped to a circle. The themed placeholder shows while it loads,
            // and DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
            Glide.with(AppContextHolder.getContext())
                    .load(teacher.getLogo()).centerCrop()
                    .crossFade()
                    .placeholder(ThemeManager.getThemeResourceId(R.attr.ic_teacher_header))
                    .bitmapTransform(new ColorFilterTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(), ThemeManager.getThemeColor(R.attr.common_trans_black_40)),
                            new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(this.avatar);

            this.nameView.setText(teacher.getName());
            this.introView.setText(teacher.getIntroduce());
        }
    }
}
