package com.hy.up91.android.edu.service.api;

import com.hy.up91.android.edu.model.LoginStatVo;
import com.hy.up91.android.edu.model.ThirdLoginEntry;
import com.hy.up91.android.edu.service.model.ConfigVo;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.CourseJoinedStatus;
import com.hy.up91.android.edu.service.model.CoursePackage;
import com.hy.up91.android.edu.service.model.CourseSpecial;
import com.hy.up91.android.edu.service.model.race.HasJoinBody;
import com.hy.up91.android.edu.service.model.RaceHonor;
import com.hy.up91.android.edu.service.model.race.FinishRaceList;
import com.hy.up91.android.edu.service.model.race.QuestionCountResult;
import com.up91.android.exercise.service.model.race.Race;
import com.hy.up91.android.edu.service.model.Message;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.up91.android.exercise.service.model.paper.Papers;
import com.hy.up91.android.edu.service.model.HistoryRecord;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.up91.android.exercise.service.model.CollectCataloge;
import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.data.SimpleUserDimension;
import com.nd.hy.android.hermes.assist.model.AssisttantVo;
import com.nd.hy.android.hermes.assist.model.OnlineParamItems;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The app's REST API: on Config.BASE_URL through {@link AppClient#getApi()} and getRxApi(), on the
 * Java service host through getJavaApi().
 */
public interface AppApi {

    /** The online parameters of the app with the given key; paramName null asks for all of them. */
    @GET("/onlineparams")
    Observable<BaseEntry<OnlineParamItems>> getOnlineParams(@Query("appKey") String appKey,
                                                            @Query("paramName") String paramName);

    /** The organisation account's token for an account-service session; 0 when there is none. */
    @GET("/login/accounttoken")
    BaseEntry<Long> getAccountToken(@Query("sessionId") String sessionId, @Query("sessionKey") String sessionKey);

    /** The app's user id for an account-service session. */
    @GET("/login/userid")
    BaseEntry<Long> getUserIdBySession(@Query("sessionId") String sessionId, @Query("sessionKey") String sessionKey);

    /** The app's user id of the account with this mobile and salted MD5 password. */
    @GET("/login/userid")
    Observable<BaseEntry<Long>> getUserId(@Query("mobile") String mobile, @Query("password") String password);

    /** Registers the account of a device that enters without logging in; sign is the request's checksum. */
    @POST("/login/deviceaccount")
    Observable<BaseEntry<Boolean>> registerDeviceAccount(@Query("imei") String imei, @Query("password") String password,
                                                         @Query("sign") String sign);

    @GET("/users/personalinfo")
    BaseEntry<PersonalInfo> getPersonalInfo(@Query("userId") int userId, @Query("specialId") int specialId);

    @PUT("/users/personalinfo")
    BaseEntry<Object> updatePersonalInfo(@Body EditPersonalInfo info);

    /** Uploads the avatar image (JPEG bytes); the answer's data is the new avatar's URL. */
    @POST("/users/avatar")
    BaseEntry<Object> uploadAvatar(@Query("path") String path, @Query("host") String host, @Body byte[] image);

    /** The client configuration of the Java service (login reminders and the like). */
    @GET("/config")
    Observable<ConfigVo> getConfig();

    /** A page of the user's messages; lastMessageId -1 starts from the newest. */
    @GET("/messages")
    BaseEntry<Message> getMessages(@Query("sourceType") int sourceType, @Query("offset") int offset,
                                   @Query("lastMessageId") int lastMessageId, @Query("pageIndex") int pageIndex,
                                   @Query("pageSize") int pageSize);

    @PUT("/messages/{messageId}/state")
    BaseEntry<Boolean> updateMessageState(@Query("state") int state, @Path("messageId") int messageId);

    /** Reports how the user signed in. */
    @POST("/statistics/login")
    Observable<Void> reportLoginStat(@Body LoginStatVo loginStat);

    /** The course assistant (teacher) with the given id: name, WeChat number and QR code. */
    @GET("/assistants/{assistantId}")
    Observable<AssisttantVo> getAssistant(@Path("assistantId") int assistantId);

    /** The races of a course that are on or coming; raceSearchType and orderByType filter and sort them. */
    @GET("/courses/{courseId}/races")
    BaseEntry<List<Race>> getRaces(@Path("courseId") int courseId, @Query("raceSearchType") String raceSearchType,
                                   @Query("orderByType") String orderByType, @Query("isMyHistoryRaces") boolean isMyHistoryRaces);

    /** A page of the course's finished races. */
    @GET("/courses/{courseId}/races/finished")
    BaseEntry<FinishRaceList> getFinishRaces(@Path("courseId") int courseId, @Query("sortType") String sortType,
                                             @Query("watchType") String watchType, @Query("pageIndex") int pageIndex,
                                             @Query("pageSize") int pageSize, @Query("onlyRawScore") boolean onlyRawScore,
                                             @Query("onlyCollectScore") boolean onlyCollectScore);

    /** A page of the finished races the user joined. */
    @GET("/courses/{courseId}/races/myfinished")
    BaseEntry<FinishRaceList> getMyFinishRaces(@Path("courseId") int courseId, @Query("pageIndex") int pageIndex,
                                               @Query("pageSize") int pageSize, @Query("onlyRawScore") boolean onlyRawScore,
                                               @Query("isMyHistoryRaces") boolean isMyHistoryRaces);

    /** What the course's papers can be filtered by (years, areas, banks). */
    @GET("/courses/{courseId}/simulates")
    BaseEntry<List<Simulate>> getSimulates(@Path("courseId") int courseId);

    /** A page of the course's papers under a filter (0, and status -1, mean all), with the user's status and scores. */
    @GET("/courses/{courseId}/papers")
    Observable<BaseEntry<Papers>> getPaperList(@Path("courseId") int courseId, @Query("areaId") int areaId,
                                               @Query("year") int year, @Query("paperType") int paperType,
                                               @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize,
                                               @Query("withUserStatus") boolean withUserStatus, @Query("status") int status);

    /** The user's race record in the course. */
    @GET("/courses/{courseId}/racehonor")
    BaseEntry<RaceHonor> getRaceHonor(@Path("courseId") int courseId);

    /** Makes the opened course the user's current one. */
    @PUT("/users/currentcourse")
    BaseEntry<Object> switchCourse(@Query("courseId") int courseId);

    /** Joins the user to an opened course (question bank). */
    @POST("/courses/join")
    BaseEntry<Object> joinCourse(@Query("courseId") int courseId);

    /** Saves the user's answers to the profile dimensions (the dimension screen). */
    @PUT("/users/dimensions")
    Observable<BaseEntry<Object>> saveDimensions(@Body List<SimpleUserDimension> dimensions);

    /** A special with its courses; withCourses asks for the courses too. */
    @GET("/specials/{specialId}")
    BaseEntry<CourseSpecial> getCourseSpecial(@Path("specialId") int specialId, @Query("withCourses") boolean withCourses);

    @GET("/specials/{specialId}")
    Observable<BaseEntry<CourseSpecial>> getCourseSpecial(@Path("specialId") int specialId,
                                                          @Query("withCourses") boolean withCourses,
                                                          @Query("onlyOnSale") boolean onlyOnSale,
                                                          @Query("clientType") int clientType);

    /** The courses of the given platforms (single-special builds). */
    @POST("/courses/platforms")
    BaseEntry<List<Course>> getCoursesByPlatforms(@Body List<Integer> platformIds);

    /** The users' join states for the courses. */
    @POST("/courses/joinstatus")
    BaseEntry<ArrayList<CourseJoinedStatus>> getJoinStatus(@Body HasJoinBody body);

    /** A page of the course packages (specials). */
    @GET("/specials")
    Observable<BaseEntry<CoursePackage>> getCoursePackage(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /** Whether the session is still signed in. */
    @GET("/login/state")
    Observable<BaseEntry<Boolean>> getLoginState();

    /** Signs in with a third-party account's access token. */
    @POST("/login/third")
    Observable<BaseEntry<ThirdLoginEntry>> thirdLogin(@Query("accessToken") String accessToken, @Query("autoRegister") boolean autoRegister);

    /** The server's time; the request is signed over all its fields (sign). */
    @GET("/timestamp")
    Observable<BaseEntry<Long>> getTimestamp(@Query("utcEpoch") String utcEpoch, @Query("nonce") String nonce,
                                             @Query("uacAccessToken") String uacAccessToken,
                                             @Query("sdkAccessToken") String sdkAccessToken, @Query("digest") String digest,
                                             @Query("userId") String userId, @Query("macKey") String macKey,
                                             @Query("sign") String sign);

    /**
     * A page of the notes in the course under the catalog (0: all): all notes (queryNote), the
     * user's own, or those the user liked (queryFavorite); isFirst asks for the noted questions' ids too.
     */
    @GET("/courses/{courseId}/usernotes")
    BaseEntry<NoteWithCat> getUserNotes(@Path("courseId") int courseId, @Query("catalogId") int catalogId,
                                        @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize,
                                        @Query("isFirst") boolean isFirst, @Query("isQueryFavorite") boolean isQueryFavorite,
                                        @Query("isQueryNote") boolean isQueryNote);

    /** The catalogs under catalogId (0: the top ones) holding the user's collected questions of the mark (-1: any). */
    @GET("/courses/{courseId}/collections/catalogs")
    BaseEntry<ArrayList<CollectCataloge>> getCollectCatalogs(@Path("courseId") int courseId, @Query("catalogId") int catalogId,
                                                             @Query("markResult") int markResult);

    /** A page of the user's study history. */
    @GET("/users/histories")
    BaseEntry<HistoryRecord> getHistoryRecords(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /** How many questions the user got wrong, collected and noted in a course. */
    @GET("/courses/{courseId}/questioncounts")
    BaseEntry<QuestionCountResult> getQuestionCounts(@Path("courseId") int courseId, @Query("catalogId") int catalogId,
                                                     @Query("type") int type, @Query("markResult") int markResult);
}
