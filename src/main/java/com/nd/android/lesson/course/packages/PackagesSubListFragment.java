/*
 * Loads the lessons of one course package and lists them. loadPageData fetches them through
 * CourseApi on an io thread, and the result or failure comes back on the main thread to
 * showLessons or showError. The lessons list is shared with the adapter, so changing it and
 * notifying redraws the rows. A click opens the tapped course together with the package id, and a
 * pull to refresh reloads the whole list.
 */
package com.nd.android.lesson.course.packages;

import android.os.Bundle;
import android.view.View;

import com.nd.android.lesson.course.SubFragment;
import com.nd.android.lesson.course.classroom.LessonListAdapter;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.model.SimpleCourseRecommended;
import com.nd.android.lesson.service.api.course.CourseApi;
import com.nd.hy.android.commons.data.Restore;

import java.util.ArrayList;
import java.util.List;

public class PackagesSubListFragment extends SubFragment {

    /**
     * The key matches the id extra set by PackagesListActivity.launch.
     */
    @Restore("COURSE_PACKAGE_ID")
    private int                           mCoursePackageId;

    private LessonListAdapter             adapter;
    private List<SimpleCourseRecommended> lessons = new ArrayList<>();

    public static PackagesSubListFragment initArguments() {
        return new PackagesSubListFragment();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        initRecyclerView(adapter);
    }

    @Override
    protected void loadPageData() {
        // Each load starts again from the first page; the package request takes only the id and
        // returns everything in one reply.
        pageNum = 0;
        showRefreshing();
        CourseApi
                .getPackageCourses(mCoursePackageId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    showLessons(list);
                }, ex -> {
                    showError(ex);
                });
    }

    private void showLessons(List lists) {
        hideRefreshing();
        // An empty reply shows the empty state and leaves any earlier lessons in the list
        // untouched.
        if (lists.isEmpty()) {
            showEmptyState();
            return;
        }
        if (!lessons.isEmpty()) {
            lessons.clear();
        }
        showContent();
        headerView.setVisibility(View.GONE);
        // The contents are replaced in place rather than reassigned, because the adapter holds
        // this same list object.
        lessons.addAll(lists);
        adapter.notifyDataSetChanged();
    }

    private void showError(Throwable e) {
        hideRefreshing();
        showMessage(e.getMessage());
        // A failed refresh keeps earlier rows on screen; the network error view appears only when
        // nothing has been loaded.
        if (lessons.isEmpty()) {
            showNetworkError();
        }
    }

    @Override
    protected int getNextPageNum() {
        // Fixed at 1, since the whole package arrives in one request.
        return 1;
    }

    @Override
    public void onRefresh() {
        loadPageData();
    }

    @Override
    protected void initContent() {
        adapter = new LessonListAdapter(getActivity(), lessons);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes lessons directly, in the same order the adapter shows them.
                SimpleCourseRecommended simpleCourseRecommended = lessons.get(position);
                openCourseWithPackage(simpleCourseRecommended.getId(),
                        simpleCourseRecommended.getTitle(),
                        mCoursePackageId);
            }
        });
    }

}
