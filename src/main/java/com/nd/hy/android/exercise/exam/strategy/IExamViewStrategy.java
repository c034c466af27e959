/*
 * Declares the view hooks of an exam scene: background and header resources, the elastic views of
 * the header and footer, the dialogs and adapters the paper screen uses, and callbacks on the
 * activity. Most hooks get the FragmentActivity and the current Paper. The show* methods return a
 * boolean instead of showing a dialog themselves.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.util.List;

/** How an exam scene looks. Methods returning 0, null or false leave the default in place. */
public interface IExamViewStrategy {
    void initFragmentActivity(FragmentActivity activity);

    /**
     * Resource ids come back as plain ints.
     */
    int getPaperBackground();

    int getHeaderBackground();

    /**
     * Boxed Boolean, so an implementation can answer null as well as true or false.
     */
    Boolean getHeaderElasticViewAutoOrder();

    List<ElasticView> getHeaderElasticViews(FragmentActivity activity, Paper paper);

    /**
     * Returns a whole View; ExamHeaderBar.setBarTitleView puts such a view in place of its title
     * only when it is not null.
     */
    View getHeaderTitleView(FragmentActivity activity, Paper paper);

    List<ElasticView> getFooterFrontElasticViews(Paper paper);

    List<ElasticView> getFooterBackElasticViews(Paper paper);

    boolean showExitConfirmDialog(FragmentActivity activity, Paper paper);

    boolean showCommitConfirmDialog(FragmentActivity activity, Paper paper);

    boolean showScoreDialog(FragmentActivity activity, Paper paper);

    boolean showDefaultExamTimeupDialog(FragmentActivity activity, Paper paper);

    boolean showDefaultSummaryDialog(FragmentActivity activity, Paper paper);

    /**
     * The SubjectInputListener handed in is the one the paper rows use to take the typed answer
     * back.
     */
    DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer answer,
                                         DefaultSubjectInputDialog.SubjectInputListener listener);

    /**
     * Takes the ExamPaper, not the base Paper, since the card works on exam data.
     */
    DialogFragment getExerciseCardDialog(Context context, ExamPaper paper);

    /**
     * Takes the same arguments as the DefaultPaperListAdapter constructor, so that adapter can be
     * returned as is.
     */
    BaseAdapter getPaperListviewAdapter(FragmentActivity activity, NotifyCallback callback, Question question,
                                        int type, int showType);

    View getCardFooterView(FragmentActivity activity, Paper paper);

    void afterPagerDataLoaded(FragmentActivity activity, Paper paper);
}
