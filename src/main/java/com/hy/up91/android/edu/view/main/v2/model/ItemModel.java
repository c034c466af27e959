/*
 * Plain settable holder for an item's title, type key, page count and the row and column spans it
 * occupies. Fields default to null or 0 until set.
 */
package com.hy.up91.android.edu.view.main.v2.model;

public class ItemModel {
    private String title;
    private int itemType;
    private int pageCount;
    /**
     * Spans are stored exactly as given; nothing here checks their range.
     */
    private int rowSpan;
    private int columnSpan;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }
}
