/*
 * Fetches a page of review questions for a course, using the given course's id or, when the course
 * is null, the course id in the user state. The app's version code and whether entryId is 0 go
 * with the request. When the page arrives, the same step may add buy info and always tries to add
 * review progress, both through synchronous calls, before emitting the page. fetchCourseInfo
 * passes straight through to the lesson service.
 */
package com.hy.up91.android.edu.service.impl;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.hy.up91.android.edu.service.ServiceRegistry;
import com.hy.up91.android.edu.service.model.Course;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.service.api.client.LessonCourseApi;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.smart.RefreshProcessInfo;

import rx.Observable;
import rx.functions.Func1;

/**
 * desc   : 数据获取，发送请求，解析数据
 */
public class RefreshQuestionApi extends BaseApi implements ServiceRegistry.CourseApi {
    @Override
    public Observable<RefreshQuestion> fetchRefreshQuestions(final Course course, final int entryId, int size, int pageIndex) {
        int userCourseId = course != null ? course.getCourseId() : AssistModule.INSTANCE.getUserState().getCourseId();
        PackageManager manager = AppContextHolder.getAppContext().getPackageManager();
        PackageInfo info = null;
        try {
            // The installed version code is read from this app's own package info.
            info = manager.getPackageInfo(AppContextHolder.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final int versionCode = info.versionCode;
        final int finalUserCourseId = userCourseId;

        return getExerciseApi().getRefreshQuestions(userCourseId, entryId, size, pageIndex, entryId == 0, versionCode)
                .flatMap(new Func1<BaseEntry<RefreshQuestion>, Observable<RefreshQuestion>>() {
                       @Override
                       public Observable<RefreshQuestion> call(BaseEntry<RefreshQuestion> response) {
                           // An error response ends the stream here, before the payload is read.
                           response.throwRuntimeExceptionIfError();
                           RefreshQuestion list = response.getData();
                           // Buy info is attached just for a non-null course whose status is 4; a
                           // null course never gets it.
                           if (course != null && course.getStatu() == 4) {
                               list.setCourseBuyInfo(LessonCourseApi.getCourseBuyInfo((long)finalUserCourseId));
                           }

                           // Review progress is optional: any failure is logged at debug level and
                           // the page is emitted without it.
                           try {
                               // 获取复习量
                               BaseEntry<RefreshProcessInfo> processInfo = AppClient.INSTANCE.getApi()
                                       .getRefreshProcess(finalUserCourseId);
                               processInfo.throwRuntimeExceptionIfError();
                               list.setRefreshProcess(processInfo.getData());
                           } catch (Exception e) {
                               Log.d(RefreshQuestionApi.class.getSimpleName(),String.valueOf(e.getMessage()));
                           }
                           return Observable.just(list);
                       }
                   }
                );
    }

    @Override
    public Observable<CourseInfo> fetchCourseInfo(int courseId) {
        return lessonService.getCourseDetailsAsync(courseId, 2);
    }
}
