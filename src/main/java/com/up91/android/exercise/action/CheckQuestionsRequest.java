/*
 * Sends a race id with the kept question ids and returns the service's Boolean verdict, unwrapped
 * from the reply by getDataOrError.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import java.util.ArrayList;

/** Asks whether the question ids kept for a race are still its questions. */
public class CheckQuestionsRequest implements Action<Boolean> {
    private final int raceId;
    /**
     * Sent as given; it is the same list the caller holds.
     */
    private final ArrayList<Integer> questionIds;

    public CheckQuestionsRequest(int raceId, ArrayList<Integer> questionIds) {
        this.raceId = raceId;
        this.questionIds = questionIds;
    }

    @Override
    public Boolean execute() throws Exception {
        return AppClient.INSTANCE.getApi().checkQuestions(raceId, questionIds).getDataOrError();
    }
}
