/*
 * Course record that serves both as a Jackson-mapped response object and as an ActiveAndroid table
 * row. Fields with @JsonProperty take their values from the matching JSON keys, and only the
 * @Column fields are written to the database, so every other field lives only in memory. Besides
 * plain accessors, it derives a few values from pairs of fields and adapts itself into a
 * PlatformCourseInfo for the shared course views. It also turns its raw related-course lists into
 * SimpleCourseRecommended items. Being Serializable, the instance is itself placed in the extra
 * data of the PlatformCourseInfo it creates.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseInfo extends Model implements Serializable {
    /**
     * Key under which convertCourseInfo stores this object in the PlatformCourseInfo extra data;
     * readers of that map must use the same key to get the CourseInfo back.
     */
    public static final String TAG = CourseInfo.class.getSimpleName();


    /**
     * Open-state codes, 2 for cannot open and 1 for can open; they are int codes and are kept
     * apart from the boolean isOpen field.
     */
    public static final int CANNOT_OPEN = 2;
    public static final int CAN_OPEN = 1;

    @Column
    private long uid;
    @Column
    @JsonProperty("type")
    private int type;
    @Column
    @JsonProperty("id")
    private long courseId;
    @JsonProperty("unit_id")
    private long unitId;
    @JsonProperty("cloud_unit_id")
    private long cloudUnitId;
    @Column
    @JsonProperty("title")
    private String title;
    @Column
    @JsonProperty("live_type")
    private int liveType;
    @Column
    @JsonProperty("valid_type")
    private int validType;
    @Column
    @JsonProperty("valid_date")
    private String validDate;
    @Column
    @JsonProperty("valid_days")
    private int validDays;
    @Column
    @JsonProperty("app_type")
    private int appType;
    @Column
    @JsonProperty("app_type_name")
    private String appTypeName;
    @Column
    @JsonProperty("enrolment_count_limit")
    private int enrolmentCountLimit;
    @Column
    @JsonProperty("enrolment_count_append")
    private int enrolmentCountAppend;
    /**
     * Cover list kept in one column as JSON text, with the annotation naming ArrayList and Cover
     * as the types to rebuild on load; convertCourseInfo reads its last entry as the image.
     */
    @Column(isJsonText = true, collection = ArrayList.class, element = Cover.class)
    @JsonProperty("covers")
    private List<Cover> covers;
    @Column
    @JsonProperty("details")
    private String details;
    @Column
    @JsonProperty("info")
    private String info;
    @Column
    @JsonProperty("status")
    private int status;
    @Column
    @JsonProperty("sort")
    private int sort;
    @Column
    @JsonProperty("class_id")
    private String classId;
    @Column
    @JsonProperty("hours")
    private int hours;
    /**
     * Has only a getter, isValid, so its value comes either from the is_valid key or from a
     * database load.
     */
    @Column
    @JsonProperty("is_valid")
    private boolean isValid;
    @JsonProperty("plan_type")
    private String planType;
    @JsonProperty("labels")
    private String labels;
    @JsonProperty("times")
    private int times;
    @Column
    @JsonProperty("enrolment_count")
    private int enrolmentCount;
    @Column
    @JsonProperty("show_enrolment_count")
    private int showEnrolmentCount;
    @Column
    @JsonProperty("is_open")
    private boolean isOpen;
    @Column(isJsonText = true, collection = ArrayList.class, element = Teacher.class)
    @JsonProperty("teachers")
    private List<Teacher> teachers;
    @Column
    @JsonProperty("is_blacklist")
    private boolean isBlackList;
    /**
     * A single PriceStrategy object rather than a list, so the annotation gives an element type
     * but no collection type.
     */
    @Column(isJsonText = true, element = PriceStrategy.class)
    @JsonProperty("price_strategy")
    private PriceStrategy priceStrategy;
    @Column(isJsonText = true, collection = ArrayList.class, element = Integer.class)
    @JsonProperty("buy_chapter_ids")
    private List<Integer> buyChapterIds;
    @Column(isJsonText = true, element = UserLastView.class)
    @JsonProperty("user_last_view")
    private UserLastView userLastView;
    @JsonProperty("product_type")
    private int productType;

    /**
     * Related-course ids arrive as one string alongside the object list below; the two are held
     * separately, and nothing here checks that they agree.
     */
    @JsonProperty("relate_ktcourse_ids")
    private String relateKTCouresIds;
    @JsonProperty("relate_ktcourses")
    private List<CourseRecommended> relateKTCourses;

    @JsonProperty("relate_courses")
    private List<CourseRecommended> relateCourses;
    @JsonProperty("relate_course_ids")
    private String relateCouresIds;

    @JsonProperty("sales_count")
    private int salesCount;

    @JsonProperty("total_count")
    private int totalCount;

    @JsonProperty("sub_title")
    private String subTitle;

    /**
     * isHot and elementVos carry neither annotation, so they have no JSON key mapping and no
     * column; they are filled through setHot and setElementVos.
     */
    private boolean isHot;


    private List<CoursePackageElementVo> elementVos;


    /**
     * Kept as the raw int from question_module_enable; isQuesiotnEnable turns it into a boolean.
     */
    @JsonProperty("question_module_enable")
    private int questionEnable;

    @JsonProperty("summary_video_url")
    private String summaryVideoUrl;

    @JsonProperty("summary_video_cover_url")
    private String summaryVideoCoverUrl;

    @JsonProperty("enable_guide_join")
    private boolean enableGuideJoin;

    @JsonProperty("show_group")
    private boolean showGroup;

    public CourseInfo() {
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public long getCloudUnitId() {
        return cloudUnitId;
    }

    public void setCloudUnitId(long cloudUnitId) {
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

    public List<Cover> getCovers() {
        return covers;
    }

    public void setCovers(List<Cover> covers) {
        this.covers = covers;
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

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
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

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    public void setPriceStrategy(PriceStrategy priceStrategy) {
        this.priceStrategy = priceStrategy;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public List<Integer> getBuyChapterIds() {
        return buyChapterIds;
    }

    public void setBuyChapterIds(List<Integer> buyChapterIds) {
        this.buyChapterIds = buyChapterIds;
    }

    public UserLastView getUserLastView() {
        return userLastView;
    }

    public void setUserLastView(UserLastView userLastView) {
        this.userLastView = userLastView;
    }

    /**
     * Builds the lighter PlatformCourseInfo used by the platform course views. The numeric course
     * id becomes text, so 1024 becomes "1024". The image URL comes from the last cover: with
     * covers a, b, c the URL of c is used, and with null or empty covers no image URL is set. The
     * whole CourseInfo is then stored under TAG in the extra data, so code that only holds the
     * platform object can recover it.
     */
    public PlatformCourseInfo convertCourseInfo() {
        PlatformCourseInfo info = new PlatformCourseInfo();
        info.setTitle(this.getTitle());
        info.setCourseId(String.valueOf(this.getCourseId()));
        if (this.getCovers() != null && !this.getCovers().isEmpty()) {
            info.setImageUrl(this.getCovers().get(this.getCovers().size() - 1).getUrl());
        }
        info.getExData().put(TAG, this);
        return info;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    /**
     * Wraps the raw related-course list in a CourseRecommendedList whose total count equals the
     * list size, lets SimpleCourseRecommendedList.getInstance convert it, and returns its items.
     * relateCourses must be set before the call, since size() is called on it directly. There is
     * no setter, so it only comes from the relate_courses key.
     */
    public List<SimpleCourseRecommended> getRelateCourses() {
        CourseRecommendedList courseRecommendedList = new CourseRecommendedList();
        courseRecommendedList.setTotalCount(relateCourses.size());
        courseRecommendedList.setItems(relateCourses);
        return SimpleCourseRecommendedList.getInstance(courseRecommendedList).getItems();
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Places left, computed from the shown count rather than enrolmentCount: a limit of 50 with 30
     * shown gives 20. Nothing clamps the result, so a shown count above the limit yields a
     * negative value.
     */
    public int getRemainPlace() {
        return getEnrolmentCountLimit() - getShowEnrolmentCount();
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public boolean isBlackList() {
        return isBlackList;
    }

    public void setBlackList(boolean isBlackList) {
        this.isBlackList = isBlackList;
    }

    public String getRelateCouresIds() {
        return relateCouresIds;
    }

    public void setRelateCouresIds(String relateCouresIds) {
        this.relateCouresIds = relateCouresIds;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    /**
     * Copies still for sale, total minus sold: 100 total and 40 sold gives 60. The result goes
     * negative if salesCount exceeds totalCount.
     */
    public int getCanSaleBookCount() {
        return totalCount - salesCount;
    }

    public String getRelateKTCouresIds() {
        return relateKTCouresIds;
    }

    public void setRelateKTCouresIds(String relateKTCouresIds) {
        this.relateKTCouresIds = relateKTCouresIds;
    }

    /**
     * Same conversion as getRelateCourses, applied to the relate_ktcourses list; relateKTCourses
     * must already be non-null, whether from JSON or from setRelateKTCourses.
     */
    public List<SimpleCourseRecommended> getRelateKTCourses() {
        CourseRecommendedList courseRecommendedList = new CourseRecommendedList();
        courseRecommendedList.setTotalCount(relateKTCourses.size());
        courseRecommendedList.setItems(relateKTCourses);
        return SimpleCourseRecommendedList.getInstance(courseRecommendedList).getItems();
    }

    public void setRelateKTCourses(List<CourseRecommended> relateKTCourses) {
        this.relateKTCourses = relateKTCourses;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public List<CoursePackageElementVo> getElementVos() {
        return elementVos;
    }

    public void setElementVos(List<CoursePackageElementVo> elementVos) {
        this.elementVos = elementVos;
    }

    /**
     * True only when the stored int is exactly 1; 0, 2 or any other value reads as disabled.
     */
    public boolean isQuesiotnEnable() {
        return questionEnable == 1;
    }

    /**
     * Takes the raw int, so pass 1 to enable; any other number disables.
     */
    public void setQuesiotnEnable(int isEnable) {
        this.questionEnable = isEnable;
    }

    public String getSummaryVideoCoverUrl() {
        return summaryVideoCoverUrl;
    }

    public void setSummaryVideoCoverUrl(String summaryVideoCoverUrl) {
        this.summaryVideoCoverUrl = summaryVideoCoverUrl;
    }

    public String getSummaryVideoUrl() {
        return summaryVideoUrl;
    }

    public void setSummaryVideoUrl(String summaryVideoUrl) {
        this.summaryVideoUrl = summaryVideoUrl;
    }

    public boolean isEnableGuideJoin() {
        return enableGuideJoin;
    }

    public void setEnableGuideJoin(boolean enableGuideJoin) {
        this.enableGuideJoin = enableGuideJoin;
    }

    public boolean isShowGroup() {
        return showGroup;
    }

    public void setShowGroup(boolean showGroup) {
        this.showGroup = showGroup;
    }
}
