/*
 * Declares the commands that run an exam paper screen, from starting or continuing an exam through
 * moving between questions, the answer card and dialogs, to handing in and leaving. Each command
 * takes the Context it acts in. The card popup and the time-up dialog call commands of the same
 * names on ExamManager.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.exercise.exam.data.ExamPaper;

/** The commands that drive an exam paper screen. */
public interface IExamControlInvoker {
    void setPaperPosition(Context context, int position);

    void showExamCard(Context context);

    void closeExamCard(Context context);

    void showCommitExamDialog(Context context);

    void commitExamResult(Context context);

    void showExamTimeupDialog(Context context);

    void exitExamPaper(Context context);

    void showPaperSummary(Context context);

    /**
     * Unlike continueExam, starting needs the ExamPaper to run on.
     */
    boolean startExam(Context context, ExamPaper paper);

    boolean continueExam(Context context);

    /**
     * The caller passes the paper activity class, so an implementation does not fix which activity
     * comes after the info screen.
     */
    void enterExamInfoActivity(FragmentActivity context, Bundle bundle, Class<? extends Activity> paperActivityClazz);

    /**
     * Returns a Fragment class, not an instance.
     */
    Class<? extends Fragment> getOnlineExamFgClazz();
}
