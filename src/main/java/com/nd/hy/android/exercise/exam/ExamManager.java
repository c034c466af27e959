/*
 * Single entry point for exams: it holds the current exam scene (data and view strategies) and
 * forwards exam actions to an invoker. setExamScene must be called first, because startExam, the
 * paper-entry methods and getExamCardPopupWindow return false or depend on the scene. Continue,
 * check and wrong-answer review record a status code on the scene and then open the paper screen
 * with that status in the intent extras. State changes go to whichever NotifyCallback was
 * registered last.
 */
package com.nd.hy.android.exercise.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.strategy.ExamControlInvoker;
import com.nd.hy.android.exercise.exam.strategy.IExamControlInvoker;
import com.nd.hy.android.exercise.exam.strategy.IExamDataStrategy;
import com.nd.hy.android.exercise.exam.strategy.IExamViewStrategy;
import com.nd.hy.android.exercise.exam.view.ExamCardPopupWindow;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.view.PaperActivity;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

/**
 * 所有考试的入口控制器
 */
public class ExamManager implements IExamControlInvoker {

    private ExamScene  mExamScene;
    /**
     * Created eagerly and only replaced in enterExamInfoActivity if it was ever null.
     */
    private IExamControlInvoker  mInvoker = new ExamControlInvoker();
    private NotifyCallback mNotifyCallback;

    public ExamScene getExamScene() {
        return mExamScene;
    }

    private ExamManager() {}

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy, thread-safe
     * creation of the single instance through class initialization.
     */
    private static class InstanceHolder {
        private final static ExamManager INSTANCE = new ExamManager();
    }

    public static ExamManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置整个考试环境的数据策略和界面显示策略
     *
     * @param dataStrategy 数据策略
     * @param viewStrategy 界面显示策略
     */
    public void setExamScene(IExamDataStrategy dataStrategy,
                             IExamViewStrategy viewStrategy) {
        // Replaces any earlier scene, so later calls work with the new strategies.
        mExamScene = new ExamScene(dataStrategy, viewStrategy);
    }

    @Override
    public void setPaperPosition(Context context, int position) {
        if (mInvoker != null)
            mInvoker.setPaperPosition(context, position);
    }

    @Override
    public void showExamCard(Context context) {
        if (mInvoker != null)
            mInvoker.showExamCard(context);
    }

    @Override
    public void closeExamCard(Context context) {
        if (mInvoker != null)
            mInvoker.closeExamCard(context);
    }

    @Override
    public void showCommitExamDialog(Context context) {
        if (mInvoker != null)
            mInvoker.showCommitExamDialog(context);
    }

    @Override
    public void commitExamResult(Context context) {
        if (mInvoker != null)
            mInvoker.commitExamResult(context);
    }

    @Override
    public void showExamTimeupDialog(Context context) {
        if (mInvoker != null)
            mInvoker.showExamTimeupDialog(context);
    }

   public ExamCardPopupWindow getExamCardPopupWindow(FragmentActivity context, View anchor) {
        // Requires setExamScene to have been called, since the popup is built from the scene's
        // current paper.
        return new ExamCardPopupWindow(context, mExamScene.getCurrentPaper(), anchor);
    }

    @Override
    public void exitExamPaper(Context context) {
        if (mInvoker != null)
            mInvoker.exitExamPaper(context);
    }

    @Override
    public void showPaperSummary(Context context) {
        if (mInvoker != null) {
            mInvoker.showPaperSummary(context);
        }
    }

    public void regiestStateNotify(NotifyCallback callback) {
        // Keeps only one callback: a new registration replaces the old one, and passing null stops
        // notifications.
        this.mNotifyCallback = callback;
    }

    public void notifyPaperState(NotifyStatus status, Bundle bundle) {
        if (mNotifyCallback != null) {
            mNotifyCallback.onNotify(status, bundle);
        }
    }

    @Override
    public boolean startExam(Context context, ExamPaper entExam) {
        // Without a scene no exam can start, so false is returned and the invoker is not called.
        if (mExamScene != null) {
            // Status codes set on the scene: 0 start, 1 continue, 2 check results, 3 wrong-answer
            // review.
            mExamScene.setPaperStatus(0);
            return mInvoker.startExam(context, entExam);
        }
        return false;
    }

    @Override
    public boolean continueExam(Context context) {
        if (mExamScene != null) {
            // The status is set only when a scene exists. Otherwise enterPaperActivity returns
            // false without opening anything.
            mExamScene.setPaperStatus(1);
        }
        return enterPaperActivity(context, PaperStatus.CONTINUE_PAPER);
    }

    /**
     * 进入指定试卷查看结果(非错题回顾)
     */
    public boolean checkExam(Context context) {
        if (mExamScene != null) {
            mExamScene.setPaperStatus(2);
        }
        return enterPaperActivity(context, PaperStatus.CHECK_PAPER);
    }

    /**
     * 进入指定试卷错题回顾(非测试结果)
     */
    public boolean checkWrongExam(Context context) {
        if (mExamScene != null) {
            mExamScene.setPaperStatus(3);
        }
        return enterPaperActivity(context, PaperStatus.CHECK_WRONG_PAPER);
    }

    /**
     * 进入指定试卷
     */
    public boolean enterPaperActivity(Context context, PaperStatus paperStatus) {
        return enterPaperActivity(context, paperStatus, null);
    }

    /**
     * 进入指定试卷
     */
    public boolean enterPaperActivity(Context context, PaperStatus paperStatus, Paper paper) {
        if (mExamScene == null) {
            return false;
        }

        Intent intent = new Intent(context, PaperActivity.class);

        Bundle bundle = new Bundle();
        // The paper screen reads the mode under "BkeyExerciseStatus" and an optional paper under
        // "BkeyPaper". When paper is null, that key is absent.
        bundle.putSerializable("BkeyExerciseStatus", paperStatus);
        if (paper != null) {
            bundle.putSerializable("BkeyPaper", paper);
        }
        intent.putExtras(bundle);
        // NEW_TASK lets a non-Activity context, such as an application context, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        return true;
    }

    /**
     * 前往考试结果界面
     */
    public void enterScoreActivity(FragmentActivity context, Paper result) {
        // A null result opens nothing.
        if (result == null)
            return;
        Intent intent = new Intent(context, ScoreActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("BkeyPaper", result);
        intent.putExtras(bundle);
        // Request code 1 identifies this launch when the result returns to the calling activity.
        context.startActivityForResult(intent, 1);
    }

    @Override
    public void enterExamInfoActivity(FragmentActivity context, Bundle bundle,
                                      Class<? extends Activity> paperActivityClazz) {
        // Recreates the invoker if it is missing, so this path works even when the other
        // forwarding methods would silently do nothing.
        if (mInvoker == null) {
            mInvoker = new ExamControlInvoker();
        }
        mInvoker.enterExamInfoActivity(context, bundle, paperActivityClazz);
    }

    @Override
    public Class<? extends Fragment> getOnlineExamFgClazz() {
       return mInvoker.getOnlineExamFgClazz();
    }


}
