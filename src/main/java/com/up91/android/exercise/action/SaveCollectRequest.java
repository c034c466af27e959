/*
 * Posts the given object as the request body and returns None; the reply is only checked for an
 * error, and its data goes unused.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.model.SaveCollectResult;

/** Collects a question (with the chosen collection kind). */
public class SaveCollectRequest implements Action<None> {
    /**
     * Passed to saveCollect as is.
     */
    private final SaveCollectResult result;

    public SaveCollectRequest(SaveCollectResult result) {
        this.result = result;
    }

    @Override
    public None execute() throws Exception {
        AppClient.INSTANCE.getApi().saveCollect(result).throwRuntimeExceptionIfError();
        return None.NONE;
    }
}
