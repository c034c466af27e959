/*
 * Declares the question bank service's HTTP calls for Retrofit, and AppClient turns them into a
 * working proxy. Methods that return Observable make their call when subscribed. Methods that
 * return BaseEntry block the calling thread, so they belong off the main thread. Each answer comes
 * wrapped in a BaseEntry that carries the data or an error, and callers such as AnswerSubmitter
 * and RaceService check it before using the data. Each {name} in a path is filled from the @Path
 * argument of the same name.
 */
package com.up91.android.exercise.service.api;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.race.Rank;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.service.model.smart.SmartStatistics;
import com.up91.android.exercise.service.model.question.QuestionRequestBody;
import com.up91.android.exercise.service.model.question.SimpleQuestion;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.service.model.smart.RefreshProcessInfo;

import java.util.List;

import java.util.ArrayList;
import java.util.HashMap;

import com.up91.android.exercise.service.model.RefreshQuestion;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/** The question bank service: review progress, questions by id, and the user's state in a race. */
public interface ExerciseApi {

    /** A page of the questions to review (refresh) in the course, from the catalog entry entryId. */
    @GET("/v1/courses/{courseId}/refreshquestions")
    Observable<BaseEntry<RefreshQuestion>> getRefreshQuestions(@Path("courseId") int courseId, @Query("entryId") int entryId,
                                                               @Query("size") int size, @Query("pageIndex") int pageIndex,
                                                               @Query("isFirst") boolean isFirst,
                                                               @Query("versionCode") int versionCode);

    /**
     * Blocking. It takes only the course, so it gives the whole course's review progress.
     */
    @GET("/v1/courses/{courseId}/refreshprocess")
    BaseEntry<RefreshProcessInfo> getRefreshProcess(@Path("courseId") int courseId);

    /**
     * The question selection goes in the JSON body and withAnswer is sent as a query flag.
     * courseId is a long here but an int in most other calls.
     */
    @POST("/v1/courses/{courseId}/simplequestions")
    Observable<BaseEntry<List<SimpleQuestion>>> getSimpleQuestions(@Path("courseId") long courseId,
                                                                  @Body QuestionRequestBody body,
                                                                  @Query("withAnswer") boolean withAnswer);

    /**
     * Blocking and keyed by course and race. UserRaceStateRequest calls it.
     */
    @GET("/v1/courses/{courseId}/races/{raceId}/userstate")
    BaseEntry<UserRaceState> getUserRaceState(@Path("courseId") int courseId, @Path("raceId") int raceId);

    /**
     * Same path as getUserRaceStateOf below and keyed by user rather than course, but returned as
     * an Observable that calls when subscribed.
     */
    @GET("/v1/users/{userId}/races/{raceId}/state")
    Observable<BaseEntry<UserRaceState>> getUserRaceStateOfUser(@Path("userId") long userId, @Path("raceId") int raceId);

    /**
     * Blocking form of the call above. RaceService uses it and checks the entry for errors.
     */
    @GET("/v1/users/{userId}/races/{raceId}/state")
    BaseEntry<UserRaceState> getUserRaceStateOf(@Path("userId") long userId, @Path("raceId") int raceId);

    /**
     * serialId is a String, so a null one is left out of the query. errorType and
     * subjectiveExplain are primitives and are always sent.
     */
    @GET("/v1/questions/{questionId}")
    BaseEntry<Question> getQuestion(@Path("questionId") int questionId, @Query("courseId") int courseId,
                                    @Query("serialId") String serialId, @Query("errorType") int errorQuestionType,
                                    @Query("subjectiveExplain") boolean subjectiveExplain);

    /**
     * Looks a question up by its serial question id alone, with no course or serial query.
     */
    @GET("/v1/serialquestions/{serialQuestionId}")
    BaseEntry<Question> getSerialQuestion(@Path("serialQuestionId") int serialQuestionId);

    /**
     * Notes come in pages that pageIndex and pageSize pick.
     */
    @GET("/v1/questions/{questionId}/notes")
    BaseEntry<NoteListResult> getNotes(@Path("questionId") int questionId, @Query("pageIndex") int pageIndex,
                                       @Query("pageSize") int pageSize);

    /**
     * Uses the same paging as getNotes, on the othernotes path.
     */
    @GET("/v1/questions/{questionId}/othernotes")
    BaseEntry<NoteListResult> getOtherNotes(@Path("questionId") int questionId, @Query("pageIndex") int pageIndex,
                                            @Query("pageSize") int pageSize);

    /**
     * Not paged, and keyed by both course and question.
     */
    @GET("/v1/courses/{courseId}/questions/{questionId}/mynotes")
    BaseEntry<ArrayList<Note>> getMyNotes(@Path("courseId") int courseId, @Path("questionId") int questionId);

    /**
     * Posts the note text as a string map, and the answer carries an int result.
     */
    @POST("/v1/courses/{courseId}/questions/{questionId}/notes")
    BaseEntry<RequestIntResult> editNote(@Path("courseId") int courseId, @Path("questionId") int questionId,
                                         @Body HashMap<String, String> content);

    /**
     * Path values bind by name, so userId and questionId may sit in either order in the argument
     * list.
     */
    @PUT("/v1/courses/{courseId}/questions/{questionId}/notes/{userId}/digg")
    BaseEntry<RequestIntResult> diggNote(@Path("courseId") int courseId, @Path("userId") String userId,
                                         @Path("questionId") int questionId);

    /**
     * The answer's data is typed Object, so only the entry's code and error tell the outcome.
     */
    @POST("/v1/collections")
    BaseEntry<Object> saveCollect(@Body SaveCollectResult result);

    /**
     * Cancels many collections in one call, with the question ids as a list in the body.
     */
    @POST("/v1/collections/actions/cancel")
    BaseEntry<Boolean> cancelCollect(@Body ArrayList<Integer> questionIds);

    /**
     * Only pageSize is sent; there is no page index.
     */
    @GET("/v1/races/{raceId}/ranks")
    BaseEntry<ArrayList<Rank>> getRaceRanks(@Path("raceId") int raceId, @Query("pageSize") int pageSize);

    /**
     * Keyed by the smart exercise's serial string, like getSmartQuestionIds.
     */
    @GET("/v1/smartexercises/{serial}/statistics")
    BaseEntry<SmartStatistics> getSmartStatistics(@Path("serial") String serial);

    /** The bank's smart exercise (its serial), for one started from the bank. */
    @GET("/v1/banks/{bankId}/smartexercise")
    BaseEntry<SmartExerciseData> getSmartExercise(@Path("bankId") int bankId);

    /** The question ids of a smart exercise (with wrongOnly, those answered wrong). */
    @GET("/v1/smartexercises/{serial}/questionids")
    BaseEntry<List<Integer>> getSmartQuestionIds(@Path("serial") String serial, @Query("wrongOnly") boolean wrongOnly);

    /**
     * Fetches the statistics of several papers in one call, with their ids in the body.
     */
    @POST("/v1/courses/{courseId}/papers/statistics")
    BaseEntry<ArrayList<PaperStatistics>> getPaperStatistics(@Path("courseId") int courseId, @Body ArrayList<Integer> paperIds);

    /**
     * Posts a list of question ids to the race's check action, and the answer is a single Boolean.
     */
    @POST("/v1/races/{raceId}/questions/actions/check")
    BaseEntry<Boolean> checkQuestions(@Path("raceId") int raceId, @Body ArrayList<Integer> questionIds);

    /**
     * The body maps names to answers and scores, explain goes as a query flag, and the answer is a
     * list of ints.
     */
    @POST("/v1/races/{raceId}/answers")
    BaseEntry<ArrayList<Integer>> commitAnswers(@Path("raceId") int raceId, @Query("explain") boolean explainMode,
                                                @Body HashMap<String, Object> answersAndScores);

    /**
     * finish and offline go as query flags and the answers as a JSON list. AnswerSubmitter calls
     * this and counts code 0 as taken.
     */
    @POST("/v1/courses/{courseId}/papers/{paperId}/answers")
    BaseEntry<Object> submitPaperAnswers(@Path("courseId") int courseId, @Path("paperId") int paperId,
                                         @Query("finish") boolean finish, @Query("offline") boolean offline,
                                         @Body List<RequestAnswer> answers);

    /**
     * Posts a map body to the course's noteexercises path. The exit call below does the same.
     */
    @POST("/v1/courses/{courseId}/noteexercises")
    BaseEntry<Object> startNoteExercise(@Path("courseId") int courseId, @Body HashMap<String, Object> questions);

    /**
     * Posts a map body like the start call, on its own exit action path.
     */
    @POST("/v1/courses/{courseId}/noteexercises/actions/exit")
    BaseEntry<Object> exitNoteExercise(@Path("courseId") int courseId, @Body HashMap<String, Object> none);

    /** The question ids of a catalog entry's brush practice (answerMode 1: not answered yet, 2: answered, else all). */
    @GET("/v1/courses/{courseId}/catalogs/{catalogId}/questionids")
    BaseEntry<ArrayList<Integer>> getBrushQuestionIds(@Path("courseId") int courseId, @Path("catalogId") int catalogId,
                                                      @Query("answerMode") int answerMode);

    /** The ids of the questions the user answered wrong under a catalog entry (0: all). */
    @GET("/v1/courses/{courseId}/errorquestions/questionids")
    BaseEntry<ArrayList<Integer>> getErrorQuestionIds(@Path("courseId") int courseId, @Query("catalogId") int catalogId);

    /** The ids of the questions the user collected under a catalog node, with a collect mark (0: all marks). */
    @GET("/v1/courses/{courseId}/collections/questionids")
    BaseEntry<ArrayList<Integer>> getCollectQuestionIds(@Path("courseId") int courseId, @Query("catalogId") int catalogId,
                                                        @Query("markResult") int markResult);

    /**
     * The error report text goes as a string map body.
     */
    @POST("/v1/courses/{courseId}/questions/{questionId}/errors")
    BaseEntry<Object> reportError(@Path("courseId") int courseId, @Path("questionId") int questionId,
                                  @Body HashMap<String, String> content);

    /** The answer of a question answered in a practice (brush, wrong or collected questions), in its serial if any. */
    @POST("/v1/questions/{questionId}/answers")
    BaseEntry<Boolean> submitQuestionAnswer(@Path("questionId") int questionId, @Query("serialId") String serialId,
                                            @Body List<RequestAnswer> answers);

    /**
     * Four query flags shape the paper: response, position, explain and reAnswer. Being
     * primitives, all four are always sent.
     */
    @GET("/v1/races/{raceId}/paperinfo")
    BaseEntry<PaperInfo> getPaperInfo(@Path("raceId") int raceId, @Query("response") boolean response,
                                      @Query("position") int position, @Query("explain") boolean explain,
                                      @Query("reAnswer") boolean reAnswer);
}
