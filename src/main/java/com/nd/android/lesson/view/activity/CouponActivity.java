/*
 * Lists the user's coupons in one of two modes chosen by the launching intent. When opened from
 * the pay page with a non-zero course id and price, it queries coupons for that course and price
 * and makes them selectable. A chosen coupon is then posted on EventBus and the screen closes.
 * Otherwise it queries the general list, and choosing a coupon opens course selection for it. The
 * first page loads in onResume only while mDataList is empty, and the scroll listener appends
 * further pages through the loader that matches the mode. The loaders share pageSize and the
 * loading flag, and the expired list keeps its own page counters. A failure while the list is
 * empty swaps the list for a tap-to-retry layout.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.coupon.CouponQueryAction;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.view.adapter.CouponAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CouponActivity extends SingleActivity implements View.OnClickListener, CouponAdapter.OnCouponSelectListener {

    private ImageButton backButton;
    private TextView headerTitle;
    private TextView commitButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout loadFailLayout;
    private RelativeLayout networkErrorLayout;
    private RelativeLayout noCouponLayout;
    private TextView noUseCouponText;

    private CouponAdapter adapter;
    /**
     * Taken from the intent, where 0 means absent. onResume chooses the pay-page query only when
     * both courseId and price are non-zero.
     */
    private long courseId;
    private int price;

    /**
     * Shared by loadPayPageCoupons and loadCoupons, which both page through currentPage.
     */
    private int totalCount;
    private int pageCount;

    private int expiredTotalCount;
    private int expiredPageCount;

    /**
     * The adapter is built over this same list, so every change to it is followed by
     * notifyDataSetChanged.
     */
    @Restore
    private ArrayList<Object> mDataList = new ArrayList<>();

    /**
     * couponStatus is sent only in the pay-page and expired queries; loadCoupons omits it.
     */
    private int pageSize = 10, currentPage = 1, couponStatus = 1;

    /**
     * The page counter for loadExpiredCoupons, kept apart from currentPage so the two lists page
     * independently.
     */
    private int expiredCurrentPage = 1;

    /**
     * When not on the pay page, this routes load-more to loadExpiredCoupons instead of
     * loadCoupons.
     */
    private boolean showExpired = false;

    private boolean fromPayPage = false;

    /**
     * Set while any loader has a request pending. The scroll listener checks it before asking for
     * more, but the loaders themselves do not.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        Intent intent = this.getIntent();
        courseId = intent.getLongExtra("COURSE_ID", 0);
        price = intent.getIntExtra("PRICE", 0);
        // Read before initViews so that method can lay out the no-use-coupon button for this mode.
        fromPayPage = intent.getBooleanExtra("IS_FROM_PAY_PAGE", false);

        initViews();
        initEvents();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果无网络，显示点击重试按钮
        if (!CommonUtils.isNetworkConnected(this)) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            //刚从支付页跳转过来
            if (fromPayPage && courseId != 0 && price != 0) {
                // Loading only into an empty list keeps the current list when returning from
                // course selection or the rules screen.
                if (mDataList.size() <= 0) {
                    loadPayPageCoupons(false);
                }
            } else {
                if (mDataList.size() <= 0) {
                    loadCoupons(false);
                }
            }
        }
    }

    //    查询当前课程可用的优惠券
    private void loadPayPageCoupons(final boolean isLoadMore) {
        if (!CommonUtils.isNetworkConnected(this)) {
            return;
        }
        // Ceiling division of totalCount by pageSize: 15 coupons at 10 per page gives 2 pages.
        // Before the first response totalCount is 0, so pageCount is 0 and load-more is refused.
        if (totalCount % pageSize > 0) {
            pageCount = totalCount / pageSize + 1;
        } else {
            pageCount = totalCount / pageSize;
        }

        if (isLoadMore) {
            // An append is refused when everything fits on one page or the last page has already
            // been fetched. A fresh load instead restarts at page 1.
            if (pageCount <= 1 || currentPage > pageCount) {
                return;
            }
        } else {
            currentPage = 1;
        }
        setRefreshing(true);
        loading = true;
        postAction(new CouponQueryAction(pageSize, currentPage, couponStatus, courseId, price), new RequestCallback<Coupons>() {
            @Override
            public void onSuccess(Coupons coupons) {
                loading = false;
                // Advanced on every success, including an empty one.
                currentPage++;
                setRefreshing(false);
                if (coupons != null && coupons.getItems().size() > 0) {
                    // Updated only on a non-empty response, so an empty page keeps the previous
                    // count.
                    totalCount = coupons.getTotalCount();
                    if (!isLoadMore) {
                        mDataList.clear();
                    }
                    if (noCouponLayout.getVisibility() == View.VISIBLE) {
                        noCouponLayout.setVisibility(View.GONE);
                    }
                    mDataList.addAll(coupons.getItems());
                    adapter.notifyDataSetChanged();
                    // Coupons become selectable only in this pay-page path.
                    adapter.setSelectable(true);
                } else {
                    // An empty response shows the no-coupon layout only when nothing is listed
                    // yet. An empty later page leaves the list as it is.
                    if (mDataList.size() <= 0) {
                        noCouponLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(RequestError requestError) {
                setRefreshing(false);
                loading = false;
                showMessage(requestError.getMessage());
                // With coupons already listed, a failure only shows the message. The retry layout
                // replaces the list only when the list is empty.
                if (mDataList == null || mDataList.size() <= 0) {
                    refreshLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //    查询优惠券列表
    private void loadCoupons(final boolean isLoadMore) {
        if (!CommonUtils.isNetworkConnected(this)) {
            return;
        }
        if (totalCount % pageSize > 0) {
            pageCount = totalCount / pageSize + 1;
        } else {
            pageCount = totalCount / pageSize;
        }

        // Same as testing isLoadMore; a fresh load restarts at page 1.
        if (isLoadMore != false) {
            if (pageCount <= 1 || currentPage > pageCount) {
                return;
            }
        } else {
            currentPage = 1;
        }
        setRefreshing(true);
        loading = true;
        postAction(new CouponQueryAction(pageSize, currentPage), new RequestCallback<Coupons>() {
            @Override
            public void onSuccess(Coupons coupons) {
                loading = false;
                //currentPage+1
                currentPage++;
                setRefreshing(false);
                // Unlike the pay-page loader, this refreshes the count even on an empty response,
                // and sets it to 0 when coupons is null.
                totalCount = (coupons != null) ? coupons.getTotalCount() : 0;
                if (coupons != null && coupons.getItems().size() > 0) {
                    if (!isLoadMore) {
                        mDataList.clear();
                    }
                    mDataList.addAll(coupons.getItems());
                    adapter.notifyDataSetChanged();
                    noCouponLayout.setVisibility(View.GONE);
                } else {
                    if (mDataList.size() <= 0) {
                        noCouponLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(RequestError requestError) {
                setRefreshing(false);
                loading = false;
                showMessage(requestError.getMessage());
                if (mDataList == null || mDataList.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Guards against a null list before the adapter is given the reference.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // The activity itself is passed as the selection listener, so taps on coupons reach
        // onCouponSelected.
        adapter = new CouponAdapter(this, mDataList, this);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // Pull-to-refresh is switched off. Loads come only from onResume, the retry tap and
        // scrolling.
        refreshLayout.setOnRefreshListener(null);
        refreshLayout.setEnabled(false);
        loadFailLayout.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager LinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load-more needs no pending request, downward scrolling, and the last visible row
                // within 10 of the end. With 20 rows, position 10 or later qualifies.
                if (!loading && LinearLayoutManager.findLastVisibleItemPosition() >= LinearLayoutManager.getItemCount() - 10 && dy > 0) {
                    // The mode decides the loader: the pay-page query first, then the expired
                    // list, else the general list.
                    if (fromPayPage) {
                        loadPayPageCoupons(true);
                    } else {
                        if (showExpired) {
                            loadExpiredCoupons(true);
                        } else {
                            loadCoupons(true);
                        }

                    }
                }
            }
        });
        noUseCouponText.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_left);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        commitButton = (TextView) findViewById(R.id.btn_commit);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_coupon);
        recyclerView = (RecyclerView) findViewById(R.id.rv_coupon);
        loadFailLayout = (RelativeLayout) findViewById(R.id.rl_load_fail);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
        noCouponLayout = (RelativeLayout) findViewById(R.id.rl_no_coupon);
        noUseCouponText = (TextView) findViewById(R.id.tv_no_use_coupon);

        //设置列表的底部边距
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        // fromPayPage has already been read from the intent by afterCreate at this point.
        if (fromPayPage) {
            //显示不使用优惠券按钮，并设置列表底部边距
            noUseCouponText.setVisibility(View.VISIBLE);
            // The 48.5 dp bottom margin keeps the last rows clear of the no-use-coupon button.
            lp.setMargins(0, 0, 0, MixedUtils.dpToPx(this, 48.5f));

        } else {
            //隐藏不使用优惠券按钮，并清空列表底部边距
            noUseCouponText.setVisibility(View.GONE);
            lp.setMargins(0, 0, 0, 0);

        }
        refreshLayout.setLayoutParams(lp);

        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg));

        headerTitle.setText(getString(R.string.coupon));
        // The header's commit button is reused as a link to the coupon rules screen.
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setText(getString(R.string.coupon_rules));
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.ib_left) {
            finish();
        } else if (viewID == R.id.btn_commit) {
            this.startActivity(new Intent(this, CouponRulesActivity.class));
        } else if (viewID == R.id.rl_load_fail) {
            // Retry restores the list view and reloads page 1 in the current mode. The expired
            // list is not reloaded here.
            refreshLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            if (fromPayPage) {
                loadPayPageCoupons(false);
            } else {
                loadCoupons(false);
            }
        } else if (viewID == R.id.tv_no_use_coupon) {
            //不使用优惠券
            EventBus.post("NO_USE_COUPON_PAY");
            finish();
        }
    }

    @Override
    public void onCouponSelected(Coupon coupon) {
        // Called by CouponAdapter with the coupon the user picked.
        if (fromPayPage) {
            //选中状态关闭该页面,发送选中coupon
            EventBus.post("USE_COUPON_PAY", coupon);
            finish();
        } else {
            //跳转至选择课程
            Intent intent = new Intent(this, CourseSelectActivity.class);
            // The coupon id travels to the course selection screen as the COUPON_ID extra.
            intent.putExtra("COUPON_ID", coupon.getCouponId());
            this.startActivity(intent);
            //去使用优惠券
            MobclickAgent.onEvent(this, "COUPON_GO_USE_CLICK");
            //新埋点去使用优惠券
            com.nd.cloudatlas.EventTracker.onEvent("COUPON_GO_USE_CLICK");
        }
    }

    public void setRefreshing(final boolean refreshing) {
        if (refreshLayout == null) {
            return;
        }
        // The spinner change is posted with a 50 ms delay, and refreshLayout is checked again when
        // it runs.
        refreshLayout.postDelayed(new Runnable() {
            public void run() {
                if (refreshLayout == null) return;
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    /**
     * 分页加载更多优惠券，只追加到列表末尾
     *
     * @param isLoadMore
     */
    private void loadExpiredCoupons(final boolean isLoadMore) {
        if (!CommonUtils.isNetworkConnected(this)) {
            return;
        }
        // The same ceiling division, applied to the expired count: 31 coupons gives 4 pages.
        if (expiredTotalCount % pageSize > 0) {
            expiredPageCount = expiredTotalCount / pageSize + 1;
        } else {
            expiredPageCount = expiredTotalCount / pageSize;
        }

        if (isLoadMore) {
            if (expiredPageCount <= 1 || expiredCurrentPage > expiredPageCount) {
                return;
            }
        } else {
            // Even a fresh load only resets the page counter. Results are still appended without
            // clearing mDataList.
            expiredCurrentPage = 1;
        }
        setRefreshing(true);
        loading = true;
        // Sends the same status, course id and price as the pay-page query, paged by
        // expiredCurrentPage.
        postAction(new CouponQueryAction(pageSize, expiredCurrentPage, couponStatus, courseId, price), new RequestCallback<Coupons>() {
            @Override
            public void onSuccess(Coupons coupons) {
                loading = false;
                expiredCurrentPage++;
                setRefreshing(false);
                // An empty page changes neither expiredTotalCount nor any layout.
                if (coupons != null && coupons.getItems().size() > 0) {
                    expiredTotalCount = coupons.getTotalCount();
                    mDataList.addAll(coupons.getItems());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(RequestError requestError) {
                setRefreshing(false);
                loading = false;
                showMessage(requestError.getMessage());
            }
        });
    }
}
