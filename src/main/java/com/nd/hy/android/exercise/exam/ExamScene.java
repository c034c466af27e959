/*
 * Routes exam work to two pluggable strategies: data loading, saving and submission go to the data
 * strategy, and UI building, dialogs and adapters go to the view strategy. Both strategies may be
 * null. When the data strategy is missing, calls either report failure through the callback or
 * return silently. When the view strategy is missing, calls either fall back to the Default*
 * dialogs and adapter or do nothing. The current ExamPaper is shared state that most calls hand to
 * the strategies. It must be set with setCurrentPaper before questions, answers, header or footer
 * are loaded, and the footer needs it to be non-null.
 */
package com.nd.hy.android.exercise.exam;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.strategy.IExamDataStrategy;
import com.nd.hy.android.exercise.exam.strategy.IExamViewStrategy;
import com.nd.hy.android.exercise.exam.view.DefaultExamExitConfirmDialog;
import com.nd.hy.android.exercise.exam.view.DefaultExamSummaryDialog;
import com.nd.hy.android.exercise.exam.view.DefaultExamTimeupTipsDialog;
import com.nd.hy.android.exercise.exam.view.DefaultPaperListAdapter;
import com.nd.hy.android.exercise.exam.view.ExamHeaderBar;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultExerciseCardDialog;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.DefaultSubmitConfirmDialog;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;
import com.nd.up91.module.exercise.view.widget.ExerciseFooterBar;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 * 应用场景类
 *
 * 本类作为外部调用接口,将数据与界面操作分别交给数据策略和视图策略处理.
 * </pre>
 */
public class ExamScene implements Serializable {

    /* 视图策略 */
    private IExamViewStrategy mViewStrategy;
    /* 数据策略 */
    private IExamDataStrategy mDataStrategy;
    /* 头部控件 */
    private ExamHeaderBar mHeaderBar;
    /*底部控件*/
    private ExerciseFooterBar mFooterBar;
    /*当前的exampaper对象*/
    private ExamPaper mCurrentPaper;


    public IExamViewStrategy getmViewStrategy() {
        return mViewStrategy;
    }

    public void setmViewStrategy(IExamViewStrategy mViewStrategy) {
        this.mViewStrategy = mViewStrategy;
    }

    public IExamDataStrategy getmDataStrategy() {
        return mDataStrategy;
    }

    public void setmDataStrategy(IExamDataStrategy mDataStrategy) {
        this.mDataStrategy = mDataStrategy;
    }

    /**
     * Either strategy may be null; every method below checks its strategy before using it rather
     * than failing here.
     */
    public ExamScene(final IExamDataStrategy dataStrategy, final IExamViewStrategy viewStrategy) {
        this.mDataStrategy = dataStrategy;
        this.mViewStrategy = viewStrategy;
    }

    /**
     * Stays null until initHeaderBar has run with a non-null view strategy and container.
     */
    public ExamHeaderBar getHeaderBar() {
        return mHeaderBar;
    }

    /**
     * Stays null until initFooterBar has run and the view strategy returned a non-null front list.
     */
    public ExerciseFooterBar getFooterBar() {
        return mFooterBar;
    }

    /**
     * 获取考试试卷
     *
     * @param context  上下文
     * @param callback exerciseCallback
     */
    public void getRemotePaper(final Context context, final ExerciseCallback<ExamPaper> callback) {

        // Without a data strategy the failure is reported synchronously with a localized message,
        // so callback must not be null.
        if (mDataStrategy == null) {
            callback.onFail(context.getString(R.string.exercise_init_invalid));
            return;
        }
        mDataStrategy.getPaper(callback);
    }

    /**
     * 在试卷数据载入view pager之后，进行的操作
     *
     * @param paper 试卷
     */
    public void doSomethingAfterPagerDataLoaded(final FragmentActivity context, final Paper paper) {
        // Exceptions thrown by the view strategy hook are caught and printed, so a failing hook
        // does not stop the caller's pager setup.
        try {
            if (mViewStrategy != null) {
                mViewStrategy.afterPagerDataLoaded(context, paper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前试卷的题目列表并加入试卷
     */
    public void getRemoteQuestions() {

        // Both guards return without notifying anyone, so a caller cannot tell a skipped load from
        // a pending one.
        if (mDataStrategy == null) {
            return;
        }
        if (mCurrentPaper == null) {
            return;
        }
        // The callback reads the mCurrentPaper field when results arrive, so questions land in
        // whatever paper is current at that moment. Failures are swallowed, and the paper is then
        // left without those questions.
        mDataStrategy.getQuestionByQids(mCurrentPaper.getQuestionIds(), new ExerciseCallback<List<Question>>() {
            @Override
            public void onSuccess(List<Question> data) {
                for (Question question : data) {
                    mCurrentPaper.addQuestionToList(question);
                }
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * 从数据库获取考试答案并设置到exampaper中
     */
    public void getExamAnswerFromDb() {
        if (mDataStrategy == null) {
            return;
        }
        if (mCurrentPaper == null) {
            return;
        }
        // Replaces the paper's answers with the stored ones looked up by the paper id, whatever
        // the list returned.
        List<UserAnswer> answers = mDataStrategy.getExamAnswerFromDb(mCurrentPaper.getId());
        mCurrentPaper.setUserAnswers(answers);
    }

    /**
     * 获取Question
     *
     * @param context  上下文
     * @param quid     试题id
     * @param callback exerciseCallback
     */
    public void getRemoteQuestion(final Context context, final int quid, final ExerciseCallback<Question> callback) {
        // Same failure path as getRemotePaper: a missing data strategy yields an immediate onFail
        // with the localized message.
        if (mDataStrategy == null) {
            callback.onFail(context.getString(R.string.exercise_init_invalid));
            return;
        }
        mDataStrategy.getQuestionByQid(quid, callback);
    }

    public void submitPaperResult(final ExerciseCallback<Boolean> callback) {
        // Returns without calling the callback when there is no data strategy. The current paper
        // is passed as is, even if it was never set.
        if (mDataStrategy == null) {
            return;
        }
        mDataStrategy.submitPaperResult(mCurrentPaper, callback);
    }

    public void setCurrentPaper(final ExamPaper paper) {
        this.mCurrentPaper = paper;
    }

    /**
     * 获取试卷
     */
    public ExamPaper getCurrentPaper() {
        return mCurrentPaper;
    }

    public void initFragmentActivity(final FragmentActivity activity) {
        if (mViewStrategy != null) {
            mViewStrategy.initFragmentActivity(activity);
        }
    }

    /**
     * Background of the exercise paper, 0 if not customized
     */
    public int getPaperBackground() {

        // A view strategy may also return 0 to mean "not customized".
        if (mViewStrategy == null) {
            return 0;
        }
        return mViewStrategy.getPaperBackground();
    }


    public void initHeaderBar(final FragmentActivity activity, final ViewGroup container) {
        if (mViewStrategy == null || container == null) {
            return;
        }

        // Each call builds a fresh bar and adds it to the container, so calling twice leaves two
        // bars while the field holds only the second.
        mHeaderBar = new ExamHeaderBar(activity);

        int background = mViewStrategy.getHeaderBackground();
        // 0 means keep the bar's own background.
        if (background != 0) {
            mHeaderBar.setBarBackground(background);
        }

        mHeaderBar.setRightViewAutoOrder(mViewStrategy.getHeaderElasticViewAutoOrder());

        // The paper may still be null here if setCurrentPaper was not called first.
        mHeaderBar.setRightViewElasticViews(mViewStrategy.getHeaderElasticViews(activity, mCurrentPaper));

        mHeaderBar.setBarTitleView(mViewStrategy.getHeaderTitleView(activity, mCurrentPaper));

        // The left button runs exitExamPaper, so it gets the same confirm-or-finish rules.
        mHeaderBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitExamPaper(activity);
            }
        });
        container.addView(mHeaderBar);
    }

    public void initFooterBar(final FragmentActivity activity, final ViewGroup container) {
        if (null == mViewStrategy || container == null) {
            return;
        }

        // A null front list from the strategy means "no footer": the container is hidden and no
        // bar is created. An empty list still builds a footer.
        List<ElasticView> elasticViewFrontViews = mViewStrategy.getFooterFrontElasticViews(mCurrentPaper);
        if (null == elasticViewFrontViews) {
            container.setVisibility(View.GONE);
            return;
        }
        mFooterBar = new ExerciseFooterBar(activity);
        mFooterBar.setFrontContentElasticViews(elasticViewFrontViews);
        mFooterBar.setBackContentElasticViews(mViewStrategy.getFooterBackElasticViews(mCurrentPaper));

        // This line requires a current paper. In check mode the footer switches to its check
        // layout before being shown.
        if (mCurrentPaper.getState().isPaperCheck()) {
            mFooterBar.enterCheckMode();
        }

        container.addView(mFooterBar);
        // The container is made visible explicitly because an earlier call with a null list may
        // have hidden it.
        container.setVisibility(View.VISIBLE);
    }

    /**
     * 退出考试
     */
    public void exitExamPaper(final FragmentActivity activity) {

        // With no view strategy, no paper, or a paper in check mode, the exit is immediate with no
        // confirmation. PAPER_EXITED is broadcast with the paper under "BkeyPaper" (possibly
        // null), then the activity finishes.
        if (mViewStrategy == null || mCurrentPaper == null || mCurrentPaper.getState().isPaperCheck()) {
            Bundle extra = new Bundle();
            extra.putSerializable("BkeyPaper", mCurrentPaper);
            ExamManager.getInstance().notifyPaperState(NotifyStatus.PAPER_EXITED, extra);
            activity.finish();
            return;
        }
        // The strategy returns true when it showed its own dialog; false falls back to the default
        // confirm dialog. The same true/false contract holds for the submit, score, time-up and
        // summary methods below.
        boolean show = mViewStrategy.showExitConfirmDialog(activity, mCurrentPaper);
        if (!show) {
            DefaultExamExitConfirmDialog.show(activity, mCurrentPaper);
        }
    }


    /**
     * 提交考试
     */
    public void showSubmitDialog(final FragmentActivity activity) {
        if (mViewStrategy == null) {
            return;
        }
        // 是否使用了自定义的提交弹窗
        boolean show = mViewStrategy.showCommitConfirmDialog(activity, mCurrentPaper);
        if (!show) {
            DefaultSubmitConfirmDialog.showSubmitConfirm(activity, mCurrentPaper);
        }
    }

    public void showScoreDialog(final FragmentActivity activity) {
        if (mViewStrategy == null) {
            return;
        }
        // 是否使用了自定义的计分弹窗
        boolean show = mViewStrategy.showScoreDialog(activity, mCurrentPaper);
        if (!show) {
            // The fallback here opens a score activity instead of a dialog.
            ExamManager.getInstance().enterScoreActivity(activity, mCurrentPaper);
        }
    }

    /**
     * 考试时间到提示
     */
    public void showExamTimeupDialog(final FragmentActivity activity) {
        if (mViewStrategy == null) {
            return;
        }
        boolean show = mViewStrategy.showDefaultExamTimeupDialog(activity, mCurrentPaper);
        if (!show) {
            DefaultExamTimeupTipsDialog.show(activity, mCurrentPaper);
        }
    }

    public void showSummaryDialog(final FragmentActivity activity) {
        if (mViewStrategy == null) {
            return;
        }
        boolean show = mViewStrategy.showDefaultSummaryDialog(activity, mCurrentPaper);
        if (!show) {
            DefaultExamSummaryDialog.show(activity, mCurrentPaper);
        }
    }

    public DialogFragment getSubjectInputDialog(final Context context, final Question question,
                                                final UserAnswer answer, final DefaultSubjectInputDialog.SubjectInputListener listener) {
        // A strategy may return null to opt out, and the default input dialog is then built with
        // the same arguments.
        DialogFragment dialog = null;
        if (mViewStrategy != null) {
            dialog = mViewStrategy.getSubjectInputDialog(context, question, answer, listener);
        }
        if (null == dialog) {
            dialog = DefaultSubjectInputDialog.newInstance(context, question, answer, listener);
        }
        return dialog;
    }

    /**
     * 获取试题卡弹窗
     */
    public DialogFragment getExerciseCardDialog(final Context context, final ExamPaper paper) {
        DialogFragment dialog = null;
        if (mViewStrategy != null) {
            dialog = mViewStrategy.getExerciseCardDialog(context, paper);
        }
        if (null == dialog) {
            dialog = DefaultExerciseCardDialog.newInstance(context, paper);
        }
        return dialog;
    }

    /**
     * type and showType are passed through unchanged to whichever adapter is built.
     */
    public BaseAdapter getPaperListviewAdapter(final FragmentActivity context, final NotifyCallback callback,
                                               final Question question, final int type, final int showType) {
        BaseAdapter baseAdapter = null;

        if (mViewStrategy != null) {
            baseAdapter = mViewStrategy.getPaperListviewAdapter(context, callback, question, type, showType);
        }
        if (baseAdapter == null) {
            baseAdapter = new DefaultPaperListAdapter(context, callback, question, type, showType);
        }
        return baseAdapter;
    }

    /**
     * 设置试卷状态
     */
    public void setPaperStatus(final int status) {
        if (null == mDataStrategy) {
            return;
        }
        mDataStrategy.setPaperStatus(status);
    }

    /**
     * 获取自定义的试题卡的其他ui
     */
    public View getCardFooterView(final FragmentActivity context, final Paper currentPaper) {
        // Returns null when there is no view strategy.
        if (mViewStrategy != null) {
            return mViewStrategy.getCardFooterView(context, currentPaper);
        }
        return null;
    }
}
