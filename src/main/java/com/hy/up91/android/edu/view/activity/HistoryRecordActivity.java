/*
 * Shows a sticky-header list of history records inside a swipe-refresh layout. initContent binds
 * the views, then initViews sets the title, adapter and theme colours, and loadHistory requests
 * one page. On failure the loading bar is hidden and the load-fail panel is shown.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hy.up91.android.edu.network.HistoryRecordRequest;
import com.hy.up91.android.edu.service.model.HistoryRecord;
import com.hy.up91.android.edu.view.adapter.HistoryRecordAdapter;
import com.hy.up91.android.edu.view.stickylist.StickyListHeadersListView;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;

/**
 * 历史记录
 */
public class HistoryRecordActivity extends BaseActivity {
    StickyListHeadersListView historyList;
    TextView emptyView;
    RelativeLayout loadFailLayout;
    RelativeLayout networkFailLayout;
    ProgressBarCircularIndeterminate loadingBar;
    SwipeRefreshLayout refreshLayout;
    private HistoryRecordAdapter adapter;
    /**
     * Page sent by loadHistory, together with pageSize 20; nothing in this class changes either
     * value.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_record;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        historyList = (StickyListHeadersListView) findView(R.id.lv_history_record);
        emptyView = (TextView) findView(R.id.tv_no_collection);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_widget);
        // Views must be bound first, because initViews and the failure callback both use them.
        initViews();
        loadHistory();
    }

    private void loadHistory() {
        sendRequest(new HistoryRecordRequest(pageIndex, pageSize), new RequestCallback<HistoryRecord>() {
            @Override
            public void onSuccess(HistoryRecord data) {
                data.getTotalCount();
            }

            @Override
            public void onFail(RequestError error) {
                loadingBar.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Attaches a new HistoryRecordAdapter to the list and colours the refresh spinner from the
     * current theme attributes.
     */
    private void initViews() {
        setHeaderTitle(getString(R.string.history_record));
        adapter = new HistoryRecordAdapter(this);
        historyList.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
    }
}
