package com.up91.android.exercise.service.manager;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.List;

/** Hands in the answers of a paper in one call (blocking: run it off the main thread). */
public class AnswerSubmitter {

    /** @return true when the service took the answers; an error answer with a message throws. */
    public static boolean submit(int paperId, List<RequestAnswer> answers, boolean finish, boolean offline, int courseId) {
        BaseEntry<Object> entry = AppClient.INSTANCE.getApi().submitPaperAnswers(courseId, paperId, finish, offline, answers);
        entry.throwRuntimeExceptionIfError();
        return entry.getCode() == 0;
    }
}
