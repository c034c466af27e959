/*
 * Runs each download on its own thread, keyed by task id, and reports it by broadcasts whose
 * action is the task id. The two maps are shared between onStartCommand and the workers under a
 * lock on stopped: stopped holds false while a task runs and true once a stop is asked, and
 * workers holds the thread that owns the id. A worker ends when its flag turns true or another
 * thread has taken its id.
 */
package com.nd.smartcan.frame.downservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads files on orders sent with startService: "value_order_code_status_create" starts the
 * task (key_remote_down_url to key_remote_down_file_path), "value_order_code_status_stop" stops it.
 * Each task broadcasts its status under its task id, progress at most every key_broadcast_time ms.
 */
public class CommonDownService extends Service {

    private static final String TAG = "CommonDownService";
    private final Map<String, Boolean> stopped = new ConcurrentHashMap<String, Boolean>();
    private final Map<String, Thread> workers = new ConcurrentHashMap<String, Thread>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String taskId = intent.getStringExtra("key_down_order_task_id");
        String order = intent.getStringExtra("key_down_order_code");
        // Orders without a task id are dropped, since every entry and broadcast is keyed by it.
        if (taskId == null) {
            return START_NOT_STICKY;
        }
        synchronized (stopped) {
            if ("value_order_code_status_stop".equals(order)) {
                // A stop for an unknown or finished task is ignored rather than left behind as a
                // flag.
                if (stopped.containsKey(taskId)) {
                    stopped.put(taskId, true);
                }
            } else if ("value_order_code_status_create".equals(order) && !Boolean.FALSE.equals(stopped.get(taskId))) {
                String url = intent.getStringExtra("key_remote_down_url");
                String path = intent.getStringExtra("key_remote_down_file_path");
                boolean notWifi = intent.getBooleanExtra("key_is_down_in_not_wifi", false);
                long interval = intent.getLongExtra("key_broadcast_time", 1000);
                stopped.put(taskId, false);
                Thread worker = new Thread(() -> download(taskId, url, path, notWifi, interval), TAG);
                // The thread is recorded before it starts, so its first ownership check finds
                // itself.
                workers.put(taskId, worker);
                worker.start();
            }
        }
        return START_NOT_STICKY;
    }

    private void download(String taskId, String url, String path, boolean notWifi, long interval) {
        broadcast(taskId, url, CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN, 0, 0);
        File file = new File(path);
        try {
            // Unless the order allows other networks, a download off Wi-Fi fails at once.
            if (!notWifi && !isWifi()) {
                throw new IllegalStateException("not on wifi");
            }
            file.getParentFile().mkdirs();
            ContentLengthInputStream in = new BaseFileDownLoader().getStream(url, null, null);
            long total = in.getLength();
            long done = 0;
            long last = 0;
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[32 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked before each write, so a stop costs at most one more 32 KiB read;
                    // STOP is broadcast with the bytes written so far, and FINISH is not sent.
                    if (Boolean.TRUE.equals(stopped.get(taskId)) || workers.get(taskId) != Thread.currentThread()) {
                        broadcast(taskId, url, CommonDownServiceConstant.DOWNLOAD_STATUS.STOP, done, total);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // last starts at 0, so the first chunk is always reported; with the default
                    // interval of 1000 ms, later chunks report at most once a second.
                    if (System.currentTimeMillis() - last >= interval) {
                        last = System.currentTimeMillis();
                        broadcast(taskId, url, CommonDownServiceConstant.DOWNLOAD_STATUS.DOWNLOADING, done, total > 0 ? total : done);
                    }
                }
            } finally {
                in.close();
            }
            broadcast(taskId, url, CommonDownServiceConstant.DOWNLOAD_STATUS.FINISH, done, done);
        } catch (Exception e) {
            Logger.w(TAG, "download " + url + " failed: " + e.getMessage());
            broadcast(taskId, url, CommonDownServiceConstant.DOWNLOAD_STATUS.FAIL, 0, 0);
        } finally {
            synchronized (stopped) {
                // Removing only its own entry leaves a replacing worker's flag in place.
                if (workers.remove(taskId, Thread.currentThread())) {
                    stopped.remove(taskId);
                }
            }
        }
    }

    private boolean isWifi() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void broadcast(String taskId, String url, CommonDownServiceConstant.DOWNLOAD_STATUS status, long progress, long total) {
        // Receivers register for the task id as the action; setPackage keeps the broadcast inside
        // this app.
        Intent intent = new Intent(taskId).setPackage(getPackageName());
        intent.putExtra("broadcast_download_status", status);
        intent.putExtra("broadcast_long_progress", progress);
        intent.putExtra("broadcast_long_total", total);
        intent.putExtra("broadcast_string_key_remote_url", url);
        sendBroadcast(intent);
    }
}
