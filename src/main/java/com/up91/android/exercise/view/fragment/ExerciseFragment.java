/*
 * Answers an exercise one question at a time in a single simple view. initData resolves the
 * exercise and loads its question id list off the main thread; for a paper it also keeps the
 * PaperInfo that the answer card needs. showQuestion fetches each question as it is reached, and
 * bindQuestion draws its options. Each tap saves the answer and redraws the question. The
 * prev/next buttons and the "QUESTION_CHANGE_POSITION" event move between questions, and the
 * "KEYCODE_BACK" and "COMMIT_USER_ANSWER" events end the exercise. exercise, questionIds, position
 * and paperInfo are the state shared by these steps.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.CommitAnswerRequest;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.common.CommonConstants;
import com.up91.android.exercise.view.exercise.BaseExercise;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.SmartExercise;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Takes the exercise that ExerciseLauncher put in the arguments ("EXERCISE"): the question ids of
 * its paper come from the bank service, then each question as it is shown. A tapped option answers
 * the question's first sub question; the answer is checked against the correct one and kept in the
 * session store under the race. Back leaves, asking first once a race is being answered. The
 * answer card hands the paper in: the answers go to the service and its result opens.
 */
public class ExerciseFragment extends TrackAssistFragment implements View.OnClickListener {

    /**
     * Set once in initData; when none can be resolved, the screen closes before anything loads.
     */
    private BaseExercise exercise;
    /**
     * Starts empty, so navigation before the ids arrive finds every position out of range and does
     * nothing.
     */
    private List<Integer> questionIds = new ArrayList<Integer>();
    /**
     * Stays null for a smart exercise; for a paper it is assigned on the io thread and read
     * afterwards on the main thread.
     */
    private PaperInfo paperInfo;
    /**
     * The 0-based index of the question last asked for; it is set before that question's content
     * arrives.
     */
    private int position;
    private TextView indexText;
    private TextView bodyText;
    private LinearLayout optionLayout;

    public static ExerciseFragment newInstance(Bundle bundle) {
        ExerciseFragment fragment = new ExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise_simple;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        indexText = getViewById(R.id.tv_question_index);
        bodyText = getViewById(R.id.tv_question_body);
        optionLayout = getViewById(R.id.ll_question_options);
        getViewById(R.id.btn_question_prev).setOnClickListener(this);
        getViewById(R.id.btn_question_next).setOnClickListener(this);
        getViewById(R.id.btn_answer_card).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        exercise = ExerciseLauncher.getExercise(getArguments());
        if (exercise == null) {
            getActivity().finish();
            return;
        }
        // The current race and serial are recorded before any loading. For a smart exercise with
        // no serial yet, serialId() is still null here, and smartSerial later replaces it.
        CommonConstants.setCurrentRace(exercise.getCourseId(), exercise.getRaceId());
        CommonConstants.currentSerialId = serialId();
        final ExerciseType type = exercise.getExerciseType();
        // Runs on an io thread. Any exception thrown inside, including one from getDataOrError,
        // reaches onLoadFailed on the main thread.
        Observable.fromCallable(() -> exercise instanceof SmartExercise
                ? AppClient.INSTANCE.getApi().getSmartQuestionIds(smartSerial(), type.isWrongExplain()).getDataOrError()
                : (paperInfo = AppClient.INSTANCE.getApi().getPaperInfo(exercise.getRaceId(),
                type.isResponse(), 0, type.isExplain(), exercise.isReAnswer()).getDataOrError()).getQuestionIds())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ids -> {
                    // A null list becomes empty, and showQuestion(0) then leaves the screen blank
                    // instead of failing.
                    questionIds = ids == null ? new ArrayList<Integer>() : ids;
                    exercise.setQuestionIds(questionIds);
                    // a paper or race is handed in through its card; a smart exercise has no paper to hand in
                    getViewById(R.id.btn_answer_card).setVisibility(paperInfo == null ? View.GONE : View.VISIBLE);
                    // The first question is shown once the ids are known.
                    showQuestion(0);
                }, this::onLoadFailed);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_answer_card) {
            // The card receives the count, the current position and paperInfo, which is null for a
            // smart exercise.
            DialogHelper.show(getChildFragmentManager(), () -> PaperAnswerCardDialogFragment.newInstance(exercise.getExerciseType(),
                    exercise.getDataPolity(), questionIds.size(), position, paperInfo, false), "answercard_dialog");
            return;
        }
        // Every button other than the card is prev or next. showQuestion ignores an out-of-range
        // index, so prev on the first question and next on the last do nothing.
        showQuestion(v.getId() == R.id.btn_question_next ? position + 1 : position - 1);
    }

    @ReceiveEvents(name = "QUESTION_CHANGE_POSITION")
    private void changeQuestionPosition(Object position) {
        // The event carries a 1-based number: 3 shows index 2. A payload that is not an Integer
        // fails the cast.
        showQuestion((int) position - 1);
    }

    private void showQuestion(int pos) {
        if (pos < 0 || pos >= questionIds.size()) {
            return;
        }
        position = pos;
        // For example, index 0 of 10 ids shows "1/10".
        indexText.setText((pos + 1) + "/" + questionIds.size());
        final int id = questionIds.get(pos);
        Observable.fromCallable(() -> AppClient.INSTANCE.getApi().getQuestion(id, exercise.getCourseId(),
                serialId(), 0, false).getDataOrError())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(question -> {
                    // This drops a question that arrives after the user has already moved on. If
                    // the user goes from 2 to 3 before question 2 loads, the id at position no
                    // longer matches. The Integer is unboxed, so the ids are compared by value.
                    if (isAdded() && position < questionIds.size() && questionIds.get(position) == id) {
                        bindQuestion(question);
                    }
                }, this::onLoadFailed);
    }

    /** The smart exercise's serial; one started from a bank without it gets the bank's smart exercise first. */
    private String smartSerial() {
        // This is called only from the io-thread callable, so the extra service call stays off the
        // main thread.
        SmartExercise smart = (SmartExercise) exercise;
        if (smart.getSerial() == null) {
            smart.setSerial(AppClient.INSTANCE.getApi().getSmartExercise(smart.getBankId()).getDataOrError().getSerial());
            // This replaces the null serial recorded in initData.
            CommonConstants.currentSerialId = smart.getSerial();
        }
        return smart.getSerial();
    }

    private String serialId() {
        // The key for both the question request and the stored answer: the smart serial, or the
        // race id as text, such as 42 becoming "42".
        return exercise instanceof SmartExercise ? ((SmartExercise) exercise).getSerial() : String.valueOf(exercise.getRaceId());
    }

    private void bindQuestion(final Question question) {
        List<SubQuestion> subs = question.getSubQuestions();
        // Group questions and questions without sub questions show the complex body; any other
        // question shows its first sub question's body. A null body shows as empty text.
        String body = question.isGroup() || subs == null || subs.isEmpty() ? question.getComplexBody() : subs.get(0).getBody();
        bodyText.setText(Html.fromHtml(body == null ? "" : body));
        optionLayout.removeAllViews();
        // Without options there is nothing to tap, so only the body shows.
        if (subs == null || subs.isEmpty() || subs.get(0).getOptions() == null) {
            return;
        }
        final SubQuestion sub = subs.get(0);
        // The answer is looked up by question id and serial and sized to the number of sub
        // questions; only the first sub answer is read or changed here.
        final UserAnswer answer = UserAnswer.getUserAnswer(question.getQuestionId(), serialId(), subs.size());
        final UserAnswer.SubUserAnswer subAnswer = answer.getSubUserAnswers().get(0);
        List<String> options = sub.getOptions();
        for (int i = 0; i < options.size(); i++) {
            final int option = i;
            // Read at bind time. The click passes !checked, so a tap toggles the option, and
            // redrawing afterwards refreshes this value.
            final boolean checked = subAnswer.getChecks().contains(i);
            TextView view = new TextView(getActivity());
            view.setPadding(0, 16, 0, 16);
            // The letter comes from the index: 0 gives "A. " and 2 gives "C. ".
            view.setText(Html.fromHtml((char) ('A' + i) + ". " + options.get(i)));
            if (checked) {
                view.setBackgroundResource(R.color.exercise_option_checked_bg);
            }
            view.setOnClickListener(v -> {
                // Order matters: record the choice, grade it against the correct answer, save it,
                // mark that answering has started, then redraw so the backgrounds show the new
                // choices.
                subAnswer.check(sub.getType(), option, !checked);
                answer.checkCorrectAnswer(subs, question.getCorrectAnswer());
                answer.save();
                exercise.getShowPolity().setStartResponse(true);
                bindQuestion(question);
            });
            optionLayout.addView(view);
        }
    }

    private void onLoadFailed(Throwable e) {
        if (isAdded()) {
            // Callbacks can arrive after the fragment is detached, and getString needs it
            // attached.
            showMessage(getString(R.string.data_load_fail));
        }
    }

    @ReceiveEvents(name = "KEYCODE_BACK")
    private void doBack() {
        // Only a race being answered, once answering has started, asks before quitting; every
        // other case closes at once.
        if (exercise != null && exercise.getExerciseType().isRaceResponse() && exercise.isStartResponse()) {
            exercise.showCommitDialogFragment(CommitDialogType.QUIT, getActivity(), questionIds.size(),
                    R.string.quit, R.string.tip_paper_quit, R.string.tip_paper_quit_complete);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @ReceiveEvents(name = "COMMIT_USER_ANSWER")
    private void commitUserAnswer(CommitDialogType type) {
        // QUIT closes without handing anything in; any other dialog type commits the race's
        // answers.
        if (type == CommitDialogType.QUIT && getActivity() != null) {
            getActivity().finish();
            return;
        }
        postAction(new CommitAnswerRequest(exercise.getRaceId(), exercise.getPaperRequesAnswer(exercise.getRaceId()),
                null, false), new RequestCallback<ArrayList<Integer>>() {
            @Override
            public void onSuccess(ArrayList<Integer> result) {
                // The session's race is cleared only after a successful commit. The screen then
                // finishes, so leaving the result does not return to a handed-in paper.
                ExerciseSessionManager.clearRace();
                ExerciseLauncher.openPaperResult(getActivity(), exercise.getRace());
                getActivity().finish();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                // On failure the screen stays and the stored answers remain, so the user can hand
                // in again.
                showMessage(error.getMessage());
            }
        });
    }
}
