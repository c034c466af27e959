/*
 * Models a course chapter resource read from snake_case JSON, plus transient state the app adds
 * for display: live state, study progress and download data. Its type code drives isGenseeResource
 * and convertType. convertToPlatform builds a PlatformResource for the platform course views and
 * puts this object in that resource's exData under TAG, so it can be fetched back. getLiveStatus
 * compares the AssistSession clock with the begin and end times.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceStatus;
import com.nd.hy.android.platform.course.view.model.ResourceType;

import com.nd.android.lesson.download.ResourceDownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;

import java.io.Serializable;

/**
 * A resource of a course chapter. resourceType 101 is a live class, 103 the recording of a live
 * class (both through the Gensee SDK), 102 a video; other types are documents.
 */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class LessonResource implements Serializable {
    /** Key under which convertToPlatform stores this resource in the platform resource's exData. */
    public static final String TAG = LessonResource.class.getSimpleName();

    /**
     * The three phases getLiveStatus returns, in time order.
     */
    public enum LiveStatus {
        NO_START, LIVING, END
    }

    private long resourceId;
    private long mainId;
    private long catalogId;
    private String title;
    private int resourceType;
    /** seconds */
    private int duration;
    /** the last position played, in seconds */
    private long currentPoint;
    /**
     * isFinished is an int, and convertToPlatform treats only the value 1 as finished.
     */
    private int isFinished;
    private int pageCount;
    private String beginTime;
    private String endTime;
    private boolean hasBuy;
    private boolean allowPreview;
    private boolean isLast;
    private boolean free;
    /** 1 living now, 2 the next live class; set by the course screen */
    private transient int liveState;
    /**
     * Transient fields are skipped by Java serialization, so a copy passed through Serializable
     * loses its progress and download state and needs them set again.
     */
    private transient NativeStudyProgress studyProgress;
    private transient NativeStudyProgress lastStudyProgress;
    private transient DownloadTask downloadTask;
    private transient ResourceDownloadStatus downloadStatus;

    public long getResourceId() {
        return resourceId;
    }

    public long getMainId() {
        return mainId;
    }

    public long getCatalogId() {
        return catalogId;
    }

    public String getTitle() {
        return title;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getDuration() {
        return duration;
    }

    public long getCurrentPoint() {
        return currentPoint;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(boolean hasBuy) {
        this.hasBuy = hasBuy;
    }

    public boolean isAllowPreview() {
        return allowPreview;
    }

    public void setAllowPreview(boolean allowPreview) {
        this.allowPreview = allowPreview;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getLiveState() {
        return liveState;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    /** This resource's own stored progress. */
    @JsonIgnore
    public NativeStudyProgress getStudyProgress() {
        return studyProgress;
    }

    public void setStudyProgress(NativeStudyProgress studyProgress) {
        this.studyProgress = studyProgress;
    }

    /** The course's last studied resource (to mark it in the catalog). */
    @JsonIgnore
    public NativeStudyProgress getLastStudyProgress() {
        return lastStudyProgress;
    }

    public void setLastStudyProgress(NativeStudyProgress lastStudyProgress) {
        this.lastStudyProgress = lastStudyProgress;
    }

    /**
     * JsonIgnore keeps the download task out of any JSON written from this object.
     */
    @JsonIgnore
    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public void setDownloadStatus(ResourceDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /** Live classes and their recordings are played through the Gensee SDK. */
    public boolean isGenseeResource() {
        return resourceType == 101 || resourceType == 103;
    }

    /** Where the live class stands now, by its begin and end time against the server clock. */
    public LiveStatus getLiveStatus() {
        // With beginTime 10:00 and endTime 11:00, a time of 09:59 gives NO_START. Both 10:00 and
        // 11:00 give LIVING, because the begin check is strict and the end check inclusive. 11:01
        // gives END.
        long now = AssistSession.getInstance().getCurrentTime();
        if (now < DateUtil.formatLong(beginTime)) {
            return LiveStatus.NO_START;
        }
        return now <= DateUtil.formatLong(endTime) ? LiveStatus.LIVING : LiveStatus.END;
    }

    /**
     * Maps 101 to LIVE, 102 and 103 to VIDEO, and any other code, including 0 for a missing type,
     * to DOCUMENT. A recording (103) therefore shows as a video, while isGenseeResource still
     * counts it.
     */
    public ResourceType convertType() {
        if (resourceType == 101) {
            return ResourceType.LIVE;
        }
        return resourceType == 102 || resourceType == 103 ? ResourceType.VIDEO : ResourceType.DOCUMENT;
    }

    public PlatformResource convertToPlatform(int index) {
        PlatformResource resource = new PlatformResource();
        // The long ids are passed as decimal strings: resourceId 57 becomes "57", and an id left
        // at 0 becomes "0".
        resource.setResourceId(String.valueOf(resourceId));
        resource.setTitle(title);
        resource.setType(convertType());
        resource.setIndex(index);
        resource.setCatalogId(String.valueOf(catalogId));
        // isFinished 1 wins even when currentPoint is 0. Otherwise any currentPoint above 0 gives
        // STUDYING (e.g. isFinished 0 with currentPoint 30), and 0 gives NOT_STARTED.
        resource.setStatus(isFinished == 1 ? ResourceStatus.FINISHED
                : currentPoint > 0 ? ResourceStatus.STUDYING : ResourceStatus.NOT_STARTED);
        // The map holds this same instance, so code holding only the PlatformResource can get the
        // LessonResource back. Later changes to this object also show through that map entry.
        resource.getExData().put(TAG, this);
        return resource;
    }
}
