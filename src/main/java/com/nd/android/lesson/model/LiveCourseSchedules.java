/*
 * Holds one scheduled live class, both as a JSON object from the server and as a row of a local
 * ActiveAndroid table. The naming strategy maps each camelCase field to a snake_case key, so
 * catalogTitle reads catalog_title, and each @Column field becomes a column. After loading, only
 * three values can change, each through its setter: the alarm flag, the owner uid and the
 * in-memory liveEnding flag. A setter changes the object alone, and a stored row keeps its old
 * values until the model is saved again.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A scheduled live class of a course; kept on the device with its reminder flag. */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class LiveCourseSchedules extends Model implements Serializable {
    @Column
    private int liveId;
    @Column
    private int courseId;
    @Column
    private String title;
    @Column
    private String catalogTitle;
    /** server time, e.g. 2020-01-01T10:00:00.000+0800 */
    @Column
    private String beginTime;
    /** minutes */
    @Column
    private int duration;
    @Column
    private String liveDate;
    @Column
    private String liveTime;
    @Column
    private String currentInfo;
    /** 0 live, otherwise recorded */
    @Column
    private int type;
    @Column
    private int watchCount;
    @Column
    private boolean liveFree;
    @Column
    private boolean willBegin;
    /**
     * Read from the is_set_alarm key; setIsSetAlarm is the only way to change it in code.
     */
    @Column
    private boolean isSetAlarm;
    /** the user whose schedule it is (the profile's loader reads the rows by it) */
    @Column
    private String uid;
    /**
     * The annotation names ArrayList and Teacher as the collection and element types, so the whole
     * teacher list is kept in one column as JSON text.
     */
    @Column(isJsonText = true, collection = ArrayList.class, element = Teacher.class)
    private List<Teacher> teachers;
    private transient boolean liveEnding;

    public int getLiveId() {
        return liveId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getLiveDate() {
        return liveDate;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public String getCurrentInfo() {
        return currentInfo;
    }

    public int getType() {
        return type;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public boolean isLiveFree() {
        return liveFree;
    }

    public boolean isWillBegin() {
        return willBegin;
    }

    public boolean isSetAlarm() {
        return isSetAlarm;
    }

    public void setIsSetAlarm(boolean isSetAlarm) {
        this.isSetAlarm = isSetAlarm;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public boolean isLiveEnding() {
        return liveEnding;
    }

    public void setLiveEnding(boolean liveEnding) {
        this.liveEnding = liveEnding;
    }
}
