/*
 * Declares the Retrofit endpoints for daily tasks, their ranks, awards, logs, user config and
 * stats, and course validity; AppClient turns it into a working client. Each method returns an
 * RxJava Observable, and the request runs when that Observable is subscribed to. Path values are
 * placed into the braces of the relative URL and Query values are added as URL parameters.
 */
package com.nd.android.bk.clock.service;

import com.nd.android.bk.clock.data.CompleteResult;
import com.nd.android.bk.clock.data.CourseValidDate;
import com.nd.android.bk.clock.data.DailyTaskCompleteContent;
import com.nd.android.bk.clock.data.DailyTaskRank;
import com.nd.android.bk.clock.data.DailyTaskSpecialStatVO;
import com.nd.android.bk.clock.data.DailyTaskUserConfigVO;
import com.nd.android.bk.clock.data.DailyTaskUserStat;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.data.ExtraTaskNeedData;
import com.nd.android.bk.clock.data.PagerDailyTaskListVo;
import com.nd.android.bk.clock.data.PagerDailyTaskLogVO;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface DailyTaskApi {

    @GET("/dailytasks/actions/getconfig")
    Observable<DailyTaskUserConfigVO> getConfig();

    @GET("/dailytasks/{task_id}")
    Observable<DailyTaskVO> getDailyTask(@Path("task_id") int taskId);

    /**
     * pageIndex is sent as page_no beside page_size; getDailyTaskLogs and getDailyTaskList send
     * the same pair.
     */
    @GET("/dailytasks/{task_id}/rank")
    Observable<DailyTaskRank> getDailyTaskRank(@Path("task_id") int taskId, @Query("page_size") int pageSize, @Query("page_no") int pageIndex);

    /**
     * Both ids go into the path, and ExtraTaskNeedData is written as the JSON body by the
     * converter set in AppClient; Observable<Void> declares no response value.
     */
    @POST("/dailytasks/{task_id}/awards/{award_id}/actions/get")
    Observable<Void> claimAward(@Path("task_id") int taskId, @Path("award_id") int awardId, @Body ExtraTaskNeedData data);

    /**
     * Posts the completion content for one task and parses the response into CompleteResult.
     */
    @POST("/dailytasks/{task_id}/actions/complete")
    Observable<CompleteResult> completeDailyTask(@Path("task_id") int taskId, @Body DailyTaskCompleteContent task);

    /**
     * questionBankId and status are boxed, so they may be null. Retrofit leaves a null query parameter
     * out of the URL. special_id, filter_enrolment and the paging values are always sent.
     */
    @GET("/dailytasks")
    Observable<PagerDailyTaskListVo> getDailyTaskList(@Query("special_id") int specialtyId,
                                               @Query("question_bank_id") Integer questionBankId,
                                               @Query("status") Integer status,
                                               @Query("filter_enrolment") boolean filterEnrolLedTasks,
                                               @Query("page_size") int pageSize,
                                               @Query("page_no") int pageIndex);

    /**
     * Sends the same DailyTaskUserConfigVO type that getConfig returns.
     */
    @POST("/dailytasks/actions/config")
    Observable<Void> saveConfig(@Body DailyTaskUserConfigVO config);

    @POST("/dailytasks/{task_id}/actions/enrolment")
    Observable<Void> enrol(@Path("task_id") int taskId);

    @GET("/dailytasks/{task_id}/logs")
    Observable<PagerDailyTaskLogVO> getDailyTaskLogs(@Path("task_id") int taskId, @Query("page_size") int pageSize, @Query("page_no") int pageIndex);

    @GET("/dailytasks/{task_id}/dailyprocess")
    Observable<DailyTaskUserStat> getUserStat(@Path("task_id") int taskId);

    @GET("/courses/{course_id}/valid")
    Observable<CourseValidDate> getCourseValidDate(@Path("course_id") int courseId);

    /**
     * special_id is the same query key that getDailyTaskList fills from specialtyId.
     */
    @GET("/dailytasks/actions/getspecialstat")
    Observable<DailyTaskSpecialStatVO> getSpecialStat(@Query("special_id") int special_id);
}
