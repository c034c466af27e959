/*
 * Sends one log entry built from the constructor's values, stamped with the time of the query, and
 * keeps nothing after the attempt. queryContent ignores its limits because the payload is always a
 * one-element array. Both hooks are empty, so a failed send is only logged by upload and the entry
 * is lost.
 */
package com.nd.android.exception.report;

import android.content.Context;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *   直接封装数据，然后上报，如果上报失败，那么就直接丢弃了；
 * </pre>
 */

public class DirectReport extends AbstractReport {

    /**
     * These go into the JSON as given. A null one drops out of the object, because JSONObject.put
     * removes the key for a null value.
     */
    String level;
    String logger;
    String message;
    String errorCode;
    String errorStack;
    String traceId;
    Map<String, Object> extras;

    public DirectReport(Context context, String baseUrl, UploadCallback callback, String level, String logger, String message, String errorCode, String errorStack, String traceId, Map<String, Object> extras) {
        super(context, baseUrl, callback);
        this.level = level;
        this.logger = logger;
        this.message = message;
        this.errorCode = errorCode;
        this.errorStack = errorStack;
        this.traceId = traceId;
        this.extras = extras;
    }

    @Override
    protected String queryContent(Context context, int maxInsertNum, int maxNetworkBytes) {

        if (context == null) {
            Logger.e(tag, "context 为空，无法从数据库中获取数据");
            return null;
        }

        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {
            // The timestamp is taken when upload reads the content, not when the report was
            // constructed.
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("level", level);
            jsonObject.put("logger", logger);
            jsonObject.put("message", message);
            jsonObject.put("error_code", errorCode);
            jsonObject.put("error_stack", errorStack);
            jsonObject.put("trace_id", traceId);

            if (extras == null) {
                jsonObject.put("extras", null);
            } else {
                jsonObject.put("extras", toJsonObject(extras));
            }

        } catch (JSONException e) {
            // A rejected value stops the remaining puts, but the partly filled object is still
            // sent.
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    /**
     * No stored rows to clear.
     */
    @Override
    protected void onUploadSuccess() throws Throwable {
    }

    @Override
    protected void onUploadFailure() {
    }
}
