package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;


public class OrderRelationGift implements Serializable {
    private int prizeType;
    private String giftName;
    private List<String> prizeItems;

    public int getPrizeType() {
        return prizeType;
    }

    public String getGiftName() {
        return giftName;
    }

    public List<String> getPrizeItems() {
        return prizeItems;
    }
}
