package com.hy.up91.android.edu.service.facade;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;

/** Joins the user to the question banks (courses) that are opened for them. */
public class CourseJoinService extends ApiAccessor {

    public static BaseEntry<Object> joinCourse(int courseId) throws BizException {
        BaseEntry<Object> entry = getApi().joinCourse(courseId);
        entry.throwExceptionIfError();
        return entry;
    }
}
