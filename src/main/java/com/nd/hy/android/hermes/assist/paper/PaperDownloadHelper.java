/*
 * Downloads exam papers as PDF files into the app's external cache, decides whether each download
 * is complete, and opens finished files in a PDF viewer. Each paper maps to one file path, so the
 * file's length is the resume point for ranged downloads. download() shows progress on a button
 * and saves the PaperModel record only on completion. resolveDownloadState() judges completeness
 * from that record, the local file and the server length, and refreshDownloadState() runs it off
 * the main thread.
 */
package com.nd.hy.android.hermes.assist.paper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.activeandroid.Cache;
import com.activeandroid.Configuration;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.model.PaperModel;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.smartcan.frame.util.SafeAsyncTask;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.param.RxHttp;

public class PaperDownloadHelper {

    public static void download(TextView button, PaperModel paper) {
        if (paper == null) return;
        // The uid is set before the save in the subscriber, which is what lets loadPapers() find
        // this record for the user.
        paper.setUid(AssistSession.getInstance().getUserId());
        final String filePath = buildFilePath(paper);
        // A missing file gives length 0, so the download starts fresh; a partial file makes the
        // request resume at its current length through the Range header.
        long startPointer = new File(filePath).length();

        // A one-element array lets the lambdas store the final size, since captured locals must be
        // effectively final.
        long[] continueDownloadFrom = new long[1];
        RxHttp.get(paper.getDownloadUrl())
                .setRangeHeader(startPointer)
                .downloadProgress(filePath, startPointer)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(item -> {
                    int currentProgress = item.getProgress();
                    long currentSize = item.getCurrentSize();
                    long totalSize = item.getTotalSize();
                    Log.d("PaperDownloadHelper", "currentProgress=" + currentProgress);
                    Log.d("PaperDownloadHelper", "currentSize=" + currentSize);
                    // The label shows the percentage only for values other than -1 and 100; the
                    // finished state is set by the subscriber instead.
                    if (currentProgress != -1 && currentProgress != 100) {
                        button.setText("\u4e0b\u8f7d\u4e2d(" + currentProgress + "%)");
                        button.setBackgroundResource(R.drawable.btn_go_login_selector);
                        int primaryColor = ThemeManager.getThemeColor(R.attr.primary_textcolor);


                        button.setTextColor(primaryColor);
                    }
                    if (currentProgress == 100) {
                        // If 100 is never emitted, the size saved on completion stays 0.
                        continueDownloadFrom[0] = totalSize;
                    }

                })
                .filter((Predicate<Progress<String>>) Progress::isCompleted)
                .map((Function<Progress<String>, String>) Progress::getResult)
                .as(RxLife.<String>as(button))
                .subscribe(__ -> {
                    button.setText("\u5df2\u4e0b\u8f7d,\u53bb\u67e5\u770b\u8bd5\u5377");
                    // The record is written only here, so an interrupted download leaves a partial
                    // file but no database row.
                    paper.setLocalPath(filePath);
                    paper.setLoadDate(TimeUtil.longToString(System.currentTimeMillis(), "yyyy.MM.dd"));
                    paper.setDonwloadCompleted(true);
                    paper.setFileSize(continueDownloadFrom[0]);
                    paper.save();
                }, throwable -> {
                    // Errors are only logged; the button keeps its last label and the partial file
                    // stays for a later resume.
                    Log.d("PaperDownloadHelper", String.valueOf(throwable.getMessage()));
                });
    }

    private static String buildFilePath(PaperModel paper) {

        // The path includes the current session user, so the same paper resolves to a different
        // file after switching accounts.
        return AppContextUtils.getContext().getExternalCacheDir() + File.separator + "paper/"
                + paper.getTitle() + "_" + paper.getPaperId() + "_" + paper.getVersion() + "_" + AssistSession.getInstance().getUserId()
                + ".pdf";
    }

    public static boolean isDownloaded(PaperModel paper) {
        final String filePath = buildFilePath(paper);
        // Existence alone counts, so a partial file also returns true; resolveDownloadState()
        // tells partial and complete apart.
        boolean isExist = new File(filePath).exists();

        return isExist;
    }

    /**
     * Opens a connection only to read Content-Length, so it must run off the main thread. It
     * returns 0 when the connection fails and -1 when the server sends no length.
     */
    private static long fetchContentLength(String downloadUrl) {
        URL url = null;
        try {
            url = new URL(downloadUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conn = null;
        long contentLength = 0;
        try {
            conn = (HttpURLConnection) url.openConnection();
            //获取文件大小
            contentLength = conn.getContentLength();
            Log.d("PaperDownloadHelper", "文件大小为：" + contentLength + "btye");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return contentLength;
    }

    /**
     * Runs a database query and a network request, so call it off the main thread, as
     * refreshDownloadState() does.
     */
    public static boolean resolveDownloadState(PaperModel paper) {
        final String filePath = buildFilePath(paper);
        boolean isExist = new File(filePath).exists();

        if (!isExist) {
            return false;
        }


        PaperModel record = new Select().from(PaperModel.class)
                .where("paperId=?", paper.getPaperId()).executeSingle();

        // A saved record with this paper id marks the paper complete and supplies its stored path,
        // without comparing sizes.
        if (record != null) {
            paper.setLocalPath(record.getLocalPath());
            paper.setDonwloadCompleted(true);
            return true;
        }

        long localFileSize = new File(filePath).length();

        long remoteFileSize = fetchContentLength(paper.getDownloadUrl());

        // When the remote length is unknown (-1), any existing file counts as complete; a failed
        // lookup (0) does not.
        boolean downloadCompleted = remoteFileSize != 0 && localFileSize >= remoteFileSize;

        String hasLoadProgress = "";
        if (!downloadCompleted) {


            if (remoteFileSize > 0) {
                // Example: 3,000 local bytes of 12,000 remote gives 0.25, formatted to one
                // decimal; after a failed lookup (0) the text stays empty.
                hasLoadProgress = CommonUtils.formatPercentNumber((double) localFileSize / (double) remoteFileSize, 1);
            }

            paper.setHasLoadProgress(hasLoadProgress);
        }
        if (downloadCompleted) {
            paper.setLocalPath(filePath);
        }

        paper.setDonwloadCompleted(downloadCompleted);

        return downloadCompleted;
    }

    public static void refreshDownloadState(PaperModel paper, TextView button) {
        new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return checkDownloaded();
            }

            @Override
            protected void onSuccess(Boolean downloadCompleted) throws Exception {
                applyState(downloadCompleted);

            }

            public Boolean checkDownloaded() throws Exception {
                return resolveDownloadState(paper);
            }

            protected void applyState(Boolean downloadComplete) throws Exception {
                // super here is SafeAsyncTask's onSuccess, so the base handling still runs
                // although onSuccess is overridden.
                super.onSuccess(downloadComplete);
                if (button == null) return;
                // This reads the flag that resolveDownloadState() set on the paper; a complete
                // download leaves the button unchanged here.
                if (!paper.isDonwloadCompleted()) {
                    button.setText(String.format("已完成%s,继续下载", paper.getHasLoadProgress()));
                    button.setBackgroundResource(R.drawable.btn_go_login_selector);

                    int primaryColor = ThemeManager.getThemeColor(R.attr.primary_textcolor);

                    button.setTextColor(primaryColor);

                }
            }

        }.execute();


    }

    public static List<PaperModel> loadPapers() {
        // Initialises the ActiveAndroid cache on first use so the query can run even before the
        // database is set up elsewhere.
        if (!Cache.isInitialized()) {
            Cache.initialize(new Configuration.Builder(AppContextHolder.getContext())
                    .setCacheSize(20)
                    .create());
        }
        List<PaperModel> papers = new Select().from(PaperModel.class)
                .where("uid=?", AssistSession.getInstance().getUserId())
                .execute();

        return papers;
    }

    public static void openPaper(Context activity, PaperModel paper) {
        File file = new File(paper.getLocalPath());
        Uri uri;
        // From Android N on, file URIs cannot be passed to other apps, so a FileProvider content
        // URI is used; its authority must match a declared provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(AppContextUtils.getContext(), AppContextUtils.getContext().getPackageName() + ".fileProvider", file);

        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed because the context may not be an activity, and the grant flags let
        // the viewer read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "application/pdf");

        activity.startActivity(intent);
    }
}
