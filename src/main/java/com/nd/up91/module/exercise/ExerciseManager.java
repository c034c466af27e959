/*
 * Process-wide singleton that starts and steers an exercise session. It keeps the state the
 * exercise screens share: the current ExerciseScene with its data and view strategies, the project
 * type, a screen orientation and one status callback. Navigation requests are sent as local
 * broadcasts with actions from ActionNames, so only receivers in this process registered for them
 * react. Entering a paper or score screen starts the activity directly, and setExerciseScene must
 * run first or the paper entry methods return false.
 */
package com.nd.up91.module.exercise;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nd.up91.module.exercise.action.ActionNames;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.ProjectType;
import com.nd.up91.module.exercise.strategy.IDataStrategy;
import com.nd.up91.module.exercise.strategy.IViewStrategy;
import com.nd.up91.module.exercise.view.ExerciseCardPopupWindow;
import com.nd.up91.module.exercise.view.PaperActivity;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

public enum ExerciseManager {
    INSTANCE;

    /**
     * Null until setExerciseScene is called. enterPaperActivity refuses to start while it is null,
     * and getExerciseCardPopupWindow dereferences it without a check.
     */
    private ExerciseScene mExerciseScene;
    private ProjectType  mProjectType;
    /**
     * Defaults to portrait. It is only stored and returned here; whoever reads it decides how to
     * apply it.
     */
    private int mOpientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Holds a single listener: a later regiestStateNotify replaces it, and passing null silences
     * notifyPaperState.
     */
    private NotifyCallback mNotifyCallback;//到Activity的callback

    /**
     * Each process starts with project type MOOCK until setProjectType changes it, since the enum
     * constant lives as long as the process.
     */
    ExerciseManager() {
        mProjectType = ProjectType.MOOCK;
    }

    public int getmOpientation() {
        return mOpientation;
    }

    //设置屏幕方向
    public void setmOpientation(int mOpientation) {
        this.mOpientation = mOpientation;
    }

    public void setProjectType(ProjectType projectType) {
        mProjectType = projectType;
    }

    public ProjectType getProjectType() {
        return mProjectType;
    }

    public ExerciseScene getExerciseScene() {
        return mExerciseScene;
    }

    /**
     * Creates a fresh scene, so the previous scene's current paper and header and footer bars are
     * dropped.
     */
    public void setExerciseScene(IDataStrategy dataStrategy, IViewStrategy viewStrategy) {
        this.mExerciseScene = new ExerciseScene(dataStrategy, viewStrategy);
    }

    public void setPaperNextPosition(Context context) {
        Intent intent = new Intent(ActionNames.exerciseSetPaperNextPosition);
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent);
    }

    /**
     * The index travels in the extra BkeyPaperPosition, where receivers read it.
     */
    public void setPaperPosition(Context context, int index) {
        Intent intent = new Intent(ActionNames.exerciseSetPaperPosition);
        Bundle bundle = new Bundle();
        bundle.putInt("BkeyPaperPosition", index);
        intent.putExtras(bundle);
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent);
    }

    public void showExerciseCard(Context context) {
        Intent intent = new Intent(ActionNames.exerciseShowCard);
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent);
    }

    public void closeExerciseCard(Context context) {
        Intent intent = new Intent(ActionNames.exerciseCloseCard);
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent);
    }

    public void showCommitExerciseDialog(Context context) {
        Intent intent = new Intent(ActionNames.exerciseShowCommitDialog);
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent);
    }

    public void commitExerciseResult(Context context) {
        Intent intent = new Intent(ActionNames.exerciseCommitPaper);
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent);
    }

    /**
     * The flag is stored under getAllQuestionIsSuccess. ExerciseScene.getRemoteQuestions sends
     * true after filling the paper and false when loading fails.
     */
    public void getAllQuestionSuccess(Context context,Boolean isSuccess) {
        Intent intent = new Intent(ActionNames.exerciseGetAllQuestionSuccess);
        intent.putExtra("getAllQuestionIsSuccess",isSuccess);
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent);
    }

    /**
     * Builds a new popup on every call for the scene's current paper, so a scene must already be
     * set.
     */
    public ExerciseCardPopupWindow getExerciseCardPopupWindow(FragmentActivity activity, View parentLayout) {
        return new ExerciseCardPopupWindow(activity,
                mExerciseScene.getCurrentPaper(),
                parentLayout);
    }

    public void exitExercisePaper(Context context) {
        Intent intent = new Intent(ActionNames.exerciseExit);
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent);
    }

    public void showPaperSummary(Context context) {
        Intent intent = new Intent(ActionNames.exerciseShowSummary);
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent);
    }

    public void refreshView(Context context) {
        Intent intent = new Intent(ActionNames.exerciseRefreshView);
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent);
    }

    public void regiestStateNotify(NotifyCallback notifyCallback) {
        mNotifyCallback = notifyCallback;
    }

    /**
     * Does nothing when no callback is registered, so states notified before registration are
     * lost.
     */
    public void notifyPaperState(NotifyStatus notifyStatus, Bundle bundle) {
        if (mNotifyCallback != null) {
            mNotifyCallback.onNotify(notifyStatus, bundle);
        }
    }

    /**
     * Sets the data strategy's paper status to 0 before launching in NEW_PAPER mode. With no
     * scene, the status step is skipped and the launch returns false.
     */
    public boolean startExercise(Context context) {
        if (mExerciseScene != null) {
            mExerciseScene.setPaperStatus(0);
        }
        return enterPaperActivity(context, PaperStatus.NEW_PAPER);
    }

    /**
     * Leaves the paper status as it is.
     */
    public boolean continueExercise(Context context) {
        return enterPaperActivity(context, PaperStatus.CONTINUE_PAPER);
    }

    /**
     * Sets paper status 2, then launches in CHECK_PAPER mode.
     */
    public boolean checkExercise(Context context) {
        if (mExerciseScene != null) {
            mExerciseScene.setPaperStatus(2);
        }
        return enterPaperActivity(context, PaperStatus.CHECK_PAPER);
    }

    public boolean enterPaperActivity(Context context, PaperStatus exerciseStatus) {
        return enterPaperActivity(context, exerciseStatus, null);
    }

    /**
     * 进入试卷
     *
     * @param context
     * @param exerciseStatus 开始考试、继续考试、查看考试
     * @param paper          试卷信息（可空）
     * @return 是否成功启动考试Activity
     */
    public boolean enterPaperActivity(Context context,
                                      PaperStatus exerciseStatus,
                                      Paper paper) {
        // Without a scene, the paper screen would have no strategies to load data or build views,
        // so nothing is started.
        if (mExerciseScene == null) {
            return false;
        }

        Intent intent = new Intent(context, PaperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BkeyExerciseStatus", exerciseStatus);

        if (paper != null) {
            bundle.putSerializable("BkeyPaper", paper);
        }
        // The project type is read when the intent is built, so setProjectType must come before
        // entry to take effect.
        bundle.putSerializable("projectType", mProjectType);
        intent.putExtras(bundle);
        // NEW_TASK lets a non-activity context, such as the application context, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * A null paper is ignored. The score screen's result comes back to the activity's
     * onActivityResult with request code 1.
     */
    public void enterScoreActivity(FragmentActivity activity, Paper paper) {
        if (paper == null) {
            return;
        }

        Intent intent = new Intent(activity, ScoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BkeyPaper", paper);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);
    }

}
