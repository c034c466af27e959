/*
 * Fetches the current user's notes on one question in a course and returns the list unwrapped from
 * the reply.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.Note;

import java.util.ArrayList;

/** The user's own notes on a question. */
public class MyNoteRequest implements Action<ArrayList<Note>> {
    private final int courseId;
    private final int questionId;

    public MyNoteRequest(int courseId, int questionId) {
        this.courseId = courseId;
        this.questionId = questionId;
    }

    @Override
    public ArrayList<Note> execute() throws Exception {
        return AppClient.INSTANCE.getApi().getMyNotes(courseId, questionId).getDataOrError();
    }
}
