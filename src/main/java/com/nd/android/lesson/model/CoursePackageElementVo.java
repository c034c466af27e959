/*
 * Describes one element of a course package from snake_case JSON: its element id, its alias and
 * the crrentCourse flag.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class CoursePackageElementVo implements Serializable {
    private int elementId;
    private String alias;
    private boolean crrentCourse;

    public int getElementId() {
        return elementId;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isCrrentCourse() {
        return crrentCourse;
    }

    /**
     * crrentCourse is the only field with a setter, so it can be changed after reading while
     * elementId and alias stay as read.
     */
    public void setCrrentCourse(boolean crrentCourse) {
        this.crrentCourse = crrentCourse;
    }
}
