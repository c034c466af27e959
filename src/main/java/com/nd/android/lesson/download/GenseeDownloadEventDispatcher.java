/*
 * Routes callbacks from the Gensee SDK's download and VOD listeners to the GenseeRecordDownloader
 * registered for each record id. One shared instance is handed to VodDownLoader and VodSite as
 * their listener. Downloaders register themselves by uri through addListener before asking the SDK
 * for work. Each per-record callback looks up that id and forwards to the downloader, doing
 * nothing when none is registered. The map entry for an id is removed after onDLFinish has been
 * forwarded.
 */
package com.nd.android.lesson.download;

import com.gensee.download.VodDownLoader;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;

import java.util.HashMap;
import java.util.List;

public class GenseeDownloadEventDispatcher implements VodDownLoader.OnDownloadListener, VodSite.OnVodListener {
    /**
     * Keyed by record id; put replaces an earlier downloader for the same id, so only the most
     * recent registration for a record receives its callbacks.
     */
    private HashMap<String, GenseeRecordDownloader> listeners = new HashMap<>();
    private static GenseeDownloadEventDispatcher instance;

    private GenseeDownloadEventDispatcher() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GenseeDownloadEventDispatcher getInstance() {
        if (instance == null) {
            instance = new GenseeDownloadEventDispatcher();
        }

        return instance;
    }

    public void addListener(String vodId, GenseeRecordDownloader listener) {
        listeners.put(vodId, listener);
    }

    /**
     * The prepare, record-info and detail callbacks (onDLPrepare, onRecordInfo, onVodDetail) are
     * left empty and are not forwarded.
     */
    @Override
    public void onDLPrepare(String vodId) {

    }

    @Override
    public void onDLStart(String vodId) {
        GenseeRecordDownloader listener = listeners.get(vodId);
        if (listener != null) {
            listener.onDownloadStart(vodId);
        }
    }

    @Override
    public void onDLPosition(String vodId, int percent) {
        GenseeRecordDownloader listener = listeners.get(vodId);
        if (listener != null) {
            listener.onDownloadPosition(vodId, percent);
        }
    }

    @Override
    public void onDLStop(String vodId) {
        GenseeRecordDownloader listener = listeners.get(vodId);
        if (listener != null) {
            listener.onDownloadStop(vodId);
        }
    }

    @Override
    public void onDLError(String vodId, int errCode) {
        GenseeRecordDownloader listener = listeners.get(vodId);
        if (listener != null) {
            listener.onDownloadError(vodId, errCode);
        }
    }

    @Override
    public void onDLFinish(String vodId, String localPath) {
        GenseeRecordDownloader listener = listeners.get(vodId);
        if (listener != null) {
            listener.onDownloadFinish(vodId, localPath);
        }

        // Removal comes after the forward so the finishing downloader still gets the call; stop
        // and error callbacks keep the entry in the map.
        listeners.remove(vodId);
    }

    @Override
    public void onRecordInfo(String vodId, long startTime, long endTime, long size) {

    }

    /**
     * The forwarded id is what lets a downloader waiting in its first poll loop continue.
     */
    @Override
    public void onVodObject(String vodId) {
        GenseeRecordDownloader listener = listeners.get(vodId);
        if (listener != null) {
            listener.onVodObject(vodId);
        }
    }

    @Override
    public void onVodDetail(VodObject vodObject) {

    }

    @Override
    public void onVodErr(int errCode) {
        // The error names no record, so every registered downloader hears it.
        for (GenseeRecordDownloader listener : listeners.values()) {
            listener.onVodErr(errCode);
        }
    }

    @Override
    public void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more) {
        GenseeRecordDownloader listener = listeners.get(vodId);
        if (listener != null) {
            listener.onChatHistory(vodId, list, pageIndex, more);
        }
    }

    @Override
    public void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more) {
        GenseeRecordDownloader listener = listeners.get(vodId);
        if (listener != null) {
            listener.onQaHistory(vodId, list, pageIndex, more);
        }
    }
}
