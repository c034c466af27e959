/*
 * Requests one page of a question's notes by page index and size; the two-argument constructor
 * asks for page 0.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.NoteListResult;

/** One page of a question's notes. */
public class NoteListRequest implements Action<NoteListResult> {
    private final int questionId;
    private final int pageIndex;
    private final int pageSize;

    /** The first notes of a question (a preview under it). */
    public NoteListRequest(int questionId, int pageSize) {
        // Page index 0 is the first page, so (id, 5) fetches the first five notes.
        this(questionId, 0, pageSize);
    }

    public NoteListRequest(int questionId, int pageIndex, int pageSize) {
        this.questionId = questionId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public NoteListResult execute() throws Exception {
        return AppClient.INSTANCE.getApi().getNotes(questionId, pageIndex, pageSize).getDataOrError();
    }
}
