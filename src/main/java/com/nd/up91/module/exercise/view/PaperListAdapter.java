/*
 * Flattens one question, or each sub question of a group, into rows of a single TextView type.
 * Each question gives a body row, then either one row per option or one input row, and last an
 * analysis row. getView reads the current paper from ExerciseManager each time, so the rows show
 * its live answers and state. A tap on an option, or a submitted input, updates the UserAnswer and
 * then goes through notifyAnswer. notifyAnswer stores the answer in the paper and reports the
 * event, then hands it to the callback or redraws.
 */
package com.nd.up91.module.exercise.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.utils.HtmlTextHelper;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one question page: for each question (the sub questions of a group) its body, its
 * options (tapping one answers), an input row for other types, and its answer and analysis once
 * the paper is checked.
 */
public class PaperListAdapter extends BaseAdapter {
    /**
     * Row kinds, kept in slot 0 of each row array.
     */
    private static final int ROW_BODY = 0, ROW_OPTION = 1, ROW_INPUT = 2, ROW_ANALYSIS = 3;

    protected final FragmentActivity activity;
    protected final NotifyCallback notifyCallback;
    /**
     * Each entry is {kind, question index, option index}; the option index is 0 for rows that are
     * not options.
     */
    private final List<int[]> rows = new ArrayList<int[]>();
    private final List<Question> questions = new ArrayList<Question>();

    public PaperListAdapter(FragmentActivity activity, NotifyCallback notifyCallback, Question question,
                            int paperCount, int paperPosition) {
        this.activity = activity;
        this.notifyCallback = notifyCallback;
        // A group's sub questions replace it, so the group itself gets no body row.
        if (question.isQuestionGroup()) {
            questions.addAll(question.getSubQuestions());
        } else {
            questions.add(question);
        }
        // A single question with 4 options gives 6 rows: body, A to D and analysis. A subjective
        // question gives 3: body, input and analysis.
        for (int q = 0; q < questions.size(); q++) {
            Question item = questions.get(q);
            rows.add(new int[]{ROW_BODY, q, 0});
            // Objective questions with no option list fall back to an input row.
            if (item.getType() != null && item.getType().isObjective() && item.getOptions() != null) {
                for (int i = 0; i < item.getOptions().size(); i++) {
                    rows.add(new int[]{ROW_OPTION, q, i});
                }
            } else {
                rows.add(new int[]{ROW_INPUT, q, 0});
            }
            rows.add(new int[]{ROW_ANALYSIS, q, 0});
        }
    }

    /**
     * Read on every call and never cached.
     */
    protected Paper getPaper() {
        return ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) activity.getLayoutInflater().inflate(R.layout.item_exercise_paper_row, parent, false);
        // The row array picks the question by slot 1 and the option by slot 2.
        final int[] row = rows.get(position);
        final Question question = questions.get(row[1]);
        final Paper paper = getPaper();
        final UserAnswer userAnswer = paper.getUserAnswerByQid(question.getQid());
        // Once the paper is in a check state, no row takes taps.
        boolean checked = paper.getState().isPaperCheck();
        // Recycled views may carry another row's listener, GONE state or colour, so all three are
        // reset before binding.
        view.setOnClickListener(null);
        view.setVisibility(View.VISIBLE);
        view.setBackgroundResource(0);
        switch (row[0]) {
            case ROW_BODY:
                HtmlTextHelper.setHtmlText(view, 0, question.getBody(), activity);
                break;
            case ROW_OPTION:
                final String letter = String.valueOf((char) ('A' + row[2]));
                HtmlTextHelper.setHtmlText(view, 0, letter + ". " + question.getOptions().get(row[2]), activity);
                // An option is highlighted when its index appears in the parsed answer: for "AC",
                // rows A and C.
                boolean chosen = userAnswer != null && question.getType().changeAnswerToCheck(userAnswer.getAnswer()).contains(row[2]);
                view.setBackgroundResource(chosen ? R.color.exercise_option_checked_bg : 0);
                // Taps need an existing UserAnswer for this question; without one the row is
                // display-only.
                if (!checked && userAnswer != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            answerOption(question, userAnswer, row[2]);
                        }
                    });
                }
                break;
            case ROW_INPUT:
                // An empty or missing answer shows the input prompt instead.
                view.setText(userAnswer == null || userAnswer.getAnswer().length() == 0
                        ? activity.getString(R.string.exercise_input_answer) : userAnswer.getAnswer());
                if (!checked && userAnswer != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showInput(question, userAnswer);
                        }
                    });
                }
                break;
            default:
                // Before checking, the analysis stays hidden unless the paper shows results at
                // once; the text is cleared so no old analysis remains.
                if (!checked && !paper.isShowResultImmediately()) {
                    view.setVisibility(View.GONE);
                    view.setText("");
                    break;
                }
                // Judged by the paper, and the row is coloured by that result.
                AnswerResult result = paper.checkUserAnswerResult(userAnswer);
                // A missing answer or explanation becomes empty text, so the format string never
                // receives null.
                String std = question.getStdAnswer() == null ? "" : question.getStdAnswer().getAnswer();
                String explan = question.getExplan() == null ? "" : question.getExplan();
                HtmlTextHelper.setHtmlText(view, 0, activity.getString(R.string.exercise_analysis_format,
                        std == null ? "" : std, explan), activity);
                view.setBackgroundResource(result.getTitleBackground());
                break;
        }
        return view;
    }

    private void answerOption(Question question, UserAnswer userAnswer, int option) {
        List<Integer> checks = question.getType().changeAnswerToCheck(userAnswer.getAnswer());
        // MULTIPLE toggles the tapped option. With "AC", tapping C gives "A" and tapping B gives
        // "ABC", because changeCheckToAnswer sorts.
        if (question.getType() == com.nd.up91.module.exercise.type.QuestionType.MULTIPLE) {
            if (!checks.remove(Integer.valueOf(option))) {
                checks.add(option);
            }
        } else {
            // Every other type keeps only the tapped option, so tapping B always gives "B".
            checks.clear();
            checks.add(option);
        }
        userAnswer.setAnswer(question.getType().changeCheckToAnswer(checks));
        notifyAnswer(NotifyStatus.PAPER_REPLY_ANSWER, userAnswer);
    }

    private void showInput(Question question, UserAnswer userAnswer) {
        DialogFragment dialog = getSubjectInputDialog(question, userAnswer, new InputListener(this));
        dialog.show(activity.getSupportFragmentManager(), DefaultSubjectInputDialog.TAG);
    }

    protected DialogFragment getSubjectInputDialog(Question question, UserAnswer userAnswer,
                                                   DefaultSubjectInputDialog.SubjectInputListener listener) {
        return ExerciseManager.INSTANCE.getExerciseScene().getSubjectInputDialog(activity, question, userAnswer, listener);
    }

    protected void notifyPaperState(NotifyStatus status, Bundle extra) {
        ExerciseManager.INSTANCE.notifyPaperState(status, extra);
    }

    void notifyAnswer(NotifyStatus status, UserAnswer userAnswer) {
        Paper paper = getPaper();
        // The answer goes into the paper before the bundle is built, so listeners see the updated
        // paper.
        paper.addUserAnswerToList(userAnswer);
        Bundle extra = new Bundle();
        extra.putSerializable("BkeyPaper", paper);
        extra.putSerializable("BkeyUserAnswer", userAnswer);
        notifyPaperState(status, extra);
        // With a callback the page leaves redrawing to it; without one the adapter refreshes its
        // own rows.
        if (notifyCallback != null) {
            notifyCallback.onNotify(status, extra);
        } else {
            notifyDataSetChanged();
        }
    }

    /** Takes the typed answer back to the page; the page is not kept when the dialog's arguments are saved. */
    private static class InputListener implements DefaultSubjectInputDialog.SubjectInputListener {
        /**
         * Transient, so a listener restored by serialization holds null here.
         */
        private final transient PaperListAdapter adapter;

        InputListener(PaperListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onSubmit(UserAnswer result) {
            // After a restore the adapter is null and the submitted answer is not applied.
            if (adapter != null) {
                adapter.notifyAnswer(NotifyStatus.SUBJECT_INPUT_SUBMIT, result);
            }
        }
    }
}
