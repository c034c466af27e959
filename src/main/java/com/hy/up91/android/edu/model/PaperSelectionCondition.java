/*
 * Holds one user's paper filter as a serializable bean. It has four filter values (area, year,
 * paper type, status), two display names and four wheel positions, each read and written through a
 * plain getter and setter. Equality and hashing use only the four filter values. Two conditions
 * picked at different wheel positions, or with different names, therefore still compare equal.
 */
package com.hy.up91.android.edu.model;

import java.io.Serializable;

/**
 * The paper filter the user chose (kept per user and course): the area, year, paper type and
 * answer status, with their names and the wheel positions they were picked at. 0 (and status -1)
 * means "all".
 */
public class PaperSelectionCondition implements Serializable {

    private int areaId;
    private String areaName;
    private int year;
    private int paperType;
    private String paperTypeName;
    /**
     * Status means "all" at -1, not at 0 as the other filters do. A freshly built object has
     * status 0, so it does not stand for "all statuses".
     */
    private int status;
    /**
     * The positions are wheel indexes, kept apart from the ids so that the picker can be set back
     * to them. They take no part in equals or hashCode.
     */
    private int yearPosition;
    private int areaIdPosition;
    private int paperTypePosition;
    private int statusPosition;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public String getPaperTypeName() {
        return paperTypeName;
    }

    public void setPaperTypeName(String paperTypeName) {
        this.paperTypeName = paperTypeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getYearPosition() {
        return yearPosition;
    }

    public void setYearPosition(int yearPosition) {
        this.yearPosition = yearPosition;
    }

    public int getAreaIdPosition() {
        return areaIdPosition;
    }

    public void setAreaIdPosition(int areaIdPosition) {
        this.areaIdPosition = areaIdPosition;
    }

    public int getPaperTypePosition() {
        return paperTypePosition;
    }

    public void setPaperTypePosition(int paperTypePosition) {
        this.paperTypePosition = paperTypePosition;
    }

    public int getStatusPosition() {
        return statusPosition;
    }

    public void setStatusPosition(int statusPosition) {
        this.statusPosition = statusPosition;
    }

    /** Two conditions are equal when they filter the same papers: same area, year, type and status. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaperSelectionCondition)) return false;
        PaperSelectionCondition that = (PaperSelectionCondition) o;
        // Names and positions are left out here, just as they are in hashCode, so equal objects
        // always hash alike.
        return areaId == that.areaId && year == that.year && paperType == that.paperType && status == that.status;
    }

    @Override
    public int hashCode() {
        // Folds the four values in with multiplier 31. For example, area 2, year 2019, type 1 and
        // status -1 give ((2*31+2019)*31+1)*31-1 = 1999871. Large values wrap around, which is
        // harmless for a hash.
        return ((areaId * 31 + year) * 31 + paperType) * 31 + status;
    }
}
