/*
 * Relays exam commands as local broadcasts that stay inside the app process. Each command maps to
 * one ActionNames action, and only the paper position carries data. Starting or continuing an exam
 * goes to the ExamManager singleton instead, and the info screen is opened directly with an
 * explicit intent.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.view.OnlineExamInfoFrag;
import com.nd.up91.module.exercise.action.ActionNames;
import com.nd.up91.module.exercise.data.PaperStatus;

/** Sends the exam commands as in-app local broadcasts (ActionNames.exam*) and opens the exam screens. */
public class ExamControlInvoker implements IExamControlInvoker {

    /**
     * With null extras a bare intent with only the action is sent.
     */
    private static void send(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void setPaperPosition(Context context, int position) {
        Bundle bundle = new Bundle();
        // Receivers must read the position under this same key.
        bundle.putInt("BkeyPaperPosition", position);
        send(context, ActionNames.examSetPaperPosition, bundle);
    }

    @Override
    public void showExamCard(Context context) {
        send(context, ActionNames.examShowCard, null);
    }

    @Override
    public void closeExamCard(Context context) {
        send(context, ActionNames.examCloseCard, null);
    }

    @Override
    public void showCommitExamDialog(Context context) {
        send(context, ActionNames.examShowCommitDialog, null);
    }

    @Override
    public void commitExamResult(Context context) {
        send(context, ActionNames.examCommitPaper, null);
    }

    @Override
    public void showExamTimeupDialog(Context context) {
        send(context, ActionNames.examShowTimeupDialog, null);
    }

    @Override
    public void exitExamPaper(Context context) {
        send(context, ActionNames.examExit, null);
    }

    @Override
    public void showPaperSummary(Context context) {
        send(context, ActionNames.examShowSummary, null);
    }

    @Override
    public boolean startExam(Context context, ExamPaper paper) {
        // Starts the given paper as new and returns ExamManager's result unchanged. Continuing
        // passes no paper and uses the continue status.
        return ExamManager.getInstance().enterPaperActivity(context, PaperStatus.NEW_PAPER, paper);
    }

    @Override
    public boolean continueExam(Context context) {
        return ExamManager.getInstance().enterPaperActivity(context, PaperStatus.CONTINUE_PAPER);
    }

    @Override
    public void enterExamInfoActivity(FragmentActivity context, Bundle bundle, Class<? extends Activity> paperActivityClazz) {
        // Starts whichever activity class the caller passes and forwards the bundle when it is not
        // null.
        Intent intent = new Intent(context, paperActivityClazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public Class<? extends Fragment> getOnlineExamFgClazz() {
        // Returns the class and not an instance, so the caller creates the fragment.
        return OnlineExamInfoFrag.class;
    }
}
