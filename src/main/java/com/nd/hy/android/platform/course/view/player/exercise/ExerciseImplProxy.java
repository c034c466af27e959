/*
 * A single shared object that joins the exercise module's ExerciseManager to a pluggable policy.
 * init keeps the context weakly and the policy, then hands itself to ExerciseManager through
 * setExerciseScene, in both arguments, and regiestStateNotify. Data, UI-customisation and
 * notification calls go to the policy and fall back to 0, false or null, or do nothing, until init
 * has set one. Control calls go straight to ExerciseManager.INSTANCE and work with or without a
 * policy.
 */
package com.nd.hy.android.platform.course.view.player.exercise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.exercise.exercise.stratrgy.IExerciseControlInvoker;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.ProjectType;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.ExerciseCardPopupWindow;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 练习场景代理：数据相关调用转发给 iPolicy，控制相关调用转发给 ExerciseManager
 */
public class ExerciseImplProxy extends ExerciseAbstractImpl implements
        IExerciseControlInvoker {

    /**
     * Null until init; every method that forwards to it checks for null first.
     */
    private ExerciseAbstractImpl iPolicy;

    /**
     * A weak reference lets the context, such as an activity, be collected even though this
     * singleton lives for the whole process.
     */
    private WeakReference<Context> mContextWeakRef;

    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private ExerciseImplProxy() {

    }

    public static ExerciseImplProxy getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is only initialised on the first getInstance call, and class initialisation
     * in the JVM runs once, so the instance is created lazily and just once across threads.
     */
    private static class SingletonHolder {

        private final static ExerciseImplProxy instance = new ExerciseImplProxy();
    }

    /**
     * Calling init again replaces both the context and the policy and registers with
     * ExerciseManager once more.
     */
    public void init(Context context, ExerciseAbstractImpl iPolicy) {
        mContextWeakRef = new WeakReference<>(context);
        this.iPolicy = iPolicy;
        ExerciseManager.INSTANCE.setExerciseScene(this, this);

        ExerciseManager.INSTANCE.regiestStateNotify(this);
    }

    /**
     * With no policy the callback is never invoked, so a caller waiting on it gets no answer at
     * all.
     */
    @Override
    public void getPaper(ExerciseCallback<Paper> callback) {
        if (iPolicy != null) {
            iPolicy.getPaper(callback);
        }
    }

    @Override
    public void getQuestionByQids(List<Integer> questionIds,
                                  ExerciseCallback<List<Question>> callback) {
        if (iPolicy != null) {
            iPolicy.getQuestionByQids(questionIds, callback);
        }
    }

    @Override
    public void getQuestionByQid(int questionId,
                                 ExerciseCallback<Question> callback) {
        if (iPolicy != null) {
            iPolicy.getQuestionByQid(questionId, callback);
        }
    }

    @Override
    public void submitPaperResult(Paper paper,
                                  ExerciseCallback<Boolean> callback) {
        if (iPolicy != null) {
            iPolicy.submitPaperResult(paper, callback);
        }
    }

    /**
     * Without a policy the status is silently dropped.
     */
    @Override
    public void setPaperStatus(int status) {
        if (iPolicy != null) {
            iPolicy.setPaperStatus(status);
        }
    }



    /**
     * Control calls below never touch iPolicy, so they behave the same before and after init.
     */
    @Override
    public void setPaperPosition(Context context, int position) {
        ExerciseManager.INSTANCE.setPaperPosition(context, position);
    }

    @Override
    public void setProjectType(ProjectType type) {
        ExerciseManager.INSTANCE.setProjectType(type);
    }

    @Override
    public void showExerciseCard(Context context) {
        ExerciseManager.INSTANCE.showExerciseCard(context);
    }

    @Override
    public void closeExerciseCard(Context context) {
        ExerciseManager.INSTANCE.closeExerciseCard(context);
    }

    @Override
    public void showCommitExerciseDialog(Context context) {
        ExerciseManager.INSTANCE.showCommitExerciseDialog(context);
    }

    @Override
    public void commitExerciseResult(Context context) {
        ExerciseManager.INSTANCE.commitExerciseResult(context);
    }

    @Override
    public void exitExercisePaper(Context context) {

        ExerciseManager.INSTANCE.exitExercisePaper(context);
    }

    @Override
    public void showPaperSummary(Context context) {
        ExerciseManager.INSTANCE.showPaperSummary(context);
    }

    /**
     * The manager's boolean result is passed back unchanged, as in the other boolean control
     * calls.
     */
    @Override
    public boolean startExercise(Context context){
        return ExerciseManager.INSTANCE.startExercise(context);
    }


    @Override
    public boolean continueExercise(Context context){
        return ExerciseManager.INSTANCE.continueExercise(context);
    }



    @Override
    public boolean checkExercise(Context context){
        return ExerciseManager.INSTANCE.checkExercise(context);
    }


    @Override
    public boolean enterPaperActivity(Context context, PaperStatus extra){
        return ExerciseManager.INSTANCE.enterPaperActivity(context, extra);
    }

    /**
     * Same as the overload above but also passes a Paper to the manager.
     */
    @Override
    public boolean enterPaperActivity(Context context, PaperStatus extra, Paper paper){
        return ExerciseManager.INSTANCE.enterPaperActivity(context, extra, paper);
    }

    @Override
    public void enterScoreActivity(FragmentActivity activity, Paper paper) {
        ExerciseManager.INSTANCE.enterScoreActivity(activity, paper);
    }

    @Override
    public void setPaperNextPosition(Context context) {

        ExerciseManager.INSTANCE.setPaperNextPosition(context);
    }

    /**
     * Not an override, so only callers holding this proxy type can reach it.
     */
    public ExerciseCardPopupWindow getExerciseCardPopupWindow(FragmentActivity fragmentActivity, View view) {
        return ExerciseManager.INSTANCE.getExerciseCardPopupWindow(fragmentActivity, view);
    }

    @Override
    public void initFragmentActivity(FragmentActivity fragmentActivity) {
        if (iPolicy != null) {
            iPolicy.initFragmentActivity(fragmentActivity);
        }
    }

    /** 获取试卷面板的背景 */
    @Override
    public int getPaperBackground() {
        // Falls back to 0 when no policy is set; the same holds for getHeaderBackground.
        if (iPolicy != null) {
            return iPolicy.getPaperBackground();
        }
        return 0;
    }

    /** 获取试卷头部的背景 */
    @Override
    public int getHeaderBackground() {
        if (iPolicy != null) {
            return iPolicy.getHeaderBackground();
        }
        return 0;
    }

    /** 获取试卷头部的弹性控件 */
    @Override
    public List<ElasticView> getHeaderElasticViews(FragmentManager fm,
                                                   Paper paper) {
        // The fallback is null, not an empty list, so callers must check for null; the footer
        // lists below behave the same way.
        if (iPolicy != null) {
            return iPolicy.getHeaderElasticViews(fm, paper);
        }
        return null;
    }

    /** 获取试卷头部的弹性控件是否自动排序 */
    @Override
    public Boolean getHeaderElasticViewAutoOrder() {
        // Declared as Boolean, so the policy may return null, but the fallback false is boxed and
        // never null.
        if (iPolicy != null) {
            return iPolicy.getHeaderElasticViewAutoOrder();
        }
        return false;
    }

    /** 获取试卷头部的标题 */
    @Override
    public String getHeaderTitle(Paper paper) {
        if (iPolicy != null) {
            return iPolicy.getHeaderTitle(paper);
        }
        return null;
    }


    /** 获取试卷底部的前部控件 */
    @Override
    public List<ElasticView> getFooterFrontElasticViews(
            FragmentActivity fragmentActivity, Paper paper) {
        if (iPolicy != null) {
            return iPolicy.getFooterFrontElasticViews(fragmentActivity, paper);
        }
        return null;
    }

    /** 获取试卷底部的后部控件 */
    @Override
    public List<ElasticView> getFooterBackElasticViews(
            FragmentActivity fragmentActivity, Paper paper) {
        if (iPolicy != null) {
            return iPolicy.getFooterBackElasticViews(fragmentActivity, paper);
        }
        return null;
    }

    /** 获取主观题输入框 */
    @Override
    public DialogFragment getSubjectInputDialog(Context context, Question question,
                                                UserAnswer answer, DefaultSubjectInputDialog.SubjectInputListener listener) {
        // With no policy no dialog is built and null is returned, as with getExerciseCardDialog.
        if (iPolicy != null) {
            return iPolicy.getSubjectInputDialog(context, question, answer, listener);
        }
        return null;
    }

    @Override
    public DialogFragment getExerciseCardDialog(Context context, Paper paper) {
        if (iPolicy != null) {
            return iPolicy.getExerciseCardDialog(context, paper);
        }
        return null;
    }

    /** 显示默认结果框 */
    @Override
    public boolean showDefaultSummaryDialog(FragmentActivity fragmentActivity,
                                            Paper paper) {
        // The dialog methods below all return false when no policy is set.
        if (iPolicy != null) {
            return iPolicy.showDefaultSummaryDialog(fragmentActivity, paper);
        }
        return false;
    }

    /** 显示退出确认框 */
    @Override
    public boolean showExitConfirmDialog(FragmentActivity fragmentActivity,
                                         Paper paper) {
        if (iPolicy != null) {
            return iPolicy.showExitConfirmDialog(fragmentActivity, paper);
        }
        return false;
    }

    /** 显示提交确认框 */
    @Override
    public boolean showCommitConfirmDialog(FragmentActivity fragmentActivity,
                                           Paper paper) {
        if (iPolicy != null) {
            return iPolicy.showCommitConfirmDialog(fragmentActivity, paper);
        }
        return false;
    }

    /** 显示得分结果框 */
    @Override
    public boolean showScoreDialog(FragmentActivity fragmentActivity, Paper paper) {
        if (iPolicy != null) {
            return iPolicy.showScoreDialog(fragmentActivity, paper);
        }
        return false;
    }


    /** 获取试卷列表的适配器 */
    @Override
    public BaseAdapter getPaperListviewAdapter(FragmentActivity fragmentActivity, NotifyCallback notifyCallback, Question question, int paperId, int panelId) {
        // The ids and callback are handed to the policy unchanged; null comes back without one.
        if (iPolicy != null) {
            return iPolicy.getPaperListviewAdapter(fragmentActivity, notifyCallback, question, paperId, panelId);
        }
        return null;
    }

    /** 构建试卷后的回调 **/
    @Override
    public boolean afterBuildPaper(FragmentActivity fragment, Paper paper){
        // The parameter is an activity despite its name, forwarded as is.
        if (iPolicy != null) {
            return iPolicy.afterBuildPaper(fragment, paper);
        }
        return false;

    }

    @Override
    public void onNotify(NotifyStatus notifyStatus, Bundle bundle) {
        // Notifications arrive here because init registered this object with regiestStateNotify;
        // they are dropped if no policy is set.
        if (iPolicy != null) {
            iPolicy.onNotify(notifyStatus, bundle);
        }
    }

}
