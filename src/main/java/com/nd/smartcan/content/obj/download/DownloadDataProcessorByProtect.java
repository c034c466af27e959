/*
 * Downloads a remote file to a local path, records the task in a database table, and can pass each
 * downloaded block to a byte listener and a decrypting listener. processData first tries to reuse
 * the newest earlier download of the same remote path, but only when its MD5 matches both the
 * local file and the server's inode. Otherwise it creates or refreshes a task record and binds an
 * encryption if needed. It then streams into a ".tmp" file, resuming with an HTTP Range header
 * when a usable temp file exists, and renames the temp file to the target on completion. A Timer
 * thread shares _haveTran, _mTotalSize and ifNotifySpeed with the read loop, re-sending progress
 * and saving the processed length while the download runs.
 */
package com.nd.smartcan.content.obj.download;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.base.exception.TaskPauseException;
import com.nd.smartcan.content.base.exception.TaskStopException;
import com.nd.smartcan.content.base.utils.Md5;
import com.nd.smartcan.content.obj.CSDownLoader;
import com.nd.smartcan.content.obj.decrypt.DecryptorFactory;
import com.nd.smartcan.content.obj.decrypt.Secretkey;
import com.nd.smartcan.content.obj.download.dao.DownloadRestDAO;
import com.nd.smartcan.content.obj.listener.IBytesDownLoadProcessListener;
import com.nd.smartcan.content.obj.listener.IDecryptListener;
import com.nd.smartcan.content.obj.ormlite.TaskOrmDao;
import com.nd.smartcan.content.obj.ormlite.TaskRecord;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.datatransfer.assist.keying.DefaultKeyGenerator;
import com.nd.smartcan.datatransfer.assist.keying.IKeyGenerator;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.process.IDataProcessor;
import com.nd.smartcan.datatransfer.utils.FileUtils;
import com.nd.smartcan.datatransfer.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Instances hold the encryption and secret key, which processData may overwrite after binding.
 * They also hold one read buffer and the timer fields, and all of these are instance state reused
 * by every call.
 */
public class DownloadDataProcessorByProtect implements IDataProcessor {

    private static final String TAG = DownloadDataProcessorByProtect.class.getSimpleName();

    /**
     * Appended to the absolute target path, so "/d/a.pdf" downloads into "/d/a.pdf.tmp"; that
     * file's length is the resume offset on the next run.
     */
    private static final String TEMP_IMAGE_POSTFIX = ".tmp"; // 临时文件后缀
    /**
     * Buffer size handed to FileUtils.openOutput for the temp file stream.
     */
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 32 * 1024;
    private static final int CHUNK_SIZE = 32 * 1024;
    /**
     * Written into every task record this class creates or updates.
     */
    private static String tag = "protection";
    private String serviceName;
    private boolean hasBinded;
    /**
     * Both encryption and secretKey are replaced by the values from bindEncryption when the
     * processor is unbound and encryption is empty.
     */
    private String encryption;
    private String secretKey;
    private IBytesDownLoadProcessListener downloadListener;
    private IDecryptListener decryptListener;

    //定义读取大小
    int bytesReadMax = 100 * 1024;//一次读多少取决于缓存区的大小
    /**
     * Reused for every read; blocks given to listeners are copied out with Arrays.copyOf, so
     * refilling the buffer does not change them.
     */
    private byte[] mFileIOBuffer = new byte[bytesReadMax];

    /**
     * Derives newKey from the remote key and local path; every task record lookup in processData
     * uses that id with task type 2.
     */
    private IKeyGenerator keyGenerator = new DefaultKeyGenerator();

    /**
     * Created fresh for each download that opens both streams, and cancelled in the finally block
     * together with mTimerTask.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    /**
     * _haveTran, _mTotalSize and ifNotifySpeed are written by the read loop after each flushed
     * block and read by the timer thread; _haveTran stays 0 until the first flush, so the timer
     * does nothing before that.
     */
    private long _haveTran = 0;
    private long _mTotalSize = 0;
    private boolean ifNotifySpeed = false;

    /**
     * Only stores its arguments; passing hasBinded true skips the bindEncryption call in
     * processData.
     */
    public DownloadDataProcessorByProtect(String serviceName, boolean hasBinded, String encryption, String secretKey, IBytesDownLoadProcessListener downloadListener, IDecryptListener decryptListener) {
        this.serviceName = serviceName;
        this.hasBinded = hasBinded;
        this.encryption = encryption;
        this.secretKey = secretKey;
        this.downloadListener = downloadListener;
        this.decryptListener = decryptListener;
    }

    /**
     * Returns the target File on success. It throws TaskStopException or TaskPauseException when
     * the listener asks to stop or pause. It rethrows IOException and SecurityException after
     * setting the record's status to 3.
     */
    @Override
    public Object processData(String key, String path, IDataProcessListenerForAdapter listener, Object extras, Map<String, Object> headres, Object mode) throws Exception {
        // path 为本地文件路径（不包括缓存）
        ContentLengthInputStream is = null;
        OutputStream os = null;
        String newKey = keyGenerator.generate(key, path, true);
        //第一次校验：只校验task表
        List<TaskRecord> records = new ArrayList<>();
        // Earlier tasks are found by remote path, independent of newKey, so a download saved under
        // another local path can be reused here.
        List<TaskRecord> list = TaskOrmDao.queryDownloadTaskByRemotePath(key);
        if (null != list && list.size() > 0) {
            records.addAll(list);
        }
        if (records.size() > 0) {
            // Sorts newest first. For lastModify values 100 and 200, compare returns
            // Long(200).compareTo(100) > 0, so the 200 record moves ahead and becomes
            // records.get(0).
            Collections.sort(records, new Comparator<TaskRecord>() {
                @Override
                public int compare(TaskRecord lhs, TaskRecord rhs) {
                    return new Long(rhs.getLastModify() + "").compareTo(new Long(lhs.getLastModify() + ""));
                }
            });
            // Only the most recent record is considered; if it fails any check, older records are
            // not tried.
            TaskRecord record = records.get(0);
            if (!record.getLocalFilePath().equals("")) {
                File file0 = new File(record.getLocalFilePath());
                if (file0.exists()) {
                    // The local file must still hash to the stored sign, and below the server's
                    // inode MD5 must equal that same sign. Together these show that the local copy
                    // is intact and the remote file has not changed.
                    String sign = Md5.getFileMD5(file0);
                    if (sign.equals(record.getSign())) {
                        Object object = null;
                        try {
                            // A failed lookup leaves object null, which skips reuse and falls
                            // through to a fresh download.
                            object = new DownloadRestDAO().getByPath(serviceName, key, null, null);
                        } catch (Exception e) {
                        }
                        if (null != object && object instanceof Dentry) {
                            Dentry dentry = (Dentry) object;
                            if (null != dentry.getINode() && dentry.getINode().getMd5().equals(record.getSign())) {
                                // Copies the verified file to the requested path when it was saved
                                // somewhere else.
                                if (!path.equals(record.getLocalFilePath())) {
                                    //复制本地文件到指定位置
                                    copyFile(record.getLocalFilePath(), path);
                                }
                                // When the verified record belongs to another task id, a record
                                // for newKey is created or refreshed with status 2, so later
                                // lookups by this id find a finished entry.
                                if (!newKey.equals(record.getTaskId())) {
                                    //复制一份record
                                    TaskRecord record0 = TaskOrmDao.queryByTaskId(newKey, 2);
                                    if (null == record0) {
                                        TaskRecord taskRecord = new TaskRecord();
                                        taskRecord.setTaskId(newKey);
                                        taskRecord.setTaskType(2);
                                        taskRecord.setServiceName(serviceName);
                                        taskRecord.setRemotePath(key);
                                        taskRecord.setLocalFilePath(path);
                                        taskRecord.setLocalTmpFilePath(record.localTmpFilePath);
                                        taskRecord.setSignType("md5");
                                        taskRecord.setSign(record.getSign());
                                        taskRecord.setTotalLength(record.getTotalLength());
                                        taskRecord.setProcessedLength(record.getProcessedLength());
                                        taskRecord.setThumbSize(0);
                                        taskRecord.setTag(tag);
                                        taskRecord.setStatus(2);
                                        taskRecord.setAuthType(0);
                                        taskRecord.setErrorInfo("");
                                        taskRecord.setLastModify(System.currentTimeMillis());
                                        TaskOrmDao.create(taskRecord);
                                    } else {
                                        record0.setServiceName(serviceName);
                                        record0.setRemotePath(key);
                                        record0.setLocalFilePath(path);
                                        record0.setLocalTmpFilePath(record.localTmpFilePath);
                                        record0.setSignType("md5");
                                        record0.setSign(record.getSign());
                                        record0.setTotalLength(record.getTotalLength());
                                        record0.setProcessedLength(record.getProcessedLength());
                                        record0.setTag(tag);
                                        record0.setStatus(2);
                                        record0.setLastModify(System.currentTimeMillis());
                                        TaskOrmDao.updateData(record0);
                                    }
                                }
                                // copyFile deletes a partial copy on error, so this existence test
                                // decides whether reuse succeeded; if not, execution falls through
                                // to the download below.
                                File returnFile = new File(path);
                                if (returnFile.exists()) {
                                    return returnFile;
                                }
                            }
                        }
                    }
                }
            }
        }

        //假设文件不存在
        File targetFile = new File(path);
        // Every download writes into this temp file first; the target only appears after the
        // rename near the end.
        File tmpFile = new File(targetFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
        // Runs before the binding and validation steps, so a record with status 1 exists even when
        // those throw.
        createOrUpdateTaskRecord(newKey, key, path, tmpFile);
        //未绑定且没有加密方式时，调用原文件解密绑定接口
        if (!hasBinded && TextUtils.isEmpty(encryption)) {
            // The returned encryption and key replace the constructor values and are later saved
            // into the task record as JSON.
            Secretkey secretkey = new DownloadRestDAO().bindEncryption(serviceName, key);
            if (null != secretkey) {
                encryption = secretkey.getEncryption();
                secretKey = secretkey.getSecretKey();
            }
            if (TextUtils.isEmpty(encryption)) {
                throw new Exception("encryption isEmpty");
            }
        }

        //输入判断
        if (null != decryptListener) {
            if (TextUtils.isEmpty(encryption)) {
                throw new Exception("encryption isEmpty");
            } else if (!DecryptorFactory.getInstance().getEncryptions().contains(encryption)) {
                throw new Exception("encryption has to be one of \'" + DecryptorFactory.getInstance().getEncryptions() + "\'");
            } else if (!encryption.equals("none") && TextUtils.isEmpty(secretKey)) {
                throw new Exception("encryption and secretKey mismatching");
            }
        }

        try {
            // A stop before the first read sets status 6 and deletes the temp file. A pause below
            // sets status 5 and keeps the temp file for resuming.
            if (null != listener && listener.isStop()) {
                Logger.w(TAG, "还没有开始下载检查发现任务被终止---------------");
                TaskRecord taskRecord = TaskOrmDao.queryByTaskId(newKey, 2);
                if (null != taskRecord) {
                    taskRecord.setStatus(6);
                    taskRecord.setLastModify(System.currentTimeMillis());
                    TaskOrmDao.updateData(taskRecord);
                }
                if (tmpFile.exists() && tmpFile.isFile()) {
                    //删除临时文件
                    tmpFile.delete();
                }
                throw new TaskStopException("download task is stop");
            }
            if (null != listener && listener.isPause()) {
                Logger.w(TAG, "还没有开始下载检查发现任务被暂停---------------");
                TaskRecord taskRecord = TaskOrmDao.queryByTaskId(newKey, 2);
                if (null != taskRecord) {
                    taskRecord.setStatus(5);
                    taskRecord.setLastModify(System.currentTimeMillis());
                    TaskOrmDao.updateData(taskRecord);
                }
                throw new TaskPauseException("download task is pause");
            }
            is = listener.getDecodeFile().getStream(key, extras, headres);
            //文件总大小
            long availableLong = 0;
            if (null != is) {
                availableLong = is.availableLong();
            }
            //合法的size更新进数据库,若取不到，默认为0，继续下载
            if (availableLong > 0) {
                TaskRecord taskRecord = TaskOrmDao.queryByTaskId(newKey, 2);
                if (null != taskRecord) {
                    taskRecord.setTotalLength(availableLong);
                    taskRecord.setLastModify(System.currentTimeMillis());
                    TaskOrmDao.updateData(taskRecord);
                }
            }
            //在上次下载基础上接着下载，bytesToSkip为已下载的大小，等于0代表第一次下载
            boolean append = false;
            long bytesToSkip = 0;
            Logger.e(TAG, "文件总大小：" + availableLong);
            Logger.e(TAG, "缓冲区大小：" + mFileIOBuffer.length);
            // Example with a total of 1,000,000: a 307,200-byte temp file resumes from 307,200. A
            // 50,000-byte one is below the 102,400 buffer, so it is deleted and the download
            // restarts. When the size is unknown (0), any temp file is deleted, because
            // bytesToSkip >= 0 always holds.
            if (tmpFile.exists() && tmpFile.isFile()) {
                //首先判断临时文件的文件大小  必须用  tmpFile.length()
                bytesToSkip = tmpFile.length();
                Logger.e(TAG, "已下载的临时文件大小：" + bytesToSkip);
                if (bytesToSkip >= availableLong || bytesToSkip < mFileIOBuffer.length) {
                    Logger.e(TAG, "删除临时文件，bytesToSkip设置为0");
                    //如果临时文件大小大于等于文件总大小，或者本地临时文件小于单次读取大小，则删除历史文件
                    tmpFile.delete();
                    bytesToSkip = 0;
                }
                // Append stays true even after the delete; appending to the recreated empty file
                // gives the same result as overwriting.
                append = true;
            }
            // Closes the first stream and reopens from bytesToSkip using "bytes=N-"; a null header
            // map is replaced so the Range header can be added.
            if (bytesToSkip > 0) {
                //断点续传
                Logger.i(TAG, "断点续传从{" + bytesToSkip + "}下载");
                // 支持http1.1 bytes=startPos-endPos;(0-N)
                String Range = "bytes=" + bytesToSkip + "-";
                if (null == headres) {
                    headres = new HashMap<>();
                }
                headres.put("Range", Range);
                is.close();
                is = listener.getDecodeFile().getStream(key, extras, headres);
            }
            // With append true, the bytes already in the temp file stay in front of the resumed
            // data.
            os = FileUtils.openOutput(tmpFile, append, DEFAULT_SOCKET_BUFFER_SIZE);

            int readCount = 0;
            // 已下载的大小
            long rSize = bytesToSkip;
            if (null != os && null != is) {
                //自己定义一个定时器,来模拟onNotifyProgress事件
                mTimer = new Timer();
                mTimerTask = new TimerTask() {
                    long tmpHaveTran = 0;

                    @Override
                    public void run() {
                        try {
                            Logger.e(TAG, "mTimerTask run ------------------");
                            //mTotalSize有值才开启timer
                            if (_haveTran > 0 && _mTotalSize > 0) {
                                //假如回调没有发生，但是真实值已回调到activity里面的进度变量值，则模拟回调
                                if (_haveTran <= tmpHaveTran && ifNotifySpeed && (null != CSDownLoader.mDataProcessListenerMap) && CSDownLoader.mDataProcessListenerMap.containsKey(newKey) && (null != CSDownLoader.mDataProcessListenerMap.get(newKey).listenerList)) {
                                    for (int i = 0; i < CSDownLoader.mDataProcessListenerMap.get(newKey).listenerList.size(); i++) {
                                        CSDownLoader.mDataProcessListenerMap.get(newKey).listenerList.get(i).onNotifyProgress(newKey, _haveTran, _mTotalSize, 0.0f);
                                    }
                                }
                                tmpHaveTran = _haveTran;
                                //同时将进度保存到数据库中
                                TaskRecord record = TaskOrmDao.queryByTaskId(newKey, 2);
                                if (null != record && record.getStatus() != 2) {
                                    record.setStatus(4);
                                    record.setProcessedLength(_haveTran);
                                    record.setLastModify(System.currentTimeMillis());
                                    TaskOrmDao.updateData(record);
                                }
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "TimerTask:" + e.getMessage());
                        }
                    }
                };
                mTimer.schedule(mTimerTask, 2000, 1000);
                int count;
                // 读满缓冲区或读到文件末尾后才写入并回调
                while ((null == listener || !listener.isStop()) && (null == listener || !listener.isPause()) && ((count = is.read(mFileIOBuffer, readCount, mFileIOBuffer.length - readCount)) > 0 || readCount > 0)) {
                    // A non-positive read result is treated as end of stream; count is set to 0 so
                    // a -1 does not shrink readCount.
                    boolean eof = count <= 0;
                    if (eof) {
                        count = 0;
                    }
                    Logger.e(TAG, "本次读取:" + count);
                    readCount += count;
                    Logger.e(TAG, "累计读取:" + readCount);
                    Logger.e(TAG, "剩余未读取:" + (availableLong - readCount - rSize));

                    // A block is flushed when the buffer is full, the whole file is in, or the
                    // stream ended. For 250,000 bytes with no resume, blocks end at 102,400 and
                    // 204,800, and the last 45,200 flush when the remainder reaches 0.
                    if (readCount == bytesReadMax || (availableLong - readCount - rSize) == 0 || eof) {
                        os.write(mFileIOBuffer, 0, readCount);
                        Logger.e(TAG, "总共读取:" + (readCount + rSize));
                        rSize += readCount;
                        // Publishes progress for the timer thread; ifNotifySpeed enables its
                        // re-sends only after the first real flush.
                        _haveTran = rSize;
                        _mTotalSize = availableLong;
                        ifNotifySpeed = true;
                        listener.onNotifyProgress(rSize, availableLong);
                        byte[] tmpByte = Arrays.copyOf(mFileIOBuffer, readCount);
                        //字节回调
                        if (null != downloadListener) {
                            // rSize - readCount is this block's offset in the file, e.g. 102,400
                            // for the second full block.
                            downloadListener.onNotifyBytes(newKey, tmpByte, tmpByte.length, rSize - readCount);
                        }

                        if (null != decryptListener) {
                            //增加transformation  根据自己本地算法
                            String transformation = "AES/ECB/NoPadding";
                            if ((availableLong - rSize) == 0 || eof) {
                                if (rSize % 16 != 0) {
                                    transformation = "AES/ECB/PKCS5Padding";
                                }
                            }

                            Logger.e(TAG, "解密开始tmpByte.length：" + tmpByte.length);
                            Logger.e(TAG, "解密开始encryption：" + encryption);
                            // Logs only whether a secret key is present, never its value.
                            Logger.e(TAG, "解密开始secretKey：" + (TextUtils.isEmpty(secretKey) ? "" : "******"));
                            Logger.e(TAG, "解密开始transformation：" + transformation);
                            byte[] decryBytes = DecryptorFactory.getInstance().getDecryptor(encryption).decrypt(secretKey, tmpByte, transformation);
                            Logger.e(TAG, "解密结束decryBytes.length：" + decryBytes.length);
                            decryptListener.onNotifyBytes(decryBytes, decryBytes.length, rSize - readCount);
                        }
                        // Resets the fill offset so the next read starts at the buffer's
                        // beginning.
                        readCount = 0;
                    }
                }
            }

            // Removes an existing target before the rename; this happens before the pause and stop
            // checks, so it also runs for a paused download.
            if (targetFile.exists() && targetFile.isFile()) {
                targetFile.delete();
            }
            // Flushing before the checks means a paused temp file holds every written block, and
            // its length is the resume point next time.
            os.flush();

            //任务被暂停时不删除临时文件
            if (null != listener && listener.isPause()) {
                Logger.w(TAG, "下载检查发现，任务被暂停，不会删除临时文件---------------");
                TaskRecord taskRecord = TaskOrmDao.queryByTaskId(newKey, 2);
                if (null != taskRecord) {
                    taskRecord.setStatus(5);
                    taskRecord.setLastModify(System.currentTimeMillis());
                    TaskOrmDao.updateData(taskRecord);
                }

                throw new TaskPauseException("download task is pause");
            }

            if (null != listener && listener.isStop()) {
                Logger.w(TAG, "下载检查发现，任务被终止---------------");

                TaskRecord taskRecord = TaskOrmDao.queryByTaskId(newKey, 2);
                if (null != taskRecord) {
                    taskRecord.setStatus(6);
                    taskRecord.setLastModify(System.currentTimeMillis());
                    TaskOrmDao.updateData(taskRecord);
                }

                if (tmpFile.exists() && tmpFile.isFile()) {
                    //删除临时文件
                    tmpFile.delete();
                }

                throw new TaskStopException("download task is stop");
            }

            // The temp file becomes the target that is returned at the end.
            tmpFile.renameTo(targetFile);

            // Sets status 2 and stores the final file's MD5 as sign; this is the value the reuse
            // check at the top of processData compares against. It also stores the encryption and
            // key as JSON.
            TaskRecord taskRecord = TaskOrmDao.queryByTaskId(newKey, 2);
            if (null != taskRecord) {
                taskRecord.setStatus(2);
                taskRecord.setSign(Md5.getFileMD5(targetFile));
                taskRecord.setLastModify(System.currentTimeMillis());
                //存入secretKey
                Secretkey secretkey = new Secretkey();
                secretkey.setEncryption(encryption);
                secretkey.setSecretKey(secretKey);
                taskRecord.setSecretkey(JsonUtils.obj2json(secretkey));
                TaskOrmDao.updateData(taskRecord);
            }
            if (null != decryptListener) {
                decryptListener.onNotifySuccess(newKey);
            }
        } catch (IOException e) {
            TaskRecord taskRecord = TaskOrmDao.queryByTaskId(newKey, 2);
            if (null != taskRecord) {
                taskRecord.setStatus(3);
                taskRecord.setLastModify(System.currentTimeMillis());
                TaskOrmDao.updateData(taskRecord);
            }
            if (null != decryptListener) {
                decryptListener.onNotifyFail(newKey, e);
            }
            throw e;
        } catch (SecurityException e) {
            TaskRecord taskRecord = TaskOrmDao.queryByTaskId(newKey, 2);
            if (null != taskRecord) {
                taskRecord.setStatus(3);
                taskRecord.setLastModify(System.currentTimeMillis());
                TaskOrmDao.updateData(taskRecord);
            }
            if (null != decryptListener) {
                decryptListener.onNotifyFail(newKey, e);
            }
            throw e;
        } finally {
            IoUtils.closeSilently(os);
            IoUtils.closeSilently(is);
            if (null != mTimer) {
                mTimer.cancel();
            }
            if (null != mTimerTask) {
                mTimerTask.cancel();
            }
        }

        return targetFile;
    }


    /**
     * Both branches write the same values: remote path "", full key in tempUrl, sign "", total
     * length 0, status 1, and processed length set to the temp file's current size (0 if absent).
     * An earlier finished record under newKey is therefore reset to a fresh pending state.
     */
    private void createOrUpdateTaskRecord(String newKey, String key, String path, File tmpFile) {
        TaskRecord taskRecord = TaskOrmDao.queryByTaskId(newKey, 2);
        if (null == taskRecord) {
            taskRecord = new TaskRecord();
            taskRecord.setTaskId(newKey);
            taskRecord.setTaskType(2);
            taskRecord.setServiceName(serviceName);
            taskRecord.setDentryId("");
            taskRecord.setRemotePath("");
            //存完整路径
            taskRecord.setTempUrl(key);
            taskRecord.setLocalFilePath(path);
            taskRecord.setLocalTmpFilePath(tmpFile.getAbsolutePath());
            taskRecord.setSignType("md5");
            taskRecord.setSign("");
            taskRecord.setTotalLength(0);
            if (tmpFile.exists() && tmpFile.isFile()) {
                taskRecord.setProcessedLength(tmpFile.length());
            } else {
                taskRecord.setProcessedLength(0);
            }
            taskRecord.setThumbSize(0);
            taskRecord.setTag(tag);
            taskRecord.setStatus(1);
            taskRecord.setAuthType(0);
            taskRecord.setErrorInfo("");
            taskRecord.setLastModify(System.currentTimeMillis());
            TaskOrmDao.create(taskRecord);
        } else {
            taskRecord.setTaskId(newKey);
            taskRecord.setTaskType(2);
            taskRecord.setServiceName(serviceName);
            taskRecord.setDentryId("");
            taskRecord.setRemotePath("");
            //存完整路径
            taskRecord.setTempUrl(key);
            taskRecord.setLocalFilePath(path);
            taskRecord.setLocalTmpFilePath(tmpFile.getAbsolutePath());
            taskRecord.setSignType("md5");
            taskRecord.setSign("");
            taskRecord.setTotalLength(0);
            if (tmpFile.exists() && tmpFile.isFile()) {
                taskRecord.setProcessedLength(tmpFile.length());
            } else {
                taskRecord.setProcessedLength(0);
            }
            taskRecord.setThumbSize(0);
            taskRecord.setTag(tag);
            taskRecord.setStatus(1);
            taskRecord.setAuthType(0);
            taskRecord.setErrorInfo("");
            taskRecord.setLastModify(System.currentTimeMillis());
            TaskOrmDao.updateData(taskRecord);
        }
    }

    @Override
    public Object onPostExecute(Object out) {
        return out;
    }

    @Override
    public Object onPreExecute() {
        return null;
    }

    /**
     * Creates missing parent directories and deletes any existing file at newPath, then copies in
     * 1 KiB reads. On a read or write error it deletes the partial copy and does not throw. A
     * missing source leaves nothing at newPath.
     */
    private void copyFile(String oldPath, String newPath) {
        File newFile = new File(newPath);
        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }
        if (newFile.exists() && newFile.isFile()) {
            newFile.delete();
        }
        File oldFile = new File(oldPath);
        if (oldFile.exists()) {
            InputStream inStream = null;
            FileOutputStream fs = null;
            try {
                inStream = new FileInputStream(oldFile); //读入原文件
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                int byteRead = 0;
                while ((byteRead = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteRead);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                newFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
                newFile.delete();
            } finally {
                IoUtils.closeSilently(inStream);
                IoUtils.closeSilently(fs);
            }
        }
    }
}
