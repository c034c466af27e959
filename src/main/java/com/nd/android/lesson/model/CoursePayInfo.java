/*
 * Plain Serializable holder for the data a course purchase works with: the price strategy, the
 * chapter lists, the ids of chapters already bought, the id being bought now, and stock and
 * purchase counts. Callers fill it through setters. Two methods derive values from it, a chapter
 * price total and the sale price, and isBookShopping reports whether a purchase quantity is set.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

public class CoursePayInfo implements Serializable {
    private PriceStrategy priceStrategy;
    private List<Integer> buyChapterIds;
    private long currentBuyId;
    private long courseId;
    private int type;
    private List<Chapter> chapters;
    /**
     * Free chapters are kept apart from chapters, and getTotalChapterPrice never reads this list.
     */
    private List<Chapter> mFreeChpters;
    /**
     * Has no setter and holds only the total from the last getTotalChapterPrice call, which
     * overwrites it each time.
     */
    private int totalChapterPrice;
    private int productType;
    private int buyCount;
    private boolean mIsAuditionCourse;
    private boolean isOpenBank;
    private int canSaleCount;
    private boolean hasPackage;
    private String courseUrl;
    private String courseTitle;

    public CoursePayInfo() {
    }

    /**
     * Recomputes the sum of chapter prices on every call, skipping chapters whose isAll() is true,
     * and stores it in totalChapterPrice. With prices 10, 20 and 30, where the 20 chapter is the
     * all-chapters entry, the result is 40. A null or empty chapter list yields 0.
     */
    public int getTotalChapterPrice() {
        if (getChapters() == null || getChapters().size() <= 0) {
            return totalChapterPrice = 0;
        }
        totalChapterPrice = 0;
        for (Chapter chapter : getChapters()) {
            if (!chapter.isAll()) {
                totalChapterPrice += chapter.getPrice();
            }
        }
        return totalChapterPrice;
    }

    public boolean isHasPackage() {
        return hasPackage;
    }

    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setPriceStrategy(PriceStrategy priceStrategy) {
        this.priceStrategy = priceStrategy;
    }

    public void setBuyChapterIds(List<Integer> buyChapterIds) {
        this.buyChapterIds = buyChapterIds;
    }

    public void setCurrentBuyId(long currentBuyId) {
        this.currentBuyId = currentBuyId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    public List<Integer> getBuyChapterIds() {
        return buyChapterIds;
    }

    public long getCurrentBuyId() {
        return currentBuyId;
    }

    public long getCourseId() {
        return courseId;
    }

    public int getType() {
        return type;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public List<Chapter> getFreeChpters() {
        return mFreeChpters;
    }

    public void setFreeChpters(List<Chapter> mFreeChpters) {
        this.mFreeChpters = mFreeChpters;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public boolean isAuditionCourse() {
        return mIsAuditionCourse;
    }

    public void setAuditionCourse(boolean isAuditionCourse) {
        this.mIsAuditionCourse = isAuditionCourse;
    }

    public boolean isOpenBank() {
        return isOpenBank;
    }

    public void setOpenBank(boolean openBank) {
        isOpenBank = openBank;
    }

    public int getCanSaleCount() {
        return canSaleCount;
    }

    public void setCanSaleCount(int canSaleCount) {
        this.canSaleCount = canSaleCount;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    /**
     * Sale price from the price strategy, or 0 when no strategy has been set, so a missing
     * strategy reads the same as a zero price.
     */
    public int getsSalePrice() {
        if (priceStrategy != null) {
            return priceStrategy.getSalePrice();
        }
        return 0;
    }

    /**
     * True once buyCount is at least 1; zero or negative counts give false.
     */
    public boolean isBookShopping() {
        return buyCount > 0 ? true : false;
    }


}
