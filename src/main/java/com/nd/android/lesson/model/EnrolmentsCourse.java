/*
 * Holds one enrolled course that Jackson fills from JSON and ActiveAndroid keeps as a table row
 * through Model. Only fields marked @Column are stored. isRecommend and latestLiveTime are not, so
 * a record read back from the table lacks them, and isLiveWillBegin depends on the latter.
 * Teachers, covers and last-view state are columns annotated as JSON text, with their collection
 * and element types named on the annotation. The cover URL and the live-soon check are computed in
 * getters from these fields.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EnrolmentsCourse extends Model implements Serializable {

    /**
     * In-memory flag with no column or JSON key; changed only through setRecommend.
     */
    private boolean isRecommend;

    /**
     * 用户ID
     */
    @Column
    private long uid;

    /**
     * 课程ID
     */
    @Column
    @JsonProperty("course_id")
    private long courseId;

    /**
     * 课程标题
     */
    @Column
    @JsonProperty("course_title")
    private String courseTitle;

    /**
     * 课程是否直播
     */
    @Column
    @JsonProperty("course_live")
    private String courseLive;

    /**
     * 直播ID
     */
    @Column
    @JsonProperty("course_live_id")
    private String courseLiveId;


    /**
     * 课程logo
     */
    @Column
    @JsonProperty("course_logo")
    private String courseLogo;

    /**
     * 课程到期时间
     */
    @Column
    @JsonProperty("course_edays")
    private String courseEdays;

    /**
     * 最近直播时间
     */
    @JsonProperty("latest_live_time")
    private String latestLiveTime;

    /**
     * The whole list goes into one column as JSON text. The annotation names ArrayList and Teacher
     * as the collection and element types, as it does for the covers below.
     */
    @Column(isJsonText = true, collection = ArrayList.class, element = Teacher.class)
    @JsonProperty("teachers")
    private List<Teacher> teachers;

    /**
     * 课程图片集合
     */
    @Column(isJsonText = true, collection = ArrayList.class, element = CourseCovers.class)
    @JsonProperty("course_covers")
    private List<CourseCovers> courseCovers;

    /**
     * 用户观看状态
     */
    @Column(isJsonText = true)
    @JsonProperty("user_last_view")
    private UserLastView userLastView;

    /**
     * Column values with no JSON key, so they change only through their setters. Until then they
     * read false and 0.
     */
    @Column
    private boolean hasOffLineCourseResource;

    @Column
    private int resCount;

    /**
     * Holds the last URL getCourseCoverUrl found; it has no setter and no column.
     */
    private String courseCoverUrl;

    /**
     * Reads the first cover's URL when the list is non-empty and that element is non-null.
     * Otherwise it returns the stored value, which is null until a URL has been found once.
     */
    public String getCourseCoverUrl() {
        courseCovers = this.getCourseCovers();
        if (courseCovers != null && courseCovers.size() > 0 && courseCovers.get(0) != null) {
            courseCoverUrl = courseCovers.get(0).getUrl();
        }
        return courseCoverUrl;
    }

    public int getResCount() {
        return resCount;
    }

    public void setResCount(int resCount) {
        this.resCount = resCount;
    }

    public boolean isHasOffLineCourseResource() {
        return hasOffLineCourseResource;
    }

    public void setHasOffLineCourseResource(boolean hasOffLineCourseResource) {
        this.hasOffLineCourseResource = hasOffLineCourseResource;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseLive() {
        return courseLive;
    }

    public void setCourseLive(String courseLive) {
        this.courseLive = courseLive;
    }


    public String getCourseLiveId() {
        return courseLiveId;
    }

    public void setCourseLiveId(String courseLiveId) {
        this.courseLiveId = courseLiveId;
    }

    public String getCourseLogo() {
        return courseLogo;
    }

    public void setCourseLogo(String courseLogo) {
        this.courseLogo = courseLogo;
    }

    public String getCourseEdays() {
        return courseEdays;
    }

    public void setCourseEdays(String courseEdays) {
        this.courseEdays = courseEdays;
    }

    public List<CourseCovers> getCourseCovers() {
        return courseCovers;
    }

    public void setCourseCovers(List<CourseCovers> courseCovers) {
        this.courseCovers = courseCovers;
    }

    public UserLastView getUserLastView() {
        return userLastView;
    }

    public void setUserLastView(UserLastView userLastView) {
        this.userLastView = userLastView;
    }


    /**
     * One cover entry parsed from course_covers. Its id and url are stored inside the parent's
     * JSON-text column.
     */
    public static class CourseCovers implements Serializable {

        @JsonProperty("id")
        private int id;

        @JsonProperty("url")
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public String getLatestLiveTime() {
        return latestLiveTime;
    }

    public void setLatestLiveTime(String latestLiveTime) {
        this.latestLiveTime = latestLiveTime;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    // 距离最近一次直播不足10小时
    public boolean isLiveWillBegin(){
        // Subtracts the current time from the parsed live time and turns the millisecond gap into
        // whole hours by integer division. A gap of 10h59m truncates to 10 and gives false, while
        // 9h59m gives 9 and true. A live time already past gives a gap below 10, so it also
        // returns true.
        return (DateUtil.formatLong(this.latestLiveTime) - AssistSession.getInstance().getCurrentTime()) / 3600000 < 10;
    }
}
