/*
 * Is an ActiveAndroid row for one paper. Each @Column field is stored in a column of the given
 * name, while hasLoadProgress lives only in memory. Model supplies the row id, save() and
 * delete(), so a new instance is inserted on save and one read from the table is updated.
 */
package com.nd.hy.android.hermes.assist.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A paper kept for offline use: where its file is, how much of it is there, and when it was
 * downloaded, per user.
 */
@Table(name = "PaperModel")
public class PaperModel extends Model {

    @Column(name = "paperId")
    private int paperId;
    @Column(name = "uid")
    private long uid;
    @Column(name = "title")
    private String title;
    @Column(name = "version")
    private int version;
    @Column(name = "downloadUrl")
    private String downloadUrl;
    @Column(name = "localPath")
    private String localPath;
    /**
     * Stored as plain text; nothing here parses it or fixes its format.
     */
    @Column(name = "loadDate")
    private String loadDate;
    @Column(name = "fileSize")
    private long fileSize;
    @Column(name = "donwloadCompleted")
    private boolean donwloadCompleted;
    private String hasLoadProgress;

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLoadDate() {
        return loadDate;
    }

    public void setLoadDate(String loadDate) {
        this.loadDate = loadDate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isDonwloadCompleted() {
        return donwloadCompleted;
    }

    public void setDonwloadCompleted(boolean donwloadCompleted) {
        this.donwloadCompleted = donwloadCompleted;
    }

    /** How much of the file is there, as text (e.g. "25%"); not stored. */
    public String getHasLoadProgress() {
        // Returns whatever text was last set, or null; nothing here computes it from fileSize.
        return hasLoadProgress;
    }

    public void setHasLoadProgress(String hasLoadProgress) {
        this.hasLoadProgress = hasLoadProgress;
    }
}
