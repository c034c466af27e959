package com.hy.up91.android.edu.select

import com.hy.up91.android.edu.service.model.Course

/**
 * Comment: 切换题库Listener
 */
interface CourseSelectListener {
    /**
     * 选中题库
     */
    fun onCourseSelected(course: Course)
}
