/*
 * Shows the recommended-course list, requested 20 per page and filtered by subject and sort
 * indexes kept in CourseFilter. afterCreate copies the filter into fields, lets the base setup
 * run, then binds the filter label, recycler and listeners; the adapter they use is created in
 * initContent. Tapping the label opens SelectCourseDialogFragment, whose selection is written back
 * to CourseFilter and triggers a reload. Each page is appended to recommendedCourses on success,
 * and a page-1 result clears the list first. Paging state (loadingMore, pageNum, pageSize) and the
 * response and failure counters are shared with the base SubFragment.
 */
package com.nd.android.lesson.course.classroom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.SubFragment;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.course.packages.PackagesListActivity;
import com.nd.android.lesson.course.util.CourseFilter;
import com.nd.android.lesson.model.SimpleCourseRecommended;
import com.nd.android.lesson.model.SimpleCourseRecommendedList;
import com.nd.android.lesson.service.api.course.CourseApi;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistSession;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 课程列表子页面
 */
public class LessonListSubFragment extends SubFragment implements SwipeRefreshLayout.OnRefreshListener {
    private TextView examTypeText;

    private LessonListAdapter adapter;

    private List<SimpleCourseRecommended> recommendedCourses = new ArrayList<>();

    private int subjectId;

    private int gradeId;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // subjectId and gradeId must hold the current filter before loadPage reads them for a
        // request.
        initViews();
        super.afterCreate(savedInstanceState);
        examTypeText = (TextView) findView(R.id.tv_exam_type);
        examTypeText.setVisibility(View.VISIBLE);
        initArguments();
        // initRecyclerView and initListeners both use adapter, which only initContent assigns.
        initRecyclerView(adapter);
        initListeners();
    }

    @Override
    protected void initContent() {
        adapter = new LessonListAdapter(getActivity(), recommendedCourses);
    }

    private void initArguments() {
        examTypeText.setText(CourseFilter.buildFilterLabel());
    }

    private void initViews() {
        // Both ids come straight from CourseFilter's indexes and are sent with every page request.
        subjectId = CourseFilter.getTypeIndex();
        gradeId = CourseFilter.getSortIndex();
    }

    private void initListeners() {
        examTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.show(getFragmentManager(), new DialogHelper.DialogBuilder() {
                    @Override
                    public DialogFragment build() {
                        return createSelectDialog();
                    }

                    public SelectCourseDialogFragment createSelectDialog() {
                        SelectCourseDialogFragment dialog = SelectCourseDialogFragment.newInstance();
                        // 获取 Dialog 选中的数据
                        dialog.setListener(new SelectCourseDialogFragment.OnCourseSelectedListener() {
                            @Override
                            public void onSelected(int subjectIndex, int sortTypeIndex) {
                                // Nothing happens when the dialog returns the filter already in
                                // use. Otherwise the new indexes are saved, copied into the fields
                                // and the list is reloaded.
                                if (CourseFilter.isFilterChanged(subjectIndex, sortTypeIndex)) {
                                    CourseFilter.setTypeIndex(subjectIndex);
                                    CourseFilter.setSortIndex(sortTypeIndex);
                                    initViews();
                                    loadNextPage();
                                }
                            }
                        });
                        return dialog;
                    }
                }, "SelectCourseDialogFragment");
            }
        });
        
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The guard keeps a click on a row whose data is no longer in the list, for
                // example after a page-1 result cleared it, from throwing.
                if (position >= recommendedCourses.size() || position < 0) {
                    return;
                }
                SimpleCourseRecommended course = recommendedCourses.get(position);
                // 课程包特殊处理
                if (course.getType() == 8) {
                    PackagesListActivity.launch(getActivity(), (int) course.getId(), course.getTitle());
                } else {
                    openCourse(course.getId(), course.getTitle());
                }
            }
        });
    }
    
    /**
     * Rebuilds the label and reloads. It returns early when called before afterCreate found the
     * label, e.g. from setUserVisibleHint before the view exists.
     */
    private void loadNextPage() {
        if (examTypeText == null) {
            return;
        }
        examTypeText.setText(CourseFilter.buildFilterLabel());
        refreshData();
    }

    @Override
    protected void loadPageData() {
        loadPage();
    }

    /**
     * 获取下一页页码
     *
     * @return 下一页页码
     */
    @Override
    protected int getNextPageNum() {
        // Uses integer division: 40 loaded items give page 3, while 35 items give page 2, so a
        // partial last page is requested again.
        return adapter.getItemCount() / 20 + 1;
    }

    private void loadPage() {
        // When paging further, stop once the loaded list holds the server's total (pageSize), e.g.
        // 40 of 40; otherwise show the spinner and fetch.
        if (loadingMore) {
            if (pageSize <= recommendedCourses.size()) {
                hideRefreshing();
                return;
            }
            showRefreshing();
        }
        // Each request sends the session package id, the current pageNum, a page size of 20 and
        // the filter ids.
        CourseApi.getRecommendedCourses(AssistSession.getInstance().getPackageId(), pageNum, 20, subjectId, gradeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<SimpleCourseRecommendedList>() {
                    @Override
                    public void call(SimpleCourseRecommendedList simpleCourseRecommendedList) {
                        onCoursesLoaded(simpleCourseRecommendedList);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }
                });
    }

    private void onCoursesLoaded(SimpleCourseRecommendedList simpleCourseRecommendedList) {
        // Success and error both count as a response for the base class's tracking, which
        // onLoadError consults.
        incrementResponseCount();
        // pageNum advances only for load-more results; a plain refresh keeps the page it asked
        // for.
        if (loadingMore) {
            pageNum++;
        }

        hideRefreshing();
        // A page-1 result replaces the list: old items are cleared and the adapter is told before
        // the new ones are appended.
        if (pageNum == 1) {
            recommendedCourses.clear();
            adapter.notifyDataSetChanged();
        }
        // pageSize stores the server's total count, which loadPage compares with the loaded size.
        // A total of zero shows the empty state and appends nothing.
        pageSize = simpleCourseRecommendedList.getTotalCount();
        if (pageSize == 0) {
            showEmptyState();
        } else {// 填充列表
            List<SimpleCourseRecommended> items = simpleCourseRecommendedList.getItems();
            int prevSize = recommendedCourses.size();
            recommendedCourses.addAll(items);
            adapter.setCourses(recommendedCourses);
            // Only the appended range is announced: 20 existing plus 20 new items notify positions
            // 20 to 39 as inserted.
            adapter.notifyItemRangeInserted(prevSize, items.size());
            
            showContent();
        }
    }

    private void onLoadError(Throwable throwable) {
        incrementResponseCount();
        incrementFailureCount();
        // Clearing loadingMore makes the next load a plain one, and pageNum stays where it was
        // because the step failed.
        loadingMore = false;
        hideRefreshing();
        showMessage(throwable.getMessage());
        
        // 列表为空且请求均已返回并失败时显示网络错误
        if (recommendedCourses.isEmpty() && isBothResponsesReceived() && isBothFailed()) {
            showNetworkError();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The list reloads each time the page becomes visible; before the view exists,
        // loadNextPage does nothing.
        if (isVisibleToUser) {
            loadNextPage();
        }
    }

}
