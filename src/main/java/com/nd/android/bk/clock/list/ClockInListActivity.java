/*
 * Shows a pull-to-refresh list of clock-in tasks fetched through AppClient, split into an enrolled
 * and a not-enrolled section, or an empty screen. The three launch methods put extras whose keys
 * match the @Restore fields, selecting my-join mode, a special id, or an immediate empty view.
 * loadList fetches, groupItems rebuilds the shared items list and hasEnrolment, and updateAdapter
 * then shows the list. In the general list with enrolled tasks, a reminder banner appears unless
 * the user closed it, which is stored per user in an ObjectCache, or the server config already has
 * reminders on.
 */
package com.nd.android.bk.clock.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.TaggedValue;
import com.nd.android.bk.clock.base.BaseActivity;
import com.nd.android.bk.clock.data.DailyTaskSimpleVO;
import com.nd.android.bk.clock.data.DailyTaskUserConfigVO;
import com.nd.android.bk.clock.data.PagerDailyTaskListVo;
import com.nd.android.bk.clock.remind.ClockRemindActivity;
import com.nd.android.bk.clock.service.AppClient;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ClockInListActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private FrameLayout dataContainer;
    private ImageView rightButton;
    private RecyclerView clockList;
    private TextView titleView;
    private RelativeLayout parallaxBg;
    private TextView emptyText;
    private RelativeLayout emptyLayout;
    /**
     * launchEmpty sets this under the same key; when true, initViews shows the empty layout
     * without sending any request.
     */
    @Restore("IS_EMPTY")
    private boolean isEmpty;
    private List<TaggedValue> items = new ArrayList<>();

    /**
     * Accumulated vertical scroll of the list in pixels, clamped at zero, which drives the
     * parallax background.
     */
    private int scrollOffset;
    /**
     * groupItems sets this and updateAdapter reads it, marking the adapter editable when at least
     * one enrolled task exists.
     */
    private boolean hasEnrolment = false;
    private FrameLayout remindLayout;
    private ImageView closeButton;
    private TextView openButton;
    /**
     * Created only in checkRemindVisibility and null until then, which is why the close button
     * checks it.
     */
    private ObjectCache<String, Boolean> remindCache;
    /**
     * Selects my-join mode: visible right button, my_clock_in title, a blank enrolled header, no
     * reminder banner. It is also sent as a request flag.
     */
    @Restore("IS_MY_JOIN")
    private boolean isMyJoin;
    /**
     * Zero means no special id was given; loadList then takes the session's special id and keeps
     * it for later refreshes.
     */
    @Restore("SPECIAL_ID")
    private int mSpecialId;
    /**
     * Every request, refreshes included, sends these values, so each load replaces the list with
     * at most the first 30 tasks of page 1.
     */
    private int pageIndex = 1;
    private int pageSize = 30;
    private int totalCount;
    private LinearLayoutManager layoutManager;
    private ClockListAdapter adapter;


    public static void launchMyJoin(Context context, boolean isMyJoin) {
        Intent intent = new Intent(context, ClockInListActivity.class);
        intent.putExtra("IS_MY_JOIN", isMyJoin);
        context.startActivity(intent);
    }

    public static void launchSpecial(Context context, int specialId) {
        Intent intent = new Intent(context, ClockInListActivity.class);
        intent.putExtra("IS_MY_JOIN", false);
        intent.putExtra("SPECIAL_ID", specialId);
        context.startActivity(intent);
    }

    public static void launchEmpty(Context context) {
        Intent intent = new Intent(context, ClockInListActivity.class);
        intent.putExtra("IS_EMPTY", true);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.actvity_clock_in_list;
    }

    @Override
    protected void initViews() {
        bindViews();
        if (isEmpty) {
            showEmptyView();
        } else {
            loadList();
        }
    }

    private void bindViews() {
        dataContainer = (FrameLayout) findView(R.id.fl_data_list);
        clockList = (RecyclerView) findView(R.id.rv_clock_list);
        rightButton = (ImageView) findView(R.id.btn_right);
        parallaxBg = (RelativeLayout) findView(R.id.rl_parallax_bg);
        findView(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findView(R.id.tv_header_title);
        if (isMyJoin) {
            rightButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.my_clock_in);
        } else {
            titleView.setText(R.string.study_clock_in);
            rightButton.setVisibility(View.GONE);
        }
        emptyText = (TextView) findView(R.id.tv_empty);
        emptyText.setText("暂无打卡活动");
        emptyLayout = (RelativeLayout) findView(R.id.rl_empty);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srf_clock_in_list);
        refreshLayout.setColorSchemeColors(AppContextHolder.getColor(R.color.primary_color));
        // Each scroll delta moves the header background by the same amount.
        clockList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollParallax(dy);
            }
        });
        refreshLayout.setOnRefreshListener(() -> refreshData());
        rightButton.setOnClickListener(this::openRemindPage);
        remindLayout = (FrameLayout) findView(R.id.fm_clock_remind);
        closeButton = (ImageView) findView(R.id.iv_close);
        openButton = (TextView) findView(R.id.tv_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableRemind();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing true under the user id makes checkRemindVisibility skip the banner on
                // later loads. If the cache was never created, the banner hides only for now.
                if (remindCache != null) {
                    remindCache.put(String.valueOf(AssistSession.getInstance().getUserId()), true);
                }
                remindLayout.setVisibility(View.GONE);
            }
        });
    }

    private void refreshData() {
        loadList();
    }

    private void openRemindPage(View view) {
        openRemindSettings();
    }

    /**
     * Saves remind=1 on the server. On success the banner hides with a success toast; on failure
     * the error message is toasted and the banner stays.
     */
    private void enableRemind() {
        DailyTaskUserConfigVO config = new DailyTaskUserConfigVO();
        config.setRemind(1);
        AppClient.INSTANCE.getApi().saveConfig(config)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        remindLayout.setVisibility(View.GONE);
                        showToast("开启成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }
                });
    }

    private void openRemindSettings() {
        ClockRemindActivity.starter.start(this);
    }

    private void scrollParallax(int dy) {
        // Example: scrolling down 120 then up 200 gives -80, which is clamped to 0, so the
        // background returns to its start; the factor 1f moves it one pixel per pixel scrolled.
        scrollOffset += dy;
        if (scrollOffset <= 0) {
            scrollOffset = 0;
        }
        int moveY = (int) (scrollOffset * 1f);
        parallaxBg.scrollTo(0, moveY);
    }

    private void loadList() {
        setLoading(true);
        // Resolved only once; later refreshes reuse the stored id.
        if (mSpecialId == 0) {
            mSpecialId = AssistSession.getInstance().getSpecialId();
        }
        AppClient.INSTANCE.getApi().getDailyTaskList(mSpecialId, null, null, isMyJoin, pageSize, pageIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<PagerDailyTaskListVo>() {
                    @Override
                    public void call(PagerDailyTaskListVo pagerDailyTaskListVo) {
                        setLoading(false);
                        // A count of 0 shows the empty layout and leaves the list and adapter as
                        // they were.
                        if (pagerDailyTaskListVo.getCount() == 0) {
                            showEmptyView();
                        } else {
                            totalCount = pagerDailyTaskListVo.getCount();
                            // groupItems must run before updateAdapter, because it sets
                            // hasEnrolment, which updateAdapter passes to setEditable.
                            groupItems(pagerDailyTaskListVo.getItems());
                            updateAdapter();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setLoading(false);
                        showToast(throwable.getMessage());
                    }
                });
    }

    private void showEmptyView() {
        dataContainer.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void setLoading(final boolean loading) {
        // Each call runs 50 ms later on the refresh layout, so calls apply in the order made; a
        // stop right after a start still ends stopped.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout == null) return;
                refreshLayout.setRefreshing(loading);
            }
        }, 50);
    }

    private void updateAdapter() {
        // The first successful load creates the adapter over the shared items list and attaches
        // it. Later loads only change items and notify, so the adapter must keep referring to that
        // same list.
        if (adapter == null) {
            adapter = new ClockListAdapter(this, items);
            layoutManager = new LinearLayoutManager(this);
            clockList.setLayoutManager(layoutManager);
            clockList.setAdapter(adapter);
            adapter.setEditable(hasEnrolment);
        } else {
            adapter.setEditable(hasEnrolment);
            adapter.notifyDataSetChanged();
        }

    }

    // Item type 0 is a section header, 1 is a clock-in task
    private void groupItems(List<DailyTaskSimpleVO> data) {
        // Enrolled tasks come first under one header, then the rest under a no_join header. For
        // example, tasks A (enrolled), B and C (enrolled) give [header, A first, C last, header, B
        // first and last]; a one-item section marks its item both first and last.
        List<TaggedValue> notEnrolment = new ArrayList<>();
        List<TaggedValue> enrolment = new ArrayList<>();
        for (DailyTaskSimpleVO dailyTask : data) {
            ClockListItem item = new ClockListItem();
            item.setTask(dailyTask);
            if (dailyTask.isEnrolment()) {
                enrolment.add(new TaggedValue(1, item));
            } else {
                notEnrolment.add(new TaggedValue(1, item));
            }
        }
        // Cleared in place rather than replaced, because the adapter holds this very list.
        if (!items.isEmpty()) {
            items.clear();
        }
        if (!enrolment.isEmpty()) {
            ((ClockListItem) enrolment.get(0).getValue()).setFirst(true);
            ((ClockListItem) enrolment.get(enrolment.size() - 1).getValue()).setLast(true);
            ClockListItem myJoinHeader = new ClockListItem();
            // In my-join mode the enrolled header gets three spaces instead of a title.
            if (isMyJoin) {
                myJoinHeader.setText("   ");
            } else {
                myJoinHeader.setText(AppContextHolder.getString(R.string.my_join));
            }
            items.add(new TaggedValue(0, myJoinHeader));
            items.addAll(enrolment);
            // The banner check runs only in the general list, and only when an enrolled task
            // exists.
            if (!isMyJoin) {
                checkRemindVisibility();
            }
        }
        if (!notEnrolment.isEmpty()) {
            ((ClockListItem) notEnrolment.get(0).getValue()).setFirst(true);
            ((ClockListItem) notEnrolment.get(notEnrolment.size() - 1).getValue()).setLast(true);
            ClockListItem notJoin = new ClockListItem();
            notJoin.setText(AppContextHolder.getString(R.string.no_join));
            items.add(new TaggedValue(0, notJoin));
            items.addAll(notEnrolment);
        }
        hasEnrolment = !enrolment.isEmpty();
    }

    private void checkRemindVisibility() {
        remindCache = new ObjectCache<>(AppContextHolder.getContext(), "CLOCK_IN_REMIND_VIEW_CLOSE", Boolean.class);
        String uid = String.valueOf(AssistSession.getInstance().getUserId());
        // Any stored value, not only true, counts as closed and skips the config request.
        Boolean isClosed = remindCache.get(uid);
        if (isClosed != null) {
            return;
        }
        loadRemindConfig();
    }

    private void loadRemindConfig() {
        AppClient.INSTANCE.getApi().getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DailyTaskUserConfigVO>() {
                    @Override
                    public void call(DailyTaskUserConfigVO userConfigVO) {
                        // The banner shows unless the server reports reminders on; a null config
                        // also shows it.
                        if (userConfigVO != null && userConfigVO.isRemind()) {
                            remindLayout.setVisibility(View.GONE);
                        } else {
                            remindLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // on failure the reminder banner keeps its current state
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks only while the banner is shown in the general list, so a reminder turned on
        // elsewhere hides it on return.
        if (!isMyJoin && remindLayout.getVisibility() == View.VISIBLE) {
            loadRemindConfig();
        }
    }
}
