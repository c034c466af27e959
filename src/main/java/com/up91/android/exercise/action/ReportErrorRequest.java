/*
 * Posts the user's text in a one-key "Content" body for a course and question. The reply carries
 * no data used here, so execute returns None once the error check passes.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.api.AppClient;

import java.util.HashMap;

/** Reports an error that the user found in a question. */
public class ReportErrorRequest implements Action<None> {
    private final int courseId;
    private final int questionId;
    private final String content;

    public ReportErrorRequest(int courseId, int questionId, String content) {
        this.courseId = courseId;
        this.questionId = questionId;
        this.content = content;
    }

    @Override
    public None execute() throws Exception {
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("Content", content);
        // The reply's data is not read; only its error state is checked.
        AppClient.INSTANCE.getApi().reportError(courseId, questionId, body).throwRuntimeExceptionIfError();
        return None.NONE;
    }
}
