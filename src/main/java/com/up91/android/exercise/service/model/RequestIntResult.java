package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** A server answer that carries one number (e.g. the new digg count). */
public class RequestIntResult implements Serializable {

    @JsonProperty("Result")
    private int result;

    public int getResult() {
        return result;
    }
}
