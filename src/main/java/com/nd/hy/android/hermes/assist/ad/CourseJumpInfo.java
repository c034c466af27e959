/*
 * Holds a course id, title and picture URL that cannot change once built; being Serializable, it
 * can be put into an Intent or Bundle extra.
 */
package com.nd.hy.android.hermes.assist.ad;

import java.io.Serializable;

/**
 * The course an ad or a notification leads to.
 */
public class CourseJumpInfo implements Serializable {

    private final long courseId;
    private final String title;
    private final String picUrl;

    /**
     * Values are kept as given, and a null title or picUrl stays null.
     */
    public CourseJumpInfo(long courseId, String title, String picUrl) {
        this.courseId = courseId;
        this.title = title;
        this.picUrl = picUrl;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
