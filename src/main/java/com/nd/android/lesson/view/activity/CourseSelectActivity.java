/*
 * Shows a paged, pull-to-refresh list of recommended courses for the coupon id passed in the
 * intent, and opens the entry the user taps. initViews reads the id, binds views and listeners,
 * builds the adapter over the shared dataList, and then fetches page one. Scrolling near the end,
 * pulling down, tapping the failure view and resuming with an empty list all go through
 * loadCourses. loadCourses shares isRequesting, pageIndex and totalCount across these calls so
 * that only one page request is in flight. Tapping an item of type 6 first asks the server for its
 * study status and opens the study screen or the course detail screen; any other type opens the
 * book detail screen.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.coupon.CourseRecommendedRequest;
import com.nd.android.lesson.coupon.CourseStatusRequest;
import com.nd.android.lesson.course.classroom.LessonListAdapter;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.model.SimpleCourseRecommended;
import com.nd.android.lesson.model.SimpleCourseRecommendedList;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.layoutmanager.OfficialRecyclerViewItemDecoration;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class CourseSelectActivity extends SingleActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener {

    private ImageButton backButton;    //返回按钮

    private TextView titleView;       //标题

    @Restore
    private LessonListAdapter adapter;   //适配器

    private RecyclerView recyclerView;   //课程列表控件

    private SwipeRefreshLayout refreshLayout;    //下拉刷新

    private RelativeLayout loadFailView;          //加载失败

    private RelativeLayout networkFailView;   //网络错误

    @Restore
    private List<SimpleCourseRecommended> dataList;    //列表数据

    private LinearLayoutManager layoutManager;       //列表布局管理器

    @Restore
    private int couponId;  //优惠券id

    /**
     * Used both as the request page size and as the scroll distance, in rows from the end, that
     * triggers the next page.
     */
    private int pageSize = 20;      //每页数量

    /**
     * Page numbers start at 1. A fresh load resets this to 1, and each successful response
     * advances it.
     */
    private int pageIndex = 1;      //页码

    private OfficialRecyclerViewItemDecoration itemDecoration;

    /**
     * Stays 0 until the first non-empty response, so pageCount is 0 and load-more is refused until
     * then.
     */
    private int totalCount;   //总记录数

    private int pageCount;    //总页数

    /**
     * Set before a request is posted and cleared in both callbacks, which stops repeated scroll
     * events from stacking requests.
     */
    private boolean isRequesting;   //是否正在请求列表

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_select;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is absent; the value is sent unchanged with every page
        // request.
        couponId = getIntent().getIntExtra("COUPON_ID",0);
        bindViews();
        bindListeners();
        setupRecyclerView();
        // The order matters: views must be found before listeners attach to them, and dataList and
        // the adapter must exist before any response callback writes into them.
        loadCourses(false);
    }

    /**
     * 加载课程列表
     *
     * @param isLoadMore 是否加载下一页
     */
    private void loadCourses(final boolean isLoadMore) {
        // Without a network this returns silently; onResume is what shows the network failure
        // view.
        if (!CommonUtils.isNetworkConnected(this)) {
            return;
        }
        if (isRequesting) {
            return;
        }
        // Ceiling division: with pageSize 20, totalCount 45 gives 45 % 20 = 5 > 0, so 2 + 1 = 3
        // pages, while 40 gives exactly 2.
        if (totalCount % pageSize > 0) {
            pageCount = totalCount / pageSize + 1;
        } else {
            pageCount = totalCount / pageSize;
        }
        // Load-more runs only when there are at least two pages and the next page exists. With 3
        // pages, pageIndex reaches 4 after page 3 and further scrolling is ignored; with
        // totalCount of 20 or less it never loads more.
        if (isLoadMore) {
            if (pageCount > 1) {
                if (pageIndex > pageCount) {
                    return;
                }
            } else {
                return;
            }
        } else {
            // A fresh load restarts at page 1, but the old items are cleared only when the
            // response arrives, so they stay visible during a refresh.
            pageIndex = 1;
        }
        setLoading(true);
        isRequesting = true;
        postAction(new CourseRecommendedRequest(couponId, pageSize, pageIndex), new RequestCallback<CourseRecommendedList>() {
            @Override
            public void onSuccess(CourseRecommendedList response) {
                // Incremented before the emptiness check, so it advances on every successful call.
                pageIndex++;
                isRequesting = false;
                setLoading(false);
                // A null or empty page leaves dataList and totalCount as they were.
                if (response == null || response.getItems().size() <= 0) {
                    return;
                }
                SimpleCourseRecommendedList simpleCourseRecommendedList = SimpleCourseRecommendedList.getInstance(response);
                totalCount = simpleCourseRecommendedList.getTotalCount();
                // A refresh replaces the list, while load-more appends to it.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(simpleCourseRecommendedList.getItems());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(RequestError requestError) {
                isRequesting = false;
                setLoading(false);
                showMessage(requestError.getMessage());
                // The failure view replaces the list only when there is nothing to show; otherwise
                // the user just sees the message.
                if (dataList == null || dataList.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    loadFailView.setVisibility(View.VISIBLE);
                    loadFailView.setOnClickListener(CourseSelectActivity.this);
                }
            }
        });
    }

    /**
     * 课程列表
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        dataList = new ArrayList<>();
        // The adapter holds this same list object, so the clear and addAll in the callback appear
        // after notifyDataSetChanged.
        adapter = new LessonListAdapter(this, dataList);
        adapter.setOnItemClickListener(CourseSelectActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Created once and then reused.
        if (null == itemDecoration) {
            itemDecoration = new OfficialRecyclerViewItemDecoration(this);
        }
        recyclerView.addItemDecoration(itemDecoration);
    }


    private void bindListeners() {
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        loadFailView.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = CourseSelectActivity.this.recyclerView.getLayoutManager();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // Fires when the last visible row is within pageSize rows of the end. For example,
                // with 40 items and the last visible position at 20, 20 >= 40 - 20, so the next
                // page is requested. The dy > 0 check limits this to downward scrolls.
                if (lastVisibleItemPosition >= layoutManager.getItemCount() - pageSize) {
                    if (dy > 0) {
                        //加载下一页数据
                        loadCourses(true);
                    }
                }
            }
        });
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.ib_left);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_course);
        recyclerView = (RecyclerView) findViewById(R.id.rv_course);
        loadFailView = (RelativeLayout) findViewById(R.id.rl_load_fail);
        networkFailView = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
        titleView.setText(getString(R.string.select));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_left) {
            finish();
        } else if (id == R.id.rl_load_fail) {
            //判断网络是否可用
            if (!CommonUtils.isNetworkConnected(this)) {
                showMessage(getText(R.string.network_connet_fail));
                return;
            }
            // Swaps the failure view back for the list before reloading.
            loadFailView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            //重新加载
            loadCourses(false);
        }
    }

    /**
     * 设置下拉刷新
     *
     * @param loading 是否显示刷新状态
     */
    public void setLoading(final boolean loading) {
        if (refreshLayout == null) {
            return;
        }
        // The change is applied 50 ms later, and refreshLayout is checked for null again at that
        // time.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.setRefreshing(loading);
            }
        }, 50);
    }

    @Override
    public void onRefresh() {
        loadCourses(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!CommonUtils.isNetworkConnected(this)) {
            networkFailView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            networkFailView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // Fetches only when the list is empty, so coming back to a filled list keeps its
            // paging.
            if (dataList.size() <= 0) {
                loadCourses(false);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the same list the adapter displays.
        final SimpleCourseRecommended courseRecommended = dataList.get(position);
        if (courseRecommended == null) {
            return;
        }
        if (courseRecommended.getType() == 6) {
            final long courseId = courseRecommended.getId();
            final String title = courseRecommended.getTitle();
            openCourse(courseId, title);
        } else {
            BookDetailActivity.start(this, courseRecommended.getId(), courseRecommended.getTitle());
        }
    }

    /**
     * Shows the refresh indicator while the status request runs. A null answer opens nothing.
     */
    private void openCourse(final long courseId, final String title) {
        setLoading(true);
        postAction(new CourseStatusRequest(courseId), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean hasStudy) {
                setLoading(false);
                if (hasStudy == null) {
                    return;
                }
                if (hasStudy) {
                    // The study screen takes an int id, so courseId is narrowed with a cast.
                    CourseStudyActivity.start(CourseSelectActivity.this, (int) courseId, false);
                } else {
                    CourseDetailActivityV2.start(CourseSelectActivity.this, courseId, title);
                }
            }

            @Override
            public void onFail(RequestError requestError) {
                setLoading(false);
                showMessage(requestError.getMessage());
            }
        });
    }
}
