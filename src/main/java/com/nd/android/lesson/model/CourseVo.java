/*
 * Plain bean with id, title and type, each with a getter and setter. type is a bare int whose
 * values are not defined here. With no JsonNaming annotation, Jackson uses the field names as
 * written.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/** An element (course or book) of a course package. */
public class CourseVo implements Serializable {
    private long id;
    private String title;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
