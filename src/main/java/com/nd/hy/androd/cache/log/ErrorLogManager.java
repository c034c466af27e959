/*
 * Collects error reports into one JSON array file in app storage and posts the whole array to the
 * log server. The file is emptied only after a 2xx answer, so failed sends are retried with the
 * next report. A single worker thread does the writing and sending. The instance lock guards the
 * file, so record's append and upload's read, send and clear do not interleave. init must run
 * first; before it, record does nothing.
 */
package com.nd.hy.androd.cache.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.hy.android.error.log.model.UploadErrorMessage;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the app's error reports in a file and sends them to the log server, all at once, whenever
 * the network is up; what was sent is removed.
 */
public class ErrorLogManager {

    static final String PRODUCT_URL = "http://log.edu-app.example/v1/error_logs";
    static final String TEST_URL = "http://log-test.edu-app.example/v1/error_logs";
    private static final String TAG = "ErrorLogManager";
    /**
     * One shared instance, so every caller appends to the same store.
     */
    private static final ErrorLogManager INSTANCE = new ErrorLogManager();

    private final Gson gson = new Gson();
    /**
     * One thread runs the queued reports one after another, in the order they were recorded.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Context context;
    private File store;
    private String userId;
    private String deviceId;
    private String appClient;
    private String uploadUrl = PRODUCT_URL;

    public static ErrorLogManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param env 0 for the product log server, any other value for the test one
     */
    public void init(Context context, String userId, String deviceId, String appClient, int env) {
        // The application context is kept when there is one, so the manager does not hold a
        // short-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.store = new File(this.context.getFilesDir(), "error_log.json");
        this.userId = userId;
        this.deviceId = deviceId;
        this.appClient = appClient;
        this.uploadUrl = env == 0 ? PRODUCT_URL : TEST_URL;
    }

    /** Keeps the report and sends what is kept, off the calling thread. */
    public void record(final UploadErrorMessage message) {
        if (context == null || message == null) {
            return;
        }
        message.setUserId(userId);
        message.setDeviceId(deviceId);
        message.setAppClient(appClient);
        // The network type is taken at record time, so each report shows how the device was
        // connected when the error was recorded.
        message.setNetworkType(networkType());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The append reads, extends and rewrites the whole file; holding the lock keeps an
                // upload from running between the read and the write.
                synchronized (ErrorLogManager.this) {
                    List<UploadErrorMessage> all = load();
                    all.add(message);
                    save(all);
                }
                // Called outside the block because upload takes the same lock itself.
                upload();
            }
        });
    }

    /** Sends every kept report; true when nothing is left to send. */
    public synchronized boolean upload() {
        List<UploadErrorMessage> all = load();
        if (all.isEmpty()) {
            return true;
        }
        // With no connection the reports stay kept and false is returned without a request.
        if ("none".equals(networkType())) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // Every kept report goes in one JSON array in a single request body.
                out.write(gson.toJson(all).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                // Only a 2xx answer clears the store; any other code or an IOException leaves
                // every report to be sent again next time.
                save(new ArrayList<UploadErrorMessage>());
                return true;
            }
            Log.w(TAG, "log server answered " + code);
        } catch (IOException e) {
            Log.w(TAG, "error logs not sent", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    private String networkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private List<UploadErrorMessage> load() {
        try {
            if (store != null && store.exists()) {
                List<UploadErrorMessage> list = gson.fromJson(new String(Files.readAllBytes(store.toPath()),
                        StandardCharsets.UTF_8), new TypeToken<List<UploadErrorMessage>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            }
        } catch (IOException | RuntimeException e) {
            // An unreadable or malformed store reads as an empty list, so the next save replaces
            // its contents.
            Log.w(TAG, "error log store unreadable", e);
        }
        return new ArrayList<>();
    }

    private void save(List<UploadErrorMessage> all) {
        try {
            // Each save writes the whole list over the file.
            Files.write(store.toPath(), gson.toJson(all).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "error log not kept", e);
        }
    }
}
