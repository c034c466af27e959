package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/** A special (exam subject group) with its courses, as the server answers it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseSpecial implements Serializable {

    @JsonProperty("Courses")
    private List<Course> courses;

    public List<Course> getCourses() {
        return courses;
    }
}
