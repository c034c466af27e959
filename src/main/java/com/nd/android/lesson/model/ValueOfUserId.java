package com.nd.android.lesson.model;

import java.io.Serializable;


public class ValueOfUserId implements Serializable {
    private String userIdOfXNCounsel;

    public String getUserIdOfXNCounsel() {
        return userIdOfXNCounsel;
    }
}
