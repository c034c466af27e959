package com.nd.android.lesson.view.adapter;

import com.nd.hy.android.hermes.assist.AssistModule;

/** How the downloads of a course are recorded: tagged "<userId>_<courseId>", documents as "document". */
public class Up91UserRecordPolicy {

    private final long courseId;

    public Up91UserRecordPolicy(long courseId) {
        this.courseId = courseId;
    }

    public String getTaskFilter() {
        return AssistModule.INSTANCE.getUserState().getUserId() + "_" + courseId;
    }

    public String getDocType() {
        return "document";
    }
}
