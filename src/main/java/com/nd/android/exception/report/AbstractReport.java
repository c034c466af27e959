/*
 * Builds a gzipped batch of JSON log entries, posts it as a multipart form to the server's log
 * path, and reports the outcome to subclass hooks. upload asks the subclass for the payload
 * through queryContent, compresses it with ReportFiles and posts it synchronously with the
 * inherited OkHttp client. It then fires the optional UploadCallback and calls onUploadSuccess
 * (and records the upload time) or onUploadFailure. Subclasses may carry state such as rowCount
 * from queryContent to onUploadSuccess, because both run within one upload call in that order.
 */
package com.nd.android.exception.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mars.smartbaseutils.net.AbstractNetRequest;
import com.mars.smartbaseutils.net.MarsNetException;
import com.mars.smartbaseutils.net.bean.MarsNetEntity;
import com.mars.smartbaseutils.utils.DeviceUtils;
import com.nd.android.exception.AppUtils;
import com.nd.android.exception.ReportFiles;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 上传数据分为直接拼装与从数据库中拼装两种；
 * </pre>
 *
 */
public abstract class AbstractReport extends AbstractNetRequest {

    /**
     * Server root; getResourceUri appends /v1/json_logs to it, so a root of x gives
     * x/v1/json_logs.
     */
    protected String baseUrl;
    protected String tag = "AbsReport";
    protected Context context;
    /**
     * Rows taken into the current payload. A subclass's queryContent writes it and its success
     * hook reads it to know how many rows to remove; it starts at zero.
     */
    protected int rowCount = 0;
    /**
     * May be null. It is notified once per upload call that gets past payload building, whatever
     * the network outcome.
     */
    protected UploadCallback callback;

    /**
     * Signals the end of the network step without any result; it runs before the success or
     * failure hook.
     */
    public interface UploadCallback {
        void onFinished();
    }

    public AbstractReport(Context context, String baseUrl, UploadCallback callback) {
        super();
        this.baseUrl = baseUrl;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String getResourceUri() {
        return baseUrl + "/v1/json_logs";
    }

    @Override
    protected MarsNetEntity doNet(Object o) throws MarsNetException {
        // Delegates to upload, which never reads the cast argument and always returns null.
        return upload((MarsNetEntity) o);
    }

    protected MarsNetEntity upload(MarsNetEntity entity) throws MarsNetException {

        // Starts as a failure and is cleared only by a 2xx response, so an empty payload ends in
        // onUploadFailure with this message.
        Exception exception = new MarsNetException(999, "请求失败");

        // Checked before any work, so a missing context throws before the callback or either hook
        // runs.
        if (context == null) {
            throw new MarsNetException(-999, "AbsReport ctx is null");
        }
        String packageName = null;
        String appName = null;
        String versionName = null;
        String deviceId = null;
        packageName = context.getPackageName();
        appName = AppUtils.getAppName(context);
        versionName = AppUtils.getVersionName(context);
        deviceId = DeviceUtils.getDeviceId(context, false);

        String content = null;
        try {
            // Asks for at most 100 entries and about 80000 bytes. Any throwable from the subclass
            // is rethrown as MarsNetException, which skips the callback and hooks.
            content = queryContent(context, 100, 80000);
        } catch (Throwable e) {
            throw new MarsNetException(-999, e.getMessage() != null ? e.getMessage() : "AbsReport queryContent exception");
        }

        RequestBody post = null;

        // A null or empty string skips compression and the request. A JSON array such as [] is not
        // empty and is still sent.
        if (!TextUtils.isEmpty(content)) {
            File gzipFile = ReportFiles.compressToFile(context, content);

            if (gzipFile == null) {
                throw new MarsNetException(-999, "AbsReport gzip file is null");
            }
            // Metadata goes as plain form fields. The entries part is the gzip file with an empty
            // filename, and entries_encoding marks it as compressed.
            post = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("app_id", packageName)
                    .addFormDataPart("app_name", appName)
                    .addFormDataPart("app_version", versionName)
                    .addFormDataPart("device_type", "android")
                    .addFormDataPart("device_id", deviceId)
                    .addFormDataPart("os_version", Build.VERSION.RELEASE)
                    .addFormDataPart("client_uid", ReportFiles.getHost())
                    .addFormDataPart("entries_encoding", "gzip")
                    .addFormDataPart("entries", "", RequestBody.create(MediaType.parse("application/zip"), gzipFile))
                    .build();

            // The inherited client is built on first use and reused by later uploads on this
            // instance.
            if (okHttpClient == null) {
                okHttpClient = buildClient().build();
            }

            if (post != null) {
                Request request = new Request.Builder().url(getResourceUri()).post(post).build();
                try {
                    // execute blocks the calling thread until a response arrives or the call
                    // fails.
                    Response response = okHttpClient.newCall(request).execute();
                    if (response != null) {
                        if (response.isSuccessful()) {
                            exception = null;
                        } else {
                            // A non-2xx reply such as 500 Internal Server Error becomes code 500
                            // with the message "code :500, message :Internal Server Error".
                            String errorMsg = "code :" + response.code() + ", message :" + response.message();
                            exception = new MarsNetException(response.code(), !TextUtils.isEmpty(errorMsg) ? errorMsg : "请求失败");
                        }
                        // Closing releases the connection; the body is never read.
                        response.close();
                    } else {
                        exception = new MarsNetException(-999, "response is null");
                    }
                } catch (IOException e) {
                    // Network failures such as timeouts are kept rather than thrown, so the
                    // callback and failure hook still run.
                    exception = e;
                }
            }
        }

        if(callback != null) {
            callback.onFinished();
        }

        // The success hook and the timestamp share one try block. If onUploadSuccess throws, the
        // last upload time is not recorded and the error is only printed.
        if (exception == null) {
            try {
                onUploadSuccess();
                ReportFiles.setLastUploadTime(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // The failure hook runs first. Then the exception's message, or " upload fail" when it
            // has none, is logged and nothing is thrown.
            onUploadFailure();
            String message = " upload fail";
            if (!TextUtils.isEmpty(exception.getMessage())) {
                message = exception.getMessage();
            }
            Logger.e(tag, message);
        }

        return null;
    }


    /**
     * 获取待上报的异常，封装成字符串
     *
     * @return 空/封装好的字符串
     */
    protected abstract String queryContent(Context context, int maxInsertNum, int maxNetworkBytes);

    /**
     * 上传成功
     */
    protected abstract void onUploadSuccess() throws Throwable;

    /**
     * 上传失败
     */
    protected abstract void onUploadFailure();

    /**
     * Runs upload on the caller's thread. A MarsNetException from a null context, a failing query
     * or a failed compression is printed instead of thrown.
     */
    public void uploadQuietly() {
        try {
            upload((MarsNetEntity)null);
        } catch (MarsNetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each map entry into a JSON object. An entry that JSONObject rejects, such as a
     * non-finite double, is printed and skipped while the rest are kept.
     */
    protected JSONObject toJsonObject(Map<String, Object> extras) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

}
