/*
 * Base fragment for a paper's evaluation page: it shows the user's score, time used, average score
 * and percentile, a per-topic list, bottom analysis buttons and an optional advertisement.
 * Subclasses fetch the data in loadData and handle the two analysis buttons. The protected
 * showStatistics and onLoadError methods take a load's result and switch between content and
 * failure layouts. Scrolling the list moves a white layer and the score panel at different speeds
 * through the shared scrollY. Event-bus handlers close an ad or open a course's study or detail
 * page.
 */
package com.up91.android.exercise.view.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.coupon.CourseStatusRequest;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.system.ScreenUtils;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.view.adapter.PaperAbilityAnalysisAdapter;

public abstract class AbsEvaluationAnalysysFragment extends TrackAssistFragment implements View.OnClickListener {
    public RecyclerView knowledgeList;
    public RelativeLayout allAnalysisLayout;
    public RelativeLayout errorAnalysisLayout;
    public RelativeLayout bottomButtonLayout;
    public ProgressBarCircularIndeterminate loadingProgress;
    private View bottomLineView;
    private FrameLayout evaluationLayout;
    private FrameLayout scoreLayout;
    private RelativeLayout whiteLayerLayout;
    private RelativeLayout loadFailLayout;
    private RelativeLayout networkFailLayout;

    private TextView scoreText;
    private TextView timeText;
    private TextView averageScoreText;
    private TextView surpassText;
    private TextView retryText;
    private View middleDividerView;

    private PaperAbilityAnalysisAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private AdView adView;

    /**
     * Running total of the list's vertical scroll, clamped at zero; it drives both scroll offsets
     * and is reset to zero when an ad is closed.
     */
    @Restore
    private int scrollY = 0;

    // data
    private int subjectId = 6;
    private int pageSize = 10;
    private boolean includeAll = true;
    private int paperId;
    private int adPosition = 3;// 广告内容的位置

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper_evaluation_analysys;
    }

    /**
     * Views must be found before listeners are bound, because both steps use the same fields. When
     * offline, the network-failure layout is shown and no load starts; tapping it or resuming the
     * fragment retries.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // init views
        initViews();

        // bind click listener
        bindClickListeners();

        // load data
        if (CommonUtils.isNetworkConnected(getActivity())) {
            loadData();
        } else {
            networkFailLayout.setVisibility(View.VISIBLE);
        }
        // The layout manager is attached after the load is requested; until it is, isAdOnScreen
        // finds no layout manager and returns false.
        layoutManager = new LinearLayoutManager(getActivity());
        knowledgeList.setHasFixedSize(true);
        knowledgeList.setLayoutManager(layoutManager);
    }

    private void initViews() {
        knowledgeList = (RecyclerView) findView(R.id.rv_paper_knowledge_analysys);
        allAnalysisLayout = (RelativeLayout) findView(R.id.rl_all_analysis);
        errorAnalysisLayout = (RelativeLayout) findView(R.id.rl_errow_analysis);
        loadingProgress = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        bottomButtonLayout = (RelativeLayout) findView(R.id.rl_bottom_button);
        evaluationLayout = (FrameLayout) findView(R.id.layout_paper_evaluation);
        scoreLayout = (FrameLayout) findView(R.id.fl_paper_evalustion_result_score);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        whiteLayerLayout = (RelativeLayout) findView(R.id.rl_white_layer);
        scoreText = (TextView) findView(R.id.tv_paper_evaluation_score);
        surpassText = (TextView) findView(R.id.tv_paper_surpass);
        timeText = (TextView) findView(R.id.tv_paper_evaluation_time);
        averageScoreText = (TextView) findView(R.id.tv_paper_evaluation_average_score);
        retryText = (TextView) findView(R.id.tv_paper_evaluation_retry);
        // Subclasses can hide the retry text by overriding shouldHideRetry; it is checked once,
        // while views are set up.
        if (shouldHideRetry()) {
            retryText.setVisibility(View.GONE);
        }
        bottomLineView = findView(R.id.view_bottom_line);
        middleDividerView = findView(R.id.bottome_middle_dividle);

        adView = (AdView) findView(R.id.ad_bander);
        initScrollListener();
    }

    private void initScrollListener() {
        knowledgeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateScrollOffset(dy);
            }
        });
    }

    /**
     * Adds each scroll delta to scrollY, clamps it at zero and scrolls the white layer by the full
     * amount and the score panel by half. Example: deltas 40 then -100 give 40, then -60, clamped
     * to 0; at scrollY 300 the white layer moves 300 and the score panel 150.
     */
    private void updateScrollOffset(int deltaScrollY) {
        scrollY += deltaScrollY;
        if (scrollY < 0) {
            scrollY = 0;
        }
        int scoreOffset = (int) (scrollY * 0.5f);
        // The white layer becomes visible on the first scroll and stays visible.
        if (whiteLayerLayout.getVisibility() == View.GONE) {
            whiteLayerLayout.setVisibility(View.VISIBLE);
        }
        whiteLayerLayout.scrollTo(0, scrollY);
        scoreLayout.scrollTo(0, scoreOffset);
    }

    private void bindClickListeners() {
        errorAnalysisLayout.setOnClickListener(this);
        allAnalysisLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        retryText.setOnClickListener(this);
    }

    /**
     * If the page is still showing the network-failure layout when the fragment resumes and the
     * network is now up, it reloads without a tap.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != networkFailLayout && networkFailLayout.getVisibility() == View.VISIBLE) {
            if (ScreenUtils.isNetworkConnected(getActivity())) {
                loadData();
            }
        }
    }

    /**
     * The percentile is the share of participants ranked below the user, truncated to an integer.
     * Example: joinedCount 200 and userPosition 51 give 149 / 200 * 100 = 74.5, shown as "74%".
     */
    protected void bindStatistics(PaperStatistics statistics) {
        int userPosition = statistics.getUserPosition();
        int joinedCount = statistics.getJoinedCount();
        double beyond = (double) (joinedCount - userPosition) / joinedCount * 100;
        String surpass = String.valueOf((int)beyond) + "%";
        scoreText.setText(CommonUtils.subZeroAndDot(""+statistics.getUserScore()));
        timeText.setText(CommonUtils.formatUseTime(statistics.getUserCostSeconds()));
        averageScoreText.setText(String.format(getActivity().getResources().getString(R.string.paper_avg_score), String.valueOf(statistics.getAvgScore())));
        surpassText.setText(String.format(getActivity().getString(R.string.surpass_user_count), surpass));
    }

    /**
     * Both failure layouts act as retry buttons. The load-failure layout is always hidden on a
     * tap, and the network-failure layout stays visible only while the device is still offline.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_all_analysis) {
            onAllAnalysisClick();
        } else if (v.getId() == R.id.rl_errow_analysis) {
            onErrorAnalysisClick();
        } else if (v.getId() == R.id.rl_load_fail || v.getId() == R.id.rl_network_connet_fail) {
            //  load data
            if (CommonUtils.isNetworkConnected(getActivity())) {
                networkFailLayout.setVisibility(View.GONE);
                loadData();
            } else {
                networkFailLayout.setVisibility(View.VISIBLE);
            }
            loadFailLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_paper_evaluation_retry) {
            onRetryClick();
        }
    }

    /**
     * Hook checked in initViews; the default keeps the retry text visible.
     */
    protected boolean shouldHideRetry() {
        return false;
    }

    /**
     * Default does nothing; subclasses that keep the retry text visible supply its action.
     */
    protected void onRetryClick() {
    }

    protected abstract void onAllAnalysisClick();

    protected abstract void onErrorAnalysisClick();

    /**
     * Subclasses start fetching statistics here; it runs from afterCreate, from onResume and after
     * a tap on a failure layout.
     */
    protected abstract void loadData();

    /**
     * Hides both failure layouts when either one is showing.
     */
    protected void hideErrorViews() {
        if ((null != networkFailLayout && networkFailLayout.getVisibility() == View.VISIBLE)
                || (null != loadFailLayout && loadFailLayout.getVisibility() == View.VISIBLE)) {
            networkFailLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The first call creates the adapter and shows the list; later calls reuse it and refresh its
     * data. Each call binds the header numbers again and starts a new advertisement request.
     */
    protected void showStatistics(PaperStatistics statistics) {
        bottomLineView.setVisibility(View.VISIBLE);
        bottomButtonLayout.setVisibility(View.VISIBLE);

        // A user score of exactly 100.0 hides the error-analysis button and its divider.
        if (statistics.getUserScore() == 100.0f) {
            errorAnalysisLayout.setVisibility(View.GONE);
            middleDividerView.setVisibility(View.GONE);
        }

        evaluationLayout.setVisibility(View.VISIBLE);
        bindStatistics(statistics);
        if (adapter == null) {
            adapter = new PaperAbilityAnalysisAdapter(getActivity());
            knowledgeList.setAdapter(adapter);
            adapter.setStatistics(statistics);
            if (knowledgeList.getVisibility() == View.GONE) {
                knowledgeList.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.setStatistics(statistics);
            adapter.notifyDataSetChanged();
        }

        adapter.setHeaderView(retryText);
        // When there are no catalog stats, the list takes the page background color.
        if (statistics.getCatalogStats() == null || statistics.getCatalogStats().size() <= 0) {
            knowledgeList.setBackgroundColor(getResources().getColor(R.color.page_backgroud));
        }
        loadAdvertisement();
    }

    /**
     * The full-page failure layout appears only if no statistics have been shown yet, meaning the
     * adapter is still null. Otherwise the loaded content stays and only the error message is
     * shown.
     */
    protected void onLoadError(RequestCallback.RequestError error) {
        if (adapter == null) {
            loadFailLayout.setVisibility(View.VISIBLE);
            if (networkFailLayout.getVisibility() == View.VISIBLE) {
                networkFailLayout.setVisibility(View.GONE);
            }
        }
        showMessage(error.getMessage());
    }

    /**
     * A null advertisement, or one with no items, ends the request quietly. Otherwise a load
     * listener decides where the ad appears once its content has loaded.
     */
    protected void loadAdvertisement() {
        postAction(new AdvertisementRequest(subjectId, paperId, pageSize, includeAll, adPosition), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(Advertisement advertisement) {

                if (advertisement == null
                        || advertisement.getItems() == null
                        || advertisement.getItems().size() <= 0) {
                    return;
                }
                advertisement.setiLoadAdListener(new AdLoadListener() {
                    @Override
                    public void onAdLoaded(Advertisement data) {
                        // if the list content reaches the bottom buttons, show the ad inside the list instead of the banner
                        if (isAdOnScreen()) {
                            adView.setVisibility(View.GONE);
                            if (adapter != null) {
                                adapter.addItem("AD_BANNER", adapter.getItemCount(), data);
                            }
                        } else {
                            // When the list ends well above the bottom buttons, the ad goes into
                            // the separate banner view at adPosition.
                            adView.showAds(data.getItems(), adPosition);
                            adView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onAdLoadFailed() {
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFail(RequestError error) {
                // A failed ad request only shows the error message; the rest of the page is
                // unaffected.
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * Resets both scroll offsets, the list position and scrollY to zero. The in-list banner is
     * removed only when the event's position matches adPosition and the list content reaches the
     * buttons, which is the case where the ad was placed in the list.
     */
    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int position) {
        whiteLayerLayout.scrollTo(0, 0);
        scoreLayout.scrollTo(0, 0);
        knowledgeList.scrollToPosition(0);
        scrollY = 0;
        if (adPosition == position) {

            if (isAdOnScreen()) {
                adapter.removeAdBanner(position);
            }
        }
    }

    /**
     * Measures the vertical gap between the bottom of the last attached list child and the top of
     * the bottom buttons, using index 1 of getLocationOnScreen. It returns true when the gap is
     * smaller than 0.1875 times the first screen dimension. Example: buttons at y 1700 and a last
     * child at y 1400 with height 200 leave a gap of 100. A first dimension of 1080 gives a limit
     * of 202, so the result is true.
     */
    private boolean isAdOnScreen() {
        RecyclerView.LayoutManager manager = knowledgeList.getLayoutManager();

        // if the layout manager is missing or has no children, return false
        if (manager == null || manager.getChildCount() <= 0) {
            return false;
        }

        boolean isVisible = true;
        int[] localLocation = new int[2];
        bottomButtonLayout.getLocationOnScreen(localLocation);
        int[] recyclerItemLocation = new int[2];
        knowledgeList.getChildAt(manager.getChildCount() - 1).getLocationOnScreen(recyclerItemLocation);
        recyclerItemLocation[1] = recyclerItemLocation[1] + knowledgeList.getChildAt(manager.getChildCount() - 1).getHeight();
        int height = (int) (MixedUtils.getScreenDimention(getActivity())[0] * 0.1875f);
        if (localLocation[1] - recyclerItemLocation[1] < height) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        return isVisible;
    }

    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo courseJumpInfo) {
        // Sticky events are cleared with an empty name array before the course status is
        // requested.
        EventBus.clearStickyEvents(new String[]{});
        postAction(new CourseStatusRequest(courseJumpInfo.getCourseId()), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isStudying) {
                FragmentActivity activity = getActivity();
                // A null status, a missing activity or a finishing activity means no navigation
                // happens.
                if (isStudying != null && activity != null && !activity.isFinishing()) {
                    // A course already being studied opens the study screen with its id narrowed
                    // to int; any other course opens the detail screen with its title.
                    if (isStudying) {
                        CourseStudyActivity.start(activity, (int) courseJumpInfo.getCourseId(), false);
                    } else {
                        CourseDetailActivityV2.start(activity, courseJumpInfo.getCourseId(), courseJumpInfo.getTitle());
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError requestError) {
                showMessage(requestError.getMessage());
            }
        });
    }
}
