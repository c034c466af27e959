package com.nd.smartcan.datatransfer.listener;

/** Told how a transfer goes: {@code key} is its source, {@code value} its local path. */
public interface IDataProcessListener {
    void onNotifyBeginExecute(String key, String value, boolean isFromCache);

    void onNotifyProgress(String key, String value, boolean isFromCache, long current, long total);

    void onNotifyPostExecute(String key, String value, boolean isFromCache, Object result);

    void onNotifyPostFail(String key, String value, boolean isFromCache, Exception e);
}
