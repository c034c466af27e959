/*
 * Shows the signed-in user's clock-in stats and the prize list for a daily task passed in through
 * the fragment arguments. afterCreate looks up the views and then fills them from
 * PersonalInfoProvider and the task's user stats. When the event bus delivers
 * EVENT_RECEIVE_PRIZED, the task is fetched again from the API and the prize list is refreshed,
 * with an optional ProgressListener shown and hidden around the request. onDestroy cancels a
 * reload that is still pending.
 */
package com.nd.android.bk.clock.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.data.DailyTaskAwardVO;
import com.nd.android.bk.clock.data.DailyTaskUserStat;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.detail.PrizeAdapter;
import com.nd.android.bk.clock.service.AppClient;
import com.nd.android.lesson.course.info.PersonalInfoProvider;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscription;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyClockInFragment extends AssistFragment {

    /**
     * Read back from the arguments under the same key newInstance writes; a successful reload
     * replaces it.
     */
    @Restore("DAILY_TASK_VO")
    private DailyTaskVO mDailyTaskVO;

    private DailyTaskUserStat userStat;
    private TextView nickNameView;
    private ImageView avatarView;
    private TextView clockDaysView;
    private TextView brushCountView;
    private TextView brushTimeView;
    private TextView correctRateView;
    private RecyclerView prizeList;
    private LinearLayout prizeContainer;
    private List<DailyTaskAwardVO> awardList;
    private PrizeAdapter prizeAdapter;
    /**
     * Optional: every use is null-checked, so without one the fragment simply shows no progress
     * indicator.
     */
    private ProgressListener progressListener;
    /**
     * Holds the latest reload so onDestroy can cancel it; each reload overwrites it.
     */
    private Subscription reloadSubscription;

    public static MyClockInFragment newInstance(DailyTaskVO task) {
        Bundle args = new Bundle();
        args.putSerializable("DAILY_TASK_VO", task);
        MyClockInFragment fragment = new MyClockInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_clock_in;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views must be looked up before bindData writes to them.
        bindViews();
        bindData();
    }

    private void bindData() {
        // Without personal info, the nickname falls back to the numeric user id and the avatar is
        // left as the layout provides it.
        PersonalInfo info = PersonalInfoProvider.get();
        if (info != null) {
            nickNameView.setText(info.getNickName());
            Glide.with(AppContextHolder.getContext())
                    .load(info.getImageUrl())
                    .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                    .into(avatarView);
        } else {
            nickNameView.setText(String.valueOf(AssistSession.getInstance().getUserId()));
        }

        userStat = mDailyTaskVO.getUserStat();
        // Appending a space turns each int into a string; a bare int passed to setText would be
        // read as a string resource id.
        brushCountView.setText(userStat.getAnswerCount() + " ");
        clockDaysView.setText(userStat.getCompleteDays() + " ");
        brushTimeView.setText(userStat.getAnswerDuration() + " ");
        // The stat is a whole percentage, so 85 becomes 0.85 before it is handed to the percent
        // formatter.
        double rate = userStat.getCorrectRate() / 100.0;
        correctRateView.setText(CommonUtils.formatPercentNumber(rate, 0));
        awardList = mDailyTaskVO.getAwardList();
        // With a null or empty award list nothing is set up, and the prize section keeps its
        // layout visibility.
        if (awardList != null && !awardList.isEmpty()) {
            prizeContainer.setVisibility(View.VISIBLE);
            setupPrizeList();
        }
    }

    private void setupPrizeList() {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        // The adapter is given awardList itself, which is why reloadTask can refill that same list
        // and notify the adapter.
        prizeAdapter = new PrizeAdapter(awardList, getActivity(), false, mDailyTaskVO);
        prizeAdapter.setShowAwardStatus(true);
        prizeList.setLayoutManager(manager);
        prizeList.setAdapter(prizeAdapter);
    }

    private void bindViews() {
        avatarView = (ImageView) findView(R.id.iv_avatar);
        nickNameView = (TextView) findView(R.id.tv_nick_name);
        clockDaysView = (TextView) findView(R.id.tv_clock_count_days);
        brushTimeView = (TextView) findView(R.id.tv_brush_question_time);
        brushCountView = (TextView) findView(R.id.tv_brush_question_count);
        correctRateView = (TextView) findView(R.id.tv_correct_rate);
        prizeList = (RecyclerView) findView(R.id.rv_prize_list);
        // Keeps the list from handling nested scroll events on its own.
        prizeList.setNestedScrollingEnabled(false);
        prizeContainer = (LinearLayout) findView(R.id.ll_clock_prize);
    }

    /**
     * Runs when the bus delivers EVENT_RECEIVE_PRIZED and fetches the task again so that award
     * statuses are current.
     */
    @ReceiveEvents(name = "EVENT_RECEIVE_PRIZED")
    private void onReceivePrized() {
        reloadTask();
    }

    private void reloadTask() {

        if (progressListener != null) {
            progressListener.showProgress();
        }

        // The request runs on the io scheduler, and its result or error arrives on the main thread
        // where the views are touched; both paths hide progress first.
        reloadSubscription = AppClient.INSTANCE.getApi().getDailyTask(mDailyTaskVO.getTaskId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<DailyTaskVO>() {
                    @Override
                    public void call(DailyTaskVO dailyTaskVO) {

                        if (progressListener != null) {
                            progressListener.hideProgress();
                        }

                        mDailyTaskVO = dailyTaskVO;
                        // When the adapter exists, the existing list is cleared and refilled
                        // rather than reassigned, and the adapter is notified afterwards.
                        List<DailyTaskAwardVO> newAwards = mDailyTaskVO.getAwardList();
                        // When no adapter exists yet because the first bind found no awards, the
                        // new list is adopted directly and the section is shown only if it is
                        // non-empty.
                        if (prizeAdapter == null) {
                            awardList = newAwards;
                            if (awardList != null && !awardList.isEmpty()) {
                                prizeContainer.setVisibility(View.VISIBLE);
                                setupPrizeList();
                            }
                        } else {
                            awardList.clear();
                            if (newAwards != null) {
                                awardList.addAll(newAwards);
                            }
                            prizeAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (progressListener != null) {
                            progressListener.hideProgress();
                        }
                        // Errors are reported with the throwable's message, and the displayed task
                        // stays as it was.
                        showMessage(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Progress is hidden here only for a reload still pending, because a finished reload
        // already hid it in its callback.
        if (reloadSubscription != null && !reloadSubscription.isUnsubscribed()) {
            reloadSubscription.unsubscribe();
            if (progressListener != null) {
                progressListener.hideProgress();
            }
        }
        super.onDestroy();
    }
}
