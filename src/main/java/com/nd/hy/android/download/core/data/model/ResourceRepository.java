package com.nd.hy.android.download.core.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Where the files of a task come from (e.g. a video by its id); the repository handler of its
 * type turns it into the resources to download, once ("consumed").
 */
@Table(name = "ResourceRepository")
public class ResourceRepository extends Model {

    @Column(name = "task")
    private long taskId;
    @Column(name = "type")
    private String type;
    @Column(name = "uri")
    private String uri;
    @Column(name = "extraData")
    private String extraData;
    @Column(name = "consume")
    private boolean consume;

    public ResourceRepository() {
    }

    ResourceRepository(DownloadTask task, String type, String uri, String extraData) {
        this.taskId = task.getTaskId();
        this.type = type;
        this.uri = uri;
        this.extraData = extraData;
    }

    public DownloadTask getDownloadTask() {
        return DownloadTask.find(taskId);
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public boolean isConsume() {
        return consume;
    }

    public void setConsume(boolean consume) {
        this.consume = consume;
    }
}
