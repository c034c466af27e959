package com.nd.android.lesson.service.api.client;

import com.nd.android.bk.qa.view.model.PagerEvaluate;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePackageElementVo;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.LessonApi;
import com.nd.hy.android.hermes.assist.base.BizException;

import java.util.List;

import retrofit.RetrofitError;

/** The course detail requests, made on the caller's thread. */
public class CourseApi {

    private static final int VERSION = com.nd.android.lesson.service.api.course.CourseApi.VERSION;

    /** The package elements related to a course (type 6) or book (type 7). */
    public static List<CoursePackageElementVo> getPackageElements(int elementType, String elementId, int contextPackageId) throws BizException {
        try {
            return AppClient.INSTANCE.getApi().getRelatedPackage(elementType, elementId, contextPackageId);
        } catch (RetrofitError e) {
            throw new BizException(e.getMessage());
        }
    }

    public static CourseInfo getCourseInfo(long courseId) throws BizException {
        try {
            return AppClient.INSTANCE.getApi().getCourseDetails(courseId, VERSION);
        } catch (RetrofitError e) {
            throw new BizException(e.getMessage());
        }
    }

    /**
     * The course with its catalog, its score summary, the first page of its evaluations and, when
     * its question module is on, the first page of its questions (none when it has no question).
     */
    public static CourseDetail getCourseDetail(long courseId) throws BizException {
        LessonApi api = AppClient.INSTANCE.getApi();
        try {
            CourseInfo info = api.getCourseDetails(courseId, VERSION);
            Chapter chapter = api.getCatalogs(courseId, VERSION);
            CourseTotalEvaluate total = api.getCourseTotalEvaluate(courseId);
            CourseEvaluates evaluates = api.listCourseEvaluates(courseId, 20, 1, false);
            CourseDetail detail = new CourseDetail(info, chapter, total, evaluates);
            if (info.isQuesiotnEnable()) {
                PagerEvaluate questions = com.nd.android.bk.qa.view.service.AppClient.INSTANCE.getApi()
                        .getCourseEvaluates((int) courseId, 1, 20, false, 1).toBlocking().first();
                if (questions != null && questions.getCount() > 0) {
                    detail.setPagerEvaluate(questions);
                }
            }
            return detail;
        } catch (RetrofitError e) {
            throw new BizException(e.getMessage());
        }
    }
}
