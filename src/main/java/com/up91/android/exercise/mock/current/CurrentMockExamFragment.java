/*
 * Shows either current or history mock exams, chosen by the restored IS_HISTORY flag. initData
 * creates the presenter, which registers itself through setPresenter, then sets up views and
 * starts the first load. The presenter reports back through showExams, setTotalCount, the loading
 * callbacks and the empty or fail views. In history mode, scrolling to the last row requests the
 * next page while the adapter holds fewer rows than the server total. Pull to refresh reloads page
 * one or the current list.
 */
package com.up91.android.exercise.mock.current;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.model.SimulateExam;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up91.android.exercise.R;

import java.util.List;

/**
 * 当前模考列表Fragment
 */

public class CurrentMockExamFragment extends AssistFragment implements CurrentMockExamContract.ExamListView {

    private final String TAG = CurrentMockExamFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private CurrentMockExamContract.ListPresenter presenter;
    private CurrentMockExamAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private AppCompatImageView bgImageView;

    /**
     * The key matches the IS_HISTORY argument that MockExamTabFragment sets on the history tab.
     */
    @Restore("IS_HISTORY")
    private boolean isHistory = false;

    private View loadFailView;

    private View emptyView;
    private View trackerView, statusView;

    /**
     * One-based page number, recomputed from the loaded row count before each next-page request.
     */
    private int pageIndex = 1; // 要显示的页码
    private int pageSize = 10; // 每页显示条数
    /**
     * Server total from setTotalCount; it stays 0 until a history page arrives, and while it is 0
     * the scroll check treats everything as loaded.
     */
    private int totalCount = 0; // 总条数


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_current_mock_exam;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must run first: the presenter's constructor fills the presenter field through
        // setPresenter, and the loads below use that field.
        bindPresenter();
        initViews();
        if (isHistory) {
            presenter.loadHistory(pageIndex, pageSize);
        } else {
            presenter.loadCurrent();
        }
    }

    private void bindPresenter() {
        new CurrentMockExamPresenter(this);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_current_mock_exam);
        trackerView = findView(R.id.fl_tracker_view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_mock_exam);
        bgImageView = (AppCompatImageView) findView(R.id.iv_current_mock_bg);
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColor(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the tracker view moving in step with the list content.
                trackerView.scrollBy(dx, dy);
                if (!isHistory) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) CurrentMockExamFragment.this.recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // This local shadows the field: it counts the rows the adapter holds, while the
                // field holds the server total.
                int totalCount = adapter.getItemCount();


                // Only downward scrolls that reach the last visible row can request another page.
                if (dy > 0) {
                    // 滑到底部时加载下一页
                    if (lastPosition >= totalCount - 1) {
                        if (totalCount >= CurrentMockExamFragment.this.totalCount) {
                            // 已全部加载
                        } else {
                            // The loading flag stops repeated scroll events from requesting the
                            // same page twice.
                            if (!presenter.isLoading()) {
                                // The next page follows from the rows held: with pageSize 10 and
                                // 20 rows loaded, pageIndex is 20 / 10 + 1 = 3.
                                pageIndex = totalCount / pageSize + 1;
                                presenter.loadHistory(pageIndex, pageSize);
                            }
                        }
                    }
                }

            }
        });

        if (!ThemeManager.isDayTheme()) {
            findView(R.id.v_bg).setVisibility(View.GONE);
        }

        if (isHistory) {
            bgImageView.setVisibility(View.GONE);
            // History drops the background image and pads the list 44dp from the top instead.
            recyclerView.setPadding(0, CommonUtils.convertDpToPx(AppContextHolder.getContext(), 44), 0, 0);
        }

        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh() {
        // Hides the swipe spinner at once; the presenter's showLoading turns it on again for the
        // reload.
        setRefreshing(false);
        if (isHistory) {
            // Page 1 makes the presenter clear its list before adding the fresh results.
            this.pageIndex = 1;
            presenter.loadHistory(this.pageIndex, pageSize);
        } else {
            presenter.loadCurrent();
        }
    }

    private void showEmptyView() {
        // The stub is inflated only while it can still be found; afterwards the stored emptyView
        // is reused.
        ViewStub viewStub = (ViewStub) findView(R.id.vs_empty);
        if (viewStub != null) {
            emptyView = viewStub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
        TextView noMsgText = (TextView) findView(R.id.tv_empty);
        Drawable topDrawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.ic_no_book_data);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        noMsgText.setCompoundDrawables(null, topDrawable, null, null);
        noMsgText.setText(R.string.current_no_mock_exam);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void showExams(List<SimulateExam> exams) {
        // An empty result hides the list and shows the empty view; otherwise the status views are
        // cleared and the adapter updated.
        if (exams.isEmpty()) {
            showEmpty();
        } else {
            hideStatusViews();
            updateAdapter(exams);
        }
    }

    @Override
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    private void updateAdapter(List<SimulateExam> exams) {
        refreshLayout.setVisibility(View.VISIBLE);
        // The first non-empty result creates the adapter over the presenter's list; later results
        // change that same list, so notifying is enough.
        if (adapter == null) {
            adapter = new CurrentMockExamAdapter(exams, getActivity(), isHistory);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void hideStatusViews() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        if (loadFailView != null) {
            loadFailView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        setRefreshing(false);
    }

    private void setRefreshing(boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
    }


    @Override
    public void setPresenter(CurrentMockExamPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String errMsg) {
        ToastUtil.show(errMsg);
    }

    @Override
    public void showLoadFail() {
        // Inflated on first failure; later failures reuse the kept loadFailView.
        ViewStub viewStub = (ViewStub) findView(R.id.vs_load_fail);
        if (viewStub != null) {
            loadFailView = viewStub.inflate();
        }
        if (loadFailView != null) {
            loadFailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        // The list, including pull to refresh, stays hidden until updateAdapter makes it visible
        // again.
        refreshLayout.setVisibility(View.GONE);
        showEmptyView();
    }
}
