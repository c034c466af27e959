/*
 * Wraps the note text in a one-key body under "Content", posts it for the course and question, and
 * returns the service's RequestIntResult.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.RequestIntResult;

import java.util.HashMap;

/** Writes (or rewrites) the user's note on a question; the answer carries the note's id. */
public class NoteEditRequest implements Action<RequestIntResult> {
    private final int courseId;
    private final int questionId;
    private final String content;

    public NoteEditRequest(int courseId, int questionId, String content) {
        this.courseId = courseId;
        this.questionId = questionId;
        this.content = content;
    }

    @Override
    public RequestIntResult execute() throws Exception {
        HashMap<String, String> body = new HashMap<String, String>();
        // The same key ReportErrorRequest uses for its text.
        body.put("Content", content);
        return AppClient.INSTANCE.getApi().editNote(courseId, questionId, body).getDataOrError();
    }
}
