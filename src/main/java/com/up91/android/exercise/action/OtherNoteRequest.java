/*
 * Requests one page of other users' notes on a question, passing index and size to the service
 * unchanged and returning the page from the reply.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.NoteListResult;

/** One page of the notes other users wrote on a question. */
public class OtherNoteRequest implements Action<NoteListResult> {
    private final int questionId;
    private final int pageIndex;
    private final int pageSize;

    /**
     * Unlike NoteListRequest there is no default page, so callers must give the index.
     */
    public OtherNoteRequest(int questionId, int pageIndex, int pageSize) {
        this.questionId = questionId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public NoteListResult execute() throws Exception {
        return AppClient.INSTANCE.getApi().getOtherNotes(questionId, pageIndex, pageSize).getDataOrError();
    }
}
