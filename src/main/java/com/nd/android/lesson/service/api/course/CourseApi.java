package com.nd.android.lesson.service.api.course;

import com.nd.android.lesson.model.BookOrderWapper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.model.CourseVo;
import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.MyCoursesWithLiveInfo;
import com.nd.android.lesson.model.SimpleCourseRecommended;
import com.nd.android.lesson.model.SimpleCourseRecommendedList;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import rx.Observable;

/** The course requests of the lesson screens, over {@link AppClient}'s API. */
public class CourseApi {

    /**
     * The live class (or its recording) with the parameters to join or play it.
     *
     * @param needNickName whether the caller lacks the user's nickname; the detail carries it either way
     */
    public static LiveCourseDetail getLiveCourseDetail(String liveCourseId, boolean needNickName) throws BizException {
        try {
            return AppClient.INSTANCE.getApi().getLiveCourseDetail(liveCourseId);
        } catch (RetrofitError e) {
            throw new BizException(e.getMessage());
        }
    }

    /** The exam areas (exam types) that the user chooses from: those of the user's special. */
    public static Observable<BaseEntry<List<String>>> getAreaList(long userId) {
        return AppClient.INSTANCE.getApi().getExamType(AssistSession.getInstance().getSpecialId());
    }

    /** The catalog version that the app reads. */
    public static final int VERSION = 1;
    /** The course type of books (teaching materials); courses are 6. */
    public static final int TYPE_BOOK = 7;

    public static Observable<CourseInfo> getCourseInfo(long courseId) {
        return AppClient.INSTANCE.getApi().getCourseDetailsAsync((int) courseId, VERSION);
    }

    public static Observable<Chapter> getCourseChapters(long courseId) {
        return AppClient.INSTANCE.getApi().getCourseCatalogs((int) courseId, VERSION);
    }

    public static Chapter loadCourseChapters(long courseId) throws BizException {
        try {
            return AppClient.INSTANCE.getApi().getCatalogs(courseId, VERSION);
        } catch (RetrofitError e) {
            throw new BizException(e.getMessage());
        }
    }

    /** The live classes of a special (or package), a page at a time. */
    public static Observable<List<LiveCourseSchedules>> getLiveSchedules(long id, boolean showTeacher, boolean viewAll,
                                                                         int pageSize, int pageNo, boolean includeFullToday) {
        return AppClient.INSTANCE.getApi().listSpecialLiveCourseSchedules((int) id, showTeacher, viewAll, pageSize, pageNo,
                includeFullToday, false);
    }

    /** The user's enrolled books. */
    public static Observable<BookOrderWapper> getBookOrders(int pageNo, int pageSize) {
        return AppClient.INSTANCE.getApi().listEnrolments(TYPE_BOOK, pageNo, pageSize);
    }

    /** The user's enrolled courses, with their teachers and next live times. */
    public static Observable<MyCoursesWithLiveInfo> getMyCourses(int pageNo, int pageSize) {
        return AppClient.INSTANCE.getApi().listMyCoursesWithLive(pageNo, pageSize, true, true);
    }

    /** The books of the user's special; appType picks what prices are shown (-1: all). */
    public static Observable<CourseRecommendedList> getBookList(int pageNo, int pageSize, int appType) {
        return AppClient.INSTANCE.getApi().listSpecialCourses(AssistSession.getInstance().getSpecialId(), pageNo, pageSize,
                appType, TYPE_BOOK, true);
    }

    /** The courses of a special, a page at a time, of the chosen subject (course type) and grade (app type). */
    public static Observable<SimpleCourseRecommendedList> getRecommendedCourses(int specialId, int pageNo, int pageSize,
                                                                              int subjectId, int gradeId) {
        return AppClient.INSTANCE.getApi().listSpecialCourses(specialId, pageNo, pageSize, gradeId, subjectId, true)
                .map(SimpleCourseRecommendedList::getInstance);
    }

    /** The courses and books of a course package. */
    public static Observable<List<SimpleCourseRecommended>> getPackageCourses(int packageId) {
        return AppClient.INSTANCE.getApi().listPackageElements(packageId).map(vos -> {
            List<SimpleCourseRecommended> list = new ArrayList<>();
            if (vos != null) {
                for (CourseVo vo : vos) {
                    list.add(new SimpleCourseRecommended(vo.getId(), vo.getTitle(), vo.getType()));
                }
            }
            return list;
        });
    }
}
