/*
 * Blocks on PaperRecorder's observable for the refresh questions and returns its single item. That
 * call also throws if the stream emits none, or more than one.
 */
package com.hy.up91.android.edu.network;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.record.PaperRecorder;
import com.up91.android.exercise.service.model.RefreshQuestion;

/** The current course's refresh questions from a catalog entry (0: the whole chapter tree). */
public class RefreshQuestionRequest implements Action<RefreshQuestion> {

    /**
     * size comes before pageIndex in both the constructor and the call. Both are int, so swapping
     * them would still compile.
     */
    private final int entryId, size, pageIndex;

    public RefreshQuestionRequest(int entryId, int size, int pageIndex) {
        this.entryId = entryId;
        this.size = size;
        this.pageIndex = pageIndex;
    }

    @Override
    public RefreshQuestion execute() throws Exception {
        return PaperRecorder.getRefreshQuestion(entryId, size, pageIndex).toBlocking().single();
    }
}
