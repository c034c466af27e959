package com.nd.android.lesson.model;

import java.io.Serializable;

/** A recommended course in short: its id, its title and its type (6 course, 7 book, 8 package). */
public class SimpleCourseRecommended implements Serializable {
    private long id;
    private String title;
    private int type;

    public SimpleCourseRecommended(long id, String title, int type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
