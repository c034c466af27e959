/*
 * Holds one exercise session: the data strategy that fetches and submits papers and questions, the
 * view strategy that customises the screens, the current paper, and the header and footer bars
 * built for it. Data calls are forwarded to the data strategy, and results reach screens through
 * callbacks or ExerciseManager broadcasts. Each view hook first asks the view strategy and falls
 * back to a default dialog, adapter or screen when the strategy returns false or null.
 * setCurrentPaper has to be called before the bars, question loading or submission run, since they
 * all read the current paper.
 */
package com.nd.up91.module.exercise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.strategy.IDataStrategy;
import com.nd.up91.module.exercise.strategy.IViewStrategy;
import com.nd.up91.module.exercise.view.DefaultExerciseCardDialog;
import com.nd.up91.module.exercise.view.DefaultExitConfirmDialog;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.DefaultSubmitConfirmDialog;
import com.nd.up91.module.exercise.view.DefaultSummaryDialog;
import com.nd.up91.module.exercise.view.PaperListAdapter;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;
import com.nd.up91.module.exercise.view.widget.ExerciseFooterBar;
import com.nd.up91.module.exercise.view.widget.ExerciseHeaderBar;

import java.io.Serializable;
import java.util.List;

public class ExerciseScene implements Serializable{

    /**
     * Either strategy may be null; each method then skips its work or uses a default, as noted per
     * method.
     */
    private IDataStrategy mDataStrategy;
    private IViewStrategy mViewStrategy;

    /**
     * Created by initHeaderBar and initFooterBar; null until then, or when the strategy supplies
     * no footer views.
     */
    private ExerciseHeaderBar mHeaderBar;
    private ExerciseFooterBar mFooterBar;
    private Paper mCurrentPaper;

    public ExerciseScene(IDataStrategy dataStrategy, IViewStrategy viewStrategy) {
        this.mDataStrategy = dataStrategy;
        this.mViewStrategy = viewStrategy;
    }

    public ExerciseHeaderBar getHeaderBar() {
        return mHeaderBar;
    }

    public ExerciseFooterBar getFooterBar() {
        return mFooterBar;
    }

    //获取远程试卷
    public void getRemotePaper(Context context,ExerciseCallback<Paper> paperCallback) {
        // A missing data strategy is reported through onFail with a localised message, unlike
        // getRemoteQuestions, which stays silent.
        if (mDataStrategy == null) {
            paperCallback.onFail(context.getString(R.string.exercise_init_invalid));
            return;
        }
        mDataStrategy.getPaper(paperCallback);
    }

    //获取多个试题
    public void getRemoteQuestions(final Context context) {
        // With no data strategy nothing is broadcast, so listeners waiting for the all-questions
        // result never get an answer.
        if (mDataStrategy == null) {
            return;
        }
        // Requests every question id of the current paper in one call, so mCurrentPaper must be
        // set before this runs.
        mDataStrategy.getQuestionByQids(mCurrentPaper.getQuestionIds(), new ExerciseCallback<List<Question>>() {
            @Override
            public void onFail(String error) {
                ExerciseManager.INSTANCE.getAllQuestionSuccess(context, false);
            }

            @Override
            public void onSuccess(List<Question> data) {
                // Questions are appended in the order the strategy returns them, and the paper is
                // marked complete only after all are added, so the true broadcast always follows a
                // filled paper.
                for (Question question : data) {
                    mCurrentPaper.addQuestionToList(question);
                }
                mCurrentPaper.setIsGetAllQuestion(true);
                ExerciseManager.INSTANCE.getAllQuestionSuccess(context, true);
            }
        });
    }

    //获取单个试题
    public void getRemoteQuestion(Context context ,int qid, ExerciseCallback<Question> questionCallback) {
        if (mDataStrategy == null) {
            questionCallback.onFail(context.getString(R.string.exercise_init_invalid));
            return;
        }
        mDataStrategy.getQuestionByQid(qid, questionCallback);
    }

    //提交试卷数据
    public void submitPaperResult(ExerciseCallback<Boolean> callback) {
        // Does nothing without a data strategy, and the callback is then never called.
        if (mDataStrategy == null) {
            return;
        }
        mDataStrategy.submitPaperResult(mCurrentPaper, callback);
    }

    public void setCurrentPaper(Paper currentPaper) {
        this.mCurrentPaper = currentPaper;
    }

    public Paper getCurrentPaper() {
        return mCurrentPaper;
    }

    public void initFragmentActivity(FragmentActivity activity) {
        if (mViewStrategy != null) {
            mViewStrategy.initFragmentActivity(activity);
        }
    }

    public int getPaperBackground() {
        if (mViewStrategy == null) {
            // 0 stands for no background from a strategy.
            return 0;
        }
        return mViewStrategy.getPaperBackground();
    }

    public void initHeaderBar(final FragmentActivity activity, ViewGroup headerBarContainer) {
        if (mViewStrategy == null || headerBarContainer == null) {
            return;
        }
        mHeaderBar = new ExerciseHeaderBar(activity);
        //设置自定义bar背景
        int background = mViewStrategy.getHeaderBackground();
        // A background of 0 keeps the bar's own default.
        if (background != 0) {
            mHeaderBar.setBarBackground(background);
        }
        //设置右元素自动排序
        mHeaderBar.setRightViewAutoOrder(mViewStrategy.getHeaderElasticViewAutoOrder());
        //设置右元素
        mHeaderBar.setRightViewElasticViews(mViewStrategy.getHeaderElasticViews(activity.getSupportFragmentManager(), mCurrentPaper));
        //设置标题文字
        mHeaderBar.setBarTitle(mViewStrategy.getHeaderTitle(mCurrentPaper));
        //默认左元素行为，退出试卷
        mHeaderBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitExercisePaper(activity);
            }
        });
        headerBarContainer.addView(mHeaderBar);
    }

    /**
     * 初始化脚栏（可见情况下）
     *
     * @param activity
     * @param footerBarContainer
     */
    public void initFooterBar(FragmentActivity activity, ViewGroup footerBarContainer) {
        if (mViewStrategy == null || footerBarContainer == null) {
            return;
        }
        List<ElasticView> frontElasticViews = mViewStrategy.getFooterFrontElasticViews(activity, mCurrentPaper);
        // A null front list means the strategy wants no footer: the container is hidden and
        // mFooterBar is left as it was.
        if (frontElasticViews == null) {
            footerBarContainer.setVisibility(View.GONE);
            return;
        }

        mFooterBar = new ExerciseFooterBar(activity);
        mFooterBar.setFrontContentElasticViews(frontElasticViews);
        mFooterBar.setBackContentElasticViews(mViewStrategy.getFooterBackElasticViews(activity, mCurrentPaper));
        // In check mode the footer starts in its checked state. getState is read without a null
        // check, so a paper must be set.
        if (mCurrentPaper.getState().isPaperCheck()) {
            mFooterBar.showCheckedState();
        }
        footerBarContainer.addView(mFooterBar);
        footerBarContainer.setVisibility(View.VISIBLE);
    }

    //退出试卷
    public void exitExercisePaper(FragmentActivity activity) {
        // A confirmation is shown only while answering, not in check mode, and only when both the
        // view strategy and the paper exist. The strategy's own dialog wins if it returns true;
        // otherwise the default one appears. The activity stays open either way.
        if (mViewStrategy != null && mCurrentPaper != null && !mCurrentPaper.getState().isPaperCheck()) {
            if (!mViewStrategy.showExitConfirmDialog(activity, mCurrentPaper)) {
                DefaultExitConfirmDialog.showExitConfirm(activity, mCurrentPaper);
            }
            return;
        }
        //无需确认，直接退出试卷
        Bundle bundle = new Bundle();
        // In check mode, or without a strategy or paper, the paper (possibly null) goes to the
        // registered callback with PAPER_EXITED before the activity closes.
        bundle.putSerializable("BkeyPaper", mCurrentPaper);
        ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.PAPER_EXITED, bundle);
        activity.finish();
    }

    public void showSubmitDialog(FragmentActivity activity) {
        if (mViewStrategy == null) {
            return;
        }
        // The strategy returns true when it showed its own dialog; false falls back to the default
        // submit confirmation.
        if (!mViewStrategy.showCommitConfirmDialog(activity, mCurrentPaper)) {
            DefaultSubmitConfirmDialog.showSubmitConfirm(activity, mCurrentPaper);
        }
    }

    public void showScoreDialog(FragmentActivity activity) {
        if (mViewStrategy == null) {
            return;
        }
        // If the strategy shows no score dialog, the score screen is opened instead.
        if (!mViewStrategy.showScoreDialog(activity, mCurrentPaper)) {
            ExerciseManager.INSTANCE.enterScoreActivity(activity, mCurrentPaper);
        }
    }

    public void showSummaryDialog(FragmentActivity activity) {
        if (mViewStrategy == null) {
            return;
        }
        if (!mViewStrategy.showDefaultSummaryDialog(activity, mCurrentPaper)) {
            DefaultSummaryDialog.showSummary(activity, mCurrentPaper);
        }
    }

    public DialogFragment getSubjectInputDialog(Context context,
                                                Question question,
                                                UserAnswer userAnswer,
                                                DefaultSubjectInputDialog.SubjectInputListener listener) {
        // A null view strategy and a null dialog from it both lead to the default subject input
        // dialog.
        DialogFragment dg = mViewStrategy != null ?
                mViewStrategy.getSubjectInputDialog(context, question, userAnswer, listener) : null;
        return dg == null ? DefaultSubjectInputDialog.newInstance(context, question, userAnswer, listener) : dg;
    }

    public DialogFragment getExerciseCardDialog(Context context, Paper paper) {
        DialogFragment dg = mViewStrategy != null ?
                mViewStrategy.getExerciseCardDialog(context, paper) : null;
        return dg == null ? DefaultExerciseCardDialog.newInstance(context, paper) : dg;
    }

    public BaseAdapter getPaperListviewAdapter(final FragmentActivity activity,
                                               NotifyCallback notifyCallback,
                                               Question question,
                                               int position,
                                               int amount) {
        // Same fallback: a default PaperListAdapter is created whenever the strategy gives no
        // adapter.
        BaseAdapter adapter = mViewStrategy != null ?
                mViewStrategy.getPaperListviewAdapter(activity, notifyCallback, question, position, amount) : null;
        return adapter == null ? new PaperListAdapter(activity, notifyCallback, question, position, amount) : adapter;
    }

    /**
     * The meaning of the number is left to the data strategy. ExerciseManager passes 0 for a new
     * paper and 2 for checking.
     */
    public void setPaperStatus(int status){
        if (mDataStrategy != null) {
            mDataStrategy.setPaperStatus(status);
        }
    }

    public void afterBuildPaper(FragmentActivity activity, Paper paper) {
        if (mViewStrategy == null) {
            return;
        }

        // Forwards the scene's current paper to the view strategy once the paper screen is built.
        // Nothing happens without a view strategy.
        mViewStrategy.afterBuildPaper(activity, mCurrentPaper);
    }

}
