/*
 * Reads a course's pricing rules from JSON, with getters only. It holds the sale type and the
 * sale, original, max and min prices as ints, and the sale window as two date strings. It also
 * holds flags for agreement, package and free shipping. No value is derived here.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import com.nd.hy.android.hermes.assist.model.ShareConfig;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class PriceStrategy implements Serializable {
    private int saleType;
    private int salePrice;
    private int originalPrice;
    private int maxPrice;
    private int minPrice;
    /**
     * Kept as raw strings; this class parses neither date.
     */
    private String saleBeginDate;
    private String saleEndDate;
    /**
     * A String, unlike the int prices beside it.
     */
    private String customPrice;
    /**
     * Nested share settings, read under the share_config key.
     */
    private ShareConfig shareConfig;
    private boolean agreement;
    private boolean hasPackage;
    private boolean freeShipping;

    public int getSaleType() {
        return saleType;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public String getSaleBeginDate() {
        return saleBeginDate;
    }

    public String getSaleEndDate() {
        return saleEndDate;
    }

    public String getCustomPrice() {
        return customPrice;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public boolean isHasPackage() {
        return hasPackage;
    }

    public boolean isFreeShipping() {
        return freeShipping;
    }
}
