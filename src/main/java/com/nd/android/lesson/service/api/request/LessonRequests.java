/*
 * Wraps two lesson API calls as Observables, each passed straight through to AppClient's shared
 * API. One returns a page of a user's coming live classes; the other returns a project's
 * recommended courses.
 */
package com.nd.android.lesson.service.api.request;

import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.AppClient;

import java.util.List;

import rx.Observable;

/** The home screen's course requests: the user's coming live classes and the project's recommended courses. */
public class LessonRequests {

    public static Observable<List<LiveCourseSchedules>> getLiveSchedules(long userId, boolean showTeacher, boolean viewAll,
                                                                         int pageSize, int pageNo) {
        // The caller's pageSize, pageNo order is kept as the API takes it.
        return AppClient.INSTANCE.getApi().listUserLiveCourseSchedules(userId, showTeacher, viewAll, pageSize, pageNo);
    }

    public static Observable<List<CourseRecommended>> getRecommendedCourses(int projectId) {
        return AppClient.INSTANCE.getApi().listRecommendCourses(projectId);
    }
}
