/*
 * Shows a bottom-sliding dialog for one race, built from either a Race or a FinishRace passed in
 * the bundle, and drives it with a one-second CountDownTimer. initData reads the race, derives its
 * dates, total duration and an 80% entry threshold, picks one of five display states, paints the
 * matching layout and starts the timer. Each tick either counts down toward a start or counts
 * elapsed time up, and it moves the dialog into the closed-entry state once elapsed time reaches
 * the threshold. The timer's finish acts per state, for example launching the race from the
 * not-started state, and stopping the fragment dismisses the dialog, cancels the timer and tells
 * the dismiss listener.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;
import java.util.Date;

public class RaceFragmentDialog extends AssistDialogFragment implements View.OnClickListener {

    public ImageView raceTypeIcon;
    public TextView raceNameText;
    public RelativeLayout progressLayout;
    public TextView startTimeText;
    public TextView endTimeText;
    public ProgressBar timeProgressBar;
    public View cannotPassIntoIndicator;
    public RelativeLayout timerLayout;
    public TextView timeText;
    public TextView timeTypeText;
    public LinearLayout cannotIntoRaceLayout;
    public TextView subjectCountText;
    public TextView raceTimeText;
    public TextView joinCountText;
    public RelativeLayout raceModelLayout;
    public TextView raceModelText;
    public RelativeLayout joinCountLayout;
    public TextView passIntoButton;

    private ImageView questionIcon;
    private PopupWindow popupWindow;

    /**
     * Created in initData only for the four counting states and left null for STATE_ENDED, which
     * is why onStop checks it before cancelling.
     */
    private RaceCountDownTimer timer;
    private long totalDuration;         //比赛总时长
    /**
     * Milliseconds until the timer ends in the countdown states: until the begin time for a race
     * not yet started, or what remains of a ten-minute window after the begin time in the
     * STATE_FINISHED case.
     */
    private long countDownMillis;       //倒计时的剩余毫秒数
    /**
     * Grows by 1000 on each tick in the started states, so it drives both the displayed elapsed
     * time and the progress bar.
     */
    private long elapsedMillis;         //IN_PROGRESS时已经过去的毫秒数
    /**
     * Captured once in initData, so applyRaceStatus measures both the countdown and the elapsed
     * time against this single snapshot.
     */
    private long serverNow;             //服务器现在的时间
    private int raceMode;               //比赛模式
    private int raceId;                 //比赛Id
    private int questionCount;          //比赛题目数量

    /**
     * Set in initRaceInfo; e.g. a 60-minute race gives 3,600,000 × 80 / 100 = 2,880,000 ms, so
     * entry closes after 48 minutes.
     */
    private int thresholdMillis;        //不能进行答题的时间的界限大小 (totalDuration * 80%)

    /**
     * 显示不同界面的状态：比赛未开始，进行中，超过进入时间段，已结束
     */
    private final int STATE_NOT_STARTED = 0, STATE_ONGOING = 1, STATE_PRE_START = 2, STATE_ENDED = 3, STATE_FINISHED = 4;
    /**
     * Stays STATE_ENDED when the bundle holds neither a Race nor a FinishRace; applyRaceStatus
     * writes the raw values 0, 1 and 2, which equal STATE_NOT_STARTED, STATE_ONGOING and
     * STATE_PRE_START.
     */
    private int raceState = STATE_ENDED;

    private Race race;
    private FinishRace finishRace;
    private RaceDismissListener dismissListener;
    /**
     * Chosen in initRaceInfo from whichever object was supplied; onClick uses it to pick the
     * launcher for the pass-into button.
     */
    private ExerciseType exerciseType;  //将要处理的试题的类型

    //比赛的开始及结束日期
    private Date beginDate, endDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.race_dialog;
    }

    @Override
    protected void initData(Bundle saveInstanceState) {
        // Views must be bound before any step below sets their text or visibility.
        bindViews();

        // With no saved state the fragment arguments supply the "race" entry and, optionally,
        // "race_state"; the bundle must be non-null from here on.
        if (null == saveInstanceState) { // 从Intent获取参数
            saveInstanceState = getArguments();
        }

        serverNow = AssistSession.getInstance().getServerTime();

        // A Race takes the status-driven path; a FinishRace takes the path keyed on the saved
        // UserRaceState.
        Serializable serializable = saveInstanceState.getSerializable("race");
        if (serializable instanceof Race) {
            race = (Race) serializable;
            // initRaceInfo must run before applyRaceStatus, which reads beginDate and
            // thresholdMillis.
            initRaceInfo();
            applyRaceStatus(race.getStatus());
            raceNameText.setText(race.getTitle() + " ");
        } else if (serializable instanceof FinishRace) {
            UserRaceState userRaceState = null;
            Serializable raceState = saveInstanceState.getSerializable("race_state");

            finishRace = (FinishRace) serializable;
            if (raceState != null && raceState instanceof UserRaceState) {
                userRaceState = (UserRaceState) raceState;
            }

            // A UserRaceState with status 5 selects STATE_FINISHED; any other status, or no saved
            // state, shows the ended layout.
            if (userRaceState != null && userRaceState.getStatus() == 5) {
                this.raceState = STATE_FINISHED;  //补赛
                // Ten minutes minus the time since the FinishRace's begin time, using a fresh
                // server-time read; e.g. a race that began 4 minutes ago gives 600,000 − 240,000 =
                // 360,000 ms of countdown.
                countDownMillis = 10 * 60 * 1000 - (AssistSession.getInstance().getServerTime() - TimeUtil.parseServerTime(finishRace.getBeginTime()).getTime());
            } else {
                this.raceState = STATE_ENDED;
            }
            // On this path raceState is set before initRaceInfo, because the state choice here
            // doesn't use the threshold.
            initRaceInfo();
            raceNameText.setText(finishRace.getTitle());
        }


        /**
         * 初始显示
         */
        updateLabels();

        // Listeners are bound once raceMode is known, since the race-mode row only becomes
        // clickable for mode 2.
        bindClickListeners();

        // Countdown states run for countDownMillis; started states run for the rest of the race,
        // e.g. a 60-minute race that is 30 minutes in gets a 1,800,000 ms timer while the display
        // counts elapsed time up.
        if (this.raceState == STATE_NOT_STARTED || this.raceState == STATE_FINISHED) {//正式赛或补赛的的倒计时
            timer = new RaceCountDownTimer(countDownMillis, 1000);     //毫秒，毫秒
        } else if (this.raceState == STATE_ONGOING || this.raceState == STATE_PRE_START) {//正常的已进行赛的的倒计时
            timer = new RaceCountDownTimer(totalDuration - elapsedMillis, 1000);     //毫秒，毫秒
            // The marker is positioned only for the states that show the progress bar.
            alignIconToProgress();
        }
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * Places the closed-entry marker at 80% of the progress bar's width, matching thresholdMillis;
     * e.g. a 500 px bar gives a 400 px left margin. The width is zero before layout, so the work
     * waits for the first global layout and then removes its own listener so it runs once.
     */
    private void alignIconToProgress() {
        timeProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        /** 给 Indicator 设置 Margin 使其显示在 ProgressBar 指定位置 */
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cannotPassIntoIndicator.getLayoutParams();
                        params.setMargins(timeProgressBar.getWidth() * 80 / 100, 0, 0, 0);
                        cannotPassIntoIndicator.setLayoutParams(params);
                        timeProgressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    /**
     * Every lookup goes through findView, so this needs the fragment's view to exist already.
     */
    private void bindViews() {
        raceTypeIcon = (ImageView) findView(R.id.im_race_type);
        raceNameText = (TextView) findView(R.id.tv_race_name);
        progressLayout = (RelativeLayout) findView(R.id.rl_progress_layout);
        startTimeText = (TextView) findView(R.id.tv_start_time);
        endTimeText = (TextView) findView(R.id.tv_end_time);
        timeProgressBar = (ProgressBar) findView(R.id.pb_time_progress);
        cannotPassIntoIndicator = findView(R.id.cannot_passinto_indicate);
        timerLayout = (RelativeLayout) findView(R.id.rl_timer);
        timeText = (TextView) findView(R.id.tv_time);
        timeTypeText = (TextView) findView(R.id.tv_time_type);
        cannotIntoRaceLayout = (LinearLayout) findView(R.id.ll_cannot_into_race);
        subjectCountText = (TextView) findView(R.id.tv_subject_count);
        raceTimeText = (TextView) findView(R.id.tv_race_time);
        joinCountText = (TextView) findView(R.id.tv_join_count);
        raceModelLayout = (RelativeLayout) findView(R.id.rl_race_model);
        raceModelText = (TextView) findView(R.id.tv_race_modle);
        joinCountLayout = (RelativeLayout) findView(R.id.rl_join_count);
        passIntoButton = (TextView) findView(R.id.tv_pass_into);
        questionIcon = (ImageView) findView(R.id.iv_question_icon);
    }


    /**
     * 初始化赛事的信息，正常赛与补赛做出区分
     */
    private void initRaceInfo() {
        // Race takes precedence over FinishRace; both branches fill the same fields so later code
        // needn't know which object was supplied.
        if (race != null) {
            exerciseType = ExerciseType.RACE_NORMAL_RESPONSE;
            raceMode = race.getMode();
            raceId = race.getRaceId();
            beginDate = TimeUtil.parseServerTime(race.getBeginTime());
            endDate = TimeUtil.parseServerTime(race.getEndTime());
            questionCount = race.getQuestionCount();
        } else if (finishRace != null) {
            exerciseType = ExerciseType.RACE_FINISH_RESPONSE;
            raceMode = finishRace.getMode();
            raceId = finishRace.getRaceId();
            beginDate = TimeUtil.parseServerTime(finishRace.getBeginTime());
            endDate = TimeUtil.parseServerTime(finishRace.getEndTime());
            questionCount = finishRace.getQuestionCount();
        }
        // Both dates must be set by this point; e.g. a begin of 10:00 and an end of 11:00 give
        // 3,600,000 ms.
        totalDuration = endDate.getTime() - beginDate.getTime();
        thresholdMillis = (int) (totalDuration * 80L / 100L);
    }


    /**
     * 更新为不同的状态
     */
    private void updateLabels() {
        // Shows the duration in whole minutes with integer division, so 5,430,000 ms displays as
        // 90.
        raceTimeText.setText(String.format(getActivity().getString(R.string.race_all_time), totalDuration / (60 * 1000L)));
        subjectCountText.setText(String.format(getActivity().getString(R.string.race_total_subject_count), questionCount));

        // Mode 2 reveals the type and question icons and uses the flash-race label;
        // bindClickListeners makes the mode row clickable only in this mode.
        if (raceMode == 2) {
            raceTypeIcon.setVisibility(View.VISIBLE);
            questionIcon.setVisibility(View.VISIBLE);
            raceModelText.setText(getResources().getString(R.string.flash_race));
        } else {
            raceModelText.setText(getResources().getString(R.string.standard_race));
        }

        if (raceState == STATE_NOT_STARTED) {//正常赛\补赛立即开始
            showNotStartedState();
        } else if (raceState == STATE_ONGOING) {
            showOngoingState();
        } else if (raceState == STATE_PRE_START) {
            showOutOfTimeState();
        } else if (raceState == STATE_FINISHED) {//补赛
            // The STATE_FINISHED case reuses the not-started layout and then overwrites the button
            // and timer captions; the button stays disabled as showNotStartedState left it.
            showNotStartedState();
            passIntoButton.setText(R.string.pass_into_race);
            timeTypeText.setText(R.string.supply_count_down_time);
        } else {
            showEndedState();
        }
    }

    /**
     * 比赛进行中
     */
    private void showOngoingState() {
        // Fills the elapsed-time layout from elapsedMillis as computed by applyRaceStatus.
        timerLayout.setVisibility(View.VISIBLE);
        timerLayout.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_common_f7));
        startTimeText.setText(TimeUtil.getTimeShort(beginDate));
        endTimeText.setText(TimeUtil.getTimeShort(endDate));

        // Progress is counted in seconds, e.g. a max of 3,600 for a 60-minute race.
        timeProgressBar.setMax((int) (totalDuration / 1000));
        timeProgressBar.setProgress((int) (elapsedMillis / 1000));

        progressLayout.setVisibility(View.VISIBLE);
        passIntoButton.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.login_common_btn));
        timeText.setTextColor(ThemeManager.getThemeColor(R.attr.color_drawer_course));

        // Splits elapsed time into zero-padded parts; e.g. 3,725,000 ms gives "01", "02" and "05".
        String hour = String.format("%02d", elapsedMillis / 1000 / 60 / 60);
        String minute = String.format("%02d", elapsedMillis / 1000 / 60 % 60);
        String second = String.format("%02d", elapsedMillis / 1000 % 60);

        timeText.setText(hour + "  :  " + minute + "  :  " + second);

        timeTypeText.setTextColor(ThemeManager.getThemeColor(R.attr.common_black_54_gray_38));
        timeTypeText.setText(R.string.has_started_time);

        passIntoButton.setText(R.string.pass_into_race);
    }


    /**
     * 比赛还未开始
     */
    private void showNotStartedState() {
        // The progress row is hidden and the button disabled until the countdown finishes.
        timerLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        timerLayout.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_primary_blue));
        timeText.setBackgroundResource(R.drawable.down_count_time_bg);
        timeText.setTextColor(ThemeManager.getThemeColor(R.attr.color_left_drawer_account));

        timeTypeText.setTextColor(ThemeManager.getThemeColor(R.attr.color_left_drawer_account));
        timeTypeText.setText(R.string.count_down_time);
        passIntoButton.setText(R.string.race_no_started);
        passIntoButton.setEnabled(false);
    }

    /**
     * 比赛已经结束
     */
    private void showEndedState() {
        // The participant count appears only when a FinishRace was supplied; a Race reaching this
        // state shows no count.
        if (finishRace != null) {
            joinCountLayout.setVisibility(View.VISIBLE);
            joinCountText.setText(String.format(getActivity().getString(R.string.join_count), finishRace.getJoinCount()));
        }
        passIntoButton.setText(R.string.pass_into_race);
        // Re-enables the button, which matters when a STATE_FINISHED countdown ends after
        // showNotStartedState disabled it.
        passIntoButton.setEnabled(true);
        timerLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        cannotIntoRaceLayout.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        passIntoButton.setOnClickListener(this);

        if (raceMode == 2){
            raceModelLayout.setOnClickListener(this);
        }

    }

    // 设置当前比赛的状态
    private void applyRaceStatus(int raceStatus) {
        // Status 1 selects STATE_NOT_STARTED with a countdown to the begin time; every other
        // status counts as started and is compared with the threshold, e.g. 50 minutes into a
        // 60-minute race gives 3,000,000 ≥ 2,880,000 and so STATE_PRE_START.
        if (raceStatus == 1) {//比赛未开始
            raceState = 0;
            countDownMillis = beginDate.getTime() - serverNow;
        } else {//比赛已经开始
            elapsedMillis = serverNow - beginDate.getTime();
            if (elapsedMillis >= thresholdMillis) {
                raceState = 2; // 比赛已进行超过设定时间,禁止进入
            } else {
                raceState = 1;// 进行中,且允许进入
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_pass_into) {
            // The dialog is dismissed before the exercise starts; exerciseType decides which
            // object is launched, and when neither object was supplied it is null and nothing
            // starts.
            dismissAllowingStateLoss();
            if (exerciseType == ExerciseType.RACE_NORMAL_RESPONSE) {
                ExerciseLauncher.startRace(getActivity(), race);
            } else if (exerciseType == ExerciseType.RACE_FINISH_RESPONSE) {
                ExerciseLauncher.startFinishRace(getActivity(), finishRace);
            }
        } else if (view.getId() == R.id.rl_race_model) {
            showPopupWindow(view);
        }
    }

    /**
     * 点击快跑赛图标时，出现的 popupwindow
     */
    private void showPopupWindow(View anchorView) {
        // A new PopupWindow is built on each click and kept in popupWindow so that
        // showOutOfTimeState and the timer's finish can dismiss it.
        View layout = View.inflate(getActivity(), R.layout.icon_question_popupwindow, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        // x is negative, so location[0] − x shifts the popup 124 dp to the right of the anchor's
        // left edge, while subtracting y lifts it 32 dp above the anchor's top.
        int x = DisplayUtil.dip2px(getActivity(), -124);
        int y = DisplayUtil.dip2px(getActivity(), 32);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - x, location[1]-y);
    }

    /**
     * 比赛已经开始但超过进入时间段
     */
    private void showOutOfTimeState() {
        // Closes any open mode popup, since this can run from a timer tick while the popup is
        // showing.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        timerLayout.setVisibility(View.VISIBLE);
        startTimeText.setText(TimeUtil.getTimeShort(beginDate));
        endTimeText.setText(TimeUtil.getTimeShort(endDate));
        timeProgressBar.setMax((int) (totalDuration / 1000));
        timeProgressBar.setProgress((int) (elapsedMillis / 1000));

        progressLayout.setVisibility(View.VISIBLE);
        timeTypeText.setText(R.string.has_started_time);

        cannotIntoRaceLayout.setVisibility(View.VISIBLE);

        // The button is disabled with the out-of-time caption, and the marker is realigned because
        // the progress layout may only now have become visible.
        passIntoButton.setText(R.string.race_out_off_time);
        passIntoButton.setEnabled(false);

        timerLayout.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_common_f7));
        timeText.setTextColor(ThemeManager.getThemeColor(R.attr.color_drawer_course));

        timeTypeText.setTextColor(ThemeManager.getThemeColor(R.attr.common_black_54_gray_38));

        cannotIntoRaceLayout.setVisibility(View.VISIBLE);
        alignIconToProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // Sets the width to the screen width minus 32 dp and keeps the current height; e.g. a 1080
        // px screen at density 3 gives 1080 − 96 = 984 px.
        int[] size = ScreenUtils.getScreenSize(getActivity());
        getDialog()
                .getWindow()
                .setLayout(
                        size[0] - DensityUtils.dpToPx(getActivity(), 32),
                        getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any stop ends the dialog: the timer is cancelled so later ticks don't touch its views,
        // and the listener is told on every onStop.
        dismissAllowingStateLoss();
        if (timer != null) {
            timer.cancel();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(RaceDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public View findView(int resId) {
        // getView() must be non-null, so this works only once the layout has been created.
        return getView().findViewById(resId);
    }

    //比赛倒计时定时器
    private class RaceCountDownTimer extends CountDownTimer {
        /**
         * Whole seconds shown on the timer: remaining seconds in the countdown states, elapsed
         * seconds in the started states.
         */
        private long secondsLeft;

        public RaceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // updateSeconds must run first because secondsLeft is formatted right after; e.g. 65
            // seconds shows as "00  :  01  :  05".
            updateSeconds(millisUntilFinished);
            String hour = String.format("%02d", secondsLeft / 60 / 60);
            String minute = String.format("%02d", secondsLeft / 60 % 60);
            String second = String.format("%02d", secondsLeft % 60);

            timeText.setText(hour + "  :  " + minute + "  :  " + second);
            // Only the ongoing state switches to closed entry, once elapsed time reaches the
            // threshold, and it does so once because the state then changes.
            if (raceState == STATE_ONGOING && elapsedMillis >= thresholdMillis) {
                raceState = STATE_PRE_START;
                showOutOfTimeState();
            }
        }

        @Override
        public void onFinish() {
            // On finish the closed-entry state shows full progress, the not-started state launches
            // the race and the STATE_FINISHED state switches to the ended layout.
            timer.cancel();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            if (raceState == STATE_PRE_START) {
                timeProgressBar.setProgress((int) (totalDuration / 1000));
                // Advances the shown elapsed value one second past the last tick before formatting
                // it.
                secondsLeft += 1;

                String hour = String.format("%02d", secondsLeft / 60 / 60);
                String minute = String.format("%02d", secondsLeft / 60 % 60);
                String second = String.format("%02d", secondsLeft % 60);

                timeText.setText(hour + "  :  " + minute + "  :  " + second);
            } else if (raceState == STATE_NOT_STARTED) {
                timeText.setText("00  :  00  :  00");//设为"00：00：00"
                dismissAllowingStateLoss();
                // This path always launches through startRace with race, matching the not-started
                // state that only a Race can reach.
                ExerciseLauncher.startRace(getActivity(), race);
            } else if (raceState == STATE_FINISHED) {//补赛倒计时结束
                raceState = STATE_ENDED;
                showEndedState();
            }
        }

        /**
         * 比赛未开始或补赛的的倒计时但还没开始，此时只是初始化时间
         * 比赛进行中或进入时间段的倒计时就需要开始增加进行的时间 **
         */
        private void updateSeconds(long millisUntilFinished) {
            // Countdown states take the remaining time from the timer itself; started states
            // ignore millisUntilFinished and add 1000 ms per tick, e.g. 1,800,000 ms elapsed
            // becomes 1,801,000 and progress 1,801.
            if (raceState == STATE_NOT_STARTED || raceState == STATE_FINISHED) {//比赛未开始或补赛的倒计时
                secondsLeft = millisUntilFinished / 1000;
            } else if (raceState == STATE_ONGOING || raceState == STATE_PRE_START) {         //已经开始的比赛
                elapsedMillis += 1000;
                secondsLeft = elapsedMillis / 1000;
                timeProgressBar.setProgress((int) (elapsedMillis / 1000));
            }
        }
    }

    /**
     * Dismiss Listener
     */
    public interface RaceDismissListener {
        /**
         * Called from onStop so the host learns that the dialog has gone.
         */
        void onDismiss();
    }

}
