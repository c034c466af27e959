/*
 * Holds one implementation per service interface, all injected through the constructor and exposed
 * through getters for the rest of the app. The interfaces each describe one Rx call, such as
 * course info, server timestamp, login check, third-party login, paged specials or courses per
 * special. ticketApi and emptyApi are stored but have no getter, and their interfaces declare no
 * methods. The fields are package-private, so code in this package can also read them directly.
 */
package com.hy.up91.android.edu.service;

import com.hy.up91.android.edu.model.ThirdLoginEntry;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.Special;
import com.nd.android.lesson.model.CourseInfo;
import com.up91.android.exercise.service.model.RefreshQuestion;

import java.util.List;

import rx.Observable;

public class ServiceRegistry {

	/**
	 * 课程管理
	 */
	CourseApi  courseApi;

	TicketProvider ticketApi;

	UserIdProvider authApi;

	/**
	 * 服务器时间
	 */
	TimeProvider timeApi;

	LoginStateProvider loginApi;

	ThirdLoginProvider thirdLoginApi;

	EmptyProvider emptyApi;

	SpecialProvider specialApi;

	CourseListProvider courseListApi;

	/**
	 * Parameter order differs from field order: emptyApi comes last here, so callers must pass
	 * arguments by this signature.
	 */
	public ServiceRegistry(CourseApi courseApi, TicketProvider ticketApi,
						   UserIdProvider authApi, TimeProvider timeApi,
						   LoginStateProvider loginApi, ThirdLoginProvider thirdLoginApi,
						   SpecialProvider specialApi, CourseListProvider courseListApi,
						   EmptyProvider emptyApi) {
		this.courseApi = courseApi;
		this.ticketApi = ticketApi;
		this.authApi = authApi;
		this.timeApi = timeApi;
		this.loginApi = loginApi;
		this.thirdLoginApi = thirdLoginApi;
		this.emptyApi = emptyApi;
		this.specialApi = specialApi;
		this.courseListApi = courseListApi;
	}

	/** The user service: the auth provider looks up the app's user id of an account. */
	public UserIdProvider getUserService() {
		return authApi;
	}

	public CourseApi getCourseApi() {
		return courseApi;
	}

	public TimeProvider getTimeApi() {
		return timeApi;
	}

	public ThirdLoginProvider getThirdLoginApi(){
		return thirdLoginApi;
	}

	public LoginStateProvider getLoginApi(){
		return loginApi;
	}

	public SpecialProvider getSpecialApi(){return specialApi;}

	public CourseListProvider getCourseListApi(){ return courseListApi;}

	public interface CourseApi{
		Observable<CourseInfo> fetchCourseInfo(int courseId);

		/**
		 * Question refresh depends on the course plus an order id and two counters, forwarded
		 * unchanged to the implementation.
		 */
		Observable<RefreshQuestion> fetchRefreshQuestions(Course course, int orderId, int undo, int unFinish);
	}
	public interface TicketProvider{

	}

	public interface UserIdProvider {
		/**
		 * Emits the app's user id of the account with this mobile and (salted MD5) password.
		 */
		Observable<Long> getUserId(String mobile, String password);
	}

	public interface TimeProvider{
		/**
		 * The caller supplies both the url and the HTTP method used to obtain the timestamp.
		 */
		Observable<Long> fetchTimestamp(String url, String method);
	}

	public interface LoginStateProvider{
		Observable<Boolean> checkLogin();
	}

	public interface ThirdLoginProvider{
		Observable<ThirdLoginEntry> fetchThirdLogin(String token);
	}

	public interface SpecialProvider {
		/**
		 * Specials are fetched one page at a time; page and pageSize go to the implementation as
		 * given.
		 */
		Observable<List<Special>> fetchSpecials(int page, int pageSize);
	}

	public interface CourseListProvider {
		/**
		 * Courses are listed per special id.
		 */
		Observable<List<Course>> fetchCourses(int specialId);
	}

	public interface EmptyProvider{

	}

}
