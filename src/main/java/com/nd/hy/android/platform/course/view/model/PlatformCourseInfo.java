/*
 * The course as the platform screens show it, with its id, title, image address and the app's
 * extra objects.
 */
package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;

/** A course as the course platform shows it. */
public class PlatformCourseInfo implements Serializable {

    private String courseId;
    private String title;
    private String imageUrl;
    /**
     * One ExData per course, with no setter; its values have to be Serializable for the course to
     * serialize.
     */
    private final ExData exData = new ExData();

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ExData getExData() {
        return exData;
    }
}
