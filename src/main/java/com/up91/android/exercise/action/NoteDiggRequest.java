/*
 * Sends a like for the note that the given user wrote on a question in a course, and returns the
 * RequestIntResult from the reply.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.RequestIntResult;

/** Likes (diggs) another user's note on a question; the answer carries the new count. */
public class NoteDiggRequest implements Action<RequestIntResult> {
    private final int courseId;
    /**
     * The note's author, as a string id; the liking user is not passed here.
     */
    private final String userId;
    private final int questionId;

    public NoteDiggRequest(int courseId, String userId, int questionId) {
        this.courseId = courseId;
        this.userId = userId;
        this.questionId = questionId;
    }

    @Override
    public RequestIntResult execute() throws Exception {
        return AppClient.INSTANCE.getApi().diggNote(courseId, userId, questionId).getDataOrError();
    }
}
