/*
 * Shows a horizontal row of teacher avatars under a header, and tapping the header posts
 * CHANGE_TAB_TO_TEACHER. bindData trims the incoming list and stores it in the teachers field,
 * which the inner TeacherAdapter reads for both its count and its items, so the adapter always
 * reflects the latest bind. With six or more teachers, the sixth slot becomes a "more" icon and
 * the rest are dropped.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Teacher;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SubDetailTeacherViewHolder extends AbsViewHolder<List<Teacher>> {
    private Context context;
    /**
     * Shared with TeacherAdapter, which has no list of its own; it is replaced on every bind.
     */
    private List<Teacher> teachers;
    private RelativeLayout headerLayout;
    private RecyclerView teacherRecycler;
    private View dividerLine;

    public SubDetailTeacherViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void initView(View view) {
        headerLayout = view.findViewById(R.id.tl_teacher_header);
        teacherRecycler = view.findViewById(R.id.recyclerView);
        dividerLine = view.findViewById(R.id.line3);
        // The header listener is set once per holder and does not depend on the bound data.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.post("CHANGE_TAB_TO_TEACHER");
            }
        });
    }

    @Override
    public void bindData(List<Teacher> itemData, int position) {
        // Caps the list at six entries. For example, ten teachers give subList(0, 6), a view onto
        // the caller's list.
        if (itemData.size() <= 6) {
            teachers = itemData;
        } else {
            teachers = itemData.subList(0, 6);
        }

        // With no teachers, the recycler and the divider line are both hidden.
        if (teachers == null || teachers.isEmpty()) {
            teacherRecycler.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else {
            // Show at most five teachers plus a trailing "more" item
            if (teachers.size() > 5) {
                // Copies the first five into an ArrayList, so adding the placeholder neither fails
                // on nor changes the caller's list. For example, six or more teachers become five
                // real ones plus an empty Teacher.
                teachers = new ArrayList<>(teachers.subList(0, 5));
                teachers.add(new Teacher());
            }
            teacherRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            TeacherAdapter adapter = new TeacherAdapter();
            teacherRecycler.setAdapter(adapter);
            teacherRecycler.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the outer teachers field directly, so replacing that field and setting a new adapter
     * are done together in bindData.
     */
    class TeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTeacherHolder(parent, viewType);
        }

        public TeacherViewHolder createTeacherHolder(ViewGroup parent, int viewType) {
            // Inflates without attaching, so the horizontal RecyclerView supplies the layout
            // params.
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_teacher_avatar, parent, false);
            return new TeacherViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTeacher((TeacherViewHolder) holder, position);
        }

        public void bindTeacher(TeacherViewHolder holder, int position) {
            holder.bindData(teachers.get(position), position);
        }

        @Override
        public int getItemCount() {
            // A null teachers field counts as an empty list.
            return teachers == null ? 0 : teachers.size();
        }

        class TeacherViewHolder extends AbsViewHolder<Teacher> {
            private ImageView avatarView;
            private TextView nameView;

            public TeacherViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void initView(View view) {
                avatarView = view.findViewById(R.id.iv_avatar);
                nameView = view.findViewById(R.id.tv_name);
            }

            @Override
            public void bindData(Teacher data, int position) {
                // Index 5 exists only when the placeholder was appended, so it shows the theme's
                // "more" icon instead of loading a logo.
                if (position == 5) {
                    avatarView.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_teacher_more));
                } else {
                    // Avatars are loaded cropped to a circle and a color filter taken from
                    // the theme's common_trans_black_40 attribute. DiskCacheStrategy.ALL caches
                    // both the source and the transformed image on disk.
                    Glide.with(context)
                            .load(data.getLogo())
                            .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()), new ColorFilterTransformation(Glide.get(AppContextHolder.getAppContext()).getBitmapPool(), ThemeManager.getThemeColor(R.attr.common_trans_black_40)))
                            .placeholder(ThemeManager.getThemeResourceId(R.attr.ic_teacher_header))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(avatarView);
                }
                // Runs for the placeholder too, so the "more" slot shows whatever name the empty
                // Teacher holds.
                nameView.setText(data.getName());
            }
        }
    }
}
