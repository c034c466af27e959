/*
 * Holds ConsumptionDetail items with total_count from snake_case JSON. totalCount comes from the
 * server and is not derived from the number of items.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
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
