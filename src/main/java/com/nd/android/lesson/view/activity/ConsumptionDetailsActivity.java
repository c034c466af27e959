/*
 * Shows a paged list of balance changes under a header that displays the balance passed in the
 * launching intent. afterCreate builds the views, wires the back button, creates the adapter over
 * dataList and attaches a scroll listener, then requests the first page. loadConsumptionDetails is
 * the single loader. The first call or a swipe refresh restarts at page 1 and rebuilds the list,
 * while scrolling near the end appends the next page. totalCount, currentPage and isLoading are
 * shared by the loader, its callbacks and the scroll listener. Scrolling also shifts the balance
 * layer by the list's accumulated offset.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.coupon.ConsumptionDetailsRequest;
import com.nd.android.lesson.model.ConsumptionDetails;
import com.nd.android.lesson.view.adapter.ConsumptionDetailsAdapter;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionDetailsActivity extends SingleActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageButton backButton;
    private TextView headerTitle;
    private TextView balanceText;
    private FrameLayout balanceLayer;
    private LinearLayout balanceHeader;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ConsumptionDetailsAdapter adapter;
    private List<Object> dataList;
    private TextView noDataText;

    /**
     * Measured in initViews and handed to the adapter in initAdapter, so initViews must run first.
     */
    private int balanceHeaderHeight;
    /**
     * Taken from the last non-empty response. It stays 0 until the first page arrives, which keeps
     * load-more blocked until then.
     */
    private int totalCount;
    private int pageCount;

    @Restore
    private int scrollY = 0;
    private int pageSize = 10;
    /**
     * The next page to request, counted from 1. It is reset to 1 on a fresh load and advanced
     * after every successful response, including an empty one.
     */
    private int currentPage = 1;
    /**
     * Set while a request is in flight; only the load-more path checks it.
     */
    private boolean isLoading = false;
    private String balance = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consumption_details;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        // May be null when the extra is absent. The value is only displayed, through the adapter
        // and the formatted header text.
        balance = this.getIntent().getStringExtra("BALANCE");
        initViews();
        initEvents();
        initAdapter();
        initScrollListener();
        loadConsumptionDetails(false);
    }

    /**
     * 分页查询余额变动明细
     */
    private void loadConsumptionDetails(final boolean isLoadMore) {
        if (!CommonUtils.isNetworkConnected(this)) {
            setRefreshing(false);
            return;
        }
        // Ceiling division: 23 items at 10 per page gives 23 % 10 = 3 > 0, so 2 + 1 = 3 pages,
        // while 20 items gives exactly 2.
        if (totalCount % pageSize > 0) {
            pageCount = totalCount / pageSize + 1;
        } else {
            pageCount = totalCount / pageSize;
        }

        if (isLoadMore) {
            // An append is refused while one is pending, when everything fits on one page, or once
            // the last page has been fetched, e.g. currentPage 4 with 3 pages.
            if (isLoading || pageCount <= 1 || currentPage > pageCount) {
                return;
            }
        } else {
            currentPage = 1;
        }
        setRefreshing(true);
        isLoading = true;
        postAction(new ConsumptionDetailsRequest(pageSize, currentPage), new RequestCallback<ConsumptionDetails>() {
            @Override
            public void onSuccess(ConsumptionDetails consumptionDetails) {
                currentPage++;
                isLoading = false;
                setRefreshing(false);
                if (consumptionDetails != null && consumptionDetails.getItems() != null && consumptionDetails.getItems().size() > 0) {
                    totalCount = consumptionDetails.getTotalCount();
                    // A fresh load rebuilds the list so the adapter again sees the two marker
                    // strings at positions 0 and 1, ahead of the items.
                    if (!isLoadMore) {
                        dataList.clear();
                        dataList.add("HEADER");
                        dataList.add("TAG");
                    }
                    dataList.addAll(consumptionDetails.getItems());
                    adapter.notifyDataSetChanged();
                    noDataText.setVisibility(View.GONE);
                } else if (dataList.size() <= 2) {
                    //没有余额变动时，删除TAG并且显示没有历史记录提示文案
                    dataList.remove("TAG");
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    //已有明细时，隐藏没有余额变动提示
                    noDataText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(RequestError requestError) {
                isLoading = false;
                setRefreshing(false);
                showMessage(requestError.getMessage());
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The "HEADER" marker is added before any data so the balance header row shows before the
        // first response.
        dataList = new ArrayList<>();
        dataList.add("HEADER");
        //设置刷新的监听事件
        refreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(this);
        adapter = new ConsumptionDetailsAdapter(this, dataList);
        adapter.setBalance(balance);
        adapter.setHeaderHeight(balanceHeaderHeight);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        backButton.setOnClickListener(this);

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_left);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        balanceLayer = (FrameLayout) findViewById(R.id.fr_balance_layer);
        balanceHeader = (LinearLayout) findViewById(R.id.ll_balance_header_root);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_balance);
        recyclerView = (RecyclerView) findViewById(R.id.rv_consumption_details);
        noDataText = (TextView) findViewById(R.id.tv_no_consumption_data);

        //初始化View的高度
        balanceHeader.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //刷新样式
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg));

        // The measured height is written into the header's layout params so the header keeps that
        // fixed height. The same value is later passed to the adapter.
        balanceHeaderHeight = balanceHeader.getMeasuredHeight();
        ViewGroup.LayoutParams headLayoutParams = balanceHeader.getLayoutParams();
        headLayoutParams.height = balanceHeaderHeight;
        balanceHeader.setLayoutParams(headLayoutParams);
        balanceHeader.measure(0,0);

        headerTitle.setText(getString(R.string.balance));
        balanceText.setText(String.format(getString(R.string.chapter_buy_price), balance));
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.ib_left) {
            finish();
        }
    }

    /**
     * 列表滑动监听
     */
    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollBalanceLayer(dy);

                LinearLayoutManager LinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Prefetches when the last visible position is within 10 of the end while
                // scrolling down. With 25 items, position 15 or beyond triggers a load.
                if (LinearLayoutManager.findLastVisibleItemPosition() >= LinearLayoutManager.getItemCount() - 10 && dy > 0) {
                    loadConsumptionDetails(true);
                }
            }
        });
    }

    private void scrollBalanceLayer(int dY) {
        // Accumulates the list's offsets and clamps the total at 0, so the balance layer never
        // scrolls above its origin. There is no upper bound.
        scrollY = scrollY + dY;
        if (scrollY <= 0) {
            scrollY = 0;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }

        // Shifting the layer's content by the same running total makes it move with the list.
        balanceLayer.scrollTo(0, scrollY);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads from page 1 and replaces the list.
        loadConsumptionDetails(false);
    }

    public void setRefreshing(final boolean refreshing) {
        if (refreshLayout == null) {
            return;
        }
        // The spinner change is posted with a 50 ms delay rather than applied at once, and
        // refreshLayout is checked again when it runs.
        refreshLayout.postDelayed(new Runnable() {
            public void run() {
                if (refreshLayout == null) return;
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }
}
