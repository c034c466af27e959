/*
 * Uploads diagnostic logs in the background through the GenSee logging SDK and tells the user the
 * outcome with a toast. A static uploading flag lets only one upload run at a time: uploadLogs
 * sets it before starting the task, and the success, exception and throwable callbacks each clear
 * it. In this class the three static file lists are only emptied and reset to null, by
 * clearLogFiles.
 */
package com.hy.up91.android.edu.assistant;

import android.util.Log;
import android.widget.Toast;

import com.gensee.common.ServiceType;
import com.gensee.utils.GenseeLog;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.smartcan.frame.util.SafeAsyncTask;

import java.io.File;
import java.util.List;

public class LogUploader {

    private static List<File> reportFiles;

    private static List<File> diagnoseFiles;

    private static List<File> tempFiles;

    /**
     * True from the moment uploadLogs starts a task until one of its completion callbacks runs;
     * while it is true, further uploadLogs calls return at once.
     */
    private static boolean uploading;

    public static void uploadLogs() {
        // A second call while a task is in flight is ignored rather than queued.
        if (uploading) {
            return;
        }
        uploading = true;

        new SafeAsyncTask<String>() {

            @Override
            public String call() throws Exception {
                return this.reportLogs();
            }

            @Override
            protected void onSuccess(String s) throws Exception {
                this.onUploadSucceeded(s);
            }

            public String reportLogs() throws Exception {
                uploading = true;
                // The SDK's returned string becomes the task result that onSuccess logs; the
                // timestamp is the current time in "yyyy-MM-dd HH:mm:ss" form.
                return GenseeLog.reportDiagonse(AppContextUtils.getContext(),
                        TimeUtil.longConvertString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
                        ServiceType.TRAINING, true);
            }

            // Clears the flag after the base onSuccess, then logs the SDK reply under a fixed tag
            // and shows a fixed success toast.
            protected void onUploadSucceeded(String s) throws Exception {
                super.onSuccess(s);
                uploading = false;
                Log.d("LogUploadUitls", s);
                LogUploader.showToast("日志文件上传成功");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                uploading = false;
            }

            @Override
            protected void onThrowable(Throwable throwable) throws RuntimeException {
                super.onThrowable(throwable);
                uploading = false;
                LogUploader.showToast(throwable.getMessage());
            }
        }.execute();
    }

    private static void showToast(String text) {

        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empties each list that exists before dropping the references, so any other holder of the
     * same list instance also sees it empty.
     */
    public static void clearLogFiles() {
        if (tempFiles != null) {
            tempFiles.clear();
        }
        if (reportFiles != null) {
            reportFiles.clear();
        }
        if (diagnoseFiles != null) {
            diagnoseFiles.clear();
        }
        diagnoseFiles = reportFiles = tempFiles = null;
    }
}
