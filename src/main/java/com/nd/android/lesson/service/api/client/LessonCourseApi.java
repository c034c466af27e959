package com.nd.android.lesson.service.api.client;

import com.nd.android.lesson.model.CourseBuyInfo;
import com.nd.android.lesson.service.api.AppClient;

/** Blocking calls on the course service about one course. */
public class LessonCourseApi {

    /** The user's purchase state of the course (what it costs, whether it was bought). */
    public static CourseBuyInfo getCourseBuyInfo(long courseId) {
        return AppClient.INSTANCE.getApi().getCourseBuyInfo(courseId, 2);
    }
}
