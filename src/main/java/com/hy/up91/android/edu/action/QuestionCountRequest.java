package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.race.QuestionCountResult;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * The counts of the user's wrong, collected and noted questions in the current course, under a
 * catalog (0: the whole course), of a kind and of a mark (-1: any).
 */
public class QuestionCountRequest implements Action<QuestionCountResult> {

    private final int catalogId, type, markResult;

    public QuestionCountRequest(int catalogId, int type, int markResult) {
        this.catalogId = catalogId;
        this.type = type;
        this.markResult = markResult;
    }

    @Override
    public QuestionCountResult execute() throws Exception {
        BaseEntry<QuestionCountResult> entry = AppClient.INSTANCE.getApi()
                .getQuestionCounts(AssistModule.INSTANCE.getUserState().getCourseId(), catalogId, type, markResult);
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
