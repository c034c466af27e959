package com.nd.android.lesson.data;

import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.service.api.AppClient;

import java.util.List;

import rx.Observable;

/** The user's courses in a project, and the ids of the courses the project gives its new users. */
public class CourseLoader {

    public static Observable<long[]> getRecommendCourseIds(int projectId) {
        return AppClient.INSTANCE.getApi().listRecommendCourseIds(projectId);
    }

    public static Observable<List<EnrolmentsCourse>> getEnrolmentsCourses(int projectId, int pageSize, int pageNo) {
        return AppClient.INSTANCE.getApi().listProjectEnrolments(projectId, pageSize, pageNo);
    }
}
