/*
 * Shows one mock exam's details and drives enrolment, entry and reminders for it. Each resume,
 * pull-to-refresh or successful enrolment reloads the exam on an IO thread. That load chains a
 * second blocking call that stores the user's race status on the exam, then renders the text and
 * picks which action button or banner to show. The apply button either checks the current race
 * status and routes to the exam, its result or a submitted page, or it enrols, first asking for a
 * mobile number when none is bound. Per-exam preference flags limit the intro tip and the reminder
 * alarms to one occurrence each.
 */
package com.up91.android.exercise.mock.detail;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.xiaoneng.user.k;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.cloudatlas.CloudAtlas;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.SimulateExam;
import com.nd.hy.android.hermes.assist.model.UserSimulateCreateVO;
import com.nd.hy.android.hermes.assist.service.ErrorMessageHelper;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.assist.view.widget.RichWebview;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.up91.android.exercise.R;
import com.up91.android.exercise.mock.CommitSuccessfulActivity;
import com.up91.android.exercise.mock.MockExamRemindService;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述 : 模考大赛详情
 */
public class MockDetailFragment extends AssistFragment implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tvTitle;
    private TextView tvTitleMain;
    private TextView tvTitleSub;
    private TextView tvAttendCount;
    private TextView tvService;
    private TextView tvApply;
    private TextView tvCountType;
    private TextView tvExamTime;
    private RichWebview docMockIntro;
    private SwipeRefreshLayout srlMockDetail;
    private LinearLayout llApplyDeadline;
    private LinearLayout llHasApply;
    private ProgressBarCircularIndeterminate pbLoading;

    private final String TAG = MockDetailFragment.class.getSimpleName();

    @Restore("MOCK_EXAM_ID")
    private int mSimulateExamId;
    /**
     * Overwritten with the loaded exam's course id, which the race-state request takes.
     */
    @Restore
    private int mCourseId;
    /**
     * Holds the last loaded exam and is null until a load returns one. onCounselClick returns
     * early while it is null.
     */
    private SimulateExam exam;
    private SharedPreferencesUtil prefs = new SharedPreferencesUtil(AppContextHolder.getContext());
    //提示过一次，就不再提示
    private final String simulatePrefix = "SIMULATE_ID_";
    /**
     * The prefix plus the exam id, e.g. ALARM_SIMULATE_ID_12, marks that reminder alarms were
     * already scheduled for that exam.
     */
    private final String alarmPrefix = "ALARM_SIMULATE_ID_";
    /**
     * Equals 3,600,000 ms. It is the enrolment cutoff before the start, the lead time of the short
     * reminder and the offset of that reminder's id.
     */
    private final long oneHourMillis = 60 * 60 * 1000L;
    /**
     * Equals 86,400,000 ms. The one-day reminder is set only when the exam begins more than this
     * far away.
     */
    private final long oneDayMillis = 24 * 60 * 60 * 1000L;

    /**
     * Both flags are copied from the exam in renderExam and stay false until a load succeeds.
     */
    private boolean hasEnrolled = false;
    private boolean hasBindMobile = false;

    /**
     * Race status codes compared against UserRaceState and SimulateExam values. Any code without a
     * constant here matches no branch in onUserStateResult.
     */
    private final int statusStarted = 2;
    private final int statusSubmitted = 4;
    private final int statusGraded = 7;
    private final int statusJoined = 6;
    private final int statusIdle = 1;
    private final int statusNone = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mock_exam_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindViews();
        bindActionListeners();
        // The tip depends only on the exam id, so it can appear before any data has loaded.
        showFirstTimeTip();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the race status when the user returns, for example
        // from the exam or result screen.
        loadExamDetail();
    }

    private void loadExamDetail() {
        setRefreshing(true);
        // doOnNext sits before observeOn, so fetchUserRaceStatus makes its blocking request on the
        // IO thread. It finishes before showExam receives the exam on the main thread.
        AppClient.INSTANCE.getApi().getSimulateExam(mSimulateExamId)
            //请求用户参赛的状态
            .doOnNext(new Action1<SimulateExam>() {
                @Override
                public void call(SimulateExam exam) {
                    fetchUserRaceStatus(exam);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<SimulateExam>() {
                @Override
                public void call(SimulateExam simulateExam) {
                    showExam(simulateExam);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    showLoadError(throwable);
                }
            });
    }

    /**
     * A failure of the race-state request, including an error entry, is only printed. The exam is
     * then still shown, carrying whatever status it already had.
     */
    private void fetchUserRaceStatus(SimulateExam simulateExam) {
        if (simulateExam != null) {
            mCourseId = simulateExam.getCourseId();

            try {
                BaseEntry<UserRaceState> result = com.up91.android.exercise.service.api.AppClient.INSTANCE.getApi()
                    .getUserRaceState(mCourseId, mSimulateExamId);
                result.throwRuntimeExceptionIfError();
                simulateExam.setUserRaceStatus(result.getData().getStatus());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshing stops before the null check, so a null result still ends the spinner. A null
     * result clears exam and leaves the views untouched.
     */
    private void showExam(SimulateExam simulateExam) {
        setRefreshing(false);
        this.exam = simulateExam;
        if (exam == null) {
            return;
        }
        renderExam();
    }

    private void showLoadError(Throwable e) {
        setRefreshing(false);
        showError(e.getMessage());
    }

    private void bindViews() {
        findView(R.id.header).setBackgroundColor(getResources().getColor(R.color.tran));
        findView(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
        tvTitle = (TextView) findView(R.id.tv_header_title);
        tvTitle.setText(AppContextHolder.getString(R.string.mock_exam_detail));
        tvTitleMain = (TextView) findView(R.id.tv_mock_exam_title);
        tvTitleSub = (TextView) findView(R.id.tv_mock_exam_title_sub);
        tvAttendCount = (TextView) findView(R.id.tv_attend_count);
        tvCountType = (TextView) findView(R.id.tv_count_type);
        tvApply = (TextView) findView(R.id.tv_apply);
        tvService = (TextView) findView(R.id.tv_service);
        tvExamTime = (TextView) findView(R.id.tv_exam_time);
        docMockIntro = (RichWebview) findView(R.id.rw_mock_introduce);
        pbLoading = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);

        // The decorative background image is shown only in the day theme.
        if (!ThemeManager.isDayTheme()) {
            findView(R.id.iv_detail_bg).setVisibility(View.GONE);
        }

        llApplyDeadline = (LinearLayout) findView(R.id.ll_apply_deadline);
        llHasApply = (LinearLayout) findView(R.id.ll_has_apply);
        srlMockDetail = (SwipeRefreshLayout) findView(R.id.srl_mock_detail);
        // The swipe colors are theme attributes resolved through ThemeManager.
        srlMockDetail.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        srlMockDetail.setProgressBackgroundColor(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
        srlMockDetail.setOnRefreshListener(this);
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    private void bindActionListeners() {
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCounselClick(view);
            }
        });
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApplyClick(view);
            }
        });
    }

    /**
     * Two values are filled in: the enrolled or not-enrolled text followed by the exam title, and
     * AssistConfig.BASE_URL plus /simulate/ plus the exam id, e.g. BASE_URL/simulate/12.
     */
    private void onCounselClick(View v) {
        if (exam == null) {
            return;
        }
        k chat = new k();
        chat.a = (hasEnrolled ? AppContextHolder.getString(R.string.has_enroll) : AppContextHolder.getString(R.string.no_enroll)) + exam.getTitle();
        chat.g = AssistConfig.BASE_URL + "/simulate/"+ exam.getId();
        CounselChatUtils.startAction(chat);

        // The same object is kept in AssistSession before the chat screen opens for this exam id.
        AssistSession.getInstance().setChatInfo(chat);
        CounselChatUtils.toXNCounselChat(getActivity(), exam.getId());

        HashMap<String, String> properties = new HashMap<>();
        properties.put("from", "mockExamDetailPage");
        // Records a COUNCEL_CLICK event whose from property names this page.
        CloudAtlas.onEvent("COUNCEL_CLICK", properties);
    }

    private void onApplyClick(View v) {
        // One button both enrols and enters. hasEnrolled, set in renderExam, chooses the action,
        // just as it chose the label in updateActionButtons.
        if (hasEnrolled) {
            enrollExam();
        } else {
            startEnroll();
        }
    }

    //如果报过名，既得到这个模考的状态，如果已经提交或已批改就跳转至结果页，否则判断是否可以参加考试，如果可以则跳转至做题页
    private void enrollExam() {
        // The spinner stays up until onUserStateResult or onEnrollError hides it. Unlike
        // fetchUserRaceStatus, this request is keyed by the current user id.
        pbLoading.show();
        com.up91.android.exercise.service.api.AppClient.INSTANCE.getApi()
            .getUserRaceStateOfUser(AssistModule.INSTANCE.getUserState().getUserId(), mSimulateExamId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<BaseEntry>() {
                @Override
                public void call(BaseEntry baseEntry) {
                    onUserStateResult(baseEntry);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    onEnrollError(e);
                }
            });
    }

    /**
     * Maps the fresh status to a destination. Status 6 opens the result screen, 4 or 7 opens the
     * submitted page, and 1 or 2 opens the exam. Status 0 opens the exam only if canEnterExam
     * allows it, and any other code does nothing.
     */
    private void onUserStateResult(BaseEntry result) {
        // The spinner is hidden before the error check so that an error entry thrown next does not
        // leave it running.
        pbLoading.hide();
        result.throwRuntimeExceptionIfError();
        UserRaceState userRace = (UserRaceState) result.getData();
        if (userRace == null) {
            return;
        }
        int status = userRace.getStatus();

        if (status == statusJoined) {
            openResult();
        } else if (status == statusSubmitted || status == statusGraded) {
            CommitSuccessfulActivity.start(getActivity(), exam.getTitle());
        } else if (statusIdle == status || status == statusStarted) {
            openExam();
        } else if (status == statusNone) {//是否可以做题
            if (exam.canEnterExam()) {
                openExam();
            }
        }
    }

    private void onEnrollError(Throwable e) {
        pbLoading.hide();
        showError(e.getMessage());
    }

    /**
     * Fills the static text and copies the enrolment and mobile-binding flags that later clicks
     * read. updateActionButtons may then overwrite the attend count set here.
     */
    private void renderExam() {
        tvTitleMain.setText(exam.getTitle());
        tvTitleSub.setText(exam.getBrief());
        tvAttendCount.setText(AppContextHolder.getString(R.string.mock_exam_attend_count_temp,
            exam.getEnrolmentCount()));
        docMockIntro.loadRichText(exam.getDetail());
        hasEnrolled = exam.isHasEnroll();
        hasBindMobile = exam.isHasBindMobile();
        tvApply.setEnabled(true);
        updateActionButtons();

        // The time text shows the start date, then the start and end clock times, each formatted
        // from the server value.
        String showTime = TimeUtil.parseDate(DateUtil.format(exam.getBeginTime()), "yyyy年MM月dd日");
        String beginTime = TimeUtil.parseDate(DateUtil.format(exam.getBeginTime()), "HH:mm");
        String endTime = TimeUtil.parseDate(DateUtil.format(exam.getEndTime()), "HH:mm");
        tvExamTime.setText(AppContextHolder.getString(R.string.exam_time_format,
            showTime, beginTime, endTime));
    }

    /**
     * An enrolled user first loses both the apply button and the has-applied banner, then gets
     * back one of them. Status 4, 6 or 7 brings a see-result button. Status 2, or canEnterExam,
     * brings an enter button. Otherwise the banner returns and reminders are scheduled.
     */
    private void updateActionButtons() {
        if (hasEnrolled) {
            llHasApply.setVisibility(View.GONE);
            tvApply.setVisibility(View.GONE);
            int status = exam.getUserRaceStatus();
            if (status == statusSubmitted || status == statusGraded || status == statusJoined) {//可以查看考试结果
                tvApply.setVisibility(View.VISIBLE);
                tvApply.setText(AppContextHolder.getString(R.string.see_exam_result));
                // For status 6 the count label changes, and the formal participant count replaces
                // the enrolment count.
                if (status == statusJoined) {
                    tvCountType.setText(AppContextHolder.getString(R.string.exam_join_count));
                    tvAttendCount.setText(AppContextHolder.getString(R.string.mock_exam_attend_count_temp, exam.getFormalCount()));
                }
            } else if (status == statusStarted || exam.canEnterExam()) {//可以进入
                tvApply.setVisibility(View.VISIBLE);
                tvApply.setText(AppContextHolder.getString(R.string.enter_mock_exam));
            } else {
                //已报名尚不能进入
                llHasApply.setVisibility(View.VISIBLE);
                // This runs on every render in this state, but the preference flag limits
                // scheduling to once per exam.
                scheduleRemindersOnce();
            }
        } else {
            // Compared in milliseconds. For example, 3,000,000 ms left is within the hour, so the
            // deadline banner replaces the apply button.
            if (exam.getDistanceStartTime() <= oneHourMillis) {
                llApplyDeadline.setVisibility(View.VISIBLE);
                tvApply.setVisibility(View.GONE);
            } else {
                tvApply.setText(AppContextHolder.getString(R.string.i_will_attend));
            }
        }
    }

    private void startEnroll() {
        if (hasBindMobile) {
            enrollOrBindMobile();
        } else {
            showBindMobileDialog();
        }
    }

    private void showBindMobileDialog() {
        // DialogHelper gets a factory, so the dialog is built by createBindMobileDialog with its
        // confirm listener already attached.
        DialogHelper.showDialog(getChildFragmentManager(), () -> createBindMobileDialog(), "");

    }

    private DialogFragment createBindMobileDialog() {
        MockBindMobileDialog dialog = MockBindMobileDialog.newInstance();
        // The listener is set before the dialog is returned, because the dialog's confirm button
        // calls it directly.
        dialog.setConfirmListener(new MockBindMobileDialog.OnConfirmListener() {

            @Override
            public void onConfirmClick(String mobile) {
                bindMobileAndEnroll(mobile);
            }
        });
        return dialog;
    }

    private void bindMobileAndEnroll(String mobile) {
        // The typed number goes straight into the enrolment request.
        createUserSimulate(mobile);
    }

    private void enrollOrBindMobile() {
        if (!hasBindMobile) {
            showBindMobileDialog();
        } else {
            // For a user whose number is already bound, passing an empty string makes
            // createUserSimulate leave the mobile unset.
            createUserSimulate("");
        }
    }

    /**
     * Builds the enrolment request from the loaded exam's id. The mobile is attached only when the
     * caller passed non-empty text.
     */
    private void createUserSimulate(String mobile) {
        UserSimulateCreateVO createVO = new UserSimulateCreateVO();
        createVO.setSimulateId(exam.getId());
        if (!StringUtils.isEmpty(mobile)) {
            createVO.setMobile(mobile);
        }
        pbLoading.show();
        // The request runs on IO and its callbacks run on the main thread, where they touch views.
        AppClient.INSTANCE.getApi().createUserSimulate(createVO)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    onCreateSuccess(aVoid);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onCreateError(throwable);
                }
            });
    }

    /**
     * Reloads the detail so the enrolled state and the buttons come from the server. Reminders are
     * scheduled at once from the begin time of the exam already held.
     */
    private void onCreateSuccess(Void result) {
        pbLoading.hide();
        loadExamDetail();
        scheduleRemindersOnce();
    }

    private void onCreateError(Throwable e) {
        pbLoading.hide();
        // ErrorMessageHelper builds the user message here, whereas the load errors show the raw
        // getMessage text.
        showError(ErrorMessageHelper.getMessage(e));
    }

    /**
     * Works in server time: remaining is the begin time minus the session's server time. With 30
     * hours left, both the one-day and the one-hour alarms are set, and with 5 hours left only the
     * one-hour alarm. With under an hour, nothing is set and no flag is written, so a later call
     * can try again.
     */
    private void scheduleRemindersOnce() {
        long beginTime = TimeUtil.parseJavaServerTime(exam.getBeginTime());
        long serverTime = AssistSession.getInstance().getServerTime();
        long remaining = beginTime - serverTime;
        if (remaining < oneHourMillis) {
            return;
        }
        String alarmTag = alarmPrefix + mSimulateExamId;
        boolean remindEnabled = prefs.getBoolean(alarmTag, false);
        if (remindEnabled) {
            return;
        }
        // The flag is written before the alarms, so later renders or enrolments for this exam do
        // not schedule them a second time.
        prefs.putBoolean(alarmTag, true);
        scheduleReminder(oneHourMillis);
        if (remaining > oneDayMillis) {
            scheduleReminder(oneDayMillis);
        }
    }

    private void openExam() {
        ExerciseLauncher.launchExam(getActivity(), exam);
    }

    private void openResult() {
        ExerciseLauncher.launchResult(getActivity(), exam);
    }

    private void showFirstTimeTip() {
        String firstTimeTag = simulatePrefix + mSimulateExamId;
        boolean remindEnabled = prefs.getBoolean(firstTimeTag, false);
        if (remindEnabled) {
            return;
        }
        // The flag is set before the dialog shows, so the tip appears at most once per exam id
        // even if the user leaves without dismissing it.
        prefs.putBoolean(firstTimeTag, true);
        DialogHelper.showDialog(getChildFragmentManager(), () -> createExamTipDialog(), "");
    }

    private static DialogFragment createExamTipDialog() {
        return CommonDialogFragment.newInstance(
            AppContextHolder.getString(R.string.exam_des),
            AppContextHolder.getString(R.string.exam_des_content),
            AppContextHolder.getString(R.string.i_know), "");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same load as onResume.
        loadExamDetail();
    }

    private void setRefreshing(boolean refresh) {
        srlMockDetail.setRefreshing(refresh);
    }

    /**
     * Converts a server-time gap into a local alarm time: the local now plus (begin minus server
     * time minus period). For example, a begin of 10:00, a server time of 07:00 and a one-hour
     * period put the alarm two hours after the local now, whatever the device clock reads.
     */
    private void scheduleReminder(long period) {
        String beginTime = TimeUtil.parseDate(DateUtil.format(exam.getBeginTime()), "HH:mm");
        String endTime = TimeUtil.parseDate(DateUtil.format(exam.getEndTime()), "HH:mm");
        long serverTime = AssistSession.getInstance().getServerTime();
        long remindTime = System.currentTimeMillis() +
            (TimeUtil.parseJavaServerTime(exam.getBeginTime()) - serverTime - period);
        // The one-day text is the default, and the one-hour branch below replaces it.
        String simulateNotifyContent = AppContextHolder.getString(R.string.mock_notification_content_one_day,
            exam.getTitle(), beginTime, endTime);
        int remindId = mSimulateExamId;

        if (period == oneHourMillis) {
            simulateNotifyContent = AppContextHolder.getString(R.string.mock_notification_content_one_hour,
                exam.getTitle(), beginTime);
            // The offset gives the one-hour alarm its own notification id and PendingIntent
            // request code. Exam 12 uses 12 for one day and 3600012 for one hour, so
            // FLAG_CANCEL_CURRENT on one does not cancel the other.
            remindId += period;
        }

        //create alarm there, out service to provide notifications
        Context context = AppContextHolder.getContext();
        AlarmManager settingTimeAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent it = new Intent(context, MockExamRemindService.class);
        // MockExamRemindService receives the notification text, the exam id and the notification
        // id through these extras.
        it.putExtra("SIMULATE_EXAM_NOTIFY_CONTETN", simulateNotifyContent);
        it.putExtra("SIMULATE_EXAM_ID", mSimulateExamId);
        it.putExtra("MOCK_EXAM_NOTIFY_ID", remindId);
        String action = context.getPackageName() + ".mock_remind";
        it.setAction(action);
        PendingIntent pi = PendingIntent.getService(context, remindId, it,
            PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC is wall-clock time and does not wake a sleeping device, so the reminder can arrive
        // only once the device wakes.
        settingTimeAlarm.set(AlarmManager.RTC, remindTime, pi);
    }
}
