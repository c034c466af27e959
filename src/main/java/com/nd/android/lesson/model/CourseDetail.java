/*
 * Bundles what a course detail view needs into one Serializable holder: course info, the root
 * chapter tree, total and per-item evaluations, a paged evaluation and a guide. The constructor
 * fills the first four, and pagerEvaluate and guideVo stay null until their setters are called.
 * Java serialization fails at runtime for any non-null field whose object is not serializable.
 */
package com.nd.android.lesson.model;

import com.nd.android.bk.qa.view.model.PagerEvaluate;

import java.io.Serializable;

public class CourseDetail implements Serializable{
    private CourseInfo lessonseInfo;
    private Chapter courseChapter;
    private CourseEvaluates courseEvaluate;
    private CourseTotalEvaluate courseTotalEvaluate;
    private PagerEvaluate pagerEvaluate;
    private GuideVo guideVo;

    /**
     * The third argument is stored as courseTotalEvaluate and the fourth as courseEvaluate, which
     * is the reverse of the order of the field declarations.
     */
    public CourseDetail(CourseInfo lessonseInfo, Chapter courseChapter, CourseTotalEvaluate totalEvaluate, CourseEvaluates courseEvaluate) {
        this.lessonseInfo = lessonseInfo;
        this.courseChapter = courseChapter;
        this.courseTotalEvaluate = totalEvaluate;
        this.courseEvaluate = courseEvaluate;
    }

    public void setCourseTotalEvaluate(CourseTotalEvaluate courseTotalEvaluate) {
        this.courseTotalEvaluate = courseTotalEvaluate;
    }

    public CourseTotalEvaluate getCourseTotalEvaluate() {
        return courseTotalEvaluate;
    }

    public void setLessonseInfo(CourseInfo lessonseInfo) {
        this.lessonseInfo = lessonseInfo;
    }

    public void setCourseChapter(Chapter courseChapter) {
        this.courseChapter = courseChapter;
    }

    public void setCourseEvaluate(CourseEvaluates courseEvaluate) {
        this.courseEvaluate = courseEvaluate;
    }

    public CourseInfo getLessonseInfo() {
        return lessonseInfo;
    }

    public Chapter getCourseChapter() {
        return courseChapter;
    }

    public CourseEvaluates getCourseEvaluate() {
        return courseEvaluate;
    }

    public PagerEvaluate getPagerEvaluate() {
        return pagerEvaluate;
    }

    public void setPagerEvaluate(PagerEvaluate pagerEvaluate) {
        this.pagerEvaluate = pagerEvaluate;
    }

    public GuideVo getGuideVo() {
        return guideVo;
    }

    public void setGuideVo(GuideVo guideVo) {
        this.guideVo = guideVo;
    }

}
