/*
 * Shows the user's clock-in page for one task, using either a task passed in whole or one fetched
 * by its id, and then builds three pager tabs over that task. The @Restore keys match the extra
 * keys that the two start methods put, which is how the launch values reach the fields. Each of
 * the three fragments is handed this activity as its progress listener or loader, and title clicks
 * come back through onTitleSelected to switch pages. Both network calls run on the io scheduler
 * and deliver on the main thread; onDestroy unsubscribes them.
 */
package com.nd.android.bk.clock.my;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.base.BaseActivity;
import com.nd.android.bk.clock.data.CompleteResult;
import com.nd.android.bk.clock.data.DailyTaskUserStat;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.detail.PageTitleAdapter;
import com.nd.android.bk.clock.detail.SubFragmentAdapter;
import com.nd.android.bk.clock.dialog.TaskProcessDialog;
import com.nd.android.bk.clock.qrcache.ShareHelper;
import com.nd.android.bk.clock.service.AppClient;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.service.ErrorMessageHelper;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的打卡: the user's stats and prizes, the clock-in notes and the rank of one enrolled task. A
 * clock-in that just completed (its result) is told first.
 */
public class MyClockInActivity extends BaseActivity implements ProgressListener, PageTitleAdapter.OnTitleClickListener {

    /**
     * Id of the task to load, also given to the note and rank tabs; when a whole task is passed
     * instead, initViews overwrites it with that task's id, because the second start method puts
     * no id.
     */
    @Restore("TASK_ID")
    private int mTaskId;
    @Restore("DAILY_TASK_VO")
    private DailyTaskVO mDailyTaskVO;
    /**
     * Null unless the activity was started right after a completed clock-in.
     */
    @Restore("COMPLETE_RESULT")
    private CompleteResult mCompleteResult;

    private TextView titleView;
    private TextView clockInButton;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ProgressBarCircularIndeterminate progressBar;
    private Subscription mTaskSubscription;
    private Subscription mStatSubscription;

    /** Loads the task by its id; {@code result} is the clock-in that just completed, or null. */
    public static void start(Context context, int taskId, CompleteResult result) {
        Intent intent = new Intent(context, MyClockInActivity.class);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("COMPLETE_RESULT", result);
        context.startActivity(intent);
    }

    /**
     * Passes the task whole, so no task request is made; initViews copies the id from it.
     */
    public static void start(Context context, DailyTaskVO task) {
        Intent intent = new Intent(context, MyClockInActivity.class);
        intent.putExtra("DAILY_TASK_VO", task);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_clock_in;
    }

    @Override
    protected void initViews() {
        titleView = findView(R.id.tv_toolbar_title);
        titleView.setText(R.string.my_clock_in);
        clockInButton = findView(R.id.tv_click_me_clock_in);
        magicIndicator = findView(R.id.magic_indicator);
        viewPager = findView(R.id.vp_my_clock_in);
        progressBar = findView(R.id.pb_loading);
        findView(R.id.iv_back).setOnClickListener(v -> finish());
        // Sharing does nothing until the task is known, which on the id path is only after
        // loadTask succeeds.
        findView(R.id.iv_share).setOnClickListener(v -> {
            if (mDailyTaskVO != null) {
                ShareHelper.showShareDialog(getString(R.string.clock_invite), mDailyTaskVO.getShareContent(),
                        mDailyTaskVO.getTaskId(), getSupportFragmentManager());
            }
        });
        // A tap before the task has loaded returns early inside loadTodayStat, so no request is
        // made.
        clockInButton.setOnClickListener(v -> loadTodayStat());

        // The completed-days toast is always shown first; the award text follows only when it is
        // non-empty.
        if (mCompleteResult != null) {
            showToast(getString(R.string.clock_in_complete_days, mCompleteResult.getCompleteDays()));
            if (!TextUtils.isEmpty(mCompleteResult.getAwardResult())) {
                showToast(mCompleteResult.getAwardResult());
            }
        }
        // Only one of the two task sources is used: with no passed task, the id from
        // start(context, taskId, result) is fetched; otherwise the id is copied from the task so
        // the note and rank tabs get a real id instead of 0.
        if (mDailyTaskVO == null) {
            loadTask();
        } else {
            mTaskId = mDailyTaskVO.getTaskId();
            bindTask();
        }
    }

    private void loadTask() {
        showProgress();
        // Results arrive on the main thread, so bindTask can touch views; on failure the tabs are
        // never built and only a toast is shown.
        mTaskSubscription = AppClient.INSTANCE.getApi().getDailyTask(mTaskId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(task -> {
                    hideProgress();
                    mDailyTaskVO = task;
                    bindTask();
                }, throwable -> {
                    hideProgress();
                    showToast(ErrorMessageHelper.getMessage(throwable));
                });
    }

    private void bindTask() {
        titleView.setText(mDailyTaskVO.getTitle());
        // Once today's clock-in is done (or the task is over) there is nothing left to clock in.
        clockInButton.setVisibility(mDailyTaskVO.isTodayClock() || mDailyTaskVO.isEnd() ? View.GONE : View.VISIBLE);

        // Tab order here must match the titles array below, because title positions are passed
        // straight to setCurrentItem.
        List<Fragment> fragments = new ArrayList<>();
        MyClockInFragment my = MyClockInFragment.newInstance(mDailyTaskVO);
        my.setProgressListener(this);
        ClockInNoteFragment note = ClockInNoteFragment.newInstance(mTaskId);
        note.setLoader(this);
        ClockInRankFragment rank = ClockInRankFragment.newInstance(mTaskId);
        rank.setLoadingListener(this);
        fragments.add(my);
        fragments.add(note);
        fragments.add(rank);
        // With three pages, a limit of 2 keeps every page within reach of the current one, so
        // switching tabs does not recreate the note or rank fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new SubFragmentAdapter(getSupportFragmentManager(), fragments));

        String[] titles = {getString(R.string.my_clock_in), getString(R.string.clock_in_note), getString(R.string.clock_in_rank)};
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new PageTitleAdapter(titles, this));
        magicIndicator.setNavigator(navigator);
        // Binding keeps the indicator in step with swipes; the other direction, from title tap to
        // page, goes through onTitleSelected.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /** Today's answering stat decides, in the task dialog, whether the user may clock in now. */
    private void loadTodayStat() {
        // mTaskId alone is not enough, because the dialog also needs the task object.
        if (mDailyTaskVO == null) {
            return;
        }
        showProgress();
        mStatSubscription = AppClient.INSTANCE.getApi().getUserStat(mTaskId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((DailyTaskUserStat stat) -> {
                    hideProgress();
                    // The dialog gets both the fresh stat and the task held here.
                    TaskProcessDialog.Factory.newInstance(stat, mDailyTaskVO, null)
                            .show(getSupportFragmentManager(), TaskProcessDialog.class.getSimpleName());
                }, throwable -> {
                    hideProgress();
                    showToast(ErrorMessageHelper.getMessage(throwable));
                });
    }

    @Override
    public void onTitleSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void showProgress() {
        progressBar.show();
    }

    @Override
    public void hideProgress() {
        progressBar.hide();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops callbacks into the views of a destroyed activity; either field is
        // null if its request never started.
        if (mTaskSubscription != null) {
            mTaskSubscription.unsubscribe();
        }
        if (mStatSubscription != null) {
            mStatSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
