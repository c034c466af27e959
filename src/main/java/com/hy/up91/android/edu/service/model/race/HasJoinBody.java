package com.hy.up91.android.edu.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/** The body of a join-state query: which users' states for which courses. */
public class HasJoinBody {

    @JsonProperty("UserIds")
    private List<Long> userIds;
    @JsonProperty("CourseIds")
    private List<Integer> courseIds;

    public HasJoinBody(List<Long> userIds, List<Integer> courseIds) {
        this.userIds = userIds;
        this.courseIds = courseIds;
    }
}
