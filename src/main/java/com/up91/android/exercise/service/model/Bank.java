/*
 * Holds a bank's id and title, which Jackson reads from the Id and Title keys; neither field has a
 * setter.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** A question bank of a course. */
public class Bank implements Serializable {

    @JsonProperty("Id")
    private int id;

    @JsonProperty("Title")
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
