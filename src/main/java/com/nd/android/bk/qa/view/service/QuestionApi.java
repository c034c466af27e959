/*
 * Declares the course question endpoints as a Retrofit interface, with each call returning an rx
 * Observable. Lists come back one page at a time as PagerEvaluate, chosen by page_no and
 * page_size. A single question comes back as Evaluate. Delete, like and unlike return no body, so
 * their type is Observable<Void>.
 */
package com.nd.android.bk.qa.view.service;

import com.nd.android.bk.qa.view.model.CourseEvaluateVo;
import com.nd.android.bk.qa.view.model.Evaluate;
import com.nd.android.bk.qa.view.model.PagerEvaluate;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/** Course Q&A endpoints, relative to the host set in AppClient. */
public interface QuestionApi {

    @GET("/courses/{course_id}/evaluates")
    Observable<PagerEvaluate> getCourseEvaluates(@Path("course_id") int courseId, @Query("page_no") int pageIndex,
                                                 @Query("page_size") int pageSize, @Query("isSug") boolean isSug,
                                                 @Query("evaluate_type") int evaluateType);

    /**
     * Uses the same path and queries as getCourseEvaluates plus catalog_id, so the two calls
     * differ only in that one query parameter.
     */
    @GET("/courses/{course_id}/evaluates")
    Observable<PagerEvaluate> getCatalogEvaluates(@Path("course_id") int courseId, @Query("page_no") int pageIndex,
                                                  @Query("page_size") int pageSize, @Query("isSug") boolean isSug,
                                                  @Query("evaluate_type") int evaluateType, @Query("catalog_id") int catalogId);

    /**
     * Pages with the same page_no and page_size pair, but takes no course id and no evaluate_type.
     */
    @GET("/evaluates/mine")
    Observable<PagerEvaluate> getMyEvaluates(@Query("page_no") int pageIndex, @Query("page_size") int pageSize);

    /**
     * Returns a CourseEvaluateVo instead of a page, for the course and evaluate_type given.
     */
    @GET("/courses/{course_id}/evaluates/statistics")
    Observable<CourseEvaluateVo> getCourseEvaluateStatistics(@Path("course_id") int courseId, @Query("evaluate_type") int evaluateType);

    /** Asks a question: course_id, catalog_id (optional), evaluate_type, title and content. */
    @POST("/evaluates")
    Observable<Evaluate> createQuestion(@Body Map<String, Object> question);

    @GET("/evaluates/{evaluate_id}")
    Observable<Evaluate> getQuestionDetail(@Path("evaluate_id") int evaluateId);

    /**
     * This call and the two below address one question by evaluate_id in the path and yield no
     * body.
     */
    @DELETE("/evaluates/{evaluate_id}")
    Observable<Void> deleteQuestion(@Path("evaluate_id") int evaluateId);

    @POST("/evaluates/{evaluate_id}/actions/like")
    Observable<Void> likeQuestion(@Path("evaluate_id") int evaluateId);

    @POST("/evaluates/{evaluate_id}/actions/unlike")
    Observable<Void> unlikeQuestion(@Path("evaluate_id") int evaluateId);
}
