/*
 * Sends the whole list of question ids in one call and returns the service's Boolean, unwrapped
 * from the reply by getDataOrError.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import java.util.ArrayList;

/** Takes questions out of the user's collection. */
public class CancelCollectRequest implements Action<Boolean> {
    /**
     * Kept by reference, so later changes to the caller's list reach the request.
     */
    private final ArrayList<Integer> questionIds;

    public CancelCollectRequest(ArrayList<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    @Override
    public Boolean execute() throws Exception {
        return AppClient.INSTANCE.getApi().cancelCollect(questionIds).getDataOrError();
    }
}
