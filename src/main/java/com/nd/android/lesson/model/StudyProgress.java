/*
 * Holds the progress of one resource in a course, read from or written to JSON under keys such as
 * resource_id and is_finished. NativeStudyProgress keeps one inside a JSON text column.
 */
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
    /**
     * An int flag, not a boolean; the getter getIsFinished keeps the property name isFinished, so
     * the key is is_finished.
     */
    private int isFinished;

    /**
     * No-argument constructor that Jackson can use to create the object before filling its fields.
     */
    public StudyProgress() {
    }

    /** A study progress of a resource: the position reached (s) and whether it is finished (1). */
    public StudyProgress(long courseId, long resourceId, String resourceName, int resourceType, int progress, int isFinished) {
        this.courseId = courseId;
        this.resourceId = resourceId;
        this.resourceName = resourceName;
        this.resourceType = resourceType;
        this.progress = progress;
        this.isFinished = isFinished;
    }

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

    public int getIsFinished() {
        return isFinished;
    }
}
