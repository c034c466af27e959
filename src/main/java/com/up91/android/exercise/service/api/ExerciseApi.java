package com.up91.android.exercise.service.api;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.question.QuestionRequestBody;
import com.up91.android.exercise.service.model.question.SimpleQuestion;
import com.up91.android.exercise.service.model.smart.RefreshProcessInfo;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/** The question bank service: review progress, questions by id, and the user's state in a race. */
public interface ExerciseApi {

    @GET("/v1/courses/{courseId}/refreshprocess")
    BaseEntry<RefreshProcessInfo> getRefreshProcess(@Path("courseId") int courseId);

    @POST("/v1/courses/{courseId}/simplequestions")
    Observable<BaseEntry<List<SimpleQuestion>>> getSimpleQuestions(@Path("courseId") long courseId,
                                                                  @Body QuestionRequestBody body,
                                                                  @Query("withAnswer") boolean withAnswer);

    @GET("/v1/courses/{courseId}/races/{raceId}/userstate")
    BaseEntry<UserRaceState> getUserRaceState(@Path("courseId") int courseId, @Path("raceId") int raceId);

    @GET("/v1/users/{userId}/races/{raceId}/state")
    Observable<BaseEntry> getUserRaceStateOfUser(@Path("userId") long userId, @Path("raceId") int raceId);
}
