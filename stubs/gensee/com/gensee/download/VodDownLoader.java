// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
// Downloads a recorded session known to VodMr into <path>/<uri>/: the stand-in record holds no
// media, so the download reports prepare, start, 100 % and finish on a worker thread.
package com.gensee.download;

import android.content.Context;

import com.gensee.vod.VodMr;

import java.io.File;

public class VodDownLoader {
    public static final int RESULT_OK = 0, RESULT_NOT_EXIST = 4, RESULT_PARAM_EMPTY = 5;
    private final OnDownloadListener listener;
    private final String path;
    private boolean autoDownloadNext;

    public interface OnDownloadListener {
        void onDLPrepare(String vodId);
        void onDLStart(String vodId);
        void onDLPosition(String vodId, int percent);
        void onDLStop(String vodId);
        void onDLError(String vodId, int errCode);
        void onDLFinish(String vodId, String localPath);
        void onRecordInfo(String vodId, long startTime, long endTime, long size);
    }

    private VodDownLoader(OnDownloadListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    public static VodDownLoader instance(Context context, OnDownloadListener listener, String path) {
        return new VodDownLoader(listener, path);
    }

    public static VodDownLoader instance(Context context, String userId, OnDownloadListener listener, String path) {
        return new VodDownLoader(listener, path + File.separator + userId);
    }

    /**
     * The flag is only stored, and nothing here reads it, so no next download ever starts on its
     * own.
     */
    public void setAutoDownloadNext(boolean autoDownloadNext) {
        this.autoDownloadNext = autoDownloadNext;
    }

    public int download(final String vodId) {
        if (vodId == null || path == null) {
            return RESULT_PARAM_EMPTY;
        }
        if (VodMr.getIns().getVodObjById(vodId) == null) {
            return RESULT_NOT_EXIST;
        }
        new Thread(new Runnable() {
            public void run() {
                File dir = new File(path, vodId);
                listener.onDLPrepare(vodId);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    listener.onDLError(vodId, 3);
                    return;
                }
                listener.onDLStart(vodId);
                listener.onDLPosition(vodId, 100);
                listener.onDLFinish(vodId, dir.getAbsolutePath());
            }
        }, "VodDownLoader").start();
        return RESULT_OK;
    }

    /**
     * Stop has an empty body here, so it halts nothing. In the Gensee SDK it stops the download
     * that is running.
     */
    public void stop(String vodId) {
    }

    public void delete(String vodId) {
        File dir = new File(path, vodId);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
        dir.delete();
    }

    public void release() {
    }
}
