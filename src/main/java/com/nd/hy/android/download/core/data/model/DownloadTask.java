/*
 * Stores a download task as an ActiveAndroid row whose key column is "_id". Repositories and
 * resources point back to it through their "task" column, which holds getTaskId. The two list
 * getters run a query on each call, so they see rows that other code has saved since the last
 * call. Status, progress, size and error are plain fields, and they reach the database only when
 * save is called.
 */
package com.nd.hy.android.download.core.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * A download the user asked for: where its files come from (repositories), the files themselves
 * (resources, known once the repositories are read) and how far it got.
 */
@Table(name = "DownloadTask", id = "_id")
public class DownloadTask extends Model {

    @Column(name = "title")
    private String title;
    @Column(name = "description")
    private String description;
    @Column(name = "extraData")
    private String extraData;
    /**
     * A task built with the no-arg constructor keeps a null status until it is set or loaded, and
     * then every is* check returns false.
     */
    @Column(name = "status")
    private DownloadStatus status;
    @Column(name = "progress")
    private int progress;
    /**
     * The task runner sets this to the sum of its resources' sizes on disk after a run.
     */
    @Column(name = "fileSize")
    private long fileSize;
    @Column(name = "error")
    private String error;

    public DownloadTask() {
    }

    public DownloadTask(String title, String description, String extraData) {
        this.title = title;
        this.description = description;
        this.extraData = extraData;
        this.status = DownloadStatus.STATUS_WAITING;
    }

    public long getTaskId() {
        // Returns -1 until the row is saved, because ActiveAndroid gives no id before then.
        return getId() == null ? -1 : getId();
    }

    public static DownloadTask find(long taskId) {
        // Returns null when no row has this id.
        return new Select().from(DownloadTask.class).where("_id = ?", taskId).executeSingle();
    }

    /** Adds a source of files to the (saved) task. */
    public ResourceRepository addRepository(String type, String uri, String extraData) {
        // The repository copies getTaskId when it is built. If the task is not yet saved, the
        // repository is linked to -1 and not to the id the task gets later.
        ResourceRepository repository = new ResourceRepository(this, type, uri, extraData);
        repository.save();
        return repository;
    }

    public List<ResourceRepository> getRepositories() {
        // Each call builds new objects from the database, so a change to one of them is lost
        // unless that object is saved.
        return new Select().from(ResourceRepository.class).where("task = ?", getTaskId()).execute();
    }

    public List<DownloadResource> getResources() {
        return new Select().from(DownloadResource.class).where("task = ?", getTaskId()).execute();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getExtraData() {
        return extraData;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * The is* checks compare by identity with one enum constant, so a null status matches none of
     * them.
     */
    public boolean isWaiting() {
        return status == DownloadStatus.STATUS_WAITING;
    }

    public boolean isPreparing() {
        return status == DownloadStatus.STATUS_PREPARING;
    }

    public boolean isDownloading() {
        return status == DownloadStatus.STATUS_DOWNLOADING;
    }

    public boolean isPause() {
        return status == DownloadStatus.STATUS_PAUSE;
    }

    public boolean isCompleted() {
        return status == DownloadStatus.STATUS_COMPLETED;
    }

    public boolean isError() {
        return status == DownloadStatus.STATUS_ERROR;
    }
}
