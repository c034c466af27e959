/*
 * Shows an online exam's summary page: the title, a score ring, the duration, the pass line and an
 * enter button whose text, background level and clickability depend on the exam's state. Loading
 * starts with requestExamInfo in initData. Each onResume requests the server time, and only when
 * that succeeds does it request the exam info again and update the button, because every begin and
 * end comparison is made against the server's clock. Four flags track the two requests:
 * timeSynced, timeRequestDone, infoRequestDone and infoLoaded. showEmptyState waits on them before
 * choosing between a retryable failure text and a "no info" text. Clicks on the close button
 * finish the activity, the enter button continues or starts the exam, and the empty text restarts
 * the time-then-info chain.
 */
package com.nd.hy.android.exercise.exam.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.commons.util.LogUtil;
import com.nd.hy.android.commons.util.net.NetStateListener;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.data.OnlineExamInfo;
import com.nd.hy.android.exercise.exam.data.ServerTime;
import com.nd.hy.android.exercise.exam.view.widget.RingGradientBar;
import com.nd.hy.android.hermes.frame.loader.NoteLoaderCallback;
import com.nd.up91.module.exercise.utils.GbkTruncator;
import com.nd.up91.module.exercise.utils.ScoreFormatter;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;

import java.util.Date;
import java.util.List;

public class OnlineExamInfoFrag extends BaseFragment
    implements View.OnClickListener, NetStateListener, NoteLoaderCallback<List<OnlineExamInfo>> {

    ScrollView scrollView;

    /**
     * 标题.
     */
    TextView titleView;

    /**
     * 退出按钮.
     */
    ImageButton closeButton;

    /**
     * 考试详情.
     */
    TextView detailView;

    /**
     * 考试状态进度管理容器.
     */
    ViewGroup progressContainer;

    /**
     * 最佳的考试成绩进度条.
     */
    RingGradientBar progressBar;

    /**
     * 最佳成绩.
     */
    TextView bestScoreView;

    /**
     * 最佳成绩标题.
     */
    TextView bestScoreKeyView;

    /**
     * 未交卷标题.
     */
    TextView notScoreView;

    /**
     * 考试时间.
     */
    TextView examTimeView;

    /**
     * 及格分.
     */
    TextView scoreThresholdView;

    /**
     * 指引容器.
     */
    ViewGroup introContainer;

    /**
     * 进入考试的按钮.
     */
    TextView enterExamView;

    View emptyContainer;

    TextView emptyView;

    ProgressBar emptyLoader;


    @Override
    protected int getLayoutId() {
        return R.layout.fg_exam_online_exam_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The arguments come from the hosting activity's intent extras, not from fragment
        // arguments, and are passed unchanged to both data-strategy requests.
        arguments = getActivity().getIntent().getExtras();
        // Views must be bound before showLoadingState, which touches scrollView and
        // emptyContainer.
        initViews();
        showLoadingState();
        loadExamInfo();
    }

    private Bundle arguments;

    @Override
    public void onResume() {
        super.onResume();
        NetStateManager.registerListener(this);
        // Redisplays the loading state only when pendingRefresh is set.
        refreshIfPending();
        // The time is requested on every resume, and its success triggers a fresh info request. So
        // the page is reloaded each time the fragment comes back to the foreground.
        requestServerTime();
    }

    private void refreshIfPending() {
        if(!pendingRefresh){
            return;
        }
        pendingRefresh = false;
        showLoadingState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the listener is held only while the fragment
        // is resumed.
        NetStateManager.unregisterListener(this);
    }

    @Override
    public void onNetStateChanged(NetStateManager.NetState netState) {

    }

    private void bindViews() {
        // Every view is looked up from the fragment's root view by id.
        View view = this.getView();
        scrollView       = (ScrollView) view.findViewById(R.id.sv_content);
        titleView        = (TextView) view.findViewById(R.id.tv_online_exam_tittle);
        closeButton      = (ImageButton) view.findViewById(R.id.iv_header_left);
        detailView       = (TextView) view.findViewById(R.id.tv_tittle_detail);
        progressContainer= (ViewGroup) view.findViewById(R.id.rl_exam_progress);
        progressBar      = (RingGradientBar) view.findViewById(R.id.progress_bar);
        bestScoreView    = (TextView) view.findViewById(R.id.tv_best_score_value);
        bestScoreKeyView = (TextView) view.findViewById(R.id.tv_best_score_key);
        notScoreView     = (TextView) view.findViewById(R.id.tv_not_score);
        examTimeView     = (TextView) view.findViewById(R.id.tv_exam_time);
        scoreThresholdView = (TextView) view.findViewById(R.id.tv_score_threshold);
        introContainer   = (ViewGroup) view.findViewById(R.id.ll_exam_intro);
        enterExamView    = (TextView) view.findViewById(R.id.tv_enter_exam);
        emptyContainer   = view.findViewById(R.id.vg_empty_container);
        emptyView        = (TextView) view.findViewById(R.id.tv_empty);
        emptyLoader      = (ProgressBar) view.findViewById(R.id.pb_empty_loader);
    }

    private void initViews() {
        try {
            bindViews();
        } catch (Exception e) {
            LogUtil.error(e);
        }
        closeButton.setOnClickListener(this);
    }

    private void requestExamInfo() {
        LogUtil.debug("remoteOnlineExamInfo", "remoteOnlineExamInfo");

        // Cleared so that showEmptyState holds off until this request has answered.
        infoRequestDone = false;

        ExamManager
            .getInstance()
            .getExamScene()
            .getmDataStrategy()
            .getExaminfo(arguments, new ExerciseCallback<OnlineExamInfo>() {
                @Override
                public void onFail(String message) {
                    // With a message, showEmptyState(false) takes the "no info" branch unless
                    // retryCount is positive. A null message passes true, which picks the
                    // retryable failure text.
                    infoRequestDone = true;
                    if(message!=null){
                        showEmptyState(false);
                        showMessage(message);
                    } else {
                        showEmptyState(true);
                    }

                }


                @Override public void onSuccess(OnlineExamInfo onlineExamInfo) {
                    // Both flags are set before binding, so a later showEmptyState call sees this
                    // request as finished.
                    OnlineExamInfoFrag.this.infoLoaded = true;
                    infoRequestDone = true;
                    examInfo = onlineExamInfo;
                    bindExamInfo();
                }
            });
    }

    private void requestServerTime(){
        timeRequestDone = false;
        // Each time the chain restarts, the retry counter goes back to zero, and the info request
        // is withheld until the time arrives.
        retryCount = 0;
        ExamManager
            .getInstance()
            .getExamScene()
            .getmDataStrategy()
            .getServiceTime(arguments, new ExerciseCallback<ServerTime>() {
                @Override
                public void onFail(String message) {
                    // A time failure always asks for the retryable failure text. It only appears
                    // if the info side has also finished, and only while no exam info with a
                    // target id is held.
                    timeRequestDone = true;
                    timeSynced = false;
                    showEmptyState(true);
                }


                @Override public void onSuccess(ServerTime serviceTime) {
                    timeRequestDone = true;
                    // A null time counts as unsynced. Passing false shows the "no info" text
                    // unless retryCount is positive.
                    if(serviceTime == null){
                        timeSynced = false;
                        showEmptyState(false);
                        return;
                    }

                    serverTime = serviceTime.getNow();
                    timeSynced = true;
                    // Info is requested only once serverTime is set. updateEnterButton runs
                    // straight away with whatever examInfo is held, and runs again from
                    // bindExamInfo when the new info arrives.
                    requestExamInfo();
                    updateEnterButton();
                }
            });
    }

    protected void showLoadingState(){
        // The loading state hides the content, shows the spinner and clears any error drawable
        // left on emptyView.
        scrollView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyLoader.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.wait_for_loading);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private int retryCount = 0;

    protected void showEmptyState(boolean infoIsEmpty){

        // Nothing is shown until info has been loaded or its request has finished, and the time
        // request has finished. infoLoaded is set only on the success paths.
        if((!this.infoLoaded && !infoRequestDone) || !timeRequestDone){
            return;
        }
        // A missing exam and an exam without a target id are both treated as "no exam". When valid
        // info is held, this method changes nothing.
        if(this.examInfo == null || this.examInfo.getTargetId() == null){
            // Example: a failed time request passes true, so the failure text with its smaller
            // refresh suffix appears. emptyView then uses this fragment as its listener, and
            // onClick maps tv_empty to a restart.
            if(infoIsEmpty || retryCount > 0){
                emptyLoader.setVisibility(View.GONE);
                showMessage(getResources().getString(R.string.no_connection));
                SpannableStringBuilder loadFailedText = new SpannableStringBuilder(getActivity().getResources().getString(R.string.online_exam_info_failed));
                SpannableString refreshText = new SpannableString(getActivity().getResources().getString(R.string.trains_list_refresh));
                refreshText.setSpan(new RelativeSizeSpan(0.8f), 0,refreshText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                loadFailedText.append(refreshText);
                emptyView.setText(loadFailedText);
                emptyView.setOnClickListener(this);
                emptyView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_train_connection_error , 0, 0);

            } else if(infoRequestDone){
                emptyLoader.setVisibility(View.GONE);
                SpannableStringBuilder noInfoText = new SpannableStringBuilder();
                SpannableString noInfo1 = new SpannableString(getActivity().getResources().getString(R.string.exam_no_info_1));
                SpannableString noInfo2 = new SpannableString(getActivity().getResources().getString(R.string.exam_no_info_2));
                noInfo1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0,
                    noInfo1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                noInfo2.setSpan(new RelativeSizeSpan(0.8f), 0, noInfo2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                noInfoText.append(noInfo1);
                noInfoText.append(noInfo2);
                emptyView.setText(noInfoText);
                // The "no info" text is not clickable, so this state offers no retry from the
                // empty view.
                emptyView.setOnClickListener(null);
                emptyView.setCompoundDrawablesWithIntrinsicBounds(0,0 , 0, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_header_left) {
            getActivity().finish();
        } else if (id == R.id.tv_enter_exam) {
            // The button is clickable only as "continue" (status 1) or as "enter".
            if (examInfo.getUserStatus() == 1) {
                ExamManager.getInstance().continueExam(getActivity());
            } else {
                ExamManager.getInstance().startExam(getActivity(), null);
            }
        } else if (id == R.id.tv_empty) {
            // Restarts from the time request, whose success then requests the info again.
            showLoadingState();
            requestServerTime();
        }
    }

    private OnlineExamInfo examInfo;
    private Date serverTime;
    private float ratio = 1f;

    private boolean timeSynced = false;
    private boolean timeRequestDone = false;
    private boolean infoRequestDone = false;
    //是否正常刚刚获取信息，而不是发生错误的情况。
    private boolean infoLoaded = false;


    /**
     * Initiate a load from data strategy.
     */
    public void loadExamInfo() {
        infoLoaded = false;
        requestExamInfo();
    }

    private static int requestCode = createRequestCode();

    @Override
    public void onLoadFinished(List<OnlineExamInfo> list) {
        // Set before checking the list, so an empty or null list still counts as loaded and shows
        // the "no info" state through showEmptyState(false).
        infoLoaded = true;
        examInfo = null;
        if (list != null && list.size() > 0) {
            examInfo = list.get(0);
        }

        if (examInfo == null || examInfo.getTargetId() == null) {
            showEmptyState(false);
            return;
        }

        bindExamInfo();

    }

    private void bindExamInfo() {
        // The empty container is swapped for the content before any field is filled.
        emptyContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        try {
            // The title is cut to 40 bytes in GBK with a "..." suffix. On an exception, the stack
            // trace is printed and the title is left as it was.
            titleView.setText(GbkTruncator.truncateByBytes(examInfo.getTitle(), 40, "..."));
        } catch(Exception e) {
            e.printStackTrace();
        }

        String score = "";
        // Three cases. If the last score is negative and the status is not 2, the "not scored"
        // label appears and score stays empty. If the status is 2 and the current score is
        // non-negative, the current score shows under the waiting-for-marking key. Otherwise, the
        // best score shows and the detail lists the last score and the resits left.
        if (examInfo.getLastScore() < 0 && examInfo.getUserStatus() != 2) {
            bestScoreKeyView.setVisibility(View.INVISIBLE);
            bestScoreView.setVisibility(View.INVISIBLE);
            notScoreView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.VISIBLE);

            detailView.setText(String.format(
                getResources().getString(R.string.exam_online_exam_no_score_and_left),
                "" + examInfo.getCanResitTimes()));
        } else if (examInfo.getUserStatus() == 2 && examInfo.getCurrentScore() >=0) {
            bestScoreKeyView.setVisibility(View.VISIBLE);
            bestScoreKeyView.setText(getResources().getString(R.string.exam_wait_4_mark_2));
            bestScoreView.setVisibility(View.VISIBLE);
            score = ScoreFormatter.format(examInfo.getCurrentScore());
            notScoreView.setVisibility(View.INVISIBLE);
            detailView.setVisibility(View.VISIBLE);

        } else {
            bestScoreKeyView.setVisibility(View.VISIBLE);
            bestScoreKeyView.setText(getResources().getString(R.string.exam_best_score));
            bestScoreView.setVisibility(View.VISIBLE);
            notScoreView.setVisibility(View.INVISIBLE);
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(String.format(getResources()
                .getString(R.string.exam_online_exam_last_and_left), ScoreFormatter
                .format(examInfo.getLastScore()), "" + examInfo.getCanResitTimes()));

            score = ScoreFormatter.format(examInfo.getBestScore());

        }

        // 未联网时显示提示文字
        if(!NetStateManager.isConnected()){
            // When offline, a notice replaces the score and is drawn at 20sp. Online scores are
            // drawn at 70sp.
            score = this.getString(R.string.exam_best_score_not_connected);
            bestScoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20f);

        } else {
            bestScoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP,70f);

        }

        bestScoreView.setText(score);

        // The ring is drawn full only when the best score reaches the pass score and the device is
        // connected. Otherwise its maximum is set to 0.
        if (examInfo.getBestScore() >= examInfo.getPassScore() && NetStateManager.isConnected()) {
            progressBar.setMaxProgress(100);
            progressBar.updateProgress();
            progressBar.postInvalidate();
        } else {
            progressBar.setMaxProgress(0);
            progressBar.updateProgress();
        }

        String minute = formatDuration(examInfo.getLimitSeconds());
        examTimeView.setText(minute);
        scoreThresholdView.setText(String.format(getResources().getString(R.string.exam_online_exam_pass_line), ScoreFormatter.format(examInfo
            .getPassScore())));

        updateEnterButton();
    }

    private String formatDuration(float duration) {
        String minute;
        // Example: 5400 s gives 90 minutes and uses the minute template. 7200 s reaches 120, so it
        // becomes 2.0 hours and prints " 2小时", since %2d pads to width 2. 9000 s gives 2.5 hours
        // and prints "2.5小时".
        float m = duration / 60;
        if (m < 120) {
            minute = "" + (int) m;
            minute = String.format(getResources().getString(R.string.exam_online_exam_time_minute),
                minute);
        } else {
            m = m / 60;
            if (m == (int) m) {
                minute = String.format("%2d小时", (int) m);
            } else {
                minute = String.format("%2.1f小时", m);
            }

        }

        return minute;
    }

    private boolean pendingRefresh = false;
    private void updateEnterButton() {

        // The listener is cleared first, so only branches that set it again make the button
        // clickable. Level 1 goes with the clickable states and level 2 with the rest.
        enterExamView.setOnClickListener(null);
        introContainer.setVisibility(View.VISIBLE);

        // Without server time, no exam state is evaluated, and the button stays unclickable with a
        // waiting text.
        if(!timeSynced){
            enterExamView.setText("获取考试时间中，等待或重试");
            enterExamView.getBackground().setLevel(2);
            return;
        }
        // With no usable info, the button keeps its previous text and stays unclickable.
        if(!infoLoaded || examInfo == null || examInfo.getTargetId() == null){
            return;
        }

        // Statuses 1 and 2 are decided before any time window is considered.
        if (examInfo.getUserStatus() == 1) {
            enterExamView.setText(getResources().getString(R.string.exam_go_on_examing));
            enterExamView.getBackground().setLevel(1);
            enterExamView.setOnClickListener(this);
            return;
        } else if (examInfo.getUserStatus() == 2) {
            enterExamView.setText(getResources().getString(R.string.exam_wait_4_mark));
            showSubjectiveWaiting();
            enterExamView.getBackground().setLevel(2);
            return;
        }


        // Times are compared as milliseconds against the server's Date. An end time at or before
        // the server's now counts as ended, and the intro is hidden.
        if ((examInfo.getUserStatus() != 1) && (examInfo.getUserStatus() != 2) &&
            (Long.valueOf(examInfo.getEndTime()) <= this.serverTime.getTime())) {
            enterExamView.setText(getResources().getString(R.string.exam_has_end));
            enterExamView.getBackground().setLevel(2);
            showEndedState();
            return;
        }


        // With course hours, the outcome depends on whether the hours are enough and on where the
        // server's now falls relative to the begin and end times. Only enough hours inside the
        // window can lead to a clickable button.
        if (examInfo.isHasCourseHours()) {
            if (!examInfo.isEnoughHours() &&
                (Long.valueOf(examInfo.getBeginTime()) > this.serverTime.getTime())) {
                enterExamView.setText(getResources().getString(R.string.exam_time_no_reach_hour_no_enough));
                enterExamView.getBackground().setLevel(2);
                return;
            }
            if (!examInfo.isEnoughHours() &&
                (Long.valueOf(examInfo.getBeginTime()) <= this.serverTime.getTime()) &&
                (Long.valueOf(examInfo.getEndTime()) > this.serverTime.getTime())) {
                enterExamView.setText(getResources().getString(R.string.exam_hour_no_enough));
                enterExamView.getBackground().setLevel(2);
                return;
            }
            if (!examInfo.isEnoughHours() &&
                (Long.valueOf(examInfo.getEndTime()) <= this.serverTime.getTime())) {
                enterExamView.setText(getResources().getString(R.string.exam_time_has_pass));
                enterExamView.getBackground().setLevel(2);
                showEndedState();
                return;
            }
            if (examInfo.isEnoughHours() &&
                (Long.valueOf(examInfo.getBeginTime()) > this.serverTime.getTime())) {
                enterExamView.setText(getResources().getString(R.string.exam_time_no_reach));
                enterExamView.getBackground().setLevel(2);
                return;
            }
            if (examInfo.isEnoughHours() &&
                (Long.valueOf(examInfo.getBeginTime()) <= this.serverTime.getTime()) &&
                (Long.valueOf(examInfo.getEndTime()) > this.serverTime.getTime())) {

                // Mode 1 with resits left enters the exam. Mode 0 with resits left shows the "has
                // begun" text. With no resits left, the button is disabled. Any other mode that
                // still has resits leaves the button unclickable with its previous text.
                if ((examInfo.getMode() == 1) && (examInfo.getCanResitTimes() > 0)) {
                    enterExamView.setText(getResources().getString(R.string.exam_enter_exam));
                    enterExamView.getBackground().setLevel(1);
                    enterExamView.setOnClickListener(this);
                    return;
                }
                if ((examInfo.getMode() == 0) &&
                    (examInfo.getCanResitTimes() > 0) &&
                    (examInfo.getUserStatus() != 1) &&
                    (examInfo.getUserStatus() != 2)
                    ) {
                    enterExamView.setText(getResources()
                        .getString(R.string.exam_has_begin_enter_exam));
                    enterExamView.getBackground().setLevel(1);
                    enterExamView.setOnClickListener(this);
                    return;
                }

                if (examInfo.getCanResitTimes() <= 0) {
                    enterExamView.setText(getResources().getString(R.string.exam_has_no_times));
                    enterExamView.getBackground().setLevel(2);
                    return;
                }

            }
        } else {
            // Without course hours, a server time outside [begin, end) shows the not-reached text.
            // Inside that window, the same mode and resit rules as above apply.
            if ((Long.valueOf(examInfo.getBeginTime()) > this.serverTime.getTime()) ||
                (Long.valueOf(examInfo.getEndTime()) <= this.serverTime.getTime())) {
                enterExamView.setText(getResources().getString(R.string.exam_time_no_reach));
                enterExamView.getBackground().setLevel(2);
                return;
            } else {
                if ((examInfo.getMode() == 1) && (examInfo.getCanResitTimes() > 0)) {
                    enterExamView.setText(getResources().getString(R.string.exam_enter_exam));
                    enterExamView.getBackground().setLevel(1);
                    enterExamView.setOnClickListener(this);
                    return;
                }
                if ((examInfo.getMode() == 0) && (examInfo.getCanResitTimes() > 0) &&
                    (examInfo.getUserStatus() != 1) &&
                    (examInfo.getUserStatus() != 2)
                    ) {
                    enterExamView.setText(getResources().getString(R.string.exam_has_begin_enter_exam));
                    enterExamView.getBackground().setLevel(1);
                    enterExamView.setOnClickListener(this);
                    return;
                }

                if (examInfo.getCanResitTimes() <= 0) {
                    enterExamView.setText(getResources().getString(R.string.exam_has_no_times));
                    enterExamView.getBackground().setLevel(2);

                    return;
                }
            }
        }
    }

    private void showSubjectiveWaiting() {
        // The waiting-for-marking state shows the resits left and the waiting label in place of
        // the best-score key.
        detailView.setText(String.format(getResources().getString(R.string.exam_online_exam_subjective), ""
            + examInfo.getCanResitTimes()));
        bestScoreKeyView.setText(getResources().getString(R.string.exam_wait_4_mark_2));
    }

    public void showEndedState() {

        introContainer.setVisibility(View.INVISIBLE);

        // Only a last score of exactly -1 hides the detail. Any other value, including other
        // negatives, is formatted and shown.
        if (examInfo.getLastScore() != -1) {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(String.format(getResources().getString(R.string.exam_online_exam_last), ScoreFormatter
                .format(examInfo.getLastScore())));
        } else {
            detailView.setVisibility(View.GONE);
        }
    }

}
