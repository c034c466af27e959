/*
 * A scene implements these hooks to shape the exercise screens. They cover the paper and header
 * backgrounds, the header and footer bar items, the answer input and answer card dialogs, the
 * summary, exit, commit and score dialogs, and the adapter for each question page.
 */
package com.nd.up91.module.exercise.strategy;

import android.content.Context;
import android.widget.BaseAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.util.List;

/**
 * How an exercise scene looks. Methods returning 0, null or false leave the default in place.
 */
public interface IViewStrategy {
    void initFragmentActivity(FragmentActivity activity);

    int getPaperBackground();

    int getHeaderBackground();

    List<ElasticView> getHeaderElasticViews(FragmentManager fm, Paper paper);

    /**
     * A Boolean object, so it may be null as well as true or false.
     */
    Boolean getHeaderElasticViewAutoOrder();

    String getHeaderTitle(Paper paper);

    /**
     * Front and back lists are the items placed before and after the footer's default items.
     */
    List<ElasticView> getFooterFrontElasticViews(FragmentActivity activity, Paper paper);

    List<ElasticView> getFooterBackElasticViews(FragmentActivity activity, Paper paper);

    /**
     * PaperListAdapter calls this through the scene and passes a listener that sends the typed
     * answer back to the page.
     */
    DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer userAnswer,
                                         DefaultSubjectInputDialog.SubjectInputListener listener);

    DialogFragment getExerciseCardDialog(Context context, Paper paper);

    boolean showDefaultSummaryDialog(FragmentActivity activity, Paper paper);

    boolean showExitConfirmDialog(FragmentActivity activity, Paper paper);

    boolean showCommitConfirmDialog(FragmentActivity activity, Paper paper);

    boolean showScoreDialog(FragmentActivity activity, Paper paper);

    /**
     * The adapter that fills one question page; PaperListAdapter is built from the same kind of
     * arguments.
     */
    BaseAdapter getPaperListviewAdapter(FragmentActivity activity, NotifyCallback notifyCallback, Question question,
                                        int position, int amount);

    boolean afterBuildPaper(FragmentActivity activity, Paper paper);
}
