package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;


public class ConsumptionDetails implements Serializable {
    private int totalCount;
    private List<ConsumptionDetail> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<ConsumptionDetail> getItems() {
        return items;
    }
}
