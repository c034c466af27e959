/*
 * Shows a course's teachers in a vertical list, or an empty-state view when there are none.
 * initViews reads the serialized list from the arguments and finds the views. refreshAdapter then
 * toggles the empty view and either creates the adapter or pushes the new list into it.
 * setTeachers later replaces the list through the same refresh path, and book pages put their own
 * empty-state text in place.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Teacher;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseDetailSubTeacherFragment extends TrackAssistFragment {

    private RecyclerView recyclerView;
    private CourseDetailSubTeacherAdapter adapter;
    private List<Teacher> teachers;
    private RelativeLayout emptyView;
    private TextView emptyText;

    public static CourseDetailSubTeacherFragment newInstance(List<Teacher> teachers) {
        CourseDetailSubTeacherFragment fragment = new CourseDetailSubTeacherFragment();
        Bundle data = new Bundle();
        // The cast means the caller's list must implement Serializable, or it throws here.
        data.putSerializable("teachers", (Serializable) teachers);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_detail_sub_teacher;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        readArguments();
        // The views must be found before refreshAdapter touches emptyView and recyclerView.
        initViews();
        initRecycler();
        refreshAdapter();
    }

    private void readArguments() {
        Bundle args = getArguments();
        this.teachers = ((List) args.getSerializable("teachers"));
    }

    private void initViews() {
        this.recyclerView = ((RecyclerView) findView(R.id.recyclerView));
        this.emptyView = ((RelativeLayout) findView(R.id.rl_empty));
        if ((getActivity() instanceof BookDetailActivity)) {
            this.emptyText = ((TextView) findView(R.id.tv_paper_select_no_result));
            this.emptyText.setText("暂无作者信息");
        }
    }

    private void initRecycler() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);
    }

    private void refreshAdapter() {
        // A null or empty list shows the empty view, but an adapter is still attached so the
        // RecyclerView always has one.
        if ((this.teachers != null) && (!this.teachers.isEmpty())) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        // The first call creates and attaches the adapter, substituting an empty list for null
        // because the adapter copies with addAll. Later calls reuse the adapter, copy the new list
        // into it and notify.
        if (this.adapter == null) {
            this.adapter = new CourseDetailSubTeacherAdapter(getActivity(),
                    this.teachers != null ? this.teachers : new ArrayList<Teacher>());
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.adapter.setTeachers(this.teachers);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The new entries are copied into a fresh list before the refresh. A null list shows the empty
     * view.
     */
    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers != null ? new ArrayList<>(teachers) : new ArrayList<Teacher>();
        refreshAdapter();
    }
}
