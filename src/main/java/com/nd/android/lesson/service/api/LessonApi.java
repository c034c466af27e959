/*
 * Declares the HTTP endpoints of the lesson service as a Retrofit interface: a RestAdapter
 * generates the implementation, and each method becomes one request. @Path arguments fill the
 * braces in the path, @Query arguments are appended to the query string in parameter order, and a
 * @Body argument is serialized by the adapter's converter. Methods with a plain return type block
 * the calling thread and throw RetrofitError on failure, so on Android they must run off the main
 * thread. Methods returning an rx Observable make their request only when subscribed and report
 * failure through onError. No state is kept here, and several paths are shared by more than one
 * method with different parameters or result types.
 */
package com.nd.android.lesson.service.api;

import com.nd.android.lesson.model.AdditionalCourseEvaluate;
import com.nd.android.lesson.model.AddressInfo;
import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.Agreement;
import com.nd.android.lesson.model.BookOrderWapper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.ConsumptionDetails;
import com.nd.android.lesson.model.CouponCode;
import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.model.CourseBuyInfo;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseIdWapper;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePackageElementVo;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.model.CourseTipVO;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.model.CourseVo;
import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.EnrolmentsCourses;
import com.nd.android.lesson.model.GuideVo;
import com.nd.android.lesson.model.KValue;
import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.LiveCourseSchedulesTodayResp;
import com.nd.android.lesson.model.MyCoursesWithLiveInfo;
import com.nd.android.lesson.model.OcrSession;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.OrderRelationGift;
import com.nd.android.lesson.model.PagerCard;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.model.SaveCourseEvaluate;
import com.nd.android.lesson.model.ShareResult;
import com.nd.android.lesson.model.StudyProgress;
import com.nd.android.lesson.model.UserPaperAnswerPicVO;
import com.nd.android.lesson.model.UserSocialVo;
import com.nd.android.lesson.model.ValueOfUserId;
import com.nd.android.lesson.vote.data.ClassExerciseId;
import com.nd.android.lesson.vote.data.ClassExerciseResponse;
import com.nd.android.lesson.vote.data.VoteAnswerReportBody;
import com.nd.android.lesson.vote.data.VoteReportBody;
import com.nd.android.lesson.vote.data.VoteRequestBody;
import com.nd.android.lesson.vote.data.VoteStatistic;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.model.AssisttantVo;
import com.nd.hy.android.hermes.assist.model.OcrPicResult;
import com.nd.hy.android.hermes.assist.model.PagerSimulateExam;
import com.nd.hy.android.hermes.assist.model.SimulateExam;
import com.nd.hy.android.hermes.assist.model.UserSimulateCreateVO;
import com.nd.hy.android.hermes.assist.model.WrapStringValueString;

import java.util.ArrayList;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface LessonApi {

    /**
     * Blocking call. The long course_id fills {course_id} and accessMode is sent as the version
     * query value, so course 42 with mode 1 requests /courses/42/details?version=1.
     */
    @GET("/courses/{course_id}/details")
    CourseInfo getCourseDetails(@Path("course_id") long course_id, @Query("version") int accessMode);


    /**
     * Blocking call that sends only the path id, so the result covers the whole course rather than
     * one page of evaluations.
     */
    @GET("/courses/{course_id}/totalevaluate")
    CourseTotalEvaluate getCourseTotalEvaluate(@Path("course_id") long course_id);

    /**
     * Every parameter is primitive, so all four query values are always sent; isSug=false goes out
     * explicitly rather than being left off. A call of (42, 10, 1, true) requests
     * /courses/42/evaluates?page_size=10&page_no=1&isSug=true.
     */
    @GET("/courses/{course_id}/evaluates")
    CourseEvaluates listCourseEvaluates(@Path("course_id") long course_id, @Query("page_size") int page_size,
                                        @Query("page_no") int page_no, @Query("isSug") boolean isSug);

    /**
     * Blocking twin of createCourseEvaluateAsync: both POST the same SaveCourseEvaluate body to
     * /evaluates.
     */
    @POST("/evaluates")
    CourseEvaluate createCourseEvaluate(@Body SaveCourseEvaluate saveCourseEvaluate);

    /**
     * The POST happens on subscription, so subscribing twice to the same Observable posts the
     * evaluation twice.
     */
    @POST("/evaluates")
    Observable<CourseEvaluate> createCourseEvaluateAsync(@Body SaveCourseEvaluate saveCourseEvaluate);

    /**
     * Changes an existing evaluation by its int id with an AdditionalCourseEvaluate body, not the
     * SaveCourseEvaluate used to create one.
     */
    @PUT("/evaluates/{evaluate_id}")
    CourseEvaluate updateCourseEvaluate(@Path("evaluate_id") int evaluate_id, @Body AdditionalCourseEvaluate saveCourseEvaluate);

    /**
     * Takes no parameters, and the addresses come wrapped in an AddressWrapper rather than as a
     * bare list.
     */
    @GET("/userpayaddresses")
    Observable<AddressWrapper> listUserPayAddresses();

    /**
     * address_id goes into the path, express_id into the query and addressInfo into the body.
     * Because the result is Observable<Void>, only completion or onError tells the caller whether
     * the update succeeded.
     */
    @PUT("/userpayaddresses/{address_id}")
    Observable<Void> updateUserPayAddress(@Path("address_id") String address_id, @Query("express_id") String express_id,
                                          @Body AddressInfo addressInfo);

    /**
     * Reads back one address by the same string id that updateUserPayAddress takes.
     */
    @GET("/userpayaddresses/{address_id}")
    Observable<AddressInfo> getUserPayAddress(@Path("address_id") String address_id);

    /**
     * The price arrives as a bare Integer; course_id is always sent, while province is a String
     * and so can be null.
     */
    @GET("/userpayaddresses/actions/calculateprice")
    Observable<Integer> calculatePayPrice(@Query("course_id") long course_id, @Query("province") String province);

    /**
     * Blocking page of enrolments. /enrolments is also called by listMyCoursesWithLive and
     * listEnrolments with other query sets and result types, so any change to this endpoint
     * touches all three.
     */
    @GET("/enrolments")
    EnrolmentsCourses listEnrolledCourses(@Query("page_size") int page_size, @Query("page_no") int page_no);

    /**
     * Sends the same version query as getCourseDetails, taking it from an access mode value.
     */
    @GET("/courses/{course_id}/buy")
    CourseBuyInfo getCourseBuyInfo(@Path("course_id") long course_id,@Query("version")int accessMode);

    /**
     * Blocking lookup of an OCR result, keyed only by a session id string.
     */
    @GET("/useranswers/actions/paper_ocr_result")
    OcrPicResult getPaperOcrResult(@Query("session_id") String session_id);

    /**
     * Blocking upload of a UserPaperAnswerPicVO body; it returns an OcrSession.
     */
    @POST("/useranswers/actions/uploadpaperanswerpic")
    OcrSession uploadPaperAnswerPic(@Body UserPaperAnswerPicVO userPaperAnswerPicVO);

    /**
     * Blocking twin of createOrderAsync, POSTing the same OrderInfoRequest to /orders.
     */
    @POST("/orders")
    OrderInfoResponse createOrder(@Body OrderInfoRequest orderInfoRequest);

    /**
     * Each subscription sends a new POST to /orders, so resubscribing after an error repeats the
     * order request.
     */
    @POST("/orders")
    Observable<OrderInfoResponse> createOrderAsync(@Body OrderInfoRequest orderInfoRequest);

    /**
     * The blocking form returns a boxed Boolean from the converted response body.
     */
    @GET("/courses/{course_id}/open")
    Boolean isCourseOpen(@Path("course_id") long course_id);

    /**
     * Observable twin of isCourseOpen on the same path.
     */
    @GET("/courses/{course_id}/open")
    Observable<Boolean> isCourseOpenAsync(@Path("course_id") long course_id);

    /**
     * Unlike the numeric course ids elsewhere, the live course id is a String here.
     */
    @GET("/livecourseschedules/{live_course_id}")
    LiveCourseDetail getLiveCourseDetail(@Path("live_course_id") String live_course_id);

    /**
     * Blocking POST of a StudyProgress body; the response is converted to a String.
     */
    @POST("/courses/resources/progresses")
    String saveStudyProgress(@Body StudyProgress studyProgress);


    /**
     * All six query values are primitive and always sent, so (10, 1, 42, 0, 9900, true) requests
     * page_size=10&page_no=1&course_id=42&status=0&pay_price=9900&is_mobile=true. Status 0 is
     * therefore a real filter value, not an omission.
     */
    @GET("/usercoupons")
    Coupons listCouponsByCoursePayment(@Query("page_size") int page_size, @Query("page_no") int page_no,
                                       @Query("course_id") long course_id, @Query("status") int status, @Query("pay_price") int pay_price,
                                       @Query("is_mobile") boolean is_mobile);

    /**
     * Another GET on /usercoupons that sends only the paging values and usable.
     */
    @GET("/usercoupons")
    Coupons listUsableCoupons(@Query("page_size") int page_size, @Query("page_no") int page_no, @Query("usable") int usable);

    /**
     * The plainest /usercoupons variant, with paging alone.
     */
    @GET("/usercoupons")
    Coupons listCouponsPage(@Query("page_size") int page_size, @Query("page_no") int page_no);

    /**
     * The /usercoupons variant that filters by status and is_late, both sent as ints.
     */
    @GET("/usercoupons")
    Coupons listCouponsByStatus(@Query("page_size") int page_size, @Query("page_no") int page_no,
                                @Query("status") int status, @Query("is_late") int is_late);

    /**
     * The /usercoupons variant that filters by usable, course_id and price, in that query order.
     */
    @GET("/usercoupons")
    Coupons listCouponsUsableForCourse(@Query("page_size") int page_size, @Query("page_no") int page_no,
                                       @Query("usable") int usable, @Query("course_id") long course_id, @Query("price") int price);

    /**
     * Pages through the courses tied to an int coupon id.
     */
    @GET("/coupons/{coupon_id}/courses")
    CourseRecommendedList listCouponCourses(@Path("coupon_id") int coupon_id, @Query("page_size") int page_size,
                                            @Query("page_no") int page_no);

    /**
     * 获取订单状态信息
     *
     * @param is_sync_status 是否同步一次状态
     */
    @GET("/orders/{order_id}")
    Observable<OrderInfoResponse> getOrderStatus(@Path("order_id") String order_id,
                                                 @Query("is_sync_status") boolean is_sync_status);

    /**
     * Blocking page of the order flow history.
     */
    @GET("/orders/flowhistorys")
    ConsumptionDetails listOrderFlowHistory(@Query("page_size") int page_size, @Query("page_no") int page_no);

    /**
     * The balance comes back as a primitive int converted straight from the response body.
     */
    @GET("/accounts/balance")
    int getAccountBalance();

    /**
     * Same path as getCourseDetails, but the course id is an int, so callers holding a long id
     * must narrow it to int range first.
     */
    @GET("/courses/{course_id}/details")
    Observable<CourseInfo> getCourseDetailsAsync(@Path("course_id") int course_id, @Query("version") int version);

    /**
     * page_no comes before page_size here, unlike listCouponsPage, and all six positional
     * arguments must follow this order because they all have compatible types.
     */
    @GET("/specials/{special_id}/courses")
    Observable<CourseRecommendedList> listSpecialCourses(
            @Path("special_id") int special_id, @Query("page_no") int page_no,
            @Query("page_size") int page_size, @Query("app_type") int app_type,@Query("course_type")int course_type,@Query("load_covers")boolean load_covers);

    /**
     * Five int query values are always sent, with page_no first and page_size second.
     */
    @GET("/specials/{special_id}/cards")
    Observable<PagerCard> listSpecialCards(@Path("special_id") int special_id, @Query("page_no") int page_no,
                                           @Query("page_size") int page_size, @Query("live_type") int live_type, @Query("order_type") int order_type);

    /**
     * The paging order is page_no then page_size, the reverse of listEnrolledCourses on the same
     * /enrolments path, so arguments are easy to swap by mistake.
     */
    @GET("/enrolments")
    Observable<MyCoursesWithLiveInfo> listMyCoursesWithLive(@Query("page_no") int page_no, @Query("page_size") int page_size,
                                                            @Query("show_teacher") boolean show_teacher, @Query("show_live_time") boolean show_live_time);

    /**
     * The user id comes wrapped in ValueOfUserId rather than as a bare number.
     */
    @GET("/users/uid")
    Observable<ValueOfUserId> getUserId();



    /**
     * POSTs a CourseIdWapper body and yields a Boolean.
     */
    @POST("/courses/actions/discountshare")
    Observable<Boolean> applyDiscountShare(@Body CourseIdWapper body);

    /**
     * Blocking call that checks several course ids in one request and returns one list of
     * ShareResult.
     */
    @GET("/courses/actions/checkdiscountshare")
    List<ShareResult> checkDiscountShare(@Query("course_id") int[] course_id);


    /**
     * 获取教务号，用户信息
     */
    @POST("/user/getinformation")
    BaseEntry<PersonalInfo> getPersonalInfo();
    /**
     * 获取教务号，用户信息
     */
    @POST("/user/getinformation")
    Observable<BaseEntry<PersonalInfo>> getPersonalInfoForSpecial(@Query("special_id") int special_id);
    /**
     * 保存用户信息
     */
    @POST("/user/saveinformation")
    Observable<BaseEntry> savePersonalInfo(@Body EditPersonalInfo editPersonalInfo);

    /**
     * 图片广告
     */
    @GET("/carouselad/search")
    Observable<BaseEntry<Advertisement>> searchCarouselAds(@Query("type") int type, @Query("pageIndex") int pageIndex,
                                                           @Query("page_size") int page_size, @Query("enabled") boolean enabled,
                                                           @Query("specialId") int specialId, @Query("position") int position,
                                                           @Query("clientver") int clientver);

    /**
     * 图片广告
     */
    @GET("/carouselad/search")
    Observable<BaseEntry<Advertisement>> searchCarouselAdvertisements(@Query("type") int type, @Query("pageIndex") int pageIndex,
                                                                      @Query("page_size") int page_size, @Query("enabled") boolean enabled,
                                                                      @Query("specialId") int specialId, @Query("position") int position,
                                                                      @Query("clientver") int clientver);

    /**
     * 图片广告
     */
    @GET("/carouselad/searchbatch")
    Observable<BaseEntry<List<Advertisement>>> searchCarouselAdBatch(@Query("type") int type, @Query("pageIndex") int pageIndex,
                                                                     @Query("page_size") int page_size, @Query("enabled") boolean enabled,
                                                                     @Query("specialId") int specialId, @Query("positions") int[] positions,
                                                                     @Query("clientver") int clientver);

    /*
     根据专业id 获取考试类型列表接口
    */
    @GET("/special/getExamType")
    Observable<BaseEntry<List<String>>> getExamType(@Query("specialId") int specialId);

    /**
     * 根据课程id，获取模考列表
     */
    @GET("/courses/{course_id}/simulate_exams")
    Observable<List<SimulateExam>> listSimulateExam(@Path("course_id") long course_id);

    /**
     * 根据模拟考主键id，获取模考信息
     */
    @GET("/simulate_exams/{simulate_id}")
    Observable<SimulateExam> getSimulateExam(@Path("simulate_id") int simulate_id);

    /**
     * 获取课程试题列表
     *
     * @param course_id 课程ID
     */
    @GET("/courses/{course_id}/user_simulate_exams")
    Observable<PagerSimulateExam> listUserSimulateExam(@Path("course_id") long course_id,
                                                       @Query("page_no") int page_no,
                                                       @Query("page_size") int page_size);

    /**
     * 进入模考
     *
     * @param simulate_id 模考ID
     */
    @PUT("/simulate_exams/{simulate_id}/actions/enter")
    Observable<Void> enterSimulateExam(@Path("simulate_id") int simulate_id);

    /**
     * 提交试题答案
     *
     * @param userSimulateCreateVO 试题提交答案model
     */
    @POST("/usersimulates")
    Observable<Void> createUserSimulate(@Body UserSimulateCreateVO userSimulateCreateVO);


    /**
     * 获取课程章节列表
     *
     * @param course_id 课程id
     */
    @GET("/courses/{course_id}/catalogs")
    Observable<Chapter> getCourseCatalogs(@Path("course_id") int course_id, @Query("version") int accessMode);

    /**
     * Looks up class exercises by POSTing a VoteRequestBody; the result is a list of
     * ClassExerciseResponse.
     */
    @POST("/classexercises/actions/query")
    Observable<List<ClassExerciseResponse>> query(@Body VoteRequestBody voteRequestBody);

    /**
     * 创建投票
     */
    @POST("/classexercises/actions/createvote")
    Observable<ClassExerciseId> createVote(@Body VoteReportBody voteReportBody);

    /**
     * 提交投票答案
     */
    @POST("/classexercises/{class_exercise_id}/actions/submit")
    Observable<Void> submitAnswer(@Body VoteAnswerReportBody voteAnswerReportBody, @Path("class_exercise_id")String classExerciseId);

    /*
      获取投票结果
     */
    @GET("/classexercises/{class_exercise_id}/statistic")
    Observable<VoteStatistic> getVoteStatisticAsync(@Path("class_exercise_id") String classExcerciseId);

    /*
      获取投票结果
     */
    @GET("/classexercises/{class_exercise_id}/statistic")
    VoteStatistic getVoteStatistic(@Path("class_exercise_id") String classExcerciseId);

    /**
     * 停止投票
     */
    @POST("/classexercises/actions/stop")
    Observable<Void> stopVote(@Body ClassExerciseId classExerciseId);




    /**
     * 根据课程id获取官方群信息
     */
    @GET("/courses/{course_id}/guides")
    Observable<GuideVo> getGuidesByCourseId(@Path("course_id") String courseId);


    /*添加群名称
    */
    @POST("/courses/{course_id}/guides/users")
    Observable<Void> updateGroupName(@Path("course_id") String courseId, @Body UserSocialVo userSocialVo);

    /**
     * 使用优惠码
     */
    @POST("/usercoupons")
    Observable<CouponCode> exchangeCoupons(@Query("coupon_code") String couponCode, @Body String body);

    /**
     * 获取最近的级别的课程列表
     */
    @GET("/livecourseschedules/recent")
    ArrayList<LiveCourseSchedules> getRecentStatusSchedules(@Query("status") int status);

    /**
     * 查询课程与助理的关系
     */
    @GET("/assistants/courses/{course_id}")
    Observable<AssisttantVo> getAssisttantByCourseId(@Path("course_id") String courseId);

    /**
     * 获取专业是否显示tips，是否显示各个直播角标内容
     */
    @GET("/coursetips")
    Observable<List<CourseTipVO>> getCourseTips(@Query("special_id") int specialId);


    /**
     * Blocking call with no parameters; the session value arrives wrapped in
     * WrapStringValueString.
     */
    @GET("/answersheet/session")
    WrapStringValueString getAnswerSheetSession();


    /**
     * Today's live schedules for one special id, wrapped in LiveCourseSchedulesTodayResp.
     */
    @GET("/specials/livecourseschedules/today")
    Observable<LiveCourseSchedulesTodayResp> queryLiveCourseSchedulesToday(@Query("special_id") int special_id);


    /**
     * Looks up the gift linked to an order by its string order id, the same id type that
     * getOrderStatus takes.
     */
    @GET("/orders/{order_id}/relateprize")
    Observable<OrderRelationGift> getOrderRelationGift(@Path("order_id") String order_id);

    /**
     * 免费试听到审接口
     */

    @POST("/courses/{course_id}/actions/preview")
    BaseEntry previewCourse(@Path("course_id")long course_id);

    /**
     * Blocking twin of getCourseCatalogs on the same path, but with a long course id.
     */
    @GET("/courses/{course_id}/catalogs")
    Chapter getCatalogs(@Path("course_id") long course_id, @Query("version") int version);


    /*
      获取课程的购课协议
     */
    @GET("/courses/{course_id}/agreement")
    Observable<Agreement> getCourseAgreement(@Path("course_id") int course_id);

    /**
     * Blocking lookup of a KValue by an int schedule id.
     */
    @GET("/kvalues")
    KValue getKValue(@Query("schedule_id") int schedule_id);

    /**
     * Blocking call that sends all three inputs as query values: element_id as a String and the
     * other two as ints.
     */
    @POST("/coursepackages/actions/get_related_element")
    List<CoursePackageElementVo> getRelatedPackage(@Query("element_type") int element_type, @Query("element_id") String element_id, @Query("context_package_id") int context_package_id);

    /**
     * Lists a package's elements as CourseVo items, keyed by an int package id.
     */
    @GET("/coursepackages/{package_id}/elements")
    Observable<List<CourseVo>> listPackageElements(@Path("package_id") int package_id);

    /**
     * 根据用户id获取需要评论的课程evaluate_id
     */
    @GET("/courses/{course_id}/evaluates/findbyuser")
    Observable<CourseEvaluate> getNeedEvaluate(@Path("course_id") int course_id, @Query("user_id") long user_id);

    /**
     * 标记课程评论完成
     */
    @PUT("/evaluates/{evaluate_id}/actions/read_explain")
    Observable<Void> markEvaluateReadGender(@Path("evaluate_id") int evaluate_id);

    /**
     * Third /enrolments variant. It filters by course_type and maps the response to a
     * BookOrderWapper, with page_no before page_size.
     */
    @GET("/enrolments")
    Observable<BookOrderWapper> listEnrolments(@Query("course_type") int course_type, @Query("page_no") int page_no, @Query("page_size") int page_size);

    /**
     * All seven query values are primitive and always sent, so the three boolean flags always
     * reach the server as explicit true or false.
     */
    @GET("/specials/livecourseschedules")
    Observable<List<LiveCourseSchedules>> listSpecialLiveCourseSchedules(@Query("special_id") int special_id, @Query("show_teacher") boolean show_teacher,
                                                                          @Query("view_all") boolean view_all, @Query("page_size") int page_size, @Query("page_no") int page_no,
                                                                          @Query("include_full_today") boolean include_full_today, @Query("show_recommend") boolean show_recommend);

    /**
     * Returns only a count, as an Integer, with no paging or filters.
     */
    @GET("/usercoupons/get_near_expired_count")
    Observable<Integer> getNearExpiredCouponCount();

    /** The courses the user enrolled in, of a project (the home screen's "my courses"). */
    @GET("/projects/{project_id}/enrolments")
    Observable<List<EnrolmentsCourse>> listProjectEnrolments(@Path("project_id") int project_id, @Query("page_size") int page_size,
                                                             @Query("page_no") int page_no);

    /** The ids of the courses a project gives its new users. */
    @GET("/projects/{project_id}/recommendcourseids")
    Observable<long[]> listRecommendCourseIds(@Path("project_id") int project_id);

    /** The courses a project recommends (the home screen's chosen courses). */
    @GET("/projects/{project_id}/recommendcourses")
    Observable<List<CourseRecommended>> listRecommendCourses(@Path("project_id") int project_id);

    /** The live classes of the user's courses, a page at a time. */
    @GET("/users/{user_id}/livecourseschedules")
    Observable<List<LiveCourseSchedules>> listUserLiveCourseSchedules(@Path("user_id") long user_id, @Query("show_teacher") boolean show_teacher,
                                                                      @Query("view_all") boolean view_all, @Query("page_size") int page_size,
                                                                      @Query("page_no") int page_no);

    /** The mock exams that the user can take now. */
    @GET("/users/{user_id}/simulate_exams")
    Observable<List<SimulateExam>> getCurrentSimulateExams(@Path("user_id") long user_id);

    /** The mock exams that the user took, a page at a time. */
    @GET("/users/{user_id}/user_simulate_exams")
    Observable<PagerSimulateExam> getHistorySimulateExams(@Path("user_id") long user_id, @Query("page_no") int page_no,
                                                          @Query("page_size") int page_size);
}
