/*
 * Holds a course id and a business QQ value read from JSON, and reports whether that course id is
 * positive.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Agreement {
    @JsonProperty("course_id")
    private int courseId;
    @JsonProperty("business_qq")
    private String qq;

    public boolean hasValidCourseId(){
        return courseId >0;
    }

    public String getQq() {
        return qq;
    }
}
