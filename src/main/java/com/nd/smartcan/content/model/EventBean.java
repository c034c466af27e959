/*
 * Maps one row of the ORMLite table event_bean, which holds a collected event's name, trace name,
 * type, extra info and capture time. Rows are filled and read only through the plain getters and
 * setters below.
 */
package com.nd.smartcan.content.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A stored collected event (see {@code DataCollector}). */
@DatabaseTable(tableName = "event_bean")
public class EventBean {

    /**
     * ORMLite assigns this key on insert, and there is no accessor for it, so code using this
     * class neither sets nor reads it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Each column name here is the field name as written, unlike the snake_case columns of
     * cs_task_record.
     */
    @DatabaseField(columnName = "eventName")
    private String eventName;
    @DatabaseField(columnName = "traceName")
    private String traceName;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "extendInfo")
    private String extendInfo;
    /**
     * Stored as a long. Nothing here checks it, so its unit and origin rest with whoever calls the
     * setter.
     */
    @DatabaseField(columnName = "currentTimeMillis")
    private long currentTimeMillis;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getTraceName() {
        return traceName;
    }

    public void setTraceName(String traceName) {
        this.traceName = traceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }
}
