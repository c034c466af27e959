/*
 * Shows one question of a practice and grades it. applyTextSize fills the header, the stem and the
 * option list, and loads the notes at once for an already-explained question. onAnswerSaved grades
 * and stores the answer. When the answer then shows its explanation, it marks the question as done
 * and right or wrong, loads the notes, updates the menu and reports the answer to the service.
 * isReady and startTime follow the page's visibility in the pager.
 */
package com.up91.android.exercise.view.fragment;

import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.action.UpdateHeaderTimerRequest;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.util.render.ComplexBodyRenderer;
import com.up91.android.exercise.view.adapter.SubQuestionListAdapter;
import com.up91.android.exercise.view.exercise.QuestionParam;

/**
 * One question page of a practice (brush, wrong or collected questions): the question is answered,
 * checked against its right answer once committed (a single choice at its first tap), its
 * explanation and notes then show, and the answer goes to the practice serial.
 */
public abstract class PracticeQuestionFragment extends BaseQuestionFragment {

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        // startTime is reset on each showing, so it counts from the latest time the page became
        // visible.
        isReady = isFragmentVisible;
        if (isReady) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void applyTextSize(QuestionParam param, Question question) {
        super.applyTextSize(param, question);
        // The loader is hidden and the question stored before the null check, so a null question
        // leaves an empty page rather than a spinning one.
        hideLoading();
        this.question = question;
        if (getActivity() == null || question == null) {
            return;
        }
        getView().findViewById(com.up91.android.exercise.R.id.rl_header).setVisibility(View.VISIBLE);
        // The position is the id's index plus one: an id at index 4 shows "5". An id missing from
        // the list gives -1, which shows "0".
        positionText.setText("" + (param.getAllQuestionIds().indexOf(questionId) + 1));
        totalText.setText("/" + param.getAllQuestionIds().size());
        questionTypeText.setText(QuestionType.getTypeName(question.getBaseQuestionType()));
        // A non-group question takes its stem from its first sub question, so it needs at least
        // one sub question.
        String stem = question.isGroup() ? question.getComplexBody() : question.getSubQuestions().get(0).getBody();
        if (stem != null) {
            ComplexBodyRenderer.render(complexHeaderText, 0, stem, getActivity(), true);
        }
        questionAdapter = new SubQuestionListAdapter(getActivity(), param, question, optionClickListener);
        questionListView.setAdapter(questionAdapter);
        updateCommitButton();
        // An answer that already shows its explanation gets its notes now, without a new tap.
        if (question.getUserAnswer().isShowExplanation()) {
            loadNotes();
        }
    }

    @Override
    protected void onAnswerSaved() {
        // call grades and stores the answer; onSuccess then refreshes the options and the commit
        // button from the stored result.
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                question.getUserAnswer().checkCorrectAnswer(question.getSubQuestions(), question.getCorrectAnswer());
                // The answer takes the question's serial before it is saved, so it is filed under
                // this practice.
                question.getUserAnswer().setSerialId(question.getSerialId());
                question.getUserAnswer().save();
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                questionAdapter.notifyDataSetChanged();
                updateCommitButton();
                // All of this happens only once the answer shows its explanation, that is, once it
                // has been committed.
                if (question.getUserAnswer().isShowExplanation()) {
                    question.setHasDone(true);
                    // hasRight is true only for AnswerState.RIGHT; every other state counts as
                    // wrong.
                    question.setHasRight(AnswerState.RIGHT == question.getUserAnswer().getAnswerState());
                    question.save();
                    loadNotes();
                    EventBus.post("UPDATE_MENU_DATA", question);
                    onAnswerConfirmed();
                }
            }
        }.execute();
    }

    @Override
    protected void onAnswerConfirmed() {
        // The header event is posted before the request, so the local timer moves even when the
        // request fails; a failure only shows its message.
        EventBus.post("UPDATE_HEADER_TIMER");
        postAction(new UpdateHeaderTimerRequest(question), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * Overridden to do nothing on list scrolls.
     */
    @Override
    protected void onListScrolled() {
    }
}
