package com.nd.android.lesson.download;

import com.gensee.download.VodDownLoader;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;

import java.util.HashMap;
import java.util.List;

/**
 * One listener handed to the SDK. It routes download and vod callbacks to the
 * GenseeRecordDownloader registered under the same id, and is created on first use.
 */
public class GenseeDownloadEventDispatcher implements VodDownLoader.OnDownloadListener, VodSite.OnVodListener {
    private HashMap<String, GenseeRecordDownloader> listeners = new HashMap<>();
    private static GenseeDownloadEventDispatcher instance;

    private GenseeDownloadEventDispatcher() {
    }

    public static GenseeDownloadEventDispatcher getInstance() {
        if (instance == null) {
            instance = new GenseeDownloadEventDispatcher();
        }

        return instance;
    }

    /**
     * Registering the same id again replaces the earlier listener.
     */
    public void addListener(String voidId, GenseeRecordDownloader listener) {
        listeners.put(voidId, listener);
    }

    @Override
    public void onDLPrepare(String s) {

    }

    @Override
    public void onDLStart(String s) {
        GenseeRecordDownloader listener = listeners.get(s);
        if (listener != null) {
            listener.onDownloadStart(s);
        }
    }

    @Override
    public void onDLPosition(String s, int i) {
        GenseeRecordDownloader listener = listeners.get(s);
        if (listener != null) {
            listener.onDownloadPosition(s, i);
        }
    }

    @Override
    public void onDLStop(String s) {
        GenseeRecordDownloader listener = listeners.get(s);
        if (listener != null) {
            listener.onDownloadStop(s);
        }
    }

    @Override
    public void onDLError(String s, int i) {
        GenseeRecordDownloader listener = listeners.get(s);
        if (listener != null) {
            listener.onDownloadError(s, i);
        }
    }

    @Override
    public void onDLFinish(String s, String s1) {
        GenseeRecordDownloader listener = listeners.get(s);
        if (listener != null) {
            listener.onDownloadFinish(s, s1);
        }

        // Only finish removes the entry. After a stop or error the listener stays registered until
        // the id is registered again.
        listeners.remove(s);
    }

    @Override
    public void onRecordInfo(String s, long l, long l1, long l2) {

    }

    @Override
    public void onVodObject(String s) {
        // Looked up by the callback string itself, so the event is forwarded only if that string
        // equals a registered id.
        GenseeRecordDownloader listener = listeners.get(s);
        if (listener != null) {
            listener.onVodObject(s);
        }
    }

    @Override
    public void onVodDetail(VodObject vodObject) {

    }

    @Override
    public void onVodErr(int i) {

    }

    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {
        GenseeRecordDownloader listener = listeners.get(s);
        if (listener != null) {
            listener.onChatHistory(s, list, i, b);
        }
    }

    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {
        GenseeRecordDownloader listener = listeners.get(s);
        if (listener != null) {
            listener.onQaHistory(s, list, i, b);
        }
    }
}
