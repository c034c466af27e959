/*
 * Stores one study progress as an ActiveAndroid row that code fills through setters, with the
 * StudyProgress itself kept as JSON text. The courseId and resourceId columns sit beside that
 * embedded object, which carries its own ids. Nothing here keeps them in step, because each setter
 * writes its own value.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * A study progress kept on the device, one row per user, course and resource (resId), newest by
 * updateTime (epoch ms).
 */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class NativeStudyProgress extends Model {
    @Column
    private long uid;
    @Column
    private long courseId;
    /**
     * Can only be set: there is no getter, and it is a separate column from resourceId.
     */
    @Column
    private long resId;
    @Column
    private long resourceId;
    @Column
    private long updateTime;
    /**
     * The whole StudyProgress is kept in one column as JSON text; getProgress returns it, or null
     * when none was set.
     */
    @Column(isJsonText = true, element = StudyProgress.class)
    private StudyProgress progress;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public StudyProgress getProgress() {
        return progress;
    }

    public void setProgress(StudyProgress progress) {
        this.progress = progress;
    }
}
