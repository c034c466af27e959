/*
 * Carries one evaluations answer: the course's total summary and one page of evaluations. Either
 * may be null, and EvaluationsFragment checks each before using it.
 */
package com.nd.android.lesson.course.detail;

import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseTotalEvaluate;

public class EvaluationsPage {

    private CourseTotalEvaluate total;
    private CourseEvaluates evaluates;

    public EvaluationsPage(CourseTotalEvaluate total, CourseEvaluates evaluates) {
        this.total = total;
        this.evaluates = evaluates;
    }

    public CourseEvaluates getEvaluates() {
        return evaluates;
    }

    public CourseTotalEvaluate getTotal() {
        return total;
    }
}
