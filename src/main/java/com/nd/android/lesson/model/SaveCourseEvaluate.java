/*
 * Carries a new course evaluation, filled only by its constructor. Its getters are read when it is
 * written to JSON as course_id, score and content.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;

/** A new evaluation of a course: its score (stars) and text. */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class SaveCourseEvaluate implements Serializable {
    private long courseId;
    /**
     * A float, so a value such as 4.5 is kept as is.
     */
    private float score;
    private String content;

    public SaveCourseEvaluate(long courseId, float score, String content) {
        this.courseId = courseId;
        this.score = score;
        this.content = content;
    }

    public long getCourseId() {
        return courseId;
    }

    public float getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }
}
