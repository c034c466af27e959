/*
 * Callback through which the course list reports the course the user picked.
 */
package com.hy.up91.android.edu.select.bank

import com.hy.up91.android.edu.service.model.Course

interface CourseSelectListener {
    fun onCourseSelected(course: Course)
}
