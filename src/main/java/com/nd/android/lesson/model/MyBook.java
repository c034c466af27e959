/*
 * Holds one of the user's books as read from a JSON object, with getters only. The cover list
 * holds Cover objects, and hasEvaluate is read through isHasEvaluate.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class MyBook implements Serializable {
    /**
     * Keys follow the field names as spelled, so coursId reads cours_id and subTiltle reads
     * sub_tiltle.
     */
    private long coursId;
    private String courseTitle;
    private String subTiltle;
    private List<Cover> courseCovers;
    private boolean hasEvaluate;

    public long getCoursId() {
        return coursId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getSubTiltle() {
        return subTiltle;
    }

    public List<Cover> getCourseCovers() {
        return courseCovers;
    }

    public boolean isHasEvaluate() {
        return hasEvaluate;
    }
}
