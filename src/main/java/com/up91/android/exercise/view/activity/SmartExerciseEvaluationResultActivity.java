/*
 * Shows the result of an in-class smart exercise evaluation. The exercise data comes from the
 * saved state or from the launching intent, and a statistics request fills a list adapter. An
 * advertisement is requested only after that request succeeds. When the ad reports it has loaded,
 * isAdBelowFold measures the gap between the last list row and the bottom buttons, and the ad goes
 * either into the adapter as a list item or into the fixed banner. The retry layouts, the analysis
 * buttons and two bus events (course jump and ad close) lead back into loadStatistics,
 * ExerciseLauncher or the adapter.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.coupon.CourseStatusRequest;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.action.SmartStatisticsRequest;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.service.model.smart.SmartStatistics;
import com.up91.android.exercise.view.adapter.SmartExerciseEvaluationAdapter;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

/**
 * Description：智能刷题随堂评测结果页<br>
 */

public class SmartExerciseEvaluationResultActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView resultList;
    private RelativeLayout allAnalysisLayout;
    private RelativeLayout wrongAnalysisLayout;
    private RelativeLayout loadFailLayout;
    private RelativeLayout networkFailLayout;
    private RelativeLayout bottomButtonLayout;
    public ProgressBarCircularIndeterminate loadingProgress;
    private View dividerView;
    private AdView adView;
    private AdWebView thirdAdWebView;
    private SmartExerciseEvaluationAdapter adapter;
    private int adLocation;
    /**
     * Fixed arguments for AdvertisementRequest. adMaxItems is also the item limit for the fixed
     * banner in onAdLoaded and the value closeAd responds to.
     */
    private int adPageSize=6;
    private int adCount = 10;
    private boolean adAllowed = true;
    private int adMaxItems = 4;
    private int columnCount = 3;
    private int pageMargin = 16;

    /**
     * loadStatistics reads its serial, so afterCreate stops before any request when it is null.
     */
    @Restore
    private SmartExerciseData smartExerciseData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_exercise_evaluation;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // With no saved state, as on a first launch, the bundle nested in the launching intent is
        // used instead. Both sources are then read under the same "SMART_EXERCISE_DATA" key.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("SMART_EXERCISE_DATA")) {
            smartExerciseData = (SmartExerciseData) savedInstanceState.getSerializable("SMART_EXERCISE_DATA");
        }

        // initViews must run before the checks below, because the offline branch shows
        // networkFailLayout.
        initViews();
        // Without data there is no serial to request, so the page stops at a message.
        if (smartExerciseData == null) {
            showMessage("暂无评测结果");
            return;
        }
        // When offline, the network-failure layout is shown instead of sending a request, and
        // tapping it retries through onClick.
        if (!CommonUtils.isNetworkConnected(this)) {
            networkFailLayout.setVisibility(View.VISIBLE);
            return;
        }
        loadStatistics();
    }

    private void initViews() {
        setHeaderTitle(getResources().getString(R.string.evaluation_result));

        allAnalysisLayout = (RelativeLayout) findViewById(R.id.rl_all_analysis);
        bottomButtonLayout = (RelativeLayout) findViewById(R.id.layout_bottom_button);
        wrongAnalysisLayout = (RelativeLayout) findViewById(R.id.rl_errow_analysis);
        resultList = (RecyclerView) findViewById(R.id.rv_smart_result);
        loadFailLayout = (RelativeLayout) findViewById(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
        loadingProgress = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
        dividerView = findViewById(R.id.bottome_middle_dividle);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(manager);

        allAnalysisLayout.setOnClickListener(this);
        wrongAnalysisLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);

        adView = (AdView) findViewById(R.id.ad_bander);
        thirdAdWebView = (AdWebView) findViewById(R.id.third_ad_banner);

    }

    /**
     * Shows the spinner and requests statistics for the exercise serial. On reply it either fills
     * the list or shows the load-failure layout; both branches hide the spinner and set the bottom
     * buttons' visibility.
     */
    private void loadStatistics() {
        loadingProgress.show();
        postAction(new SmartStatisticsRequest(smartExerciseData.getSerial()), new RequestCallback<SmartStatistics>() {
            @Override
            public void onSuccess(SmartStatistics statistics) {
                loadingProgress.hide();
                // A null body counts as a success with no result: a toast is shown and the buttons
                // are hidden, and no retry layout appears.
                if (statistics == null) {
                    ToastUtil.show("暂无评测结果");
                    bottomButtonLayout.setVisibility(View.GONE);
                    return;
                }
                bottomButtonLayout.setVisibility(View.VISIBLE);
                // The adapter is created on the first successful load and reused on retries, so
                // the list keeps a single adapter.
                if (adapter == null) {
                    adapter = new SmartExerciseEvaluationAdapter(SmartExerciseEvaluationResultActivity.this);
                    resultList.setAdapter(adapter);
                }
                adapter.setStatistics(statistics);
                // At a correct rate of 100 or more there are no wrong answers to review, so the
                // wrong-answer entry and the divider beside it are hidden. Nothing here makes them
                // visible again.
                if (statistics.getCorrectRate() >= 100) {
                    wrongAnalysisLayout.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                }
                // The ad is requested only after the list has data, so the adapter exists and the
                // list has rows for isAdBelowFold to measure.
                loadAd();

            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadingProgress.hide();
                bottomButtonLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both analysis buttons set the exercise type on the shared data object before launching,
        // so the type from the last tap stays on it.
        int id = view.getId();
        if (id == R.id.rl_all_analysis) {
            smartExerciseData.setExerciseType(ExerciseType.RACE_ALL_EXPLAIN);
            ExerciseLauncher.start(this, smartExerciseData);
        } else if (id == R.id.rl_errow_analysis) {
            smartExerciseData.setExerciseType(ExerciseType.RACE_WRONG_EXPLAIN);
            ExerciseLauncher.start(this, smartExerciseData);
        } else if (id == R.id.rl_load_fail) {
            // A retry after a failed load checks the network first, while the network-failure
            // retry below reloads without checking.
            if (!CommonUtils.isNetworkConnected(this)) {
                networkFailLayout.setVisibility(View.VISIBLE);
                return;
            }
            loadFailLayout.setVisibility(View.GONE);
            loadStatistics();
        } else if (id == R.id.rl_network_connet_fail) {
            networkFailLayout.setVisibility(View.GONE);
            loadStatistics();
        }
    }

    /**
     * Requests ads with the fixed parameters. A non-empty reply leaves placement to an
     * AdLoadListener, and a failure shows the error text.
     */
    private void loadAd() {

        postAction(new AdvertisementRequest(adPageSize, adLocation, adCount, adAllowed, adMaxItems), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(Advertisement advertisement) {
                // A null ad, a null item list or an empty list ends here silently, leaving both
                // banners as laid out.
                if (advertisement == null || advertisement.getItems() == null || advertisement.getItems().size() <= 0) {
                    return;
                }
                advertisement.setiLoadAdListener(new AdLoadListener() {
                    @Override
                    public void onAdLoaded(Advertisement ad) {
                        // If there is not enough room above the buttons, the fixed banner is
                        // hidden and the ad goes into the list through the adapter. Otherwise the
                        // fixed banner shows up to adMaxItems items.
                        if (isAdBelowFold()) {
                            adView.setVisibility(View.GONE);
                            if (adapter != null) {
                                adapter.setAdEnabled(true);
                                adapter.showAd(ad);
                            }

                        } else {
                            adView.showAds(ad.getItems(), adMaxItems);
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
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * Returns true when the gap between the bottom of the last laid-out list row and the top of
     * the bottom buttons is smaller than the banner height. Both are measured in screen
     * coordinates, and the banner height is 0.1875 times the first value from
     * MixedUtils.getScreenDimention. For example, if that value is 1080 the banner height is 202;
     * with buttons at y 1700 and a last row ending at 1600, the gap is 100, so the ad goes into
     * the list. With no laid-out rows it returns false.
     */
    private boolean isAdBelowFold() {
        RecyclerView.LayoutManager layoutManager = resultList.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            int[] buttonLocation = new int[2];
            bottomButtonLayout.getLocationOnScreen(buttonLocation);
            int[] lastViewLocation = new int[2];
            View lastView = resultList.getChildAt(layoutManager.getChildCount() - 1);//获取最下面的View的具体位置
            lastView.getLocationOnScreen(lastViewLocation);
            // getLocationOnScreen gives the row's top edge, so its height is added to reach its
            // bottom edge.
            lastViewLocation[1] += resultList.getChildAt(layoutManager.getChildCount() - 1).getHeight();
            // The cast truncates: 1080 * 0.1875 = 202.5 becomes 202.
            int adHeight = (int) (MixedUtils.getScreenDimention(this)[0] * 0.1875f);
            return (buttonLocation[1]) - (lastViewLocation[1]) < adHeight;
        }
        return false;
    }

    /**
     * Handles the course-jump bus event by asking whether the user has joined the course. If
     * joined, it opens the study page; if not, the course detail page; on a null answer it does
     * nothing.
     */
    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo courseJumpInfo) {
        EventBus.clearStickyEvents(new String[]{});
        postAction(new CourseStatusRequest(courseJumpInfo.getCourseId()), new RequestCallback<Boolean>() {
            public void onSuccess(Boolean joined) {
                if (joined == null) {
                    return;
                }
                if (joined) {
                    // The study page takes an int id, so the course id is narrowed with a cast.
                    CourseStudyActivity.start(SmartExerciseEvaluationResultActivity.this, (int) (courseJumpInfo.getCourseId()), false);
                } else {
                    CourseDetailActivityV2.start(SmartExerciseEvaluationResultActivity.this, courseJumpInfo.getCourseId(), courseJumpInfo.getTitle());
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });

    }
    /**
     * Acts only when the event value equals adMaxItems (4). The list ad is cleared only if
     * isAdBelowFold, evaluated when the event arrives, says the ad sits in the list.
     */
    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int type) {
        if (adMaxItems != type) {
            return;
        }
        if (isAdBelowFold()) {
            adapter.clearAd();
        }
    }
}
