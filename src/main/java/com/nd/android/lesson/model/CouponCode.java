package com.nd.android.lesson.model;

import java.io.Serializable;


public class CouponCode implements Serializable {
    private String spinWord;

    public String getSpinWord() {
        return spinWord;
    }
}
