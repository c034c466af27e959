/*
 * Shows a course's evaluations as a paged, pull-to-refresh list. The course id comes from the host
 * activity's intent. initViews then binds the views, builds the adapter over the evaluates list,
 * attaches the listeners and starts the first refresh, in that order, because each step uses what
 * the one before it set. Every load goes through fetchEvaluates, which calls the evaluation
 * service on an io thread and handles the answer on the main thread. The loading flag, pageIndex,
 * the shared evaluates list and the current subscription tie refresh, scroll paging, error retry
 * and teardown together.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.biz.CourseEvaluationBiz;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class EvaluationsFragment extends TrackAssistFragment {

    /**
     * The number of evaluations asked for per request, and the divisor loadNextPage uses to turn a
     * row count into a page number.
     */
    private static final int PAGE_SIZE = 20;
    private long courseId;
    /**
     * Owned here, handed to the adapter, then edited in place. After a page-1 result it holds one
     * summary row (type 15) followed by evaluation rows (type 16), which is why the counts
     * elsewhere subtract one.
     */
    private List<TypedItem> evaluates = new ArrayList<>();
    private ImageView backButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout networkErrorView;
    /**
     * True while a request is in flight, so one scroll gesture triggers only one next-page
     * request. It is cleared in both the result handler and the error handler.
     */
    private boolean loading;
    /**
     * The total from the latest summary. Scroll paging stops once the evaluation rows reach it.
     */
    private int totalEvaluateCount;
    private EvaluationsAdapter adapter;
    /**
     * Page numbers start at 1. Refresh resets this to 1, and a result for page 1 clears the list
     * before adding.
     */
    private int pageIndex = 1;
    /**
     * The most recent request. Refresh and onDestroyView unsubscribe it so an old answer cannot
     * land afterwards.
     */
    private Subscription subscription;

    public static EvaluationsFragment newInstance() {
        return new EvaluationsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluations;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        loadCourseId();
        bindViews();
        setupRecyclerView();
        bindListeners();
        refreshIfIdle();
    }

    private void loadCourseId() {
        // getLongExtra returns 0 when COURSE_ID is absent, and requests then go out with course id
        // 0.
        courseId = getActivity().getIntent().getLongExtra("COURSE_ID", 0L);
    }

    private void bindViews() {
        backButton = findView(R.id.btn_back);
        swipeRefreshLayout = findView(R.id.srl);
        recyclerView = findView(R.id.recyclerView);
        networkErrorView = findView(R.id.rl_network_connet_fail);
    }

    private void setupRecyclerView() {
        swipeRefreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(
                ThemeManager.getThemeResourceId(R.attr.color_common_bg));

        // 设置布局管理器
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // 设置适配器
        adapter = new EvaluationsAdapter(getActivity(), evaluates);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads ahead of the end. With 21 rows (a summary plus 20 evaluations), bottomNum
                // is 16. Once row 16 is visible while scrolling down, a total of 35 exceeds 20, so
                // the next page is fetched. Scrolling up never loads.
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = adapter.getItemCount();
                int bottomNum = itemCount - 5;

                if (dy > 0) {
                    if (lastPosition >= bottomNum && !loading
                            && totalEvaluateCount > evaluates.size() - 1) {
                        // Set before the call so that further scroll events during the request are
                        // ignored.
                        loading = true;
                        loadNextPage();
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        networkErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry hides the error view and reloads page 1 through the same idle check as
                // startup.
                networkErrorView.setVisibility(View.GONE);
                refreshIfIdle();
            }
        });
    }

    private void loadNextPage() {
        // Derives the next page from the row count minus the summary row. If the adapter reports
        // 21 rows, currentCount is 20 and pageIndex is 20 / 20 + 1 = 2; with 41 rows it is 3.
        int currentCount = adapter.getItemCount() - 1;
        pageIndex = (currentCount / PAGE_SIZE) + 1;
        if (pageIndex < 0) {
            pageIndex = 0;
        }

        fetchEvaluates();
    }

    /**
     * Does nothing while the spinner already runs. Otherwise the spinner and the page-1 load are
     * posted to the layout's queue instead of running inside the current call.
     */
    private void refreshIfIdle() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    showRefreshing();
                    reloadFirstPage();
                }
            });
        }
    }

    private void showRefreshing() {
        swipeRefreshLayout.setRefreshing(true);
    }

    private void hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Unsubscribing first drops any in-flight request, a next-page one included, so its result
     * cannot append after the new page 1. loading is raised so scroll paging waits for this
     * answer.
     */
    private void reloadFirstPage() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        loading = true;
        pageIndex = 1;
        fetchEvaluates();
    }

    private void fetchEvaluates() {
        // A final copy is needed because pageIndex can change before this request answers, and the
        // anonymous classes need a final value.
        final int requestPage = pageIndex;
        // defer runs the blocking service call only on subscription, so subscribeOn moves it onto
        // an io thread. The checked BizException is wrapped so that Rx delivers it to the error
        // action.
        subscription = Observable.defer(new Func0<Observable<EvaluationsPage>>() {
            @Override
            public Observable<EvaluationsPage> call() {
                try {
                    EvaluationsPage page = CourseEvaluationBiz.getEvaluations(courseId, requestPage, PAGE_SIZE);
                    return Observable.just(page);
                } catch (BizException e) {
                    throw new RuntimeException(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    // Both actions run on the main thread because of observeOn, so they may touch
                    // the views and the shared list.
                    @Override
                    public void call(Object o) {
                        handleResult((EvaluationsPage) o);
                    }

                    protected void handleResult(EvaluationsPage result) {
                        // The page captured when the request started decides clearing.
                        loading = false;
                        hideRefreshing();
                        if (requestPage == 1) {
                            evaluates.clear();
                        }

                        // A summary in the result updates totalEvaluateCount and is appended
                        // before this page's evaluations, so after a page-1 result it sits at
                        // index 0.
                        if (result.getTotal() != null) {
                            totalEvaluateCount = result.getTotal().getEvaluateCount();
                            evaluates.add(new TypedItem<>(15, result.getTotal()));
                        }

                        // A result without evaluations adds no rows, yet the list is still redrawn
                        // and shown.
                        if (result.getEvaluates() != null) {
                            for (CourseEvaluate evaluate : result.getEvaluates().getItems()) {
                                evaluates.add(new TypedItem<>(16, evaluate));
                            }
                        }
                        adapter.setItems(evaluates);
                        adapter.notifyDataSetChanged();
                        // A successful answer always shows the list and hides the error view, even
                        // when it added nothing.
                        showList();
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    protected void handleError(Throwable error) {
                        // The error view replaces the list only when nothing is loaded, so a
                        // failed next page keeps the rows already shown.
                        loading = false;
                        hideRefreshing();
                        if (evaluates.isEmpty()) {
                            showNetworkError();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Stops the pending request before the views go, so its handlers do not run against them
        // afterwards.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        networkErrorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
