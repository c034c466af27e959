/*
 * Shows one check-in task with its header, stats, recent-user avatars, prizes and two tabbed
 * pages, and lets the user enrol in it. The activity is started either with a bare task id, in
 * which case initViews fetches the task through loadTask, or with a ready DailyTaskVO that
 * initViews binds at once. Either way bindTaskInfo fills the views and builds the pager from the
 * shared mDailyTaskVO field, which later click handlers read and onEnrolSuccess mutates. An enrol
 * click runs through handleEnrolClick, which may use a cached CourseValidDate, fetch one first,
 * enrol directly, or show a condition dialog that leads to the question bank or course the task
 * requires.
 */
package com.nd.android.bk.clock.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.base.BaseActivity;
import com.nd.android.bk.clock.data.CompleteRecord;
import com.nd.android.bk.clock.data.CourseValidDate;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.my.MyClockInActivity;
import com.nd.android.bk.clock.qrcache.ShareHelper;
import com.nd.android.bk.clock.service.AppClient;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.service.ErrorMessageHelper;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.StackManagerUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.AppLinkBuilder;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.CustomTransitionPageTitleView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.functions.Action1;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import rx.schedulers.Schedulers;

/**
 * Tab title clicks arrive through the OnTitleClickListener callback in onTitleSelected, which
 * moves the view pager to the clicked page.
 */
public class ClockInDetailActivity extends BaseActivity implements PageTitleAdapter.OnTitleClickListener {
    /**
     * Filled from the same key that startByTaskId puts as an extra; when the activity is started
     * with a task VO instead, initViews copies the id from that VO.
     */
    @Restore("TASK_ID")
    private int mTaskId;

    /**
     * Null means the task must still be fetched; once set, every binding and click handler reads
     * task data from here.
     */
    @Restore("DAILY_TASK_VO")
    private DailyTaskVO mDailyTaskVO;
    /**
     * When true, the enrol button only closes the page instead of enrolling or opening the user's
     * check-in page.
     */
    @Restore("IS_FROM_CLOCK_IN")
    private boolean isFromClockIn;

    private TextView titleView;
    private TextView toolbarTitleView;
    private TextView enrolmentCountView;
    private TextView clockInCountView;
    private TextView timeDurationView;
    private ImageView avatarView0;
    private ImageView avatarView1;
    private ImageView avatarView2;
    private ImageView avatarView3;
    private ImageView avatarView4;
    private LinearLayout prizeLayout;
    private RecyclerView prizeRecyclerView;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private MagicIndicator magicIndicator;
    private ViewPager subViewPager;
    private AppBarLayout appBarLayout;
    private ProgressBarCircularIndeterminate progressBar;
    private TextView enrolButton;
    private ImageView backButton;
    private FrameLayout avatarFrame;
    private ImageView shareButton;
    /**
     * Stays null until loadCourseValidDate succeeds; handleEnrolClick decides locally when it is
     * present and fetches it first when it is absent.
     */
    private CourseValidDate courseValidDate;
    /**
     * Holds only the task fetch started by loadTask, so onDestroy can cancel it.
     */
    private Subscription taskSubscription;

    /**
     * 86,400,000 ms, which fits in an int; bindTaskInfo divides the task span by it to get a day
     * count.
     */
    private final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    /**
     * 根据任务id启动打卡详情页
     *
     * @param context
     * @param taskId  任务id
     */
    public static void startByTaskId(Context context, int taskId) {
        // The activity receives only the id and fetches the task itself in loadTask.
        Intent intent = new Intent(context, ClockInDetailActivity.class);

        intent.putExtra("TASK_ID", taskId);
        context.startActivity(intent);
    }

    /**
     * 根据{@link DailyTaskVO }启动打卡详情页
     *
     * @param context
     * @param taskVO        {@link DailyTaskVO }
     * @param isFromClockIn 为true时点击报名按钮直接关闭页面
     */
    public static void startByTaskVO(Context context, DailyTaskVO taskVO, boolean isFromClockIn) {
        // The passed task is bound directly in initViews, so no task fetch happens on this path.
        Intent intent = new Intent(context, ClockInDetailActivity.class);

        intent.putExtra("DAILY_TASK_VO", taskVO);
        intent.putExtra("IS_FROM_CLOCK_IN", isFromClockIn);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_in_detail;
    }

    @Override
    protected void onDestroy() {
        // Cancels the task fetch so its success callback, which writes fields and views, does not
        // run after the activity is destroyed.
        if (this.taskSubscription != null) {
            this.taskSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // Views must be bound before initIndicator, which uses the indicator and pager fields.
        this.bindViews();
        this.initIndicator();

        if (this.mDailyTaskVO == null) {
            // With no task yet, updateEnrolButton disables the button until loadTask binds the
            // result.
            this.updateEnrolButton();
            this.loadTask();
        } else {
            // enrol sends mTaskId, so the id from the passed VO is copied here before any click
            // can reach it.
            this.mTaskId = this.mDailyTaskVO.getTaskId();
            this.bindTaskInfo();
        }
    }

    private void setupPager() {
        // Page order must match the tab titles in initIndicator: activity intro first, then the
        // task page.
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(ClockDetailFragment.newInstance(this.mDailyTaskVO));
        fragments.add(ClockContentFragment.newInstance(this.mDailyTaskVO));
        this.subViewPager.setAdapter(new SubFragmentAdapter(getSupportFragmentManager(), fragments));
    }

    private void bindViews() {
        this.titleView = findView(R.id.tv_title);
        this.toolbarTitleView = findView(R.id.tv_toolbar_title);
        this.prizeLayout = findView(R.id.ll_prize);
        this.toolbarTitleView.setText(AppContextHolder.getString(R.string.clock_in_detail));
        this.enrolmentCountView = findView(R.id.tv_enrolment_count);
        this.clockInCountView = findView(R.id.tv_clock_in_count);
        this.timeDurationView = findView(R.id.tv_time_duration);
        this.avatarView0 = findView(R.id.iv_clock_user_0);
        this.avatarView1 = findView(R.id.iv_clock_user_1);
        this.avatarView2 = findView(R.id.iv_clock_user_2);
        this.avatarView3 = findView(R.id.iv_clock_user_3);
        this.avatarView4 = findView(R.id.iv_clock_user_4);
        this.prizeRecyclerView = findView(R.id.rv_prize_h_list);
        this.collapsingToolbarLayout = findView(R.id.collapsing_toolbar_layout);
        this.magicIndicator = findView(R.id.magic_indicator);
        this.subViewPager = findView(R.id.vp_detail_sub);
        // With only two pages, a limit of 1 keeps both fragments alive while switching tabs.
        this.subViewPager.setOffscreenPageLimit(1);
        this.appBarLayout = findView(R.id.app_bar);
        this.backButton = findView(R.id.iv_back);
        this.shareButton = findView(R.id.iv_share);
        this.backButton.setOnClickListener(view -> onBackClick(view));
        this.shareButton.setOnClickListener(view -> onShareClick(view));
        this.progressBar = findView(R.id.pb_loading);
        this.enrolButton = findView(R.id.tv_enrolment);
        this.enrolButton.setOnClickListener(view -> onEnrolClickView(view));
        this.avatarFrame = findView(R.id.fl_avatar);
    }

    @SuppressWarnings("unused")
    private void onBackClick(View view) {
        this.finish();
    }

    @SuppressWarnings("unused")
    private void onShareClick(View view) {
        // Share content comes from the task, so clicks are ignored while it is still loading.
        if (this.mDailyTaskVO == null) {
            return;
        }
        ShareHelper.showShareDialog(this.getString(R.string.clock_invite), this.mDailyTaskVO.getShareContent(), this.mDailyTaskVO.getTaskId(), this.getSupportFragmentManager());
    }

    @SuppressWarnings("unused")
    private void onEnrolClickView(View view) {
        handleEnrolClick();
    }

    /**
     * Reached from the enrol button, which updateEnrolButton disables while mDailyTaskVO is null,
     * so the task is dereferenced below without a null check.
     */
    private void handleEnrolClick() {
        if (this.isFromClockIn) {
            finish();
        } else {
            // Already enrolled users are sent to their check-in page and this page closes.
            if (this.mDailyTaskVO.isEnrolment()) {
                MyClockInActivity.start(this, mDailyTaskVO.getTaskId(), null);
                finish();
            } else {
                // A valid date fetched earlier lets the decision be made locally: the task is
                // enrolled only if the target is both open and valid, else the condition dialog
                // explains the requirement.
                if (this.courseValidDate != null) {
                    if (this.courseValidDate.isOpen() && this.courseValidDate.isValid()) {
                        this.enrol();
                    } else {
                        this.showConditionDialog();
                    }
                } else if (this.mDailyTaskVO.getLimitType() != 0) {
                    checkLimit(true);
                } else {
                    this.enrol();
                }
            }
        }
    }

    /**
     * 报名
     */
    private void enrol() {
        // The progress bar is hidden again in both the success and error callbacks.
        this.progressBar.show();

        // The request runs on an IO thread and its result is delivered on the main thread, so the
        // callbacks may touch views.
        AppClient.INSTANCE.getApi().enrol(this.mTaskId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onSuccess(aVoid);
                    }

                    public void onSuccess(Void result) {
                        progressBar.hide();
                        onEnrolSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        progressBar.hide();
                        // On failure nothing is changed locally; the user sees the message and may
                        // tap again.
                        showToast(ErrorMessageHelper.getMessage(e));
                    }
                });
    }

    /**
     * 报名成功
     */
    private void onEnrolSuccess() {
        showToast(AppContextHolder.getString(R.string.enrolment_successful));
        // State is updated locally instead of reloading the task; for example a join count of 12
        // becomes 13 and the new text is shown right away.
        this.mDailyTaskVO.setEnrolmentFlag(1);
        this.mDailyTaskVO.setJoinCount(this.mDailyTaskVO.getJoinCount() + 1);
        this.enrolmentCountView.setText(AppContextHolder.formatString(R.string.enrolment_count, this.mDailyTaskVO.getJoinCount()));
        // Re-evaluates the button with the new enrolment flag, so it switches to the
        // enter-check-in text when the task reports enrolment.
        this.updateEnrolButton();
    }

    private void initIndicator() {
        // Two titles, in the same order as the fragments added in setupPager.
        final String[] TAB_TITLES = new String[]{getString(R.string.activity_intro), getString(R.string.clock_task)};
        CommonNavigator commonNavigator = new CommonNavigator(this);

        commonNavigator.setAdapter(new PageTitleAdapter(TAB_TITLES, this));
        this.magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator's selection in step with pager swipes; taps come back through
        // onTitleSelected.
        ViewPagerHelper.bind(this.magicIndicator, this.subViewPager);

        // The cast requires PageTitleAdapter to create CustomTransitionPageTitleView instances.
        CustomTransitionPageTitleView titleView = (CustomTransitionPageTitleView) commonNavigator.getPagerTitleView(0);
        // Copies the existing params so only the 20 dp right margin changes, spacing the first tab
        // from the second.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(titleView.getLayoutParams());
        layoutParams.rightMargin = CommonUtils.convertDpToPx(AppContextHolder.getContext(), 20);
        titleView.setLayoutParams(layoutParams);
    }

    @Override
    public void onTitleSelected(int index) {
        this.subViewPager.setCurrentItem(index);
    }

    private void loadTask() {
        this.progressBar.show();

        // The subscription is kept so onDestroy can cancel this request if the page closes first.
        this.taskSubscription = AppClient.INSTANCE.getApi().getDailyTask(this.mTaskId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<DailyTaskVO>() {
                    @Override
                    public void call(DailyTaskVO dailyTaskVO) {
                        onSuccess(dailyTaskVO);
                    }

                    public void onSuccess(DailyTaskVO result) {
                        progressBar.hide();
                        // The fetched task becomes the shared state every later handler reads.
                        mDailyTaskVO = result;

                        if (mDailyTaskVO.getLimitType() != 0) {
                            // Starts a background valid-date fetch that only caches its result,
                            // since isClickEnrol is false; it runs alongside the binding below,
                            // and a click before it returns fetches again.
                            checkLimit(false);
                        }

                        bindTaskInfo();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        progressBar.hide();
                        showToast(ErrorMessageHelper.getMessage(e));
                    }
                });
    }

    private void checkLimit(boolean isClickEnrol) {
        // Type 2 looks up by course id and type 1 by question bank id through the same endpoint;
        // any other value does nothing.
        int limitType = this.mDailyTaskVO.getLimitType();

        if (limitType == 2) {
            this.loadCourseValidDate(this.mDailyTaskVO.getCourseId(), isClickEnrol);
        } else if (limitType == 1) {
            this.loadCourseValidDate(this.mDailyTaskVO.getQuestionBankId(), isClickEnrol);
        }
    }

    private void loadCourseValidDate(int buId, boolean isClickEnrol) {
        AppClient.INSTANCE.getApi().getCourseValidDate(buId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<CourseValidDate>() {
                    @Override
                    public void call(CourseValidDate courseValidDate) {
                        onSuccess(courseValidDate);
                    }

                    public void onSuccess(CourseValidDate result) {
                        // The result is cached even when no click is pending, so the next enrol
                        // click can decide without a request.
                        courseValidDate = result;

                        // Only a click-triggered fetch acts on the result: a closed target shows
                        // the condition dialog and an open one enrols.
                        if (isClickEnrol && courseValidDate != null) {
                            if (!courseValidDate.isOpen()) {
                                showConditionDialog();
                            } else {
                                enrol();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // Errors are ignored, so courseValidDate stays null and the next enrol click
                    // triggers a new fetch.
                    public void onError(Throwable e) {
                    }
                });
    }

    private void bindTaskInfo() {
        this.titleView.setText(this.mDailyTaskVO.getTitle());
        this.clockInCountView.setText(AppContextHolder.formatString(R.string.complete_times, this.mDailyTaskVO.getCompleteTimes()));
        this.enrolmentCountView.setText(AppContextHolder.formatString(R.string.enrolment_count, this.mDailyTaskVO.getJoinCount()));
        this.updateEnrolButton();

        // Both ends of the task are shown in yyyy.MM.dd form.
        String beginTime = TimeUtil.parseDate(DateUtil.format(this.mDailyTaskVO.getBeginTime()), "yyyy.MM.dd");
        String endTime = TimeUtil.parseDate(DateUtil.format(this.mDailyTaskVO.getEndTime()), "yyyy.MM.dd");
        // The span is rounded up to whole days: begin to end of 2 days and 3 hours gives
        // 183,600,000 ms, 2 full days plus a remainder, so 3 days are shown; exactly 2 days shows
        // 2.
        long diffMills = TimeUtil.parseJavaServerTime(this.mDailyTaskVO.getEndTime()) - TimeUtil.parseJavaServerTime(this.mDailyTaskVO.getBeginTime());
        int diff = (int) (diffMills / MILLIS_PER_DAY);
        int diffDay = diffMills % MILLIS_PER_DAY > 0 ? diff + 1 : diff;

        this.timeDurationView.setText(AppContextHolder.formatString(R.string
                .clock_in_duration_time, beginTime, endTime, String.valueOf(diffDay)));

        // The prize section is made visible only for a non-empty award list; otherwise its layout
        // visibility is left unchanged.
        if (this.mDailyTaskVO.getAwardList() != null && !this.mDailyTaskVO.getAwardList().isEmpty()) {
            this.prizeLayout.setVisibility(View.VISIBLE);
            this.initPrizeList();
        }

        // The pager is built here, so its fragments always receive the bound task.
        this.loadAvatars();
        this.setupPager();
    }

    /**
     * Checks run in order and the first match wins: no task, ended, not started, full (when not
     * enrolled), enrolled.
     * The last branch keeps the button's current text.
     */
    private void updateEnrolButton() {
        if (this.mDailyTaskVO == null) {
            this.enrolButton.setEnabled(false);
        } else if (this.mDailyTaskVO.isEnd()) {
            this.enrolButton.setEnabled(false);
            this.enrolButton.setText(AppContextHolder.getString(R.string.clock_in_has_end));
        } else if (this.mDailyTaskVO.isNoStart()) {
            this.enrolButton.setEnabled(false);

            String time = TimeUtil.parseDate(DateUtil.format(this.mDailyTaskVO.getBeginTime()), "MM月dd日");

            this.enrolButton.setText(AppContextHolder.formatString(R.string.text_begin_time, time));
        } else if (this.mDailyTaskVO.getLimitCount() > 0 && this.mDailyTaskVO.getJoinCount() >= this.mDailyTaskVO.getLimitCount() && !this.mDailyTaskVO.isEnrolment()) {
            this.enrolButton.setEnabled(false);
            this.enrolButton.setText(AppContextHolder.getString(R.string.enrolment_count_to_above_limit));
        } else if (this.mDailyTaskVO.isEnrolment()) {
            this.enrolButton.setEnabled(true);
            this.enrolButton.setText(AppContextHolder.getString(R.string.enter_clock_in));
        } else {
            // Not enrolled and still open: the button is enabled and keeps its current text.
            this.enrolButton.setEnabled(true);
        }
    }

    private void loadAvatars() {
        // At most the first five records are shown, one per avatar view; extra records are
        // ignored.
        List<CompleteRecord> completeRecords = this.mDailyTaskVO.getLatestUsers();

        // Hides the whole avatar strip when there is nobody to show.
        if (completeRecords == null || completeRecords.isEmpty()) {
            this.avatarFrame.setVisibility(View.GONE);
        } else {
            this.avatarFrame.setVisibility(View.VISIBLE);
            int size = completeRecords.size();
            CompleteRecord record0 = completeRecords.get(0);

            this.avatarView0.setVisibility(View.VISIBLE);
            // Each avatar is loaded through the application context and cropped to a circle.
            Glide.with(AppContextHolder.getContext())
                    .load(record0.getAvatarUrl())
                    .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                    .into(this.avatarView0);

            // size - 1 >= k is the same as size > k; with 3 records, views 0 to 2 are filled and
            // views 3 and 4 keep their layout visibility.
            if (size - 1 >= 1) {
                CompleteRecord record1 = completeRecords.get(1);

                this.avatarView1.setVisibility(View.VISIBLE);
                Glide.with(AppContextHolder.getContext())
                        .load(record1.getAvatarUrl())
                        .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                        .into(this.avatarView1);
            }

            if (size - 1 >= 2) {
                CompleteRecord record2 = completeRecords.get(2);

                this.avatarView2.setVisibility(View.VISIBLE);
                Glide.with(AppContextHolder.getContext())
                        .load(record2.getAvatarUrl())
                        .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                        .into(this.avatarView2);
            }

            if (size - 1 >= 3) {
                CompleteRecord record3 = completeRecords.get(3);

                this.avatarView3.setVisibility(View.VISIBLE);
                Glide.with(AppContextHolder.getContext())
                        .load(record3.getAvatarUrl())
                        .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                        .into(this.avatarView3);
            }

            if (size - 1 >= 4) {
                CompleteRecord record4 = completeRecords.get(4);


                this.avatarView4.setVisibility(View.VISIBLE);
                Glide.with(AppContextHolder.getContext())
                        .load(record4.getAvatarUrl())
                        .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                        .into(this.avatarView4);
            }
        }
    }

    /**
     * 奖品水平列表
     */
    private void initPrizeList() {
        // The prize list scrolls horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        PrizeAdapter prizeAdapter = new PrizeAdapter(this.mDailyTaskVO.getAwardList(), this, true, this.mDailyTaskVO);

        this.prizeRecyclerView.setLayoutManager(layoutManager);
        this.prizeRecyclerView.setAdapter(prizeAdapter);
    }

    /**
     * 限制条件dialog
     */
    private void showConditionDialog() {
        // The dialog is built on demand by DialogHelper and its text depends on the task's limit
        // type.
        DialogHelper.showDialog(this.getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                String cancel = AppContextHolder.getString(R.string.cancel);
                String confirm = AppContextHolder.getString(R.string.confirm);
                String reminder = AppContextHolder.getString(R.string.reminder);
                int limitType = mDailyTaskVO.getLimitType();
                String type = null;

                // Type 1 names a question bank and type 2 a course; the same word fills both slots
                // of the reminder text.
                if (limitType == 1) {
                    type = AppContextHolder.getString(R.string.bank);
                } else if (limitType == 2) {
                    type = AppContextHolder.getString(R.string.curriculum);
                }

                String content = AppContextHolder.formatString(R.string.enrolment_condition_remind_content, type, type);
                final CommonDialogFragment dialog = CommonDialogFragment.newInstance(reminder, content, cancel, confirm);

                dialog.setCallback(new CommonDialogFragment.DialogButtonListener() {
                    @Override
                    public void onLeftBtnCallBack() {
                        // Cancel only closes the dialog; the task stays unenrolled.
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onRightBtnCallBack() {
                        // Confirm sends the user to whatever the task requires before enrolling.
                        int limitType = mDailyTaskVO.getLimitType();

                        if (limitType == 1) {
                            Map<String, String> parms = new HashMap<>();

                            parms.put("link_type", "questionbank");
                            parms.put("bank_id", String.valueOf(mDailyTaskVO.getQuestionBankId()));

                            // A question bank is opened by posting an app-link event built from
                            // link_type and bank_id parameters.
                            EventBus.post("APP_LINK_CLICK", new StringBuilder(AppLinkBuilder.buildAppLink(parms)));
                            // This page closes and clock pages are cleared from the activity
                            // stack, so returning does not land on a stale check-in page.
                            finish();

                            //删除Activity堆栈中的打卡页面
                            StackManagerUtil.cleanClockPages();
                        } else if (limitType == 2) {
                            // For a course requirement the course detail page opens on top and
                            // this page stays open.
                            CourseDetailActivityV2.start(ClockInDetailActivity.this, mDailyTaskVO.getCourseId(), "");
                        }
                    }
                });

                return dialog;
            }
        }, "");
    }
}
