/*
 * Maps one enrolled course from snake_case JSON and stores it as an ActiveAndroid row, with the
 * teachers and the last-viewed resource kept as JSON text columns. The owner uid and the download
 * flag are the only fields set in code, and setUid is how each row is tagged with its owner.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;


/** A course the user is enrolled in, with its live info; kept on the device for offline use. */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class MyCourseItem extends Model implements Serializable {
    @Column
    private long uid;
    @Column
    private long courseId;
    @Column
    private String courseTitle;
    @Column
    private String subTitle;
    @Column
    private String courseLive;
    @Column
    private String latestLiveTime;
    @Column
    private int liveType;
    /**
     * Inside this class the simple name Teacher means the nested MyCourseItem.Teacher, not the
     * package's top-level Teacher, so each element carries only avatar_url.
     */
    @Column(isJsonText = true, collection = ArrayList.class, element = Teacher.class)
    private List<Teacher> teachers;
    /**
     * A single object rather than a list, so only the element type is given.
     */
    @Column(isJsonText = true, element = UserLastView.class)
    private UserLastView userLastView;
    @Column
    private boolean hasDownResource;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCourseLive() {
        return courseLive;
    }

    public String getLatestLiveTime() {
        return latestLiveTime;
    }

    public int getLiveType() {
        return liveType;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public UserLastView getUserLastView() {
        return userLastView;
    }

    public boolean isHasDownResource() {
        return hasDownResource;
    }

    /**
     * Changes the in-memory flag only; the stored row keeps its old value until the model is
     * saved.
     */
    public void setHasDownResource(boolean hasDownResource) {
        this.hasDownResource = hasDownResource;
    }

    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    public static class Teacher implements Serializable {
        private String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
