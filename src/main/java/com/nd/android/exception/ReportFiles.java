/*
 * Holds the static state of exception reporting: a small in-memory cache used for rate limiting,
 * the upload URL, an executor, an enable flag and the upload task in progress. reportException
 * accepts or rejects an exception by context, URL and a per-logger and error-code rate, and
 * records accepted ones only in that cache. saveException separately writes one exception as a row
 * of the SQLite table on the executor, with extras serialized together with OS and app version.
 * uploadPending and uploadImmediate start a report task guarded by currentTask, and trim the table
 * when no pending report can be created. setUploadUrl must succeed before reportException accepts
 * anything.
 */
package com.nd.android.exception;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.nd.android.exception.report.AbstractReport;
import com.nd.android.exception.report.DirectReport;
import com.nd.android.exception.report.ReportFactory;
import com.nd.apm.utils.ExecutorUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

public class ReportFiles {

    /**
     * Each entry is a map with "time" (Long millis) and "exception" (BusinessException); it serves
     * only the rate check in reportException, which prunes entries older than 60 seconds. Changes
     * are synchronized on the list itself.
     */
    private static List<Map<String, Object>> exceptionCache = new ArrayList<Map<String, Object>>(); // 内存中缓存的异常内容

    private static String host;
    private static Executor executor;
    private static String uploadUrl = null; // 异常上传地址
    /**
     * Not changed in this class; only read through getMaxCacheSize.
     */
    private static int maxCacheSize = 300;
    private static int maxRetry = 30;
    /**
     * Written by setEnabled and read by isEnabled.
     */
    private static boolean enabled = true; // 开关全局有效
    /**
     * Non-null while an upload runs; a call that finds it set is skipped, not queued.
     */
    private static AbstractReport currentTask = null; // 当前上传任务
    /**
     * Kept only in memory, so it starts at 0 in each process.
     */
    static long lastUploadTime;

    public static String getHost() {
        // A null or empty host gives an empty string, so callers never receive null.
        return TextUtils.isEmpty(host) ? "" : host;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 异常上报主入口
     */
    public static boolean reportException(BusinessException exception) {

        if (!ContextHolder.hasContext()) {// 当前组件未初始化的时候，异常日志不需要上报
            Logger.e("ExceptionReporterUtils", "exception upload doesn't initial");
            return false;
        }

        if (exception == null) {// 异常日志为空，不需要上报
            return false;
        }

        // Until setUploadUrl succeeds, every exception is rejected here.
        if (TextUtils.isEmpty(uploadUrl)) {
            Logger.w("ExceptionReporterUtils", "还没有设置异常上报地址或者当前环境不支持异常上报，不允许存储异常信息。"
                    + "为了提升初始化效率，组件初始化期间（还没设置host），不允许上报异常日志。");
            return false;
        }

        // Below five cached entries the rate check is skipped, so the first five exceptions are
        // accepted whatever their logger or error code.
        if (exceptionCache.size() < 5) {// 内存中的异常日志条数没有达到5条，添加到缓存
            cacheException(exception);
            return true;
        }

        long now = System.currentTimeMillis();
        int counts = 0;

        // Under the lock, stale entries are removed and the fresh ones matching both logger and
        // error code are counted. Example: six fresh entries, five sharing the incoming logger and
        // code, give counts 5 and the exception is dropped.
        synchronized (exceptionCache) {

            Iterator<Map<String, Object>> it = exceptionCache.iterator();

            while (it.hasNext()) {
                Map<String, Object> map = it.next();
                // The cast works because addToCache stores the time as an autoboxed Long.
                if (now - (Long) map.get("time") < 60000l) {
                    String cachedLogger = ((BusinessException) map.get("exception")).getLogger();
                    String cachedErrorCode = ((BusinessException) map.get("exception")).getErrorCode();
                    // TextUtils.equals treats two nulls as equal, so exceptions with null logger
                    // and null error code are counted together.
                    if (TextUtils.equals(cachedLogger, exception.getLogger())
                            && TextUtils.equals(cachedErrorCode, exception.getErrorCode())) {
                        counts++;
                    }
                } else {
                    it.remove();
                }
            }

        }

        // The exception is dropped when five or more entries with the same logger and error
        // code already fall inside the window, so at most five are accepted per minute.
        if (counts >= 5) {
            Logger.w("ExceptionReporterUtils", "同一个logger同一个error_code，一分钟内不得超过5个，否则就丢弃");
            return false;
        }

        // The entry uses the same now as the window check; nothing here writes to the database or
        // uploads.
        addToCache(exception, now);

        return true;
    }


    /**
     * A null map is replaced by a new one; otherwise the three version keys are written into the
     * caller's map, overwriting any same-named keys. Because at least three entries exist,
     * serialize returns null only on an IOException.
     */
    private static byte[] buildExtras(Context context, Map<String, Object> extras) {
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }
        extras.put("apm_target_os_ver", Build.VERSION.RELEASE);
        extras.put("apm_target_ver_code", AppUtils.getVersionCode(context));
        extras.put("apm_target_ver_name", AppUtils.getVersionName(context));
        return serialize(extras);
    }

    /**
     * 在线程池中把异常信息存入本地数据库
     */
    public static void saveException(final Context context, final BusinessException exception) {

        if (context == null) {
            Logger.e("ExceptionReporterUtils", "context 为空，无法存储异常信息");
            return;
        }

        if (exception == null) {
            Logger.e("ExceptionReporterUtils", "exception 为空，无法存储异常信息");
            return;
        }

        // The fallback executor is kept in the static field, so later calls reuse it.
        if (executor == null) {
            Logger.i("ExceptionReporterUtils", "未检测到外部传入的线程池，由异常服务自己创建线程池");
            executor = ExecutorUtils.getExecutor();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase sqLiteDatabase = ReportDatabaseHelper.getInstance(context)
                            .getWritableDatabase();
                    // Values fill the columns after the null auto id in table order: trace id,
                    // error code, stack, extras blob, level, logger, message and insert time in
                    // millis. The statement names no columns, so this order must match the table
                    // definition.
                    sqLiteDatabase.execSQL("insert into table_report_exception values(null, ?, ?, ?, ?, ?, ?, ?, ?)",
                            new Object[]{
                                    exception.getTraceId(),
                                    exception.getErrorCode(),
                                    exception.getErrorStack(),
                                    buildExtras(context, exception.getExtras()),
                                    exception.getLevel(),
                                    exception.getLogger(),
                                    exception.getMessage(),
                                    System.currentTimeMillis()
                            });
                } catch (Throwable e) {
                    // Every failure is logged and the exception is not stored; there is no retry.
                    if (e instanceof SQLiteFullException) {
                        Logger.w("ExceptionReporterUtils",
                                "设备剩余存储空间不足，无法存储异常信息，建议清理。" +
                                        "catch SQLiteFullException : " + e.getMessage());
                    } else {
                        Logger.w("ExceptionReporterUtils", "设其他错误: " + e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * 异常信息插入缓存列表中
     */
    public static void addToCache(BusinessException exception, long time) {
        // The keys must match the ones reportException reads back.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("time", time);
        map.put("exception", exception);

        synchronized (exceptionCache) {
            exceptionCache.add(map);
        }
    }

    public static void cacheException(BusinessException exception) {
        addToCache(exception, System.currentTimeMillis());
    }

    /**
     * 序列化
     */
    public static byte[] serialize(Map<String, Object> map) {

        byte[] data = null;

        // A null or empty map yields null, not a serialized empty map. A value that is not
        // Serializable makes writeObject throw, which is caught below and also yields null.
        if (map != null && !map.isEmpty()) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos;

                oos = new ObjectOutputStream(baos);
                oos.writeObject(map);
                oos.flush();
                // The bytes are taken after flush so buffered block data is included.
                data = baos.toByteArray();
                oos.close();
                baos.close();

            } catch (IOException e) {
                Logger.w("ExceptionReporterUtils", "IOException, e = " + e.getMessage());
            }
        }

        return data;
    }

    static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * 上报本地存储的异常信息，无法创建上报任务时只保留最近10000条
     */
    static void uploadPending(Context context) {
        // If createReport returns null, nothing is uploaded and the table is cut to its newest
        // 10000 rows instead.
        if (currentTask == null) {
            currentTask = ReportFactory.createReport(context, getUploadUrl(), null);
            if (currentTask != null) {
                currentTask.uploadQuietly();
            } else {
                deleteOldData(context, 10000L);
            }
            // Cleared so the next call can create a new task.
            currentTask = null;
        }
    }

    /**
     * 及时上报
     */
    static void uploadImmediate(Context context, String level, String logger, String message,
                                String errorCode, String errorStack, String traceId, Map<String, Object> extras) {
        if (currentTask == null) {
            // Built from the given fields; if another task is active this call does nothing.
            currentTask = new DirectReport(context, getUploadUrl(), null, level, logger, message, errorCode,
                    errorStack, traceId, extras);
            currentTask.uploadQuietly();
            currentTask = null;
        }
    }

    /**
     * 获取最后一次上传时间
     */
    public static long getLastUploadTime(Context context) {
        // The context is only null-checked; the value comes from memory.
        if (context == null) {
            Logger.e("ExceptionReporterUtils", "context 为空，无法获取上次上报时间");
            return 0;
        }
        return lastUploadTime;
    }

    /**
     * 设置最后一次上传时间
     */
    public static boolean setLastUploadTime(Context context) {
        if (context == null) {
            Logger.e("ExceptionReporterUtils", "context 为空，无法设置上次上报时间");
            return false;
        }

        // Wall-clock time, so a changed device clock shifts it.
        lastUploadTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 判断网络是否可用
     *
     * @param context 判断网络状态的上下文
     * @return true:可用, false:不可用
     */
    public static boolean isNetworkAvailable(Context context) {

        if (context == null) {
            Logger.e("ExceptionReporterUtils", "context 为空，无法判断网络是否可用，返回失败");
            return false;
        }

        final ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // With no default network getActiveNetworkInfo gives null, and the method returns
            // false.
            final NetworkInfo netInfo = manager.getActiveNetworkInfo();
            if (netInfo != null) {
                return netInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * 判断是否连接WiFi网络
     *
     * @param context 判断网络状态的上下文
     * @return true:已连接WiFi, false:未连接WiFi
     */
    public static boolean isWifiAvailable(Context context) {

        if (context == null) {
            Logger.e("ExceptionReporterUtils", "context 为空，无法判断wifi是否可用，返回失败");
            return false;
        }

        boolean wifi = false;
        final ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            final NetworkInfo netInfo = manager.getActiveNetworkInfo();
            // Only an active network of type TYPE_WIFI counts; a connected mobile network gives
            // false.
            if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                wifi = netInfo.isConnected();
            }
        }
        return wifi;
    }

    /**
     * 设置异常日志上传地址
     *
     * @param host 上传地址
     */
    static boolean setUploadUrl(String host) {
        Logger.i("ExceptionReporterUtils", "设置异常信息上传地址，host = " + host);
        if (TextUtils.isEmpty(host)) {
            Logger.w("ExceptionReporterUtils", "设置失败，host为空");
            return false;
        }
        // Any non-empty string is stored as given and returned by getUploadUrl.
        uploadUrl = host;
        return true;
    }

    /**
     * 将文本内容压缩成gzip文件
     *
     * @param str     文本内容
     * @return file 压缩文件对象
     */
    public static File compressToFile(Context context, String str) {

        if (context == null) {
            Logger.e("ExceptionReporterUtils", "context 为空，无法压缩");
            return null;
        }

        if (TextUtils.isEmpty(str)) {
            Logger.e("ExceptionReporterUtils", "str 为空，无法压缩");
            return null;
        }

        BufferedOutputStream out = null;
        BufferedReader in = null;
        String data = "";
        try {
            in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(str.getBytes())));
            // The fixed name in the files directory of ContextHolder's storage context means each
            // call replaces the previous file, since FileOutputStream truncates it.
            File file = new File(ContextHolder.getStorageContext(context).getFilesDir().getAbsolutePath(),
                    "upload_exception.gz");
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file)));
            out.write(data.getBytes());
            Logger.i("ExceptionReporterUtils", "开始写压缩文件...");
            int c;
            // Reads one char at a time, keeping a surrogate pair together, and re-encodes each
            // with the platform default charset.
            while ((c = in.read()) != -1) {
                String s = String.valueOf((char) c);
                if (Character.isHighSurrogate((char) c)) {
                    int d = in.read();
                    if (d != -1) {
                        s += (char) d;
                    }
                }
                out.write(s.getBytes());
            }
            // The finally block closes the streams before the caller gets the file, which writes
            // the gzip trailer. On any caught IOException null is returned and a partly written
            // file may remain.
            return file;
        } catch (UnsupportedEncodingException e) {
            Logger.w("ExceptionReporterUtils", "UnsupportedEncodingException, e = " + e.getMessage());
        } catch (FileNotFoundException e) {
            Logger.w("ExceptionReporterUtils", "FileNotFoundException, e = " + e.getMessage());
        } catch (IOException e) {
            Logger.w("ExceptionReporterUtils", "IOException, e = " + e.getMessage());
        } finally {
            closeReader(in);
            closeStream(out);
        }
        return null;
    }

    /**
     * Close failures are printed and logged, never thrown, so the finally block in compressToFile
     * always reaches closeStream.
     */
    static void closeReader(BufferedReader in) {
        if (in != null) {
            try {
                in.close();
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.w("ExceptionReporterUtils", "closeBufferedReader, e = " + e.getMessage());
            }
        }
    }

    static void closeStream(BufferedOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.w("ExceptionReporterUtils", "closeBufferedReader, e = " + e.getMessage());
            }
        }
    }

    /**
     * 根据需要删除异常信息缓存的数据，采用滚动的方式删除老数据
     *
     * @param limit 保留的最大条数
     */
    public static void deleteOldData(Context context, long limit) {
        if (context == null) {
            Logger.e("ExceptionReporterUtils", "context 为空，无法删除早期数据");
            return;
        }

        if (limit <= 0) {
            Logger.e("ExceptionReporterUtils", "limit 不合法，无法删除早期数据");
            return;
        }

        // count is the number of rows above the limit. Example: 10250 rows with limit 10000 give
        // 250, and the 250 rows with the lowest _id are deleted.
        long count = ReportDatabaseHelper.getInstance(context).countReports() - limit;
        if (count > 0) {
            SQLiteDatabase database = ReportDatabaseHelper.getInstance(context).getWritableDatabase();
            try {
                database.execSQL("delete from table_report_exception where _id in "
                        + "(select _id from table_report_exception order by _id asc limit 0," + count + ")");
                // VACUUM rebuilds the file to release the freed pages; it needs free disk space,
                // and failures of either statement end in the catch below.
                database.execSQL("VACUUM");
            } catch (Throwable e) {
                // Full-disk and disk I/O errors are only logged; rows already deleted stay
                // deleted.
                if (e instanceof SQLiteFullException) {
                    Logger.w("ExceptionReporterUtils",
                            "设备剩余存储空间不足，无法存储异常信息，建议清理。" +
                                    "catch SQLiteFullException : " + e.getMessage());
                } else if (e instanceof SQLiteDiskIOException) {
                    Logger.w("ExceptionReporterUtils",
                            "设备剩余存储空间不足，无法存储异常信息，建议清理。" +
                                    "catch SQLiteDiskIOException : " + e.getMessage());
                } else {
                    Logger.w("ExceptionReporterUtils", "其他错误 " + e.getMessage());
                }
            }
        }
    }

    public static String getUploadUrl() {
        return uploadUrl;
    }

    /**
     * Set by ExceptionUploader.init; a null value makes saveException create its own executor
     * later.
     */
    public static void setExecutor(Executor executor) {
        ReportFiles.executor = executor;
    }

    public static int getMaxCacheSize() {
        return maxCacheSize;
    }


}
