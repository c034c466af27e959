/*
 * Serves both as a Jackson bean for the server's course fields and as an ActiveAndroid row. Seven
 * columns are read from JSON through @JsonProperty. The other five columns (userId, packageId,
 * statu, updateTime and hasShared) have no JSON name, and only statu has a getter here; all five
 * are written through their setters.
 */
package com.hy.up91.android.edu.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A course (question bank) of a special, stored by ActiveAndroid per user and package. statu is the
 * user's state of it, worked out from the join status: 0 free to try, 1 joined, 2 not bought,
 * 3 expired, 4 bought at a discount.
 */
@Table(name = "Course")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Course extends Model implements Serializable {

    /**
     * The server's course id is kept in its own column; it is separate from the row id that
     * ActiveAndroid's Model keeps.
     */
    @Column
    @JsonProperty("Id")
    private int courseId;
    @Column
    @JsonProperty("Title")
    private String title;
    @Column
    @JsonProperty("Summary")
    private String summary;
    /**
     * Has a setter, so the stored price can be replaced after parsing.
     */
    @Column
    @JsonProperty("DisPrice")
    private double disPrice;
    @Column
    @JsonProperty("PriceUnit")
    private String priceUnit;
    @Column
    @JsonProperty("BankType")
    private int bankType;
    /**
     * Also has a setter, so discount support can be changed locally after parsing.
     */
    @Column
    @JsonProperty("DiscountSupport")
    private boolean discountSupport;
    /**
     * A string column, while the session's user id elsewhere is a long, so it holds the string
     * form.
     */
    @Column
    private String userId;
    @Column
    private int packageId;
    /**
     * Read and written through getStatu and setStatu; the meaning of each value is given in the
     * class comment.
     */
    @Column
    private int statu;
    /**
     * Written only here through setUpdateTime; this class has no getter for it.
     */
    @Column
    private long updateTime;
    @Column
    private boolean hasShared;

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public double getDisPrice() {
        return disPrice;
    }

    public void setDisPrice(double disPrice) {
        this.disPrice = disPrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public int getBankType() {
        return bankType;
    }

    public boolean isDiscountSupport() {
        return discountSupport;
    }

    public void setDiscountSupport(boolean discountSupport) {
        this.discountSupport = discountSupport;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setHasShared(boolean hasShared) {
        this.hasShared = hasShared;
    }
}
