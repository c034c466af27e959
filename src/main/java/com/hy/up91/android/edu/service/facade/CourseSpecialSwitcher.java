/*
 * Fetches the course list for the current user, either by special ID or by the configured platform
 * ID depending on app configuration. It stamps each course with the user ID and saves the list to
 * a local store scoped to that user. Error responses surface as BizException.
 */
package com.hy.up91.android.edu.service.facade;

import android.util.Log;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.CourseSpecial;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.AssistStore;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;

import java.util.ArrayList;
import java.util.List;

public class CourseSpecialSwitcher extends ApiAccessor{

	public static void switchCourseSpecial(int specialId) throws BizException{
		final String userId = String.valueOf(AssistModule.INSTANCE.getUserState().getUserId());
		Log.d("@@@", "userid = " + userId);
		BaseEntry<List<Course>> coursesEntry;
		List<Course> courses;
		
		// The specialId argument is used only on this branch; the other branch ignores it and
		// queries by platform.
		if (AppConfig.IS_MULTI_SPECIAL || AppConfig.isSpecialVersion()) {
			//多专题，根据专题获取课程列表
			BaseEntry<CourseSpecial> courseSpecialEntry = getApi().getCourseSpecial(specialId, true);
			courseSpecialEntry.throwExceptionIfError();
			
			CourseSpecial courseSpecial = courseSpecialEntry.getData();
			courses = courseSpecial == null ? null : courseSpecial.getCourses();
		} else {
			//单专题，根据平台ID获取课程列表
			List<Integer> platforms = new ArrayList<Integer>();
			platforms.add(AppConfig.getPlatformId());
			coursesEntry = getApi().getCoursesByPlatforms(platforms);
			coursesEntry.throwExceptionIfError();
			courses = coursesEntry.getData();
		}
		
		// Throwing here means nothing is written, so the existing cached courses stay as they
		// were.
		if(courses == null || courses.isEmpty()){
			throw new BizException("切换课程专题失败");
		}
		
		//保存课程数据
		for(Course course : courses){
			course.setUserId(userId);
		}

		LoaderParams p = new LoaderParams("userId", userId);
		new AssistStore<Course>(Course.class, p.getWhere(), p.getArgs()).save(courses);
	}
}
