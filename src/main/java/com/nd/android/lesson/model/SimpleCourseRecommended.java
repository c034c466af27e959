package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;

/** A recommended course in short: its id, its title and its type (6 course, 7 book, 8 package). */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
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
