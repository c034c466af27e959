package com.nd.android.lesson.coupon;

import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.service.api.course.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

/** The live class (or its recording) of a resource, with what is needed to join or play it. */
public class CourseDetailRequest implements Action<LiveCourseDetail> {

    private final String liveCourseId;
    private final boolean needNickName;

    public CourseDetailRequest(String liveCourseId, boolean needNickName) {
        this.liveCourseId = liveCourseId;
        this.needNickName = needNickName;
    }

    @Override
    public LiveCourseDetail execute() throws Exception {
        return CourseApi.getLiveCourseDetail(liveCourseId, needNickName);
    }
}
