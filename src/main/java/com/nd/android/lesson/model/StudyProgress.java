package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class StudyProgress implements Serializable {
    private long courseId;
    private long resourceId;
    private String resourceName;
    private int resourceType;
    private int progress;

    public long getCourseId() {
        return courseId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getProgress() {
        return progress;
    }
}
