/*
 * Holds the resource a user last viewed in a course, with a course_percent value; MyCourseItem
 * keeps one as JSON text.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class UserLastView implements Serializable {
    /**
     * resourceId is an int and resId is a long, read from two separate keys. resId has no setter,
     * so it only gets a value from JSON.
     */
    private int resourceId;
    private long resId;
    private String resTitle;
    private int resType;
    private int coursePercent;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public long getResId() {
        return resId;
    }

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public int getCoursePercent() {
        return coursePercent;
    }

    public void setCoursePercent(int coursePercent) {
        this.coursePercent = coursePercent;
    }
}
