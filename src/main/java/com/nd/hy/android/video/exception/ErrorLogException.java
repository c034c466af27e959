package com.nd.hy.android.video.exception;

import android.content.Context;

import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.video.core.model.Video;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * A check of a video address that failed, with what the server answered (headers, the start of
 * the body) and the exception behind it; it becomes an error-log report.
 */
public class ErrorLogException extends Exception {

    private static final int BODY_LIMIT = 1024;

    private String headers = "";
    private String body = "";
    private Exception exception;

    protected ErrorLogException(String message) {
        super(message);
    }

    public ErrorLogException getResponseHeaderValue(HttpURLConnection connection) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
            }
            headers = sb.toString();
        } catch (Exception ignored) {
        }
        return this;
    }

    public ErrorLogException getResponseBodyValue(InputStream in) {
        try {
            byte[] buffer = new byte[BODY_LIMIT];
            int n = in.read(buffer);
            body = n > 0 ? new String(buffer, 0, n, StandardCharsets.UTF_8) : "";
        } catch (Exception ignored) {
        }
        return this;
    }

    public ErrorLogException getException(Exception e) {
        exception = e;
        initCause(e);
        return this;
    }

    /** The report of this failure for the video (type: this failure's class name). */
    public UploadErrorMessage getErrorMessage(Context context, Video video) {
        StringWriter trace = new StringWriter();
        if (exception != null) {
            exception.printStackTrace(new PrintWriter(trace));
        }
        return new UploadErrorMessage(getClass().getSimpleName(), getMessage(), video.getVideoUrl(),
                headers + "\n" + body + "\n" + trace);
    }
}
