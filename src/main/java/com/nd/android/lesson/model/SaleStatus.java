package com.nd.android.lesson.model;

import java.io.Serializable;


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
