/*
 * Runs a timed mock exam that may not have started yet. initRace measures the seconds from server
 * time to the race's begin time. While that is positive, pager clicks are blocked, showExercise,
 * loadUserAnswers and resetPageState only show a not-started reminder, and a countdown view ticks
 * down to the start. When the countdown ends, onCountdownFinished enables the pager and answering
 * and jumps to the first question. loadSerial also tells the server the user entered the exam and,
 * on success, fills the question list from the serial.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.listener.CountDownListener;
import com.nd.hy.android.hermes.assist.util.MyCountDownTimer;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.up91.android.exercise.R;
import com.up91.android.exercise.mock.CommitSuccessfulActivity;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.common.CommonConstants;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.fragment.base.AbsExerciseFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MockExerciseFragment extends AbsExerciseFragment {

    private TextView startCountdownView;
    private MyCountDownTimer countDownTimer;
    private SharedPreferencesUtil preferences = new SharedPreferencesUtil(AppContextHolder.get());
    private Race race;
    /**
     * Preference key prefix; the race id is appended, and the stored flag records that the
     * reminder was already shown for that race.
     */
    private final String simulateKeyPrefix = "EXERCISE_SIMULATE_ID_";
    /**
     * Whole seconds left before the exam starts; each displayed countdown tick decrements it.
     */
    private long remainingSeconds;
    
    @Restore("EXERCISE_RACE_PARAM")
    private RaceParam mRaceParam;
    
    /**
     * False while the exam has not begun; it gates showExercise, loadUserAnswers and
     * resetPageState.
     */
    private boolean canStart = true;
    private Subscription enterSubscription;

    public static MockExerciseFragment newInstance(Bundle args){
        MockExerciseFragment mockExerciseFragment = new MockExerciseFragment();
        mockExerciseFragment.setArguments(args);
        return mockExerciseFragment;
    }

    @Override
    protected void initRace() {
        super.initRace();
        race = mRaceParam.getRace();
        isSimulate = true;
        // Integer division drops the remainder. A begin time 90,500 ms after server time gives 90
        // s, and a begin time already past gives zero or less, so no countdown starts.
        remainingSeconds = (TimeUtil.parseJavaServerTime(race.getBeginTime()) -
                        CommonConstants.getServerTime()) / 1000;
        if (remainingSeconds > 0) {
            // The reminder pops up only the first time for each race id; later visits just start
            // the countdown.
            if(!preferences.getBoolean(simulateKeyPrefix + race.getId(), false)) {
                showNoStartRimindDialog();
                preferences.putBoolean(simulateKeyPrefix + race.getId(), true);
            }
            canStart = false;
            examViewPager.setCanClick(canStart);
            startCountdown();
        }
    }

    @Override
    protected void openCommitSuccess() {
        CommitSuccessfulActivity.start(getActivity(), exerciseHost.getRace().getTitle());
    }

    @Override
    protected void loadSerial(final ExerciseSerial serial){
        super.loadSerial(serial);
        // The request runs on the io scheduler and its result arrives on the main thread. The
        // subscription is kept so onDestroy can cancel it.
        enterSubscription = AppClient.INSTANCE.getApi()
                .enterSimulateExam(race.getRaceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    v -> { onSimulateLoaded(serial, v); },
                    e -> { showLoadError(e); });
    }

    private void onSimulateLoaded(final ExerciseSerial serial, final Void v){
        // Questions are filled from the serial only if none are loaded yet, so a repeated success
        // does not replace the list.
        if(questionIds == null || questionIds.isEmpty()){
            initQuestions(serial.getQuestionIds());
        }
    }

    private void showLoadError(final Throwable e){
        showMessage(e.getMessage());
    }

    @Override
    protected long parseServerTime(String beginTimeStr) {
        return TimeUtil.parseJavaServerTime(beginTimeStr);
    }

    @Override
    protected void showQuitDialog() {
        exerciseHost.showCommitDialogFragment(
                CommitDialogType.QUIT,
                getActivity(),
                questionIds.size(),
                R.string.quit,
                R.string.tip_quit_mock_exam,
                R.string.tip_quit_complete_mock_exam);
    }

    @ReceiveEvents(name = "MOCK_EXAM_NO_START")
    private void showNoStartRimindDialog(){
        // Also called through the MOCK_EXAM_NO_START bus event. The dialog is built on demand by
        // the factory and shown in the child fragment manager with an empty tag.
        DialogHelper.show(getChildFragmentManager(),
                MockExerciseFragment::createNoStartDialog,
                "");
    }

    private static DialogFragment createNoStartDialog(){
        // The reminder text is a string resource that holds HTML, turned into styled text here.
        final Spanned desc = Html.fromHtml(AppContextHolder.getString(R.string.mock_exam_no_start_remind_des));
        return CommonDialogFragment.newInstance(
                AppContextHolder.getString(R.string.dialog_title),
                desc,
                AppContextHolder.getString(R.string.i_know), "");
    }

    @Override
    protected void showExercise() {
        if (canStart) {
            super.showExercise();
        } else {
            showNoStartRimindDialog();
        }
    }

    @Override
    protected void loadUserAnswers() {
        if (canStart) {
            super.loadUserAnswers();
        } else {
            showNoStartRimindDialog();
        }
    }

    @Override
    protected void resetPageState() {
        if (canStart) {
            super.resetPageState();
        } else {
            showNoStartRimindDialog();
        }
    }

    private void startCountdown(){
        if (startCountdownView == null) {
            ViewStub startCountdownViewStub = (ViewStub) findView(R.id.vs_mock_start_countdown_time);
            if (startCountdownViewStub != null) {
                startCountdownView = (TextView) startCountdownViewStub.inflate();
            }
        }
        startCountdownView.setVisibility(View.VISIBLE);
        countDownTimer = new MyCountDownTimer();
        // One extra second is added so the timer lasts long enough for the tick that finds
        // remainingSeconds at zero.
        countDownTimer.setMillisInFuture((remainingSeconds + 1) * 1000);
        countDownTimer.setTimeMode(0);
        countDownTimer.setiCountDownTimeListener(new CountDownListener() {
            
            @Override
            public void onTick(String time) {
                // At zero the begin time is checked again against server time, because the local
                // ticks can run ahead of it. If the start is still ahead, finishing is posted on
                // the pager after that delay plus 300 ms; otherwise it happens at once.
                if (remainingSeconds <= 0) {
                    long serverTime = CommonConstants.getServerTime();
                    long delay = TimeUtil.parseJavaServerTime(race.getBeginTime()) - serverTime;
                    if(delay > 0 && examViewPager != null){
                        examViewPager.postDelayed(()->{onDelayedFinish();}, delay + 300);
                    }
                    else{
                        onCountdownFinished();
                    }
                } else {
                    // Minutes are not wrapped at 60, so hours stay in the count. For example,
                    // 3725 s shows "62:05".
                    startCountdownView.setText(String.format("%02d:%02d", 
                                remainingSeconds / 60, remainingSeconds % 60));
                    remainingSeconds--;
                }
            }
            
            private void onDelayedFinish(){
                // The posted task can run after the fragment has left its activity, and finishing
                // then would touch views that no longer exist.
                if (MockExerciseFragment.this.isAdded()) {
                    MockExerciseFragment.this.onCountdownFinished();
                }
            }

            @Override
            public void onFinish() {

            }
        });
        countDownTimer.startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with startCountdown and loadSerial: the timer and the enter-exam subscription are
        // released here when they exist.
        if(countDownTimer != null){
            countDownTimer.pauseTimer();
        }
        if (enterSubscription != null) {
            enterSubscription.unsubscribe();
        }
    }

    private void onCountdownFinished(){
        canStart = true;
        examViewPager.setCanClick(canStart);
        startCountdownView.setVisibility(View.GONE);
        enableAnswering();
        // The answer timer starts from server time at the moment the exam opens, and the pager
        // then returns to the first question.
        setTimeState(CommonConstants.getServerTime());
        if(examViewPager != null && examViewPager.getCurrentItem() != 0){
            examViewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void showContinueTip() {
        super.showContinueTip();
        // The tip names the current question position taken from the saved question state.
        int currentIndex = questionState.getQuestionPosition();
        String message = AppContextHolder.getString(
            R.string.continue_to_finish_paper_exercise, 
            currentIndex);
        showMessage(message);
    }

}
