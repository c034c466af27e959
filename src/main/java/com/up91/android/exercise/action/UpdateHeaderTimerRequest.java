/*
 * Turns a question's user answer into one RequestAnswer, holding the sub-answers in order and the
 * seconds spent. It submits that answer under the question's id and serial id and returns the
 * service's Boolean.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.ArrayList;
import java.util.List;

/** Hands in the answer of a question answered in a practice (in its serial, if any); true once it is taken. */
public class UpdateHeaderTimerRequest implements Action<Boolean> {
    private final Question question;

    public UpdateHeaderTimerRequest(Question question) {
        this.question = question;
    }

    @Override
    public Boolean execute() throws Exception {
        // Precondition: the question must already carry a user answer, or the next line throws a
        // NullPointerException.
        UserAnswer userAnswer = question.getUserAnswer();
        List<String> answers = new ArrayList<String>();
        // With no sub-answers the list goes out empty, not null.
        if (userAnswer.getSubUserAnswers() != null) {
            for (UserAnswer.SubUserAnswer subUserAnswer : userAnswer.getSubUserAnswers()) {
                answers.add(subUserAnswer.getAnswer());
            }
        }
        ArrayList<RequestAnswer> body = new ArrayList<RequestAnswer>();
        // One entry for each call, e.g. sub-answers "A" and "C" become a two-item answer list.
        body.add(new RequestAnswer(question.getQuestionId(), answers, userAnswer.getCostSeconds()));
        return AppClient.INSTANCE.getApi().submitQuestionAnswer(question.getQuestionId(), question.getSerialId(), body).getDataOrError();
    }
}
