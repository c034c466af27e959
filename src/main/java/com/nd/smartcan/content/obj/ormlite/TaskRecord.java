/*
 * One ORMLite row of cs_task_record for a transfer task. It records what to fetch (service, dentry
 * id or remote path), where it lands (final and temporary local paths), how to check it (sign type
 * and sign) and how far it got. Fields map to snake_case columns. Most fields have only setters;
 * only the local path, sign, lengths, last-modify time and status info can be read back from an
 * object.
 */
package com.nd.smartcan.content.obj.ormlite;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A transfer task of the content service (task type 2: a download): its file, the server's MD5 (sign),
 * how far it got and its status (1 new, 2 done, 3 failed, 4 running, 5 paused); statusInfo holds a
 * parallel download's chunk progress as JSON.
 */
@DatabaseTable(tableName = "cs_task_record")
public class TaskRecord {

    /**
     * ORMLite assigns this key on insert. It has no accessor, so lookups go through task_id and
     * task_type instead.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "task_id")
    private String taskId;
    /**
     * Paired with task_id in queryByTaskId. TaskOrmDao's download queries filter on the value 2.
     */
    @DatabaseField(columnName = "task_type")
    private int taskType;
    @DatabaseField(columnName = "service_name")
    private String serviceName;
    @DatabaseField(columnName = "dentry_id")
    private String dentryId;
    /**
     * Downloads can be found by this column or by dentry_id, through TaskOrmDao's two download
     * queries.
     */
    @DatabaseField(columnName = "remote_path")
    private String remotePath;
    @DatabaseField(columnName = "local_file_path")
    private String localFilePath;
    @DatabaseField(columnName = "local_tmp_file_path")
    private String localTmpFilePath;
    @DatabaseField(columnName = "sign_type")
    private String signType;
    @DatabaseField(columnName = "sign")
    private String sign;
    /**
     * The full size in bytes, against which processed_length counts. For example, 10485760 total
     * with 5242880 processed is halfway.
     */
    @DatabaseField(columnName = "total_length")
    private long totalLength;
    @DatabaseField(columnName = "processed_length")
    private long processedLength;
    @DatabaseField(columnName = "thumb_size")
    private long thumbSize;
    @DatabaseField(columnName = "tag")
    private String tag;
    /**
     * Holds the codes 1 to 5 listed above. Nothing here keeps other values out.
     */
    @DatabaseField(columnName = "status")
    private int status;
    @DatabaseField(columnName = "auth_type")
    private int authType;
    @DatabaseField(columnName = "error_info")
    private String errorInfo;
    @DatabaseField(columnName = "last_modify")
    private long lastModify;
    /**
     * Kept as plain text, so the ORM does not parse it; code that writes or reads it must turn the
     * JSON into chunk progress itself.
     */
    @DatabaseField(columnName = "status_info")
    private String statusInfo;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setLocalTmpFilePath(String localTmpFilePath) {
        this.localTmpFilePath = localTmpFilePath;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getProcessedLength() {
        return processedLength;
    }

    public void setProcessedLength(long processedLength) {
        this.processedLength = processedLength;
    }

    public void setThumbSize(long thumbSize) {
        this.thumbSize = thumbSize;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }
}
