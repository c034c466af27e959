/*
 * Loads paged questions for a course, a course catalog or the current user, and shows them with an
 * optional replied/total statistics line. afterCreate finds views, builds the adapter over the
 * shared evaluates list, then fires the statistics request and the first-page request.
 * Swipe-to-refresh, scrolling near the end, and delete or publish events all route back through
 * loadEvaluates. Page number, hasMore and loadingMore are state shared by the scroll listener, the
 * request path and the result handlers: loadEvaluates bumps the page for a load-more, a failed
 * request rolls it back, and handleEvaluates decides whether to append or replace. A nonzero
 * catalog id switches to dark colours and the night row layout.
 */
package com.nd.android.bk.qa.view.list;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.android.bk.qa.R;
import com.nd.android.bk.qa.view.create.CreateQuestionActivity;
import com.nd.android.bk.qa.view.model.CourseEvaluateVo;
import com.nd.android.bk.qa.view.model.Evaluate;
import com.nd.android.bk.qa.view.model.PagerEvaluate;
import com.nd.android.bk.qa.view.service.AppClient;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuestionListFragment extends TrackAssistFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private QuestionListAdapter adapter;
    private TextView emptyText;
    private TextView addQuestionButton;
    private TextView addQuestionBottomButton;
    private RelativeLayout headerLayout;
    private RelativeLayout emptyContainer;
    private SwipeRefreshLayout refreshLayout;
    private TextView myQuestionCountStatistics;
    private TextView questionCountStatistics;

    @Restore("IS_MY_QUESTION")
    private boolean isMyQuestion;
    @Restore("NEED_SHOW_STATISTICS")
    private boolean isNeedShowStatistics;
    @Restore("CATALOG_ID")
    private int mCatalogId;
    @Restore("COURSE_ID")
    private int mCourseId;

    private int page = 1;
    private int pageSize = 20;
    private List<Evaluate> evaluates = new ArrayList<>();
    /**
     * Cleared once the adapter holds as many rows as the server's total count, which stops the
     * scroll listener from asking for more; onRefresh sets it back.
     */
    private boolean hasMore = true; // 是否还有更多数据
    /**
     * True while a request is an append rather than a first page. Every result or failure path of
     * the list requests sets it back to false.
     */
    private boolean loadingMore = false; // 记录是否是加载更多

    public static QuestionListFragment newInstance(int courseId, int catalogId) {
        QuestionListFragment fragment = new QuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("COURSE_ID", courseId);
        bundle.putInt("CATALOG_ID", catalogId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static QuestionListFragment newInstanceForCourse(int courseId) {
        return newInstance(courseId, 0);
    }

    /**
     * Creates a fragment for course 0 and catalog 0. QuestionListActivity overwrites these
     * arguments with its intent extras right after.
     */
    public static QuestionListFragment newInstance() {
        return newInstanceForCourse(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quesiton_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        // Must follow initViews, which assigns recyclerView.
        setupAdapter();

        if (isNeedShowStatistics) {
            loadStatistics();
        }

        loadEvaluates();
    }

    private void setupAdapter() {
        // The third argument is the adapter's night-mode flag, so catalog lists get the night row
        // layout.
        adapter = new QuestionListAdapter(getActivity(), evaluates, mCatalogId != 0, isMyQuestion);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        emptyContainer = (RelativeLayout) findView(R.id.vg_empty_container);
        emptyText = (TextView) findView(R.id.tv_empty);
        emptyText.setText(R.string.bk_qa_no_question);
        addQuestionButton = (TextView) findView(R.id.tv_add_question);
        addQuestionBottomButton = (TextView) findView(R.id.tv_add_question_bottom);
        headerLayout = (RelativeLayout) findView(R.id.rl_course_question_list_header);
        questionCountStatistics = (TextView) findView(R.id.tv_question_count_statistics);
        myQuestionCountStatistics = (TextView) findView(R.id.tv_my_question_count_statistics);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.sr_question_list);
        if (mCatalogId != 0) {
            refreshLayout.setColorSchemeResources(R.color.primary_color_dark);
            refreshLayout.setProgressBackgroundColorSchemeResource(R.color.bg_black);
        } else {
            refreshLayout.setColorSchemeResources(R.color.primary_color);
            refreshLayout.setProgressBackgroundColorSchemeResource(R.color.daytime_white_f5);
        }
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findView(R.id.rl_question_list);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Each list request turns the refresh spinner on until its result or error
                // arrives. This check keeps further scroll events from queueing more page requests
                // while one is in flight.
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = QuestionListFragment.this.recyclerView.getLayoutManager();
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Example: with 20 rows loaded, last visible position 15 reaches 20 - 5, so a
                // downward scroll asks for page 2. Upward scrolls (dy <= 0) never trigger a load.
                if (lastVisibleItem >= totalItemCount - 5 && dy > 0) {
                    // 向下滑动接近底部时加载更多
                    if (hasMore) {
                        loadingMore = true;
                        loadEvaluates();
                    }
                }
            }
        });

        addQuestionButton.setOnClickListener(this);
        addQuestionBottomButton.setOnClickListener(this);

        // In catalog mode only the bottom add button is switched on here. Otherwise the
        // my-questions list hides the course header and shows its own statistics line, and the
        // course list does the reverse.
        if (mCatalogId != 0) {
            addQuestionBottomButton.setVisibility(View.VISIBLE);
        } else {
            if (isMyQuestion) {
                headerLayout.setVisibility(View.GONE);
                myQuestionCountStatistics.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
                myQuestionCountStatistics.setVisibility(View.GONE);
            }
        }
    }

    private void loadEvaluates() {
        // Offline, no page is bumped and nothing is requested. The message shows only when rows
        // are already on screen, and the spinner and load-more flag are cleared so a later scroll
        // or refresh can retry.
        if (!CommonUtils.isNetworkConnected(AppContextHolder.getContext())) {
            if (!evaluates.isEmpty()) {
                handleLoadError(AppContextHolder.getString(R.string.network_connet_fail));
            }
            loadingMore = false;
            refreshLayout.setRefreshing(false);
            return;
        }

        // The page is bumped before the request so the API call reads the next page.
        // handleLoadError(Throwable) undoes the bump if that request fails.
        if (loadingMore) {
            page++;
        }

        if (isMyQuestion) {
            loadMyEvaluates();
        } else {
            loadCourseEvaluates();
        }
    }

    private void loadCourseEvaluates() {
        refreshLayout.setRefreshing(true);
        Observable<PagerEvaluate> observable;
        // Catalog 0 means the whole course; any other id narrows the request to that catalog.
        if (mCatalogId == 0) {
            observable = AppClient.INSTANCE.getApi().getCourseEvaluates(mCourseId, page, pageSize, false, 1);
        } else {
            observable = AppClient.INSTANCE.getApi().getCatalogEvaluates(mCourseId, page, pageSize, false, 1, mCatalogId);
        }
        // The request runs on the io scheduler and its callbacks run on the main thread, where
        // they touch views.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(this::onCourseEvaluatesLoaded, this::onCourseEvaluatesError);
    }

    private void onCourseEvaluatesLoaded(PagerEvaluate pagerEvaluate) {
        handleEvaluates(pagerEvaluate);
    }

    private void onCourseEvaluatesError(Throwable throwable) {
        handleLoadError(throwable);
    }

    private void handleLoadError(Throwable throwable) {
        refreshLayout.setRefreshing(false);
        throwable.printStackTrace();
        handleLoadError(throwable.getMessage());
        // Rolling back keeps a retried load-more on the same page. For example, page 3 fails, the
        // page goes back to 2, and the next scroll asks for 3 again.
        if (loadingMore) {
            page--;
            loadingMore = false;
        }
    }

    private void handleLoadError(String message) {
        showMessage(message);
    }

    private void loadMyEvaluates() {
        refreshLayout.setRefreshing(true);
        AppClient.INSTANCE.getApi().getMyEvaluates(page, pageSize).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(this::onMyEvaluatesLoaded, this::onMyEvaluatesError);
    }

    private void onMyEvaluatesLoaded(PagerEvaluate pagerEvaluate) {
        handleEvaluates(pagerEvaluate);
    }

    private void onMyEvaluatesError(Throwable throwable) {
        handleLoadError(throwable);
    }

    private void handleEvaluates(PagerEvaluate pagerEvaluate) {
        refreshLayout.setRefreshing(false);
        if (pagerEvaluate == null) {
            loadingMore = false;
            return;
        }

        // A total of zero means there are no questions at all: the list is emptied and the empty
        // view replaces both statistics areas.
        if (pagerEvaluate.getCount() == 0) {
            if (!evaluates.isEmpty()) {
                evaluates.clear();
                adapter.notifyDataSetChanged();
            }
            loadingMore = false;
            emptyContainer.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            myQuestionCountStatistics.setVisibility(View.GONE);
            return;
        }

        List<Evaluate> evaluateList = pagerEvaluate.getEvaluateList();
        // A non-zero total with an empty page leaves the rows as they are.
        if (evaluateList == null || evaluateList.isEmpty()) {
            loadingMore = false;
            return;
        }

        // A first page or a refresh replaces the rows; a load-more appends to them.
        if (!loadingMore) {
            evaluates.clear();
        }

        evaluates.addAll(evaluateList);
        adapter.notifyDataSetChanged();
        emptyContainer.setVisibility(View.GONE);
        headerLayout.setVisibility(mCatalogId == 0 && !isMyQuestion ? View.VISIBLE : View.GONE);
        myQuestionCountStatistics.setVisibility(mCatalogId == 0 && !isMyQuestion ? View.GONE : View.VISIBLE);

        // Example: with 45 questions and 20 per page, pages 1 and 2 give 40 rows and page 3 gives
        // 45, which equals the count, so loading stops.
        if (adapter.getItemCount() == pagerEvaluate.getCount()) {
            hasMore = false;
        }

        loadingMore = false;
    }

    private void loadStatistics() {
        AppClient.INSTANCE.getApi().getCourseEvaluateStatistics(mCourseId, 1)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(this::showStatistics, this::onStatisticsError);
    }

    private void showStatistics(CourseEvaluateVo courseEvaluateVo) {
        if (courseEvaluateVo == null) {
            return;
        }

        // The replied count fills the first format argument and the total fills the second.
        String desc = AppContextHolder.formatString(R.string.bk_question_statistics, courseEvaluateVo.getReplyedQuesitonNum(), courseEvaluateVo.getTotalQuestionNum());
        if (isMyQuestion) {
            myQuestionCountStatistics.setText(desc);
        } else {
            questionCountStatistics.setText(desc);
        }
    }

    /**
     * Only shows the message; the list's spinner and paging state are left untouched.
     */
    private void onStatisticsError(Throwable throwable) {
        handleLoadError(throwable.getMessage());
    }

    @Override
    public void onRefresh() {
        page = 1;
        hasMore = true;
        loadEvaluates();
        if (isNeedShowStatistics) {
            loadStatistics();
        }
    }

    @ReceiveEvents(name = "EVENT_DELETE_QUESTION")
    private void onQuestionDelete() {
        // Both event handlers clear sticky events and then do a full refresh, so a deleted or
        // newly published question is reflected from page 1.
        EventBus.clearStickyEvents(new String[]{});
        onRefresh();
    }

    @ReceiveEvents(name = "EVENT_PUBLISH_SUCCEED")
    private void onPublishSucessed() {
        EventBus.clearStickyEvents(new String[]{});
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // Both add buttons are registered to this listener, so either one opens question creation
        // for the current course and catalog.
        CreateQuestionActivity.start(getActivity(), mCourseId, mCatalogId);
    }
}
