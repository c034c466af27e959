package com.hy.up91.android.edu.service.model.module;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** Parts of a course's modules: its banks (the paper types a paper list is filtered by). */
public class CourseModule implements Serializable {

    /** A bank of the course: one paper type. */
    public static class Bank implements Serializable {
        @JsonProperty("Id")
        private int id;
        @JsonProperty("Name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
