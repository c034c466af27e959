/*
 * Switches the current course bank, then notifies the registered listeners. selectCourse runs a
 * SelectCourseTask. Its call() switches through CourseOpenService only for statu 1, then saves the
 * course under the current user id. onSuccess then passes that course to each listener in the
 * shared list.
 */
package com.hy.up91.android.edu.select

import com.nd.hy.android.hermes.assist.base.BizException
import com.hy.up91.android.edu.service.cache.UserStudyRecord
import com.hy.up91.android.edu.service.facade.CourseOpenService
import com.hy.up91.android.edu.service.model.Course
import com.nd.hy.android.commons.util.SafeAsyncTask
import com.nd.hy.android.hermes.assist.AssistModule

/**
 * Comment: 切换题库管理类
 */
object CourseSelectManager {

    /**
     * Shared by every caller of this singleton, and listeners are notified in the order they were
     * added.
     */
    private val listeners = mutableListOf<CourseSelectListener>()

    fun addListener(listener: CourseSelectListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: CourseSelectListener) {
        listeners.remove(listener)
    }


    fun selectCourse(course: Course, isLearningMode: Boolean = false) {

        SelectCourseTask(course).execute()
    }

    private class SelectCourseTask(private val course: Course) : SafeAsyncTask<Any>() {

        @Throws(BizException::class)
        override fun call(): Any? {
            //已经开通的题库
            when (course.statu) {
                // Any other statu skips the switch and goes straight to saving the study record.
                1 -> CourseOpenService.switchToCourse(course.courseId)
                else -> {
                }
            }
            val userId = AssistModule.INSTANCE.userState.userId
            UserStudyRecord.saveCourse(userId, course)
            return null
        }

        @Throws(Exception::class)
        override fun onSuccess(`object`: Any?) {
            super.onSuccess(`object`)
            // Adding or removing listeners from inside onCourseSelected would break this loop with
            // a ConcurrentModificationException.
            for (listener in listeners) {
                listener.onCourseSelected(course)
            }
        }
    }
}
