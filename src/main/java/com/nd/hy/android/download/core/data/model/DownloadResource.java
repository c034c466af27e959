/*
 * Stores one file of a download task as an ActiveAndroid row. It links to its task and its
 * repository by the ids it stores rather than by object references, so each link getter runs a
 * fresh query. The downloader fills the local path and size on this row, and the task runner sets
 * its status.
 */
package com.nd.hy.android.download.core.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/** One file of a task: its address, where it is kept and how far it got. */
@Table(name = "DownloadResource")
public class DownloadResource extends Model {

    /**
     * Holds the task's getTaskId value. It is 0 after setDownloadTask(null), and -1 when the task
     * was not yet saved.
     */
    @Column(name = "task")
    private long taskId;
    @Column(name = "repository")
    private long repositoryId;
    @Column(name = "resId")
    private String resId;
    @Column(name = "uri")
    private String uri;
    @Column(name = "extraData")
    private String extraData;
    @Column(name = "localPath")
    private String localPath;
    /**
     * New rows start out waiting, so the task runner treats them as not yet downloaded.
     */
    @Column(name = "status")
    private DownloadStatus status = DownloadStatus.STATUS_WAITING;
    @Column(name = "fileSize")
    private long fileSize;

    public DownloadResource() {
    }

    /**
     * ResourceHelper compares resId to tell this row apart from others that share its local path.
     */
    public DownloadResource(String resId, String uri, String extraData) {
        this.resId = resId;
        this.uri = uri;
        this.extraData = extraData;
    }

    public DownloadTask getDownloadTask() {
        return DownloadTask.find(taskId);
    }

    public void setDownloadTask(DownloadTask task) {
        this.taskId = task == null ? 0 : task.getTaskId();
    }

    public ResourceRepository getRepository() {
        // Runs a query on every call and returns null when no repository has the stored id,
        // including the 0 stored for none.
        return new Select().from(ResourceRepository.class).where("Id = ?", repositoryId).executeSingle();
    }

    public void setRepository(ResourceRepository repository) {
        // An unsaved repository has a null id and is stored as 0, the same as no repository at
        // all.
        this.repositoryId = repository == null || repository.getId() == null ? 0 : repository.getId();
    }

    public String getResId() {
        return resId;
    }

    public String getUri() {
        return uri;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
