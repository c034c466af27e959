/*
 * Downloads a remote file, found by dentry id or remote path, into a local target file and resumes
 * earlier partial transfers that are recorded in a local task database. Each call to process first
 * fetches the dentry for the server MD5 and size, then returns an existing local copy whose MD5
 * matches, copying it from another recorded download if needed. Otherwise it reconciles the stored
 * TaskRecord with a ".tmp" sibling file and chooses a parallel chunked or a serial download
 * manager from the service config. It then writes the progress back to the record. A finished
 * transfer is checked against the server MD5 and renamed to the target path, while pause, stop and
 * failure each store a different outcome and end with an exception.
 */
package com.nd.smartcan.content.obj.download;

import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.authorize.IGetToken;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.base.exception.TaskPauseException;
import com.nd.smartcan.content.base.exception.TaskStopException;
import com.nd.smartcan.content.base.utils.Md5;
import com.nd.smartcan.content.obj.TaskType;
import com.nd.smartcan.content.obj.bean.ServiceConfig;
import com.nd.smartcan.content.obj.download.chunk.DownloadStatus;
import com.nd.smartcan.content.obj.download.chunk.ParallelDownloadManager;
import com.nd.smartcan.content.obj.download.chunk.SerialDownloadManager;
import com.nd.smartcan.content.obj.download.dao.DownloadRestDAO;
import com.nd.smartcan.content.obj.ormlite.TaskOrmDao;
import com.nd.smartcan.content.obj.ormlite.TaskRecord;
import com.nd.smartcan.content.obj.parallel.ITransferManager;
import com.nd.smartcan.content.obj.parallel.TransferProgressListenerAdapter;
import com.nd.smartcan.content.obj.upload.dao.UploadRestDAO;
import com.nd.smartcan.content.obj.utils.UrlUtils;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datatransfer.assist.keying.DefaultKeyGenerator;
import com.nd.smartcan.datatransfer.assist.keying.IKeyGenerator;
import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.process.IDataProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * onPreExecute and onPostExecute pass values through unchanged; processData and syncProcessData
 * both funnel into process.
 */
public class NewDownloadDataProcessor implements IDataProcessor {
    private static final String TAG = NewDownloadDataProcessor.class.getSimpleName();
    private static final String TEMP_IMAGE_POSTFIX = ".tmp";
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 32 * 1024;

    private String serviceName;
    /**
     * When dentryId is empty, process and tryGetDownloadedFile use remotePath as the identifier;
     * tryGetDownloadedFile calls equals on both fields, so neither is expected to be null.
     */
    private String dentryId = "";
    private String remotePath = "";
    /**
     * URLs not starting with "download" get the service base URL from UrlUtils prepended inside
     * process, and the field is updated in place.
     */
    private String downloadUrl;
    /**
     * Turns the request key and target path into the task id that TaskRecord rows are looked up
     * by.
     */
    private IKeyGenerator keyGenerator = new DefaultKeyGenerator();
    private String tag;
    private IGetSession iGetSession;
    private IGetToken iGetToken;

    public NewDownloadDataProcessor(String serviceName, String downloadUrl, String tag, String dentryId, String remotePath, IGetSession iGetSession, IGetToken iGetToken) {
        this.serviceName = serviceName;
        this.downloadUrl = downloadUrl;
        this.tag = tag;
        this.dentryId = dentryId;
        this.remotePath = remotePath;
        this.iGetSession = iGetSession;
        this.iGetToken = iGetToken;
    }


    /**
     * 从网络获取dentry，用于区分服务器上文件是否发生了改变，如未发生改变则获取本地完整或未下载完全文件
     */
    private Dentry getDentryFromNet() {
        Object generic = null;
        try {
            // A non-empty dentryId takes precedence over remotePath. Lookup errors are printed
            // and rethrown unchecked.
            if (!TextUtils.isEmpty(dentryId)) {
                generic = new DownloadRestDAO().getByDentryId(serviceName, dentryId, iGetSession, iGetToken);
            } else {
                generic = new DownloadRestDAO().getByPath(serviceName, remotePath, iGetSession, iGetToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // A null DAO result is passed through as null; tryGetDownloadedFile copes with that by
        // treating the server MD5 as unknown.
        if (generic != null) {
            return (Dentry) generic;
        }
        return null;
    }

    /**
     * Either authorization callback makes the download private; the flag is handed to both
     * download managers.
     */
    private boolean isPrivate(){
        return iGetSession != null || iGetToken != null;
    }

    /**
     * Restores the per-chunk state stored as JSON in statusInfo; null when there is no record or
     * no saved state, as with serial records.
     */
    private DownloadStatus getChunkDownloadStatus(TaskRecord taskRecord) throws ResourceException {
        if (taskRecord != null) {
            String statusInfo = taskRecord.getStatusInfo();
            if (statusInfo != null) {
                return ClientResourceUtils.stringToObj(statusInfo, DownloadStatus.class);
            }
        }
        return null;
    }


    /**
     * 校验本地数据库与本地临时文件, 如不一致则重置并创建重置本地记录
     */
    private TaskRecord checkOrmAndTmpFile(String taskId, String localPath, Dentry dentry, File tmpFile, int chunkSize) throws Exception {
        // reset starts true and is cleared only when the temp file and the record both exist, the
        // record's sign equals the server MD5, and the saved chunk mode matches the requested one.
        boolean reset = true;
        TaskRecord taskRecord = TaskOrmDao.queryByTaskId(taskId, 2);
        // A chunkSize above zero means parallel; process passes -1 for serial, so serial records
        // written here never get statusInfo.
        boolean chunkDownload = chunkSize > 0;
        boolean chunkReset = false;
        if (tmpFile.exists() && taskRecord != null) {
            if (dentry.getINode().getMd5().equals(taskRecord.getSign())) {
                if (chunkDownload) {
                    if (TextUtils.isEmpty(taskRecord.getStatusInfo())) {
                        chunkReset = true;
                        Log.i(TAG, "本地记录重置，原因：传输配置变更 串行->并行");
                    } else {
                        DownloadStatus downloadStatus = ClientResourceUtils.stringToObj(taskRecord.getStatusInfo(), DownloadStatus.class);
                        // A record saved with chunkSize 5242880 that is resumed under a 4194304
                        // config resets here, because its saved per-chunk progress was counted for
                        // the old size.
                        if (downloadStatus == null || downloadStatus.getChunkSize() != chunkSize) {
                            chunkReset = true;
                            Log.i(TAG, "本地记录重置，原因：分块配置变更 new=" + chunkSize + ", old=" + (downloadStatus != null ? downloadStatus.getChunkSize() : "未设置"));
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(taskRecord.getStatusInfo())) {
                        chunkReset = true;
                        Log.i(TAG, "本地记录重置，原因：传输配置变更 并行->串行");
                    }
                }
                reset = chunkReset;
            } else {
                // A changed server MD5 leaves reset true, which discards all local progress.
                Log.i(TAG, "本地记录重置，原因：服务器文件发生变更, new=" + dentry.getINode().getMd5() + ", old=" + taskRecord.getSign());
            }
        }

        if (reset) {
            if (tmpFile.exists()) {
                // Opening a PrintWriter on an existing file truncates it to zero bytes, so stale
                // bytes cannot carry into the restarted download.
                PrintWriter writer = new PrintWriter(tmpFile);
                writer.close();
            } else {
                tmpFile.createNewFile();
            }

            // An existing row is reused so that updateData replaces it instead of a second row
            // being created for the same task id.
            boolean recordExists = taskRecord != null;
            if (taskRecord == null) {
                taskRecord = new TaskRecord();
            }

            taskRecord.setTaskId(taskId);
            taskRecord.setTaskType(2);
            taskRecord.setServiceName(serviceName);
            taskRecord.setDentryId(dentryId);
            taskRecord.setRemotePath(remotePath);
            taskRecord.setLocalFilePath(localPath);
            taskRecord.setLocalTmpFilePath(tmpFile.getAbsolutePath());
            taskRecord.setSignType("md5");
            taskRecord.setSign(dentry.getINode().getMd5());
            taskRecord.setTotalLength(dentry.getINode().getSize());
            taskRecord.setThumbSize(0L);
            taskRecord.setTag(tag);
            // Status 1 and a processedLength of 0 mark a fresh start; process overwrites the
            // status before transferring.
            taskRecord.setStatus(1);
            taskRecord.setAuthType(0);
            taskRecord.setErrorInfo("");
            taskRecord.setLastModify(System.currentTimeMillis());
            taskRecord.setProcessedLength(0L);
            // Parallel records get an empty DownloadStatus that carries the chunk size, which the
            // next call compares in the check above.
            if (chunkDownload) {
                DownloadStatus downloadStatus = new DownloadStatus(chunkSize);
                taskRecord.setStatusInfo(ClientResourceUtils.turnObjectToJsonParams(downloadStatus));
            }

            if (recordExists) {
                TaskOrmDao.updateData(taskRecord);
            } else {
                TaskOrmDao.create(taskRecord);
            }

            return taskRecord;
        } else {
            // A kept record is left as it is, except that a missing sign is filled in so later
            // calls can compare it.
            if (StringUtils.isEmpty(taskRecord.getSign())) {
                taskRecord.setSign(dentry.getINode().getMd5());
                TaskOrmDao.updateData(taskRecord);
            }
            return taskRecord;
        }
    }

    @Override
    public Object onPreExecute() {
        return null;
    }

    @Override
    public Object onPostExecute(Object result) {
        return result;
    }

    @Override
    public Object processData(String key, String targetLocalPath, IDataProcessListenerForAdapter listener, Object decodeListener,
                              Map<String, Object> map, Object customParams) throws Exception {
        // The task id derives from the key and target path, so repeated requests for the same pair
        // find the same record; the listener's decode file supplies the downloader.
        String taskId = keyGenerator.generate(key, targetLocalPath, true);
        return process(taskId, targetLocalPath, map, listener.getDecodeFile(), listener);
    }

    /**
     * Synchronous entry with no adapter: the pause and stop checks in process are skipped, so an
     * incomplete transfer ends as a plain failure.
     */
    public File syncProcessData(String taskId, String targetLocalPath, IFileDownloader iFileDownloader, Map<String, Object> map) throws Exception {
        return process(taskId, targetLocalPath, map, iFileDownloader, null);
    }

    public File process(String taskId, String localFilePath, Map<String, Object> param, IFileDownloader iFileDownloader, IDataProcessListenerForAdapter adapter) throws Exception {
        // value is the identifier actually in use; tryGetDownloadedFile compares it against both
        // fields to pick which record query to run.
        String value = TextUtils.isEmpty(dentryId) ? remotePath : dentryId;
        Dentry dentry = getDentryFromNet();
        //校验本地已存在,下载完毕文件
        File localFile = tryGetDownloadedFile(value, localFilePath, taskId, dentry);
        // A matching local copy skips the network transfer, the service config lookup and the task
        // bookkeeping below.
        if (localFile != null) {
            Log.i(TAG, "秒下");
            return localFile;
        }

        long length = dentry.getINode().getSize();
        ServiceConfig serviceConfig = new UploadRestDAO().getServiceConfig(serviceName);

        int chunkSize = serviceConfig.getChunkSize(TaskType.DOWNLOAD, length);
        // A non-positive configured size falls back to 5 MiB, which is 5242880 bytes.
        if (chunkSize <= 0) {
            chunkSize = 5 * 1024 * 1024;
        }

        boolean parallelTransfer = serviceConfig.isParallelTransfer(TaskType.DOWNLOAD);

        // Despite the names, tmpFile is the final target and destFile, with the ".tmp" suffix,
        // receives the bytes until the rename after verification.
        final File tmpFile = new File(localFilePath);
        final File destFile = new File(getTmpFilePath(tmpFile.getAbsolutePath()));

        if (!downloadUrl.startsWith("download")) {
            downloadUrl = UrlUtils.getUrl(serviceName) + downloadUrl;
        }

        TransferProgressListenerAdapter listenerAdapter = new TransferProgressListenerAdapter(adapter);
        TaskRecord taskRecord = null;
        long taskProgress = 0;
        // With 5 MiB chunks and parallel transfer enabled, a 12 MiB file goes parallel, while a 3
        // MiB file, or one exactly 5 MiB long, goes serial.
        if (parallelTransfer && length > chunkSize) {
            Log.i(TAG, "并行下载，文件大小=" + length + "，分块大小=" + chunkSize);
            taskRecord = checkOrmAndTmpFile(taskId, localFilePath, dentry, destFile, chunkSize);
            DownloadStatus downloadStatus = getChunkDownloadStatus(taskRecord);
            // Saved per-chunk progress lets the parallel manager resume each chunk; after a reset
            // the map comes from the fresh DownloadStatus.
            Map<Integer, Long> progressMap = downloadStatus != null ? downloadStatus.getChunkProgresses() : null;
            final ParallelDownloadManager downloadManager = new ParallelDownloadManager(serviceName, downloadUrl, length, destFile, chunkSize, param, progressMap, iFileDownloader, listenerAdapter, isPrivate(), adapter);
            // Status 4 is stored before start() runs, so the record carries it for the whole
            // transfer.
            taskRecord.setStatus(4);
            TaskOrmDao.updateData(taskRecord);
            progressMap = downloadManager.start();
            taskProgress = countProgress(progressMap);
            taskRecord.setProcessedLength(taskProgress);
            // The returned chunk map is serialized into statusInfo and persisted by the updateData
            // call in the completion, pause or failure branch below; on stop the record is deleted
            // instead.
            downloadStatus.setChunkProgresses(progressMap);
            try {
                taskRecord.setStatusInfo(ClientResourceUtils.turnObjectToJsonParams(downloadStatus));
            } catch (ResourceException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "串行下载，文件大小=" + length + "，分块大小=" + chunkSize);
            taskRecord = checkOrmAndTmpFile(taskId, localFilePath, dentry, destFile, -1);
            // Serial resume starts from the stored processedLength, which a reset sets to 0.
            final ITransferManager downloadManager = new SerialDownloadManager(serviceName, downloadUrl, length, destFile, param, taskRecord.getProcessedLength(), iFileDownloader, listenerAdapter, isPrivate(),adapter);
            taskRecord.setStatus(4);
            TaskOrmDao.updateData(taskRecord);
            // The start() result is cast to a chunk-to-bytes map and summed the same way as in the
            // parallel case.
            taskProgress = countProgress((Map<Integer, Long>) downloadManager.start());
            taskRecord.setProcessedLength(taskProgress);
        }

        taskRecord.setLastModify(System.currentTimeMillis());

        // 下载完成
        if (taskRecord.getProcessedLength() == taskRecord.getTotalLength()) {
            //校验文件正确性
            String serviceMd5 = dentry.getINode().getMd5();
            // An empty server MD5 skips verification; a mismatch deletes both the bytes and the
            // record, so the next attempt starts clean.
            if (!TextUtils.isEmpty(serviceMd5)) {
                String destFileMd5 = Md5.getFileMD5(destFile);
                if (!destFileMd5.equals(serviceMd5)) {
                    destFile.delete();
                    TaskOrmDao.delete(taskId);
                    throw new Exception("下载失败: 文件一致性校验不通过");
                }
            }

            // An existing target is deleted first so that renameTo can move the verified file onto
            // the target path.
            if (tmpFile.exists() && tmpFile.isFile()) {
                tmpFile.delete();
            }
            destFile.renameTo(tmpFile);
            taskRecord.setStatus(2);
            TaskOrmDao.updateData(taskRecord);
            return tmpFile;
        }

        //下载过程中暂停
        if (adapter != null && adapter.isPause()) {
            // Pause keeps the temp file and saves the record with status 5, so a later call
            // resumes from the saved progress; because pause is checked first, it wins when both
            // flags are set.
            if (taskRecord != null) {
                taskRecord.setStatus(5);
                TaskOrmDao.updateData(taskRecord);
            }
            throw new TaskPauseException("下载任务暂停");
        }

        //下载过程中停止
        if (adapter != null && adapter.isStop()) {
            // Stop removes the record and the partial file, leaving nothing to resume.
            TaskOrmDao.delete(taskId);
            //清除文件,并抛出异常
            if (destFile.exists() && destFile.isFile()) {
                destFile.delete();
            }
            throw new TaskStopException("下载任务停止");
        }

        // 下载失败
        taskRecord.setStatus(3);
        // Any other incomplete result is stored with status 3; the partial file and the recorded
        // progress stay for a retry.
        TaskOrmDao.updateData(taskRecord);
        throw new Exception("下载失败!");
    }

    /**
     * The temp path is the target path plus ".tmp", which is also the value that
     * tryGetDownloadedFile stores in records.
     */
    private String getTmpFilePath(String localFilePath) {
        return localFilePath + TEMP_IMAGE_POSTFIX;
    }

    /**
     * Sums the bytes done per chunk, for example {0:5242880, 1:5242880, 2:1048576} gives 11534336;
     * a null map counts as 0.
     */
    private long countProgress(Map<Integer, Long> progressMap) {
        if (progressMap == null) {
            return 0;
        }

        long taskProgress = 0;
        Collection<Long> progresses = progressMap.values();
        for (long progress : progresses) {
            taskProgress += progress;
        }

        return taskProgress;
    }

    private File tryGetDownloadedFile(String value, String localFilePath, String taskId, Dentry dentry) {
        // md5 stays null when there is no dentry or inode, and a null never equals a computed file
        // MD5, so nothing is reused in that case.
        String md5 = null;
        if (dentry != null && dentry.getINode() != null) {
            md5 = dentry.getINode().getMd5();
        }

        File file = new File(localFilePath);
        String sourceFilePath = localFilePath;
        if (!file.exists()) {
            List<TaskRecord> taskRecords = new ArrayList<TaskRecord>();
            // value is whichever identifier process chose, and the else-if ensures that at most
            // one of the two queries runs.
            if (value.equals(dentryId)) {
                List<TaskRecord> records = TaskOrmDao.queryDownloadTaskByDentryId(dentryId);
                if (records != null && records.size() > 0) {
                    taskRecords.addAll(records);
                }
            } else if (value.equals(remotePath)) {
                List<TaskRecord> records = TaskOrmDao.queryDownloadTaskByRemotePath(remotePath);
                if (records != null && records.size() > 0) {
                    taskRecords.addAll(records);
                }
            }

            if (taskRecords.size() <= 0) {
                return null;
            }

            // 按最后修改时间降序排列
            Collections.sort(taskRecords, new Comparator<TaskRecord>() {

                @Override
                public int compare(TaskRecord lhs, TaskRecord rhs) {
                    // Swapping lhs and rhs sorts by descending lastModify, so index 0 is the most
                    // recent record; the string round-trip only boxes the long.
                    Long left = new Long("" + rhs.getLastModify());
                    Long right = new Long("" + lhs.getLastModify());
                    return left.compareTo(right);
                }
            });

            TaskRecord downloadTask = taskRecords.get(0);
            // Only the newest record is tried; an older record whose file still exists is not
            // considered.
            sourceFilePath = downloadTask.getLocalFilePath();
            file = new File(sourceFilePath);
            if (!file.exists()) {
                return null;
            }
        }

        String fileMd5 = Md5.getFileMD5(file);
        // An empty digest means the file could not be hashed, so it is not reused.
        if (TextUtils.isEmpty(fileMd5)) {
            return null;
        }

        if (TextUtils.equals(fileMd5, md5)) {
            // A match found at another path is copied to the target; copyFile swallows errors, so
            // the existence check at the end decides the result.
            if (!localFilePath.equals(sourceFilePath)) {
                copyFile(sourceFilePath, localFilePath);
            }
            // The record is inserted or updated as complete, with processedLength equal to the
            // file's actual length and status 2, the same value process writes after a verified
            // download.
            TaskRecord taskRecord = TaskOrmDao.queryByTaskId(taskId, 2);
            if (taskRecord == null) {
                taskRecord = new TaskRecord();
                taskRecord.setTaskId(taskId);
                taskRecord.setTaskType(2);
                taskRecord.setServiceName(serviceName);
                if (dentryId.equals(value)) {
                    taskRecord.setDentryId(dentryId);
                }
                if (remotePath.equals(value)) {
                    taskRecord.setRemotePath(remotePath);
                }

                taskRecord.setLocalFilePath(localFilePath);
                taskRecord.setLocalTmpFilePath(getTmpFilePath(localFilePath));
                taskRecord.setSignType("md5");
                taskRecord.setSign(md5);
                taskRecord.setTotalLength(file.length());
                taskRecord.setProcessedLength(taskRecord.getTotalLength());
                taskRecord.setThumbSize(0L);
                taskRecord.setTag(tag);
                taskRecord.setStatus(2);
                taskRecord.setAuthType(0);
                taskRecord.setErrorInfo("");
                taskRecord.setLastModify(System.currentTimeMillis());
                TaskOrmDao.create(taskRecord);
            } else {
                // An existing row keeps its thumb size, auth type and error info; the other fields
                // listed are overwritten.
                taskRecord.setServiceName(serviceName);
                if (dentryId.equals(value)) {
                    taskRecord.setDentryId(dentryId);
                }
                if (remotePath.equals(value)) {
                    taskRecord.setRemotePath(remotePath);
                }

                taskRecord.setLocalFilePath(localFilePath);
                taskRecord.setLocalTmpFilePath(getTmpFilePath(localFilePath));
                taskRecord.setSignType("md5");
                taskRecord.setSign(md5);
                taskRecord.setTotalLength(file.length());
                taskRecord.setProcessedLength(taskRecord.getTotalLength());
                taskRecord.setTag(tag);
                taskRecord.setStatus(2);
                taskRecord.setLastModify(System.currentTimeMillis());
                TaskOrmDao.updateData(taskRecord);
            }
            file = new File(localFilePath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Copies in 1 KB reads. A missing source returns silently after the old target was already
     * deleted, and a failed copy deletes the partial target, so callers see either a full copy or
     * no file.
     */
    private void copyFile(String sourceFile, String targetFile) {
        File file = new File(targetFile);
        // getParentFile() is dereferenced directly, so targetFile must include a directory part.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (file.exists() && file.isFile()) {
            file.delete();
        }

        File from = new File(sourceFile);
        if (!from.exists()) {
            return;
        }

        InputStream fis = null;
        OutputStream fos = null;
        boolean copied = false;
        try {
            fis = new FileInputStream(from);
            fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            copied = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!copied && file.exists()) {
            file.delete();
        }
    }

}
