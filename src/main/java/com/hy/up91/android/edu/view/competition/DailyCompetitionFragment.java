/*
 * Shows a course's daily races as one list: a header slot, a race already under way, upcoming
 * races collapsed behind an expand row, and finished races grouped under day headings.
 * loadRemoteData asks RaceService for data off the main thread. Three loaders, bound in onStart
 * and destroyed in onStop, read stored Race, FinishRace and RaceHonor rows and drive
 * refreshDisplayList, which refills displayItems for the adapter. A countdown timer tracks the
 * first upcoming or running race and rebuilds or reloads when it ends. Taps route by view type to
 * dialogs or the result screen, and a pushed race id opens once the loaders deliver that race.
 */
package com.hy.up91.android.edu.view.competition;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hy.up91.android.edu.model.RaceBeginItem;
import com.hy.up91.android.edu.network.RaceListRequest;
import com.hy.up91.android.edu.network.ResetHonorRequest;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.service.db.ModelQuery;
import com.hy.up91.android.edu.service.facade.RaceService;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.RaceHonor;
import com.hy.up91.android.edu.view.listener.OnPositionSelectListener;
import com.hy.up91.android.edu.view.adapter.CompetitionRecycleViewAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.smartcan.frame.util.SafeAsyncTask;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.listener.CountDownListener;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.MyCountDownTimer;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.LoaderUpdateListener;
import com.nd.hy.android.hermes.frame.loader.query.LoaderKeys;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;
import com.up591.android.R;
import com.up91.android.exercise.network.UserRaceStateRequest;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.activity.EvaluationResultActivity;
import com.up91.android.exercise.view.fragment.RaceFragmentDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * The fragment is its own refresh, item-click, countdown and dialog-dismiss listener. initViews,
 * initListAndTimer and the dialog builders below wire those callbacks back to it.
 */
public class DailyCompetitionFragment extends TrackAssistFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnPositionSelectListener, CountDownListener,RaceFragmentDialog.RaceDismissListener{

    private static final String logTag = DailyCompetitionFragment.class.getSimpleName();
    /**
     * Number of upcoming races shown before the expand row. refreshDisplayList collapses the list
     * only when there are more races than this and showAllRaces is false.
     */
    private static int collapsedItemCount = 2;// 默认未开始的一栏展示2条

    RecyclerView recyclerView;
    TextView correctRateText;
    TextView joinRaceCountText;
    ProgressBarCircularIndeterminate loadingProgress;
    ViewGroup backLayerContainer;
    ViewGroup competitionBackView;
    SwipeRefreshLayout refreshLayout;
    TextView noRaceDataText;
    RelativeLayout whiteLayer;

    private RecyclerView.LayoutManager layoutManager;
    private CompetitionRecycleViewAdapter adapter;
    /**
     * Mixed item list read by the adapter: an Integer header, a RaceBeginItem, Race and FinishRace
     * rows and String labels. refreshDisplayList clears and refills this same list object, so the
     * adapter never needs a new reference.
     */
    private List<Object> displayItems;// 展示列表数据的集合
    /**
     * Upcoming races read from storage. refreshDisplayList removes the first one from this list
     * when that race has already begun.
     */
    private List<Race> unfinishedRaces;// 未开始考试数据集合
    private List<FinishRace> finishedRaces;// 已完成考试数据集合
    /**
     * Page of finished races to request next. loadMore derives it from finishedRaces.size() in
     * pages of 20.
     */
    private int pageIndex = 0;
    private MyCountDownTimer countDownTimer;
    /**
     * Set whenever a race dialog is built and cleared again by onDismiss.
     */
    private boolean dialogShowing = false;
    /**
     * Only onLoadDone(false) counts this down, and loadRemoteData resets it to 3 before each
     * request.
     */
    private int pendingRefreshCount = 3;//剩余的刷新任务数,减到0时停止刷新动画
    private boolean showAllRaces;//是否显示全部未开始的考试
    /**
     * Accumulated vertical scroll in pixels, which onScrolledBy keeps at 0 or above.
     */
    private int scrollOffset = 0;
    /**
     * Today's bounds as strings, set in initListAndTimer and passed to RaceService.refreshRaces.
     */
    private String todayBeginTime;
    private String todayEndTime;
    private final String raceDialogTag = "race_dialog";
    /**
     * Both flags are passed unchanged to every race request in this class.
     */
    private boolean includeFinished= false;
    private boolean joinedOnly= false;
    /**
     * Time of the last remote load, which loadRemoteData compares against its ten-minute rule.
     */
    private long lastLoadTime;

    private int totalRaceCount; // 考试的总条数
    private int courseId; // 科目id
    private int raceLoaderId;     //查询正在进行中的考试源
    private int finishRaceLoaderId; // 查询已经结束的考试源
    private int raceHonorLoaderId;//查询勋章源
    private boolean initialLoadDone = false;
    /**
     * Race id received from a push event, with -1 meaning none. The race and finished-race loaders
     * open the matching race and then reset this to -1.
     */
    private int pendingRaceId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_daily_competition;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Log.d(logTag, "afterCreate");
        recyclerView = (RecyclerView) findView(R.id.daily_recycler_view);
        correctRateText = (TextView) findView(R.id.tv_correct_rate);
        joinRaceCountText = (TextView) findView(R.id.tv_join_race_count);
        loadingProgress = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        backLayerContainer = (ViewGroup) findView(R.id.vg_back_layer_container);
        competitionBackView = (ViewGroup) findView(R.id.sv_competition_back);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.sr_competition_daily);
        noRaceDataText = (TextView) findView(R.id.tv_no_race_data);
        whiteLayer = (RelativeLayout) findView(R.id.rl_white_layer);
        // The loader ids are generated once here and reused by bindLoaders and onStop.
        raceLoaderId = generateLoaderId();
        finishRaceLoaderId = generateLoaderId();
        raceHonorLoaderId = generateLoaderId();
        courseId = UserStudyRecord.getCurrentCourseId();
        // The second call replaces these colors, so the themed arrow color is the one that shows.
        refreshLayout.setColorSchemeResources(R.color.gg_blue  , R.color.gg_green , R.color.gg_yellow);
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
        refreshLayout.setOnRefreshListener(this);
        initListAndTimer();
        initScrollListener();
        // When no course is chosen (courseId 0 or less), an event asks for course selection
        // instead of loading.
        if(courseId <= 0){
            EventBus.postEvent("eShowSelectCourseDialog");
        }else{
            scrollOffset = 0;
            loadRemoteData(false);
        }
    }

    private void initScrollListener() {
        // Every scroll first moves the parallax layers, even during a refresh. Paging is skipped
        // while refreshing and starts only on downward scroll once the last visible item is within
        // 10 of the end. For example, with 50 items paging starts when position 40 or later is
        // visible.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                onScrolledBy(dy);
                if(refreshLayout.isRefreshing()) {
                    return; // 刷新中不做处理
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition >= recyclerView.getLayoutManager().getItemCount() - 10 && dy > 0) {
                    loadMore();
                }
            }
        });
    }

    private void initListAndTimer() {
        // This is the same LinearLayoutManager that the scroll listener casts back to.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        displayItems  = new ArrayList<>();
        unfinishedRaces = new ArrayList<>();
        finishedRaces = new ArrayList<>();

        // The timer reports onTick and onFinish back to this fragment.
        countDownTimer = new MyCountDownTimer();
        countDownTimer.setiCountDownTimeListener(this);

        try {
            // Server time, not the device clock, decides which day counts as today.
            long todayDate = AssistSession.getInstance().getServerTime();
            todayBeginTime = TimeUtil.longToString(todayDate, "yyyy-MM-dd 00:00:00");
            // Both bounds are midnights: today's start and the next day's start, 24 * 60 * 60 *
            // 1000 = 86,400,000 ms later. On a RuntimeException they may stay null.
            todayEndTime = TimeUtil.longToString(todayDate + 24 * 60 * 60 * 1000, "yyyy-MM-dd 00:00:00");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    private void loadRemoteData(boolean bForce) {
        Log.d(logTag, "loadRemoteData bForce = " + bForce);

        // This cache check uses device time and 600000 ms, which is ten minutes. A load at 12:00
        // is skipped at 12:09 unless it is forced or displayItems is still empty.
        long now = Calendar.getInstance().getTimeInMillis();
        // 强制刷新、缓存超过10分钟或列表为空时重新请求
        if (bForce || (now >= (lastLoadTime + 600000L)) || displayItems.size() == 0) {
            pendingRefreshCount = 3;
            lastLoadTime = now;
            showLoading();
            // defer together with subscribeOn runs fetchRaceData on a computation thread, and the
            // result or error arrives on the main thread. Both paths hide the spinner, but neither
            // rebuilds the list; only the loader callbacks and reloadRaceList do that.
            Observable.defer((Func0<Observable<Integer>>) this::fetchRaceData).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(integer -> {
                onTotalCountLoaded(integer);
            }, throwable -> {
                onRemoteLoadError(throwable);
            });
        }
    }

    /**
     * Runs the three RaceService calls in order. The count returned by the finished-race fetch
     * (pageIndex, pages of 20, empty date bounds) becomes totalRaceCount. A BizException is
     * rethrown unchecked with its message, so the subscriber's error handler can show it.
     */
    private Observable<Integer> fetchRaceData() {
        Integer totalCount;
        try {
            RaceService.refreshRaces(courseId, todayBeginTime, todayEndTime, joinedOnly);
            totalCount = RaceService.fetchFinishRaces(courseId, "", "", pageIndex, 20, includeFinished, joinedOnly);
            RaceService.refreshRaceHonor(courseId);
        } catch (BizException e) {
            throw new RuntimeException(e.getMessage());
        }
        return Observable.just(totalCount);
    }

    private void onTotalCountLoaded(Integer integer) {
        // Stores the total that loadMore pages against.
        totalRaceCount = integer;
        onLoadDone(true);
    }

    /**
     * Shows the error's message; for a BizException this is the message that fetchRaceData carried
     * over.
     */
    private void onRemoteLoadError(Throwable throwable) {
        showMessage(throwable.getMessage());
        onLoadDone(true);
    }

    /**
     * 绑定查询源
     */
    private void bindLoaders(){
        // Restarts all three loaders. onStart calls this because onStop destroys them.
        Log.d(logTag, "bindLoader");
        bindRaceLoader();
        bindFinishRaceLoader();
        bindRaceHonorLoader();

    }

    /**
     * 设置适配器，和控制显示暂无考试信息
     */
    private void refreshAdapter(){
        // The empty notice shows when the list holds nothing or only the Integer header that
        // refreshDisplayList always adds first.
        if (null != displayItems && displayItems.size() > 0 && !(displayItems.size() == 1 && displayItems.get(0) instanceof Integer)) {
            noRaceDataText.setVisibility(View.GONE);
        }else{
            noRaceDataText.setVisibility(View.VISIBLE);
        }
        // The adapter is built once over displayItems. Later calls only notify it, because the
        // list object is reused.
        if(adapter == null){
            adapter = new CompetitionRecycleViewAdapter(getActivity(), displayItems,this);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新加载页面
     */
    private void reloadAll() {
        // Resets scroll, parallax and paging to the top before a forced load, or falls back to the
        // course-selection event.
        if(courseId <= 0){
            EventBus.postEvent("eShowSelectCourseDialog");
            onLoadDone(true);
        }else{
            scrollOffset = 0;
            recyclerView.scrollToPosition(0);
            onScrolledBy(0);// reset all view offset
            pageIndex = 0;
            lastLoadTime = System.currentTimeMillis();
            loadRemoteData(true);
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        Log.d(logTag, "onLoadData");
        // Pages hold 20 items, and totalPage is the last zero-based page index. 45 races give (45
        // - 1) / 20 = 2, while 20 or fewer (0 included) give 0, so nothing more is loaded.
        // pageIndex is then recomputed from what is stored, so 40 finished races request page 2.
        int totalPage = (totalRaceCount - 1) / 20;
        if (totalPage > 0) {
            if (pageIndex < totalPage) {
                pageIndex = finishedRaces.size() / 20;
                showLoading();
                // The callback only updates totalRaceCount (a null count keeps the old one) and
                // hides the spinner. It never touches displayItems.
                postAction(new RaceListRequest(courseId, "", "", pageIndex, 20, includeFinished, joinedOnly), new RequestCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        if (integer != null) {
                            totalRaceCount = integer;
                        }
                        onLoadDone(true);
                    }

                    @Override
                    public void onFail(RequestError error) {
                        onLoadDone(true);
                        showMessage(error.getMessage());
                    }
                });
            }
        }
    }


    /**
     * 加载未开始的考试数据
     */
    private void bindRaceLoader(){
        // Rows are filtered by the signed-in user id and by courseId, both passed as strings.
        String selection = LoaderKeys.columns("uid", "courseId");
        String[] values = new String[]{AssistModule.INSTANCE.getUserState().getUserId() + "", courseId + ""};
        getLoaderManager().restartLoader(raceLoaderId, null, new BasicListLoader<>(Race.class, new LoaderUpdateListener<List<Race>>() {
            @Override
            public void onUpdate(List<Race> raceList) {
                Log.d(logTag, "localRaceData onUpdate, size = " + (raceList == null ? "null" : raceList.size()));
                // A null result leaves the current races and list untouched.
                if (raceList == null) return;

                // 获取所有未开始的考试，并更新考试开始倒计时
                unfinishedRaces.clear();
                if (raceList != null && raceList.size() > 0) {
                    unfinishedRaces.addAll(raceList);
                    // Opens a pushed race once. If its begin time has passed, elapsed is positive
                    // and it is handled as a running race; otherwise it is handled as upcoming.
                    // pendingRaceId is then reset, so later updates do not reopen it.
                    if (pendingRaceId > 0) {
                        for (Race race : raceList) {
                            if (pendingRaceId == race.getRaceId()){
                                long now = AssistSession.getInstance().getServerTime();
                                long elapsed = now - TimeUtil.parseServerTime(race.getBeginTime()).getTime();
                                if (elapsed > 0) {
                                    onRaceBeginClick(new RaceBeginItem(elapsed,race));
                                }else{
                                    onUnfinishedRaceClick(race);
                                }
                                pendingRaceId = -1;
                                break;
                            }
                        }
                    }
                }
                refreshDisplayList();
            }
        }).withSelection(selection, values));
    }

    /**
     * 加载已经结束的考试数据源
     */
    private void bindFinishRaceLoader() {
        // Same filter as the race loader, with dataType finish added.
        String selection = LoaderKeys.columns("uid", "dataType", "courseId");
        String[] values = new String[]{AssistModule.INSTANCE.getUserState().getUserId() + "", "finish", courseId + ""};
        getLoaderManager().restartLoader(finishRaceLoaderId, null, new BasicListLoader<>(FinishRace.class, new LoaderUpdateListener<List<FinishRace>>() {
            @Override
            public void onUpdate(List<FinishRace> finishRaces) {
                Log.d(logTag, "localFinishRaceData onUpdate, size = " + (finishRaces == null ? "null" : finishRaces.size()));
                if (finishRaces == null) return;
                finishedRaces.clear();
                if (finishRaces != null && finishRaces.size() > 0) {
                    finishedRaces.addAll(finishRaces);
                    // Pushed ids are matched here too, so a race found among the finished ones
                    // opens its result screen or dialog.
                    if(pendingRaceId > 0) {
                        for (FinishRace race : finishedRaces) {
                            if (pendingRaceId == race.getRaceId()){
                                onFinishRaceClick(race);
                                pendingRaceId = -1;
                                break;
                            }

                        }
                    }
                    // Refills unfinishedRaces from storage before rebuilding. This restores a
                    // running race that an earlier refreshDisplayList removed from that list.
                    reloadRaceList();
                } else {
                    refreshDisplayList();
                }
            }
        }).withSelection(selection, values));
    }

    /**
     * 重新加载考试列表数据
     */
    private void reloadRaceList() {
        Log.d(logTag, "reLoadRaceList");
        // Queries Race rows for the user and course off the main thread, then rebuilds the list
        // from them in onSuccess.
        new SafeAsyncTask<List<Race>>(){
            @Override
            public List<Race> call() throws Exception {
                LoaderParams param = new LoaderParams();
                param.put("uid", AssistModule.INSTANCE.getUserState().getUserId()).put("courseId", courseId);
                return ModelQuery.getInstance().queryList(Race.class, param);
            }

            @Override
            protected void onSuccess(List<Race> races) throws Exception {
                super.onSuccess(races);
                if(unfinishedRaces != null){
                    unfinishedRaces.clear();
                }else{
                    unfinishedRaces = new ArrayList<>();
                }
                unfinishedRaces.addAll(races);
                refreshDisplayList();
            }

        }.execute();
    }

    /**
     * 加载用户累计数据
     */
    private void bindRaceHonorLoader() {
        // Same user and course filter as the race loader.
        String selection = LoaderKeys.columns("uid", "courseId");
        String[] values = new String[]{AssistModule.INSTANCE.getUserState().getUserId() + "", courseId + ""};
        getLoaderManager().restartLoader(raceHonorLoaderId, null, new BasicListLoader<>(RaceHonor.class, new LoaderUpdateListener<List<RaceHonor>>() {
            @Override
            public void onUpdate(List<RaceHonor> raceHonors) {

                Log.d(logTag, "localRaceHonorData onUpdate, size = " + (raceHonors == null ? "null" : raceHonors.size()));
                if (raceHonors == null) return;
                // Only the first honor row fills the join count and correct-rate texts.
                if (null != raceHonors && raceHonors.size() > 0 && raceHonors != null && raceHonors.size() > 0) {
                    joinRaceCountText.setText(raceHonors.get(0).getJoinedRaceCount() + "");
                    String correctRate = CommonUtils.formatPercentNumber(raceHonors.get(0).getCorrectRate(), 0);
                    correctRateText.setText(correctRate);
                }
            }
        }).withSelection(selection, values));
    }

    /**
     * Loaders are rebound on every start, but the remote load is requested from here only once per
     * instance, and loadRemoteData's own check still decides whether it goes out. reloadRaceList
     * then fills the list from storage without waiting for the loaders.
     */
    @Override
    public void onStart() {
        Log.d(logTag, "onStart");
        super.onStart();
        bindLoaders();
        if(!initialLoadDone) {
            loadRemoteData(false);
            initialLoadDone = true;
        }
        reloadRaceList();
    }

    @Override
    public void onStop() {
        // Pausing the timer and destroying the loaders stops their callbacks while the fragment is
        // stopped. onStart brings them back.
        Log.d(logTag, "onStop");
        super.onStop();
        if (null != countDownTimer) {
            countDownTimer.pauseTimer();
        }
        if (getLoaderManager().getLoader(raceLoaderId) != null) {
            getLoaderManager().destroyLoader(raceLoaderId);
        }
        if (getLoaderManager().getLoader(finishRaceLoaderId) != null) {
            getLoaderManager().destroyLoader(finishRaceLoaderId);
        }

        if (getLoaderManager().getLoader(raceHonorLoaderId) != null) {
            getLoaderManager().destroyLoader(raceHonorLoaderId);
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // Item types come from the adapter, and the casts assume 0 is a Race, 2 a FinishRace, 1
        // the expand row and 3 a RaceBeginItem. Any other type does nothing.
        int viewType = adapter.getItemViewType(position);
        switch (viewType) {
            case 0:
                onUnfinishedRaceClick((Race)displayItems.get(position));
                break;
            case 2:
                onFinishRaceClick((FinishRace)displayItems.get(position));
                break;
            case 1:
                onDisplayMoreBtnClicked();
                break;
            case 3:
                onRaceBeginClick((RaceBeginItem)displayItems.get(position));
                break;
        }
    }

    /**
     * 点击显示更多未开始考试的展示按钮
     */
    private void onDisplayMoreBtnClicked() {
        // Swaps the expand row for the races it hid. With 5 upcoming races, rows 0 and 1 are
        // already shown, and races 2 to 4 are inserted where the row stood. showAllRaces keeps
        // later rebuilds expanded.
        showAllRaces = true;
        int position = displayItems.indexOf(getResources().getString(R.string.display_all_item));
        displayItems.remove(getResources().getString(R.string.display_all_item));
        displayItems.addAll(position, unfinishedRaces.subList(collapsedItemCount, unfinishedRaces.size()));
        refreshAdapter();
    }

    /**
     * 点击未开始的考试
     */
    private void onUnfinishedRaceClick(Race race) {
        // Opens the race dialog only while server time is before the race's end time. Otherwise it
        // asks the user to refresh.
        if (AssistSession.getInstance().getServerTime() - TimeUtil.parseServerTime(race.getEndTime()).getTime() < 0) {
            DialogHelper.show(getActivity().getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    RaceFragmentDialog dialogFragment = new RaceFragmentDialog();
                    dialogShowing = true;
                    // Registering this fragment as the dismiss listener is what clears
                    // dialogShowing again.
                    dialogFragment.setDismissListener(DailyCompetitionFragment.this);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("race", race);
                    dialogFragment.setArguments(bundle);
                    return dialogFragment;
                }
            }, raceDialogTag);
        } else {
            showMessage(getString(R.string.race_is_end_please_update));
        }
    }

    /**
     * Only stores the id. The race opens when a loader update contains it.
     */
    @ReceiveEvents(name = "message_push_raceid")
    private void showRaceDialog(int raceId) {
        this.pendingRaceId = raceId;
    }

    /**
     * 点击已经开始的考试
     */
    private void onRaceBeginClick(final RaceBeginItem raceBeginItem) {
        // Fetches the user's state in this race before choosing what to open. Status 4 opens the
        // result screen with race and state, status 9 shows the race-ended message, and any other
        // status sets the race status to 2 and opens the race dialog. A null state is reported as
        // no network.
        loadingProgress.show();
        Race race = raceBeginItem.getRace();
        postAction(new UserRaceStateRequest(courseId, race.getRaceId()), new RequestCallback<UserRaceState>() {
            @Override
            public void onSuccess(final UserRaceState userRaceState) {
                loadingProgress.hide();
                if (userRaceState == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_net_link), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (4 == userRaceState.getStatus()) {
                    Intent intent = new Intent(getActivity(), EvaluationResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("race", raceBeginItem.getRace());
                    bundle.putSerializable("race_state", userRaceState);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else if (9 == userRaceState.getStatus()) {
                    showMessage(getString(R.string.race_is_end_please_update));
                } else {
                    raceBeginItem.getRace().setStatus(2);

                    DialogHelper.show(getActivity().getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                        @Override
                        public DialogFragment build() {
                            RaceFragmentDialog dialogFragment = new RaceFragmentDialog();
                            dialogShowing = true;
                            dialogFragment.setDismissListener(DailyCompetitionFragment.this);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("race", raceBeginItem.getRace());
                            dialogFragment.setArguments(bundle);
                            return dialogFragment;
                        }
                    }, raceDialogTag);
                }
            }

            @Override
            public void onFail(RequestError error) {
                loadingProgress.hide();
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * 点击已经完成的考试
     */
    private void onFinishRaceClick(final FinishRace finishRace) {
        // A race the user joined goes straight to the result screen with only the finished race.
        // Otherwise the user's state is fetched first. Status 11 or 12 opens the result screen
        // with that state; any other status opens the dialog with race and state.
        if(finishRace.isUserJoined()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("finish_race", finishRace);
            Intent intent = new Intent(getActivity(), EvaluationResultActivity.class);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }else{
            loadingProgress.show();
            postAction(new UserRaceStateRequest(courseId, finishRace.getRaceId()), new RequestCallback<UserRaceState>() {

                @Override
                public void onSuccess(final UserRaceState userRaceState) {
                    loadingProgress.hide();
                    if (userRaceState == null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_net_link), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (11 == userRaceState.getStatus() || 12 == userRaceState.getStatus()) {
                        Intent intent = new Intent(getActivity(), EvaluationResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("finish_race", finishRace);
                        bundle.putSerializable("race_state", userRaceState);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);

                    } else {
                        DialogHelper.show(getActivity().getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                            @Override
                            public DialogFragment build() {
                                RaceFragmentDialog dialogFragment = new RaceFragmentDialog();
                                dialogShowing = true;
                                dialogFragment.setDismissListener(DailyCompetitionFragment.this);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("race", finishRace);
                                bundle.putSerializable("race_state", userRaceState);
                                dialogFragment.setArguments(bundle);
                                return dialogFragment;
                            }
                        }, raceDialogTag);
                    }
                }

                @Override
                public void onFail(RequestError error) {
                    showMessage(error.getMessage());
                    loadingProgress.hide();
                }
            });
        }
    }

    private void onScrolledBy(int dy) {
        // Clamping at 0 keeps top over-scroll from pushing the layers past their rest position.
        // For example, after 300 px of downward scroll the white layer sits at 300 and the
        // background at 150.
        scrollOffset += dy;
        if(scrollOffset <= 0) {
            scrollOffset = 0;
        }
        // 背景以一半的速度滚动
        int bgOffset = (int)(0.5f * scrollOffset);
        competitionBackView.scrollTo(0, bgOffset);
        whiteLayer.scrollTo(0,scrollOffset);
    }

    /**
     * 刷新倒计时显示
     *
     * @param time 时分秒
     */
    @Override
    public void onTick(String time) {
        // The label is found by tag, so it is null when its row is off screen or absent, and that
        // tick is simply dropped.
        TextView countDownTimeText = (TextView) recyclerView.findViewWithTag(CompetitionRecycleViewAdapter.FIRST_COMING_RACE_FLAG);
        if(countDownTimeText != null) {
            countDownTimeText.setText(time);
        }
    }

    /**
     * Rebuilds displayItems in order: header, then the running race or countdown setup, then
     * upcoming races, then finished races grouped by day.
     */
    private void refreshDisplayList() {
        displayItems.clear();
        // This Integer is the header slot that refreshAdapter ignores when deciding whether the
        // list is empty.
        displayItems.add(1);
        if (null != unfinishedRaces && unfinishedRaces.size() > 0) {
            long now = AssistSession.getInstance().getServerTime();
            // Elapsed is server time minus the first race's begin time, so a positive value means
            // the race has started.
            long elapsed = now - TimeUtil.parseServerTime(unfinishedRaces.get(0).getBeginTime()).getTime();
            if (elapsed > 0) {
                // A running race sets the timer to mode 1, with elapsed as its start value and max
                // as the race's length. A race begun 10 minutes ago that lasts 60 minutes gives
                // elapsed 600000 and max 3600000.
                long max = TimeUtil.parseServerTime(unfinishedRaces.get(0).getEndTime()).getTime() - TimeUtil.parseServerTime(unfinishedRaces.get(0).getBeginTime()).getTime();
                countDownTimer.setTimeMode(1);
                countDownTimer.setMillisInFuture(elapsed);
                countDownTimer.setMaxTime(max);
                displayItems.add(new RaceBeginItem(elapsed,unfinishedRaces.get(0)));
                // Removing the running race keeps it out of the upcoming rows. This changes
                // unfinishedRaces itself, which is why reloadRaceList refills it from storage.
                unfinishedRaces.remove(0);
            }else{
                // Otherwise mode 0 is set with the milliseconds left until the first race begins,
                // and the same value is stored on that race.
                long time = TimeUtil.parseServerTime(unfinishedRaces.get(0).getBeginTime()).getTime() - AssistSession.getInstance().getServerTime();
                unfinishedRaces.get(0).setTime(time);
                countDownTimer.setMillisInFuture(time);
                countDownTimer.setTimeMode(0);
            }
            if (unfinishedRaces.size() > 0) {
                displayItems.add(AppContextHolder.getString(R.string.soon_begin));
                // With a cap of 2, three or more races show 2 rows plus the expand row, while 2 or
                // fewer show them all.
                if (unfinishedRaces.size() > collapsedItemCount && !showAllRaces) {
                    displayItems.addAll(unfinishedRaces.subList(0, collapsedItemCount));
                    displayItems.add(AppContextHolder.getString(R.string.display_all_item));
                } else {
                    displayItems.addAll(unfinishedRaces);
                }
            }
        }
        if (null != finishedRaces && finishedRaces.size() > 0) {
            // The -1 start value never equals an MM-dd string, so the first finished race always
            // gets a heading. Later headings appear only when the day changes between neighbors,
            // which relies on the rows arriving ordered by day.
            String finishDate = "-1";
            for (final FinishRace race : finishedRaces) {
                if (!finishDate.equals(TimeUtil.getRaceTime(race.getBeginTime(), "MM-dd"))) {
                    finishDate = TimeUtil.getRaceTime(race.getBeginTime(), "MM-dd");
                    try {
                        Date nowDate = TimeUtil.longToDate(AssistSession.getInstance().getServerTime(), "yyyy-MM-dd HH:mm");
                        String nowDateStr = TimeUtil.dateToString(nowDate, "MM-dd");
                        // Yesterday is server time minus 86,400,000 ms, compared as MM-dd just
                        // like the race date.
                        long yesterday = (AssistSession.getInstance().getServerTime() - 24 * 60 * 60 * 1000);
                        String yesterdayDateStr = TimeUtil.longToString(yesterday, "MM-dd");
                        if (nowDateStr.equals(TimeUtil.getRaceTime(race.getBeginTime(), "MM-dd"))) {
                            displayItems.add(AppContextHolder.getString(R.string.today));
                        } else if (yesterdayDateStr.equals(TimeUtil.getRaceTime(race.getBeginTime(), "MM-dd"))) {
                            displayItems.add(AppContextHolder.getString(R.string.yesterday));
                        } else {
                            // Older days are labeled with their MM-dd text.
                            displayItems.add(finishDate);
                        }
                    } catch (RuntimeException e) {
                        // If date formatting fails, the heading is skipped but the race row below
                        // is still added.
                        e.printStackTrace();
                    }
                }
                displayItems.add(race);
            }
        }
        if(null != countDownTimer){
            // Pausing and then starting applies the timer values set above.
            countDownTimer.pauseTimer();
            countDownTimer.startTimer();
        }
        refreshAdapter();
    }

    /**
     * In mode 0, the list is rebuilt unless a dialog is open, so the first race can move into the
     * running slot. In mode 1, a forced reload starts, the timer pauses with max reset to -1, and
     * the label shows zero.
     */
    @Override
    public void onFinish() {
        if (null != unfinishedRaces && unfinishedRaces.size() > 0 && !dialogShowing) {
            if(countDownTimer.getTimeMode() == 0) {
                refreshDisplayList();
            }
        }
        if(1 == countDownTimer.getTimeMode()){
            loadRemoteData(true);
            if(null != countDownTimer){
                countDownTimer.pauseTimer();
                countDownTimer.setMaxTime(-1);
            }
            onTick("00:00:00");
        }
    }

    @Override
    public void onRefresh() {
        // A course chosen after start-up is picked up here before the reload.
        if(courseId == 0) {
            courseId = UserStudyRecord.getCurrentCourseId();
        }
        reloadAll();
    }

    public void showLoading() {
        setRefreshingState(true);
    }

    /**
     * True hides the spinner at once. False counts pendingRefreshCount down and hides the spinner
     * when it reaches 0. Only the honor reset callbacks in this class pass false.
     */
    public void onLoadDone(boolean bImmediate) {
        if(bImmediate) {
            setRefreshingState(false);
        }else{
            pendingRefreshCount--;
            if(pendingRefreshCount == 0) {
                setRefreshingState(false);
            }
        }
    }

    public void setRefreshingState(final boolean refreshing) {
        // Runs after a 50 ms delay on the layout's queue, and is skipped if the layout field has
        // been cleared.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(refreshLayout == null) return;
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    /**
     * Marks the stored finished race as joined and adds one to its join count, but only if it was
     * not joined yet, so a repeated event does not count twice. The lookup uses the event's
     * course, while refreshHonorAfterJoin uses this fragment's courseId.
     */
    @ReceiveEvents(name = "USER_JOIN_RACE")
    private void userJoinRace(RaceParam param) {
        if (param == null) return;
        int courseId = param.getCourseId();
        int raceId = param.getRaceId();
        if(param.isJoin()) {
            LoaderParams params = new LoaderParams();
            params.put("uid", AssistModule.INSTANCE.getUserState().getUserId())
                    .put("courseId", courseId)
                    .put("raceId", raceId)
                    .put("dataType", "finish");

            FinishRace finishRace = ModelQuery.getInstance().querySingle(FinishRace.class, params);
            if(finishRace != null && !finishRace.isUserJoined()) {
                int joinCount = finishRace.getJoinCount();
                finishRace.setUserJoined(true);
                finishRace.setJoinCount(joinCount + 1);
                finishRace.save();

                EventBus.postEvent("eUpdateMyRaceList");

                refreshHonorAfterJoin();
            }
            EventBus.postEvents(new String[]{"USER_JOIN_RACE"});
        }
    }

    /**
     * 参加考试后更新本地的参加次数，并重新请求勋章数据
     */
    private void refreshHonorAfterJoin() {
        // Raises the stored joined count by one straight away, then asks the server to reset the
        // honor data.
        LoaderParams params = new LoaderParams();
        params.put("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .put("courseId", courseId);
        RaceHonor honor = ModelQuery.getInstance().querySingle(RaceHonor.class, params);
        if(honor != null) {
            honor.setJoinedRaceCount(honor.getJoinedRaceCount() + 1);
            honor.save();
        }

        // Both success and failure call onLoadDone(false), so each reset lowers
        // pendingRefreshCount by one.
        postAction(new ResetHonorRequest(courseId), new RequestCallback<None>() {
            @Override
            public void onSuccess(None none) {
                onLoadDone(false);
            }

            @Override
            public void onFail(RequestError error) {
                showMessage(error.getMessage());
                onLoadDone(false);
            }
        });
    }

    @Override
    public void onDismiss() {
        // While this is true, onFinish does not rebuild the list.
        dialogShowing = false;
    }
}
