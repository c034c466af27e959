/*
 * Tells the service to end the noted-question practice for the course in the current user state,
 * with an empty body, and returns None once the reply passes the error check.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.api.AppClient;

import java.util.HashMap;

/** Ends the practice of the user's noted questions on the service. */
public class ExitNoteRequest implements Action<None> {

    @Override
    public None execute() throws Exception {
        // The course is read when execute runs, not when the request is built.
        AppClient.INSTANCE.getApi().exitNoteExercise(AssistModule.INSTANCE.getUserState().getCourseId(),
                new HashMap<String, Object>())
                .throwRuntimeExceptionIfError();
        return None.NONE;
    }
}
