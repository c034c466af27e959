/*
 * Decides which clock-in screen to open for a daily task, then closes itself. The start methods
 * put either a task id or a bank id into the intent. initData prefers the task id, falls back to
 * the bank id, and finishes if neither is set. A bank id is resolved by fetching a task list and
 * taking the first task's id, which then goes through the same task lookup. That lookup opens the
 * enrolled or detail screen depending on the task's enrolment flag. mSubscription holds whichever
 * request is in flight so onDestroy can cancel it.
 */
package com.nd.android.bk.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.bk.clock.data.DailyTaskSimpleVO;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.data.PagerDailyTaskListVo;
import com.nd.android.bk.clock.detail.ClockInDetailActivity;
import com.nd.android.bk.clock.list.ClockInListActivity;
import com.nd.android.bk.clock.my.MyClockInActivity;
import com.nd.android.bk.clock.service.AppClient;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseTransferActivity;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DailyTaskTransferActivity extends BaseTransferActivity {

    /**
     * Uses the same key that startByTaskId puts in the intent; 0 means no task id was given.
     */
    @Restore("TASK_ID")
    private int mTaskId;

    /**
     * Uses the same key that startByBankId puts in the intent; 0 means no bank id was given.
     */
    @Restore("BANK_ID")
    private int mBankId;

    /**
     * Holds only the latest request. A successful bank lookup replaces it with the task request,
     * so onDestroy always cancels the one still pending.
     */
    private Subscription mSubscription;

    /**
     * Only TASK_ID is set, so mBankId stays 0 and initData goes straight to the task lookup.
     */
    public static void startByTaskId(Context context, int taskId) {
        Intent intent = new Intent(context, DailyTaskTransferActivity.class);
        intent.putExtra("TASK_ID", taskId);
        context.startActivity(intent);
    }

    public static void startByBankId(Context context, int bankId) {
        Intent intent = new Intent(context, DailyTaskTransferActivity.class);
        intent.putExtra("BANK_ID", bankId);
        context.startActivity(intent);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The task id wins when both are present. The bank path also ends in loadByTaskId once it
        // has found a task id.
        if (mTaskId != 0) {
            loadByTaskId();
            return;
        }

        if (mBankId != 0) {
            loadByBankId();
            return;
        }

        // With neither id there is nothing to load, so the activity closes at once.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void loadByBankId() {
        progressBar.show();
        // Only the first item of this page is used, to get a task id.
        mSubscription = AppClient.INSTANCE.getApi()
                .getDailyTaskList(AssistSession.getInstance().getSpecialId(), mBankId, 2, false, 20, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<PagerDailyTaskListVo>() {
                    @Override
                    public void call(PagerDailyTaskListVo pagerDailyTaskListVo) {
                        progressBar.hide();
                        // A null page or a zero count opens the empty list screen. The finish call
                        // is posted 100 ms later on the progress bar view rather than run at once.
                        if (pagerDailyTaskListVo == null || pagerDailyTaskListVo.getCount() == 0) {
                            ClockInListActivity.launchEmpty(DailyTaskTransferActivity.this);
                            progressBar.postDelayed(() -> finish(), 100);
                            return;
                        }
                        List<DailyTaskSimpleVO> items = pagerDailyTaskListVo.getItems();
                        // Relies on a nonzero count meaning items has at least one entry. The id
                        // is written to mTaskId so loadByTaskId can read it.
                        mTaskId = items.get(0).getTaskId();
                        loadByTaskId();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.hide();
                        // Any network or parsing error shows its message and closes the transfer
                        // screen without opening anything else.
                        showToast(throwable.getMessage());
                        finish();
                    }
                });
    }

    private void loadByTaskId() {
        progressBar.show();
        mSubscription = AppClient.INSTANCE.getApi()
                .getDailyTask(mTaskId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<DailyTaskVO>() {
                    @Override
                    public void call(DailyTaskVO dailyTaskVO) {
                        progressBar.hide();
                        // A null task gives no screen to open, so it just closes.
                        if (dailyTaskVO == null) {
                            finish();
                            return;
                        }
                        // The finish call is posted 100 ms ahead, so the next screen is started
                        // below before this one closes.
                        progressBar.postDelayed(() -> finish(), 100);
                        // Enrolled users go to their own clock-in screen; others get the detail
                        // screen with the flag set to false.
                        if (dailyTaskVO.isEnrolment()) {
                            MyClockInActivity.start(DailyTaskTransferActivity.this, dailyTaskVO);
                        } else {
                            ClockInDetailActivity.startByTaskVO(DailyTaskTransferActivity.this, dailyTaskVO, false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.hide();
                        showToast(throwable.getMessage());
                        finish();
                    }
                });
    }


}
