/*
 * Holds one recommended course or book item that Jackson fills from snake_case JSON keys, and
 * derives display strings from it. Price getters read the nested PriceStrategy, divide its integer
 * amounts by 100 and format them with at most two decimals. The logo getter reads the first cover.
 * Each derived getter writes its result back into a field that starts with a default: a value
 * given to a setter is replaced whenever the source data is present, and kept otherwise. Remaining
 * places and saleable book counts are plain differences of two fields.
 */
package com.nd.android.lesson.model;

import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class CourseRecommended implements Serializable {

    public static final int COURSE = 6;
    public static final int BOOK = 7;

    @JsonProperty("id")
    private long id;

    @JsonProperty("unit_id")
    private int unitId;

    @JsonProperty("cloud_unit_id")
    private int cloudUnitId;

    @JsonProperty("title")
    private String title;

    @JsonProperty("live_type")
    private int liveType;

    @JsonProperty("valid_type")
    private int validType;

    @JsonProperty("valid_date")
    private String validDate;

    @JsonProperty("valid_days")
    private int validDays;

    @JsonProperty("app_type")
    private int appType;

    @JsonProperty("app_type_name")
    private String appTypeName;

    @JsonProperty("enrolment_count_limit")
    private int enrolmentCountLimit;

    @JsonProperty("enrolment_count_append")
    private int enrolmentCountAppend;

    /**
     * Cover list from the JSON; only its first element is read, by getLogoImgUrl.
     */
    @JsonProperty("covers")
    private List<Cover> coverList;

    @JsonProperty("details")
    private String details;

    @JsonProperty("info")
    private String info;

    @JsonProperty("status")
    private int status;

    @JsonProperty("sort")
    private int sort;

    @JsonProperty("hours")
    private int hours;


    @JsonProperty("enrolment_count")
    private int enrolmentCount;

    /**
     * The displayed count is what getRemainPlace subtracts from the limit, while enrolment_count
     * is what getDiscountPrice compares with the limit.
     */
    @JsonProperty("show_enrolment_count")
    private int showEnrolmentCount;

    /**
     * Nested pricing object whose integer amounts are shown divided by 100; null when the key is
     * absent, which makes both price getters return their cached strings.
     */
    @JsonProperty("price_strategy")
    private PriceStrategy priceStrategy;

    @JsonProperty("create_time")
    private String createTime;


    @JsonProperty("sub_title")
    private String sub_title;

    @JsonProperty("labels")
    private String labels;

    @JsonProperty("exam_type")
    private String exam_type;

    @JsonProperty("teachers")
    private List<Teacher> teachers;

    @JsonProperty("type")
    private int type;

    /**
     * Derived display fields with no JSON key; each default is returned until the matching getter
     * finds source data to compute from.
     */
    private String logoImgUrl = null;

    /**
     * Stays "-1" while the strategy is null or reports -1 as its original price, the same sentinel
     * getOriginalPrice checks.
     */
    private String originalPrice = "-1";

    /**
     * Returned when the item is not sold out and no strategy with a non-zero max price exists.
     */
    private String discountPrice = "免费";

    /**
     * Turns the strategy's raw original price into a display amount: 1990 / 100 gives "19.9", and
     * 2000 gives "20". With a null strategy or a raw -1, the field is left as is and the default,
     * set or earlier computed string comes back.
     */
    public String getOriginalPrice() {
        priceStrategy = getPriceStrategy();
        if (priceStrategy != null && priceStrategy.getOriginalPrice() != -1) {
            originalPrice = numberFormat.format((priceStrategy.getOriginalPrice() * 1.0) / 100);
        }
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * Checks three cases in order: the sold-out label when the enrolment count equals its limit,
     * then a price from the strategy, else the stored field unchanged. Both counts default to 0,
     * so JSON with neither key reads as sold out. The result is stored, so once counts differ
     * again the strategy branch applies, but if it cannot, the old label stays.
     */
    public String getDiscountPrice() {
        if (getEnrolmentCountLimit() == getEnrolmentCount()) {
            discountPrice = "已售罄";
        } else {
            priceStrategy = getPriceStrategy();
            // A max price of 0 skips formatting, so a zero-priced strategy shows the same default
            // label as no strategy at all.
            if (priceStrategy != null && priceStrategy.getMaxPrice() != 0) {
                // Sale type 1 shows the single sale price instead of the min/max range.
                if (priceStrategy.getSaleType() == 1) {
                    discountPrice = numberFormat.format((priceStrategy.getSalePrice() * 1.0) / 100);
                } else {
                    if (priceStrategy.getMaxPrice() == priceStrategy.getMinPrice()) {
                        discountPrice = numberFormat.format((priceStrategy.getMaxPrice() * 1.0) / 100);
                    } else {
                        // Differing bounds give a range with the minimum first: min 990 and max
                        // 1990 yield "9.9-19.9".
                        String max = numberFormat.format((priceStrategy.getMaxPrice() * 1.0) / 100);
                        discountPrice = numberFormat.format((priceStrategy.getMinPrice() * 1.0) / 100) + "-" + max;
                    }
                }
            }
        }
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * "##.##" prints up to two decimals and drops trailing zeros, never cutting integer digits, so
     * 123456 / 100 gives "1234.56". As an instance field it is set during construction, before any
     * getter can run, even though it is declared below them.
     */
    NumberFormat numberFormat = new DecimalFormat("##.##");


    /**
     * Takes the URL of the first cover when the list is non-empty and its first element is
     * non-null. Otherwise it returns the stored value, null by default or whatever was set.
     */
    public String getLogoImgUrl() {
        this.coverList = this.getCoverList();
        if (coverList != null && coverList.size() > 0 && coverList.get(0) != null) {
            logoImgUrl = coverList.get(0).getUrl();
        }
        return logoImgUrl;
    }

    public void setLogoImgUrl(String logoImgUrl) {
        this.logoImgUrl = logoImgUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getCloudUnitId() {
        return cloudUnitId;
    }

    public void setCloudUnitId(int cloudUnitId) {
        this.cloudUnitId = cloudUnitId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getValidType() {
        return validType;
    }

    public void setValidType(int validType) {
        this.validType = validType;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public int getEnrolmentCountLimit() {
        return enrolmentCountLimit;
    }

    public void setEnrolmentCountLimit(int enrolmentCountLimit) {
        this.enrolmentCountLimit = enrolmentCountLimit;
    }

    public int getEnrolmentCountAppend() {
        return enrolmentCountAppend;
    }

    public void setEnrolmentCountAppend(int enrolmentCountAppend) {
        this.enrolmentCountAppend = enrolmentCountAppend;
    }

    public List<Cover> getCoverList() {
        return coverList;
    }

    public void setCoverList(List<Cover> coverList) {
        this.coverList = coverList;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getEnrolmentCount() {
        return enrolmentCount;
    }

    public void setEnrolmentCount(int enrolmentCount) {
        this.enrolmentCount = enrolmentCount;
    }

    public int getShowEnrolmentCount() {
        return showEnrolmentCount;
    }

    public void setShowEnrolmentCount(int showEnrolmentCount) {
        this.showEnrolmentCount = showEnrolmentCount;
    }

    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    public void setPriceStrategy(PriceStrategy priceStrategy) {
        this.priceStrategy = priceStrategy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getExam_type() {
        return exam_type;
    }

    public void setExam_type(String exam_type) {
        this.exam_type = exam_type;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    /**
     * May go negative when the shown count passes the limit: limit 50 with 60 shown gives -10.
     */
    public int getRemainPlace() {
        return enrolmentCountLimit - showEnrolmentCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSaleCuunt() {
        return saleCuunt;
    }

    public void setSaleCuunt(int saleCuunt) {
        this.saleCuunt = saleCuunt;
    }

    // 可出售数目
    public int getCanSaleBookCount() {

        // No lower bound: total 100 with 30 sold gives 70, and sales above the total give a
        // negative count.
        return totalCount - saleCuunt;
    }

    /**
     * Both counts default to 0 when their keys are absent, which makes getCanSaleBookCount return
     * 0.
     */
    @Column
    @JsonProperty("total_count")
    private int totalCount;

    @Column
    @JsonProperty("sales_count")
    private int saleCuunt;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
