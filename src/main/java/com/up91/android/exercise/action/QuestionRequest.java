package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.question.Question;

/** Loads a question of a serial (e.g. of a note) by its serial question id. */
public class QuestionRequest implements Action<Question> {
    private final int serialQuestionId;

    public QuestionRequest(int serialQuestionId) {
        this.serialQuestionId = serialQuestionId;
    }

    @Override
    public Question execute() throws Exception {
        return AppClient.INSTANCE.getApi().getSerialQuestion(serialQuestionId).getDataOrError();
    }
}
