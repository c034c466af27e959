/*
 * Uploads a zipped log file in three stages: it asks the session endpoint for upload credentials,
 * hands the file and session to ContentService, and then posts the outcome to the feedback
 * endpoint. All state lives on the single enum instance. mIsRunning guards the upload,
 * mReponseIsRunning guards the feedback post, and mHandler receives empty messages: 2 when
 * starting or already busy, 3 on each failure path, 4 after a successful upload is reported, and 5
 * when a saved file is idle. The chosen file's path and the session's msg_id are kept in
 * SharedPrefs, so doUpLoadFile(handler, true) can send the saved file again under the saved id.
 * Both keys are cleared once the upload succeeds or the file is gone.
 */
package com.nd.ui.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.contentService.ContentService;
import com.nd.contentService.ContentServiceException;
import com.nd.contentService.ContentServiceExceptionListener;
import com.nd.contentService.TransmitInfo;
import com.nd.contentService.TransmitListener;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.io.FileHelper;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.log.ConfigureLog4J;
import com.nd.ui.processor.CsFeedBackInfo;
import com.nd.ui.processor.CsInfo;
import com.nd.ui.processor.CsSession;
import com.nd.ui.processor.command.FeedBackCommand;
import com.nd.ui.processor.command.SessionCommand;
import com.nd.ui.processor.dao.SessionDao;
import com.nd.ui.util.SharedPrefs;

import java.io.File;
import java.io.IOException;

/**
 * upload log
 */
@SuppressWarnings("unused")
public enum UpLoadLogService {
    instance;
    private static final String TAG = "UpLoadLogService";
    /**
     * Holds the id from the latest session, or the id read back from prefs when an upload is
     * resumed. responseResult copies it into each feedback report.
     */
    private String msg_id;
    private Handler mHandler;
    /**
     * Set at the start of an upload. It is cleared by ContentService success or failure, or by any
     * earlier error, and checkUpLoad will not start an upload while it is set.
     */
    private boolean mIsRunning = false;
    /**
     * True while a feedback post is in flight, so checkUpLoad does not start a new upload over it.
     */
    private boolean mReponseIsRunning = false;
    /**
     * Tells genCsInfo to send the stored msg_id. Each upLoadingFile call with an existing file
     * sets it.
     */
    private boolean mUserOld = false;

    /**
     * Posts the upload outcome under the current msg_id. The dentry id is set only when one is
     * given, which happens on success. Both callback paths clear mReponseIsRunning and call
     * showToastSucess with the upload's result, so message 4 depends on whether the upload
     * succeeded, not on whether the report did.
     */
    private void responseResult(final boolean success, String msg, String dentryId) {
        mReponseIsRunning = true;
        CsFeedBackInfo csInfo = new CsFeedBackInfo();
        csInfo.success = success;
        csInfo.msg = msg;
        csInfo.msg_id = msg_id;
        if (null != dentryId) {
            csInfo.dentry_id = dentryId;
        }
        FeedBackCommand feedBackCommand = new FeedBackCommand(csInfo);
        feedBackCommand.post(new CommandCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((CsFeedBackInfo) result);
            }

            public void handleSuccess(CsFeedBackInfo feedBackInfo) {
                mReponseIsRunning = false;
                showToastSucess(success);
                Logger.d(TAG, "responseResult onSuccess");
            }

            @Override
            public void onFail(Exception e) {
                mReponseIsRunning = false;
                showToastSucess(success);
                Logger.e(TAG, "responseResult onFail");
            }
        });
    }

    private void showToastSucess(boolean sucess) {
        // Only a successful upload sends message 4. After clearHandler the message is dropped.
        if (sucess && null != mHandler) {
            mHandler.sendEmptyMessage(4);
        }
    }


    /**
     * Starts an upload without the busy checks that checkUpLoad makes. With oldFile true it
     * resends the file whose path is saved in prefs; with false it packs a fresh log zip.
     * mIsRunning is set before the session request, so a later checkUpLoad reports busy.
     */
    public void doUpLoadFile(Handler handler, boolean oldFile) {
        mHandler = handler;
        mIsRunning = true;
        Logger.d("xxxxx", "mIsRunning is true");
        File file = oldFile ? getFileByLogFilePath() : getMAFLogFile();
        upLoadingFile(file, oldFile);
    }

    /**
     * upload log file
     */
    public void checkUpLoad(Handler handler) {
        Logger.d("xxxxx", "checkUpLoad");
        mHandler = handler;
        File file = getFileByLogFilePath();
        // Proceeds only when no upload or feedback post is running and the saved file, if there is
        // one, is not already being sent by ContentService. Examples: an idle saved file exists,
        // so message 5 is sent and nothing uploads; no file is saved, so message 2 is sent and a
        // new zip is built and sent; an upload is running, so only message 2 is sent.
        if (!mIsRunning && (file == null || !file.exists()
                || !ContentService.instance.isUploading(file.getAbsolutePath())) && !mReponseIsRunning) {
            if (file != null && file.exists()) {
                mReponseIsRunning = false;
                mHandler.sendEmptyMessage(5);
            } else {
                Logger.d("xxxxx", "UpLoad Log");
                mHandler.sendEmptyMessage(2);
                mIsRunning = true;
                // In this branch the saved file is null or missing, so the stale path and old
                // msg_id are cleared and a fresh zip is built.
                if (file == null || !file.exists()) {
                    removeLogFilePath();
                    file = getMAFLogFile();
                }
                // With oldFile false, genCsInfo omits msg_id and the session reply supplies a new
                // one.
                upLoadingFile(file, false);
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(2);
            }
            Logger.d("xxxxx", "UpLoading now");
        }
    }

    /**
     *  upload  file
     * @param file
     * @param oldFile
     */
    private void upLoadingFile(final File file, boolean oldFile) {
        Logger.d("xxxxx", "begin UpLoad Log");
        // A null or missing file, for example when getMAFLogFile found no zip, skips the network
        // and goes to the failure branch.
        if (null != file && file.exists()) {
            // Must be set before genCsInfo, which reads it to decide whether to send the stored
            // msg_id.
            mUserOld = oldFile;
            CsInfo csInfo = genCsInfo();
            SessionCommand sessionCommand = new SessionCommand(csInfo);
            sessionCommand.post(new CommandCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleSession((CsSession) result);
                }

                public void handleSession(CsSession session) {
                    Logger.d("xxxxx", "getSessionSuccess");
                    // A null reply counts as failure: mIsRunning is cleared and message 3 is sent.
                    if (null == session) {
                        mIsRunning = false;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(3);
                        }
                    } else {
                        TransmitInfo transmitInfo = new TransmitInfo();
                        transmitInfo.transmitType = 0;
                        transmitInfo.file = file;
                        transmitInfo.session = session.getSession();
                        transmitInfo.path = session.getPath();
                        transmitInfo.fileName = session.getFileName();
                        // The new msg_id is saved before the transfer, so a retry with oldFile
                        // true reuses it for the same file.
                        msg_id = session.getMsgId();
                        savePrefMsgId(msg_id);
                        try {
                            // Completion arrives through transmitListener, which clears mIsRunning
                            // and posts feedback. The exception listener and the catch below only
                            // clear state and send message 3, with no feedback post.
                            ContentService.instance.doUpload(AppFactory.instance().getApplicationContext()
                                    , transmitInfo
                                    , transmitListener
                                    , new ContentServiceExceptionListener() {
                                        @Override
                                        public void onException(String remoteUrl, String localFilePath,
                                                                boolean isDownFile, Exception e) {
                                            e.printStackTrace();
                                            mIsRunning = false;
                                            if (mHandler != null) {
                                                mHandler.sendEmptyMessage(3);
                                            }
                                            Logger.i(TAG, "ContentServiceExceptionListener onException : remoteUrl = "
                                                    + remoteUrl + ", localFilePath = " + localFilePath
                                                    + ", isDownFile = " + isDownFile
                                                    + ", e = " + e.toString());
                                        }
                                    }
                            );
                        } catch (ContentServiceException e) {
                            e.printStackTrace();
                            Logger.e(TAG, "ContentServiceException upLogFail");
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(3);
                            }
                            mIsRunning = false;
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // The session request failed. up_log_path, saved by getMAFLogFile, stays in
                    // prefs so the same file can be retried later.
                    Logger.e(TAG, "getSessionFail");
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(3);
                    }
                    mIsRunning = false;
                }
            });
        } else {
            Logger.d("xxxxx", "file is no exist");
            // Clears the stored path and msg_id, since no file is left to resend.
            removeLogFilePath();
            mIsRunning = false;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * get session
     * @param info
     */
    private void getSession(TransmitInfo info) {
        // Blocking session request made when ContentService calls onGetSession. It fills the given
        // TransmitInfo in place. A DaoException leaves session null, so the info gets only
        // transmitType and keeps its earlier session, path and fileName.
        CsInfo csInfo = genCsInfo();
        CsSession session = null;
        SessionDao sessionDao = new SessionDao();
        try {
            session = sessionDao.post(csInfo, null, CsSession.class);
        } catch (DaoException e) {
            e.printStackTrace();
        }
        if (null == info) {
            info = new TransmitInfo();
        }
        info.transmitType = 0;
        if (null != session) {
            info.session = session.getSession();
            info.path = session.getPath();
            info.fileName = session.getFileName();
        }
    }

    /**
     * get device info
     */
    private CsInfo genCsInfo() {
        // Gathers device details from the application context. network_type stays null when no
        // network is active, and os_ver stays null if the package lookup fails.
        CsInfo csInfo = new CsInfo();
        csInfo.model = Build.MODEL;//device model
        TelephonyManager tm = (TelephonyManager) AppFactory.instance().getApplicationContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        csInfo.imei = tm.getDeviceId();
        ConnectivityManager cm = (ConnectivityManager) AppFactory.
                instance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nw = cm.getActiveNetworkInfo();
        if (null != nw) {
            csInfo.network_type = nw.getTypeName();//netWork type
        }
        try {
            String packageName = AppFactory.instance().getApplicationContext().getPackageName();
            PackageInfo packageInfo = AppFactory.instance().getApplicationContext().getPackageManager().
                    getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            csInfo.os_ver = packageInfo.versionName;  // App version
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        csInfo.platform_type = "android";
        // Only resumed uploads send the stored msg_id. It also overwrites the in-memory msg_id, so
        // the later feedback report uses the old id.
        if (mUserOld) {
            msg_id = getPrefMsgId();
            csInfo.msg_id = msg_id;
        }
        return csInfo;
    }

    /**
     * get log file
     * @return File  mafLog
     */
    private File getMAFLogFile() {
        // Uses a fixed backup folder on external storage and has ConfigureLog4J move its backup
        // logs there. It returns the first entry whose name contains .zip and saves that entry's
        // path to prefs. It returns null when no such entry is found, for example after an
        // IOException during the move.
        File fileSDCard = Environment.getExternalStorageDirectory();// /mnt/sdcard/
        File mafLogBackUp = new File(fileSDCard, "smartcanTestBackuplog");
        if (!mafLogBackUp.exists()) {
            mafLogBackUp.mkdirs();
        }
        FileHelper.deleteDir(mafLogBackUp, false);
        try {
            ConfigureLog4J.getInstance().moveBackupLogs(mafLogBackUp.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "gen mafLog IOException");
        }
        // listFiles returns null if the folder cannot be listed. The order of entries is
        // unspecified, so with several zips any one of them may be picked.
        File[] fileList = mafLogBackUp.listFiles();
        if(fileList != null) {
            for (File file : fileList) {
                if (file != null && file.getName().contains(".zip")) {
                    Logger.v(TAG, "gen mafLog success");
                    saveLogFilePath(file.getAbsolutePath());
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Stored under up_log_path so that checkUpLoad and doUpLoadFile(handler, true) can find the
     * file later.
     */
    private void saveLogFilePath(String fileName) {
        Context context = AppFactory.instance().getApplicationContext();
        SharedPrefs.putPref(context, "up_log_path", fileName);
    }

    /**
     * Drops the path and the msg_id together, so a new file is never paired with an old id.
     */
    private void removeLogFilePath() {
        Context context = AppFactory.instance().getApplicationContext();
        SharedPrefs.removePref(context, "up_log_path");
        SharedPrefs.removePref(context, "up_msg_id");
    }

    /**
     * Returns null when no path is stored. The named file may no longer exist, so callers check
     * exists().
     */
    private File getFileByLogFilePath() {
        File file = null;
        Context context = AppFactory.instance().getApplicationContext();
        String filePath = SharedPrefs.getPref(context, "up_log_path", null);
        if (filePath != null) {
            file = new File(filePath);
        }
        return file;
    }

    private void savePrefMsgId(String msg_id) {
        Context context = AppFactory.instance().getApplicationContext();
        SharedPrefs.putPref(context, "up_msg_id", msg_id);
    }

    private String getPrefMsgId() {
        Context context = AppFactory.instance().getApplicationContext();
        return SharedPrefs.getPref(context, "up_msg_id", null);
    }

    /**
     * After this, the null checks drop later messages, while uploads and feedback posts keep
     * running.
     */
    public void clearHandler() {
        mHandler = null;
    }

    /**
     * Receives ContentService callbacks for the transfer started in upLoadingFile.
     */
    private TransmitListener transmitListener = new TransmitListener() {
        @Override
        public void onProgress(String path, long transferred, long total) {

        }

        @Override
        public void onGetSession(TransmitInfo cInfo) throws ResourceException {
            getSession(cInfo);
        }

        @Override
        public void onSuccess(String path, String dentryId, String response) {
            responseResult(true, "success", dentryId);
            removeLogFilePath();
            mIsRunning = false;
        }

        @Override
        public void onFail(String path, String errorMsg, int errorCode) {
            Logger.e(TAG, "ContentService onFail:" + errorMsg);
            // An empty error text is replaced, so the feedback report always carries a message.
            // The saved path and msg_id stay in prefs for a retry.
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "up cs Fail";
            }
            responseResult(false, errorMsg, null);
            mIsRunning = false;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(3);
            }
        }
    };
}
