package com.hy.up91.android.edu.service.facade;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;

/** The question banks (courses) the user has opened. */
public class CourseOpenService extends ApiAccessor {

    /** Makes the opened course the one the user studies now; the server keeps it with the user. */
    public static void switchToCourse(int courseId) throws BizException {
        BaseEntry<Object> entry = getApi().switchCourse(courseId);
        entry.throwExceptionIfError();
    }
}
