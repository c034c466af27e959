package com.nd.android.lesson.coupon;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** Whether the user has the course open (bought or joined): true opens its study page. */
public class CourseStatusRequest implements Action<Boolean> {

    private final long courseId;

    public CourseStatusRequest(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public Boolean execute() throws Exception {
        return AppClient.INSTANCE.getApi().isCourseOpen(courseId);
    }
}
