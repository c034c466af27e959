package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class SaleStatus implements Serializable {
    private int status;
    private String text;

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    /**
     * @param status -1 no strategy, 0 sale not begun, 1 sale ended, 2 on sale, 3 on sale until an end date
     * @param text the countdown text, when there is one
     */
    public SaleStatus(int status, String text) {
        this.status = status;
        this.text = text;
    }
}
