package com.nd.android.lesson.service.api.biz;

import com.nd.android.lesson.course.detail.EvaluationsPage;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.LessonApi;
import com.nd.hy.android.hermes.assist.base.BizException;

import retrofit.RetrofitError;

/** The evaluations of a course, a page at a time. */
public class CourseEvaluationBiz {

    /** The first page also brings the course's score summary; later pages bring evaluations only. */
    public static EvaluationsPage getEvaluations(long courseId, int pageIndex, int pageSize) throws BizException {
        LessonApi api = AppClient.INSTANCE.getApi();
        try {
            CourseTotalEvaluate total = pageIndex == 1 ? api.getCourseTotalEvaluate(courseId) : null;
            CourseEvaluates evaluates = api.listCourseEvaluates(courseId, pageSize, pageIndex, false);
            return new EvaluationsPage(total, evaluates);
        } catch (RetrofitError e) {
            throw new BizException(e.getMessage());
        }
    }
}
