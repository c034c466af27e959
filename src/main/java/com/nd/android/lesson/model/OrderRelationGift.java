/*
 * Reads a gift tied to an order from JSON, with getters only: prize_type, gift_name and a list of
 * prize_items strings.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class OrderRelationGift implements Serializable {
    private int prizeType;
    private String giftName;
    /**
     * Plain strings, one per prize item; null when the key is absent.
     */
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
