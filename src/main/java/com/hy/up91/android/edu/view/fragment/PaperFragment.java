/*
 * Shows a paged, pull-to-refresh list of exam papers for the current course, filtered by a stored
 * selection condition (area, year, paper type, status). On each resume it restores the last-done
 * paper banner from cache, reads the condition and calls loadPapers, which requests one page of 20
 * through an Rx chain. handlePapersEntry merges per-user status, score and download state into
 * each Paper on a computation thread, and onPapersLoaded or onLoadError then update the list and
 * panels on the main thread. Scrolling near the end appends the next page, coordinated through the
 * shared isLoading, pageIndex and totalCount fields. Bus events re-read the filter, refresh
 * download state or record a race paper id that is opened once it shows up in a loaded page.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.model.PaperSelectionCondition;
import com.hy.up91.android.edu.network.SimulateRequest;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.hy.up91.android.edu.view.listener.PaperActionListener;
import com.hy.up91.android.edu.view.adapter.PaperListAdapter;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.model.PaperModel;
import com.nd.hy.android.hermes.assist.paper.PaperDownloadHelper;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.Papers;
import com.up91.android.exercise.view.common.CommonConstants;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class PaperFragment extends TrackAssistFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key under which showFilterDialog hands the cached Simulate to the filter dialog.
     */
    private static String SIMULATE_KEY = "simulate";
    ImageView btnBack;
    TextView tvHeaderTitle;
    RelativeLayout rlSelectCondition;
    RelativeLayout rlLastDone;
    TextView tvArea;
    TextView tvYear;
    TextView tvPagerType;
    TextView tvPagerStatus;
    View vDivide1;
    View vDivide2;
    View vDivide3;
    View headerBottomLine;
    TextView tvFilter;
    TextView tvLastPaperTitle;
    SwipeRefreshLayout srPaperList;
    RecyclerView orvPaperList;
    RelativeLayout rlNetworkConnectFail;
    RelativeLayout rlLoadFail;
    RelativeLayout rlPaperSelectNoResult;

    ProgressBarCircularIndeterminate pbLoading;

    RelativeLayout header;
    private LinearLayoutManager layoutManager;
    private int areaId, year, paperType;
    /**
     * Written on the computation thread in handlePapersEntry and read on the main thread in
     * loadPapers to derive pageCount, hence volatile.
     */
    private volatile int totalCount;
    /**
     * pageIndex is the next page to request: reset to 0 on a full reload and incremented once per
     * successful response. itioremPadding is 9dp in pixels, used as the left padding of the
     * condition labels.
     */
    private int pageIndex, pageCount, itioremPadding;
    private Subscription paperSubscription;
    /**
     * isLastPaperShown tracks the banner state so the scroll listener animates it only when the
     * state changes; isLoading blocks scroll-triggered loads while a request is in flight.
     */
    private boolean isLastPaperShown = false, isLoading = false;
    private final int pageSize = 20;
    private PaperListAdapter paperAdapter;
    private PaperSelectionCondition selectionCondition;
    /**
     * -1 means no status filter, the same value applyCondition treats as "all".
     */
    int status = -1;
    /**
     * Last-done paper read from cache; null keeps the banner hidden and disables its show/hide on
     * scroll.
     */
    private Paper currentPaper;
    private String[] staeusNames;
    /**
     * Paper id from the push event; while positive, openRacePaper launches the matching paper from
     * a loaded page and then sets it to -1.
     */
    private int raceId;
    /**
     * Created lazily in onResume; showFilterDialog returns early while it is still null.
     */
    private ObjectCache<String, Simulate> simulateCache;

    public static PaperFragment newInstance() {
        return new PaperFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views must be found before anything below configures them or binds listeners to them.
        initViews();
        tvHeaderTitle.setText(getString(R.string.paper));
        // Converted once here because applyCondition resets label padding on every call.
        itioremPadding = DisplayUtil.dpToPx(getActivity(), 9.0F);
        // Indexed by condition.getStatusPosition() when the status label is filled in.
        staeusNames = getResources().getStringArray(R.array.paperStatus);
        srPaperList.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        srPaperList.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
        bindListeners();
        setupRecyclerView();
        setupScrollListener();
    }

    private void initViews() {
        btnBack = (ImageView) findView(R.id.btn_back);
        tvHeaderTitle = (TextView) findView(R.id.tv_header_title);
        rlSelectCondition = (RelativeLayout) findView(R.id.rl_select_condition);
        rlLastDone = (RelativeLayout) findView(R.id.rl_last_done);
        tvArea = (TextView) findView(R.id.tv_area);
        tvYear = (TextView) findView(R.id.tv_year);
        tvPagerType = (TextView) findView(R.id.tv_pager_type);
        tvPagerStatus = (TextView) findView(R.id.tv_pager_status);
        vDivide1 = findView(R.id.v_divile1);
        vDivide2 = findView(R.id.v_divile2);
        vDivide3 = findView(R.id.v_divile3);
        headerBottomLine = findView(R.id.header_bottom_line);
        tvFilter = (TextView) findView(R.id.tv_filter);
        tvLastPaperTitle = (TextView) findView(R.id.tv_last_paper_title);
        srPaperList = (SwipeRefreshLayout) findView(R.id.sr_paper_list);
        orvPaperList = (RecyclerView) findView(R.id.orv_paper_list);
        rlNetworkConnectFail = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        rlLoadFail = (RelativeLayout) findView(R.id.rl_load_fail);
        rlPaperSelectNoResult = (RelativeLayout) findView(R.id.rl_paper_select_no_result);
        pbLoading = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        header = (RelativeLayout) findView(R.id.header);
    }

    private void bindListeners() {
        btnBack.setOnClickListener(this);
        srPaperList.setOnRefreshListener(this);
        rlLastDone.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
    }

    private void setupScrollListener() {
        // Appends the next page when the last visible item is within 10 of the end during a
        // downward scroll: with 20 items loaded, last visible position 10 gives 10 >= 10 and
        // triggers loadPapers(true). Scrolling up reveals the last-done banner; scrolling down
        // hides it unless the no-result panel is showing.
        orvPaperList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipping while a request runs keeps the same pageIndex from being requested
                // twice.
                if (isLoading) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = orvPaperList.getLayoutManager();
                // The cast relies on setupRecyclerView having installed a LinearLayoutManager.
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                if (lastVisibleItem >= totalItemCount - 10 && dy > 0) {
                    loadPapers(true);
                }
                if (dy < 0) {
                    if (currentPaper != null && !isLastPaperShown) {
                        isLastPaperShown = true;
                        showView(rlLastDone);
                    }
                }
                if (dy > 0) {
                    if (currentPaper != null && isLastPaperShown && lastVisibleItem <= totalItemCount && !(rlPaperSelectNoResult
                            .getVisibility() == View.VISIBLE)) {
                        isLastPaperShown = false;
                        hideView(rlLastDone);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null layoutManager means setupRecyclerView has not run for this instance, so views are
        // found and wired here before any of them is used.
        if (layoutManager == null) {
            initViews();
            setupRecyclerView();
            bindListeners();
            setupScrollListener();
        }
        // The banner is re-read from the cache on every resume.
        loadLastPaper();
        // Offline with no list yet shows the network failure panel; offline with an existing
        // adapter keeps the previous list unchanged.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            if (paperAdapter == null) {
                rlNetworkConnectFail.setVisibility(View.VISIBLE);
                rlSelectCondition.setVisibility(View.GONE);
                headerBottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            loadSelectionCondition();
        }
        // The course id goes into the cache key; a zero id or a cache miss triggers a fetch with
        // isLoadPageType false, so the result is only cached and no dialog opens.
        int attachUserId = AssistModule.INSTANCE.getUserState().getCourseId();
        String key = "CURRENT_COURSE_SIMULATE_" + attachUserId;
        if (simulateCache == null)
            simulateCache = new ObjectCache<>(AppContextHolder.getContext(), "CURRENT_COURSE_SIMULATE_", Simulate.class);
        if (attachUserId == 0 || simulateCache.get(key) == null) {
            loadSimulates(false, key);
        }
    }

    /**
     * Only stores the id; the paper is opened later by openRacePaper after a page containing it
     * loads.
     */
    @ReceiveEvents(name = "message_push_raceid")
    private void showRaceDialog(int raceId) {
        this.raceId = raceId;
    }


    /**
     * The change is posted to the list view with a 50 ms delay rather than applied directly, so it
     * runs on the view's message queue in the order the calls were made.
     */
    public void setRefreshing(final boolean refreshing) {
        srPaperList.postDelayed(new Runnable() {
            @Override
            public void run() {
                srPaperList.setRefreshing(refreshing);
            }
        }, 50);
    }

    /**
     * 设置RecyclerView
     */
    private void setupRecyclerView() {
        // Fixed size tells the RecyclerView that adapter content changes do not alter its own
        // dimensions.
        orvPaperList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(orvPaperList.getContext());
        orvPaperList.setLayoutManager(layoutManager);
        final RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        orvPaperList.setItemAnimator(itemAnimator);
    }

    /**
     * With isAppend false the load restarts at page 0 and the result replaces the list; with true
     * it requests pageIndex and appends. Offline, it only stops the refresh indicator.
     */
    private void loadPapers(final boolean isAppend) {
        // A full reload brings the last-done banner back if a last paper exists.
        if (currentPaper != null && !isLastPaperShown && !isAppend) {
            isLastPaperShown = true;
            showView(rlLastDone);
        }
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            setRefreshing(false);
            return;
        }
        // Page count is the ceiling of totalCount / 20: 45 gives 45 % 20 = 5 > 0, so 45 / 20 + 1 =
        // 3; 40 gives exactly 2.
        if (totalCount % pageSize > 0) {
            pageCount = totalCount / pageSize + 1;
        } else {
            pageCount = totalCount / pageSize;
        }
        // Appending stops when no total is known yet (0 before the first response) or every page
        // is fetched, e.g. pageIndex 3 with pageCount 3.
        if (isAppend && (pageCount <= 0 || pageIndex >= pageCount)) {
            return;
        }
        if (!isAppend) {
            this.pageIndex = 0;
        }
        // With no condition the area, year, type and status already held in the fields are sent
        // again.
        if (this.selectionCondition != null) {
            areaId = selectionCondition.getAreaId();
            year = selectionCondition.getYear();
            paperType = selectionCondition.getPaperType();
            status = selectionCondition.getStatus();
        }
        // Both flags are set before subscribing and cleared in onPapersLoaded or onLoadError.
        setRefreshing(true);
        isLoading = true;
        // The response is unwrapped on a computation thread and the callbacks run on the main
        // thread because they touch views; the subscription is kept so onDestroyView can cancel
        // it.
        paperSubscription = AppClient.getRxApi().getPaperList(
                AssistModule.INSTANCE.getUserState().getCourseId(),
                areaId,
                year,
                paperType,
                pageIndex,
                pageSize,
                true,
                status)
                .flatMap(entry -> handlePapersEntry(entry))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(papers -> onPapersLoaded(isAppend, papers),
                        error -> onLoadError(error));
    }

    /**
     * Throwing on an error entry routes failures to onLoadError. Otherwise it records the total
     * count and mutates each Paper with its status, score and download state before it reaches the
     * adapter.
     */
    private Observable<List<Paper>> handlePapersEntry(BaseEntry<Papers> entry) {
        entry.throwRuntimeExceptionIfError();
        Papers papers = entry.getDataOrError();
        if (papers != null) {
            totalCount = papers.getTotalCount();
            List<Paper> paperList = papers.getItems();
            List<Papers.UserStatus> userStatus = papers.getUserStatus();
            List<Papers.UserScores> userScores = papers.getUserScores();
            //设置试卷状态与得分
            if (paperList != null && paperList.size() > 0) {
                for (Paper paper : paperList) {
                    // userStatus is first tried as parallel to items by position; when the paper
                    // id at that index differs, the whole status list is scanned for the matching
                    // id.
                    Papers.UserStatus status = userStatus.get(paperList.indexOf(paper));
                    if (paper.getPaperId() != status.getPaperId()) {
                        for (Papers.UserStatus candidateStatus : userStatus) {
                            if (paper.getPaperId() == candidateStatus.getPaperId()) {
                                paper.setPaperStatus(candidateStatus.getStatus());
                            }
                        }
                    } else {
                        paper.setPaperStatus(status.getStatus());
                    }
                    // Scores are looked up only for status 2, and the first score with a matching
                    // paper id is used.
                    if (paper.getPaperStatus() == 2 && userScores != null && userScores.size() > 0) {
                        for (Papers.UserScores score : userScores) {
                            if (paper.getPaperId() == score.getPaperId()) {
                                paper.setUserScore(score.getScore());
                                break;
                            }
                        }
                    }
                    // Papers with a download URL get a PaperModel whose download state
                    // PaperDownloadHelper resolves; it is stored by paper id for onPaperEnd and
                    // createLoadDialog, and its completion flag is copied onto the Paper.
                    if (!StringUtils.isEmpty(paper.getDownloadUrl())) {
                        PaperModel paperModel = new PaperModel();
                        paperModel.setPaperId(paper.getPaperId());
                        paperModel.setTitle(paper.getTitle());
                        paperModel.setVersion(paper.getVersion());
                        paperModel.setDownloadUrl(paper.getDownloadUrl());
                        PaperDownloadHelper.resolveDownloadState(paperModel);
                        downloadModels.put(paperModel.getPaperId(), paperModel);
                        paper.setDonwloadCompleted(paperModel.isDonwloadCompleted());
                    }
                }
            }
            return Observable.just(paperList);
        }
        return null;
    }

    /**
     * A concurrent map because handlePapersEntry writes it on the computation thread while
     * actionListener and createLoadDialog read it on the main thread. Entries persist across
     * reloads, and a repeated paper id replaces the earlier model.
     */
    private Map<Integer, PaperModel> downloadModels = new ConcurrentHashMap<Integer, PaperModel>();

    @Override
    public void onDestroyView() {
        // Cancelling stops callbacks that would touch views of a destroyed layout; isLoading is
        // reset so a recreated view can load again.
        if (paperSubscription != null) {
            paperSubscription.unsubscribe();
            paperSubscription = null;
            isLoading = false;
        }
        super.onDestroyView();
    }

    private void onPapersLoaded(boolean isAppend, List<Paper> papers) {
        isLoading = false;
        // Counts successful pages: the first load moves pageIndex from 0 to 1, so the next append
        // requests page 1.
        pageIndex++;
        if (rlLoadFail.getVisibility() == View.VISIBLE) {
            rlLoadFail.setVisibility(View.GONE);
        }
        if (rlNetworkConnectFail.getVisibility() == View.VISIBLE) {
            rlNetworkConnectFail.setVisibility(View.GONE);
        }
        setRefreshing(false);

        if (srPaperList.getVisibility() == View.GONE) {
            srPaperList.setVisibility(View.VISIBLE);
        }
        // A full reload reuses the adapter if one exists, reattaches it and replaces its content;
        // an empty result shows the no-result panel.
        if (!isAppend) {
            if (paperAdapter == null) {
                paperAdapter = new PaperListAdapter(getActivity());
                paperAdapter.setListener(actionListener);
            }
            orvPaperList.setAdapter(paperAdapter);
            paperAdapter.replacePapers(papers);
            if (papers.size() <= 0) {
                rlPaperSelectNoResult.setVisibility(View.VISIBLE);
            } else {
                rlPaperSelectNoResult.setVisibility(View.GONE);
            }
        } else {
            // The append path relies on the adapter created by an earlier full load.
            paperAdapter.appendPapers(papers);
        }
        // Every loaded page is checked for a pending race paper.
        openRacePaper(papers);
    }

    private void onLoadError(Throwable t) {
        isLoading = false;
        setRefreshing(false);
        t.getMessage();
        // The failure panel appears only when nothing has ever loaded; otherwise the existing list
        // stays and only the refresh indicator stops. Its click listener lets onClick retry.
        if (paperAdapter == null) {
            srPaperList.setVisibility(View.GONE);
            rlLoadFail.setVisibility(View.VISIBLE);
            rlLoadFail.setOnClickListener(this);
        }

    }

    private void openRacePaper(List<Paper> papers) {
        // Status 1 continues the paper, 2 opens it without an exercise type, and 0 goes through
        // the prepare dialog like a tapped start. raceId is reset after any matching id, including
        // other status values that launch nothing, so the paper is opened at most once.
        if (raceId > 0 && papers != null && papers.size() > 0) {
            for (Paper paper : papers) {
                if (raceId == paper.getPaperId()) {
                    switch (paper.getPaperStatus()) {
                        case 1:
                            ExerciseLauncher.launch(getActivity(), paper, ExerciseType
                                    .RACE_CONTINUE_QUIT_NORMAL_RESPONSE);
                            break;
                        case 2:
                            ExerciseLauncher.launch(getActivity(), paper);
                            break;
                        case 0:
                            actionListener.onPaperStart(paper);
                            break;
                    }
                    raceId = -1;
                    break;
                }
            }
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page.
        loadPapers(false);
    }

    /**
     * 展示View动画
     */
    public void showView(View v) {
        // Scales height from 0 to full over 200 ms, pivoting at the top edge and horizontal
        // centre; the view is made visible first so the growth can be seen.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        v.setVisibility(View.VISIBLE);
        v.setAnimation(animation);
        animation.startNow();
    }

    /**
     * 隐藏View动画
     */
    private void hideView(View v) {
        // The reverse scale, collapsing toward the top edge; visibility is set to GONE right after
        // the animation starts.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        v.setAnimation(animation);
        animation.startNow();
        v.setVisibility(View.GONE);
    }

    public void loadLastPaper() {
        // The key combines user and course ids, so each pair keeps its own last paper. A hit shows
        // the banner without animation and marks it shown so the scroll listener can hide it
        // later.
        String key = "PEPER_LAST_DOING_" + AssistModule.INSTANCE.getUserState().getUserId() +
                "_" + AssistModule.INSTANCE.getUserState().getCourseId();
        ObjectCache<String, Paper> lastPaperCache = new ObjectCache<>(AppContextHolder.getContext(),
                "PEPER_LAST_DOING_", Paper.class);
        currentPaper = lastPaperCache.get(key);
        if (currentPaper != null) {
            rlLastDone.setVisibility(View.VISIBLE);
            tvLastPaperTitle.setText(currentPaper.getTitle());
            isLastPaperShown = true;
        } else {
            rlLastDone.setVisibility(View.GONE);
        }
    }

    private void loadSelectionCondition() {
        // A stored condition is applied to the header bar; without one a fresh condition with
        // status -1 (no status filter) is used and the bar hidden. Either way the list reloads
        // from page 0.
        selectionCondition = readSelectionCondition();
        if (selectionCondition != null) {
            applyCondition(selectionCondition);
        } else {
            selectionCondition = new PaperSelectionCondition();
            selectionCondition.setStatus(-1);
            rlSelectCondition.setVisibility(View.GONE);
            headerBottomLine.setVisibility(View.VISIBLE);
        }
        loadPapers(false);
    }

    private void applyCondition(PaperSelectionCondition condition) {
        // Zero area, year and type with status -1 means no filter: the bar is hidden with
        // animation if it is visible, and the labels are left unchanged.
        if (condition.getAreaId() == 0 && condition.getYear() == 0 && condition.getPaperType() == 0 &&
                condition.getStatus() == -1) {
            if (rlSelectCondition.getVisibility() == View.VISIBLE) {
                hideView(rlSelectCondition);
                headerBottomLine.setVisibility(View.VISIBLE);
            }
            return;
        }
        // All dividers start visible and are hidden below according to which labels are visible.
        vDivide1.setVisibility(View.VISIBLE);
        vDivide2.setVisibility(View.VISIBLE);
        vDivide3.setVisibility(View.VISIBLE);
        if (condition.getAreaId() == 0) {
            tvArea.setVisibility(View.GONE);
            vDivide2.setVisibility(View.GONE);
        } else {
            tvArea.setVisibility(View.VISIBLE);
            tvArea.setText(condition.getAreaName());
        }
        if (condition.getYear() != 0) {
            tvYear.setText(String.valueOf(condition.getYear()));
            tvYear.setVisibility(View.VISIBLE);
        } else {
            tvYear.setVisibility(View.GONE);
        }
        // Position 0 hides the type label and 1 or 2 show its name; any other value leaves the
        // label as it was.
        switch (condition.getPaperTypePosition()) {
            case 0:
                tvPagerType.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                tvPagerType.setVisibility(View.VISIBLE);
                tvPagerType.setText(condition.getPaperTypeName());
                break;
        }
        if (condition.getStatus() == -1) {
            tvPagerStatus.setVisibility(View.GONE);
        } else {
            tvPagerStatus.setVisibility(View.VISIBLE);
            tvPagerStatus.setText(staeusNames[condition.getStatusPosition()]);
        }
        boolean year = tvYear.getVisibility() == View.VISIBLE;
        boolean area = tvArea.getVisibility() == View.VISIBLE;
        boolean pagertype = tvPagerType.getVisibility() == View.VISIBLE;
        boolean pagerStatus = tvPagerStatus.getVisibility() == View.VISIBLE;
        // Every label gets the 9dp padding first; the block at the end removes it from the first
        // visible label.
        tvArea.setPadding(itioremPadding, 0, 0, 0);
        tvPagerStatus.setPadding(itioremPadding, 0, 0, 0);
        tvPagerType.setPadding(itioremPadding, 0, 0, 0);
        // vDivide1 follows the year label and is hidden when year is absent or is the only label.
        if (!year) {
            vDivide1.setVisibility(View.GONE);
        } else {
            if (!area && !pagertype && !pagerStatus) {// 只有 year
                vDivide1.setVisibility(View.GONE);
            } else {
                vDivide1.setVisibility(View.VISIBLE);
            }
        }
        if (!pagerStatus) {
            vDivide3.setVisibility(View.GONE);
        } else {
            if (!area && !pagertype && !pagerStatus) {
                vDivide1.setVisibility(View.GONE);
            }
        }
        // area 与 year 都为空, 或 pagerType 与 paperStatus 都为空时 vDivile2 消失
        if (!area && !year || !pagertype && !pagerStatus) {
            vDivide2.setVisibility(View.GONE);
        }
        // vDivide3 stays only when both the type and status labels are visible.
        if (!pagertype) {
            vDivide3.setVisibility(View.GONE);
        }
        // The bar is animated in on every call that has a filter, and the header bottom line is
        // hidden while it shows.
        showView(rlSelectCondition);
        headerBottomLine.setVisibility(View.GONE);
        // Without a year label, the first visible label in the order area, type, status loses its
        // left padding so the row starts flush.
        if (!year) {
            if (area) {
                tvArea.setPadding(0, 0, 0, 0);
            } else if (pagertype) {
                tvPagerType.setPadding(0, 0, 0, 0);
            } else if (pagerStatus) {
                tvPagerStatus.setPadding(0, 0, 0, 0);
            }
        }
    }

    private PaperSelectionCondition readSelectionCondition() {
        // The key combines user and course ids; null is returned when no condition has been saved
        // for that pair.
        String key = "PAPER_SELECTION_CONDITION_" + AssistModule.INSTANCE
                .getUserState().getUserId() + "_" + AssistModule.INSTANCE.getUserState().getCourseId();
        ObjectCache<String, PaperSelectionCondition> condationCache = new ObjectCache<>
                (AppContextHolder.getContext(), "PAPER_SELECTION_CONDITION_",
                        PaperSelectionCondition.class);
        return condationCache.get(key);
    }

    /**
     * 筛选试卷规则变化
     */
    @ReceiveEvents(name = "paper_select_condition_change")
    private void onReSelectionPaper() {
        // A missing stored condition is ignored; otherwise the header is updated and the list
        // reloaded from page 0.
        PaperSelectionCondition ps = readSelectionCondition();
        if (ps == null)
            return;
        selectionCondition = ps;
        applyCondition(selectionCondition);
        loadPapers(false);
    }

    @ReceiveEvents(name = "paper_list_notifychange")
    private void onNotifychangeList(PaperModel model) {
        // Ignored until the first full load has created the adapter.
        if (paperAdapter != null && model != null)
            paperAdapter.updateDownloadState(model);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.rl_load_fail:// 试卷加载失败 点击重试
                // Retry needs a network; offline, a message is shown and the failure panel stays.
                if (!CommonUtils.isNetworkConnected(getActivity())) {
                    showMessage(getText(R.string.network_connet_fail));
                    return;
                }
                rlLoadFail.setVisibility(View.GONE);
                srPaperList.setVisibility(View.VISIBLE);
                // Retrying re-reads the stored condition and reloads from the first page.
                loadSelectionCondition();
                break;
            case R.id.tv_filter:
                showFilterDialog();
                break;
            case R.id.rl_last_done:
                // Reopens the cached last paper in continue mode.
                ExerciseLauncher.launch(getActivity(), currentPaper, ExerciseType
                        .RACE_CONTINUE_QUIT_NORMAL_RESPONSE);
                break;
        }

    }

    private void showPreparePaperDialog(final Paper paper) {
        DialogHelper.show(getActivity().getSupportFragmentManager(), new DialogHelper
                .DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                // The paper is passed under "PARER_KEY".
                PaperPrepareDialog paperPrepareFragment = new PaperPrepareDialog();
                Bundle args = new Bundle();
                args.putSerializable("PARER_KEY", paper);
                paperPrepareFragment.setArguments(args);
                return paperPrepareFragment;
            }
        }, "");
    }

    private void showLoadPaperDialog(final Paper paper) {
        DialogHelper.show(getActivity().getSupportFragmentManager(), () -> {
            return createLoadDialog(paper);
        }, "");
    }

    private DialogFragment createLoadDialog(Paper paper) {
        // Passes the PaperModel recorded for this paper in handlePapersEntry; onPaperEnd calls
        // this only when that entry exists.
        return PaperLoadDialog.newInstance(downloadModels.get(paper.getPaperId()));
    }

    @ReceiveEvents(name = "SHOW_FILTER_DIALOG")
    private void showFilterDialog() {
        if (simulateCache == null)
            return;
        int attachUserId = CommonConstants.selectedCourseId == 0 ? AssistModule.INSTANCE.getUserState().getCourseId() :
                CommonConstants.selectedCourseId;
        String key = "CURRENT_COURSE_SIMULATE_" + attachUserId;
        Simulate simulate = simulateCache.get(key);
        if (simulate == null) {
            loadSimulates(false, key);
            return;
        }
        FilterPaperFragmentDialog filterPaperFragment = new FilterPaperFragmentDialog();
        Bundle args = new Bundle();
        args.putSerializable(SIMULATE_KEY, simulate);
        filterPaperFragment.setArguments(args);
        filterPaperFragment.show(getChildFragmentManager(), "");
    }

    /**
     * 加载 Simulate 筛选数据并缓存
     */
    private void loadSimulates(final boolean isLoadPageType, final String key) {
        // Offline does nothing. On success, each Simulate with at least one filter area is put
        // under the same key, so the last such entry in the list is the one cached.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            return;
        }
        SimulateRequest request = new SimulateRequest();
        postAction(request, new RequestCallback<ArrayList<Simulate>>() {
            @Override
            public void onSuccess(ArrayList<Simulate> simulates) {
                if (simulates != null && simulates.size() > 0) {
                    for (Simulate simulate : simulates) {
                        if (simulate.getFilterAreas() != null && simulate.getFilterAreas().size()
                                > 0) {
                            simulateCache.put(key, simulate);
                        }
                    }
                    // Only reached with true from an outside caller; showFilterDialog passes
                    // false, so a fetch started there never re-enters it.
                    if (isLoadPageType) {
                        showFilterDialog();
                    }
                }
            }


            @Override
            public void onFail(RequestCallback.RequestError error) {
                // The cache is left unchanged, so the next resume or filter tap fetches again.
                error.getMessage();
            }
        });
    }


    /**
     * Given to the adapter in onPapersLoaded. Start opens the prepare dialog; end acts only for
     * papers with a recorded PaperModel, opening downloaded papers directly and otherwise showing
     * the load dialog.
     */
    private PaperActionListener actionListener = new PaperActionListener() {
        @Override
        public void onPaperStart(Paper paper) {
            showPreparePaperDialog(paper);
        }

        @Override
        public void onPaperEnd(Paper paper) {
            if (paper != null && downloadModels != null && !downloadModels.isEmpty() && downloadModels.containsKey(paper.getPaperId())) {
                PaperModel paperModel = downloadModels.get(paper.getPaperId());
                if (paperModel.isDonwloadCompleted()) {
                    PaperDownloadHelper.openPaper(getActivity(), paperModel);
                } else {
                    showLoadPaperDialog(paper);
                }
            }
        }
    };
}
