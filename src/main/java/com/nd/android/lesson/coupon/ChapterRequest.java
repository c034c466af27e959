package com.nd.android.lesson.coupon;

import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.service.api.course.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

/** The catalog (chapter tree) of a course, with what the user has bought in it. */
public class ChapterRequest implements Action<Chapter> {

    private final long courseId;

    public ChapterRequest(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public Chapter execute() throws Exception {
        return CourseApi.loadCourseChapters(courseId);
    }
}
