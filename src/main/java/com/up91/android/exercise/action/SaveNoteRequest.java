/*
 * Builds a body with the starting question id and the full id list and posts it to
 * startNoteExercise for the course in the current user state. It pairs with ExitNoteRequest, which
 * ends that practice for the same course.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.api.AppClient;

import java.util.ArrayList;
import java.util.HashMap;

/** Opens the practice of the user's noted questions (the ids, and the one it opens at) on the service. */
public class SaveNoteRequest implements Action<None> {
    private final int questionId;
    private final ArrayList<Integer> questionIds;

    public SaveNoteRequest(int questionId, ArrayList<Integer> questionIds) {
        this.questionId = questionId;
        this.questionIds = questionIds;
    }

    @Override
    public None execute() throws Exception {
        HashMap<String, Object> body = new HashMap<String, Object>();
        // The single id under "QuestionId" is where the practice opens, and "QuestionIds" carries
        // the whole set.
        body.put("QuestionId", questionId);
        body.put("QuestionIds", questionIds);
        AppClient.INSTANCE.getApi().startNoteExercise(AssistModule.INSTANCE.getUserState().getCourseId(), body)
                .throwRuntimeExceptionIfError();
        return None.NONE;
    }
}
