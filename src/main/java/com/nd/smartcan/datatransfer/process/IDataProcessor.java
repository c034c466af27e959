package com.nd.smartcan.datatransfer.process;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.util.Map;

/** Does the work of one transfer task: {@code key} is its source, {@code path} its local file. */
public interface IDataProcessor {
    Object onPreExecute();

    Object processData(String key, String path, IDataProcessListenerForAdapter listener, Object extras,
                       Map<String, Object> headers, Object customParams) throws Exception;

    Object onPostExecute(Object result);
}
