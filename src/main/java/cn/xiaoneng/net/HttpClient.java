/*
 * Sends HTTP GET, POST/PUT and file-upload requests on a shared thread pool and reports each
 * result to an Android Handler as a message. Each public method only queues a task. The task runs
 * the matching private do* method, which builds an OkHttp request and executes it synchronously
 * through one lazily built OkHttpClient shared by all calls. It then sends message 10 with the
 * body string on a 200, or message 20 otherwise. A 3xx response makes the do* method call itself
 * again with the Location header as the new address, and the Handler's messages are handled on the
 * Handler's own thread, not the pool thread.
 */
package cn.xiaoneng.net;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.xiaoneng.core.SdkConfig;
import cn.xiaoneng.utils.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

/**
 * 网络服务，在线程池中向服务器发送请求
 */
public class HttpClient {

    /**
     * Handler message codes: 10 carries the response body string, 20 carries the HTTP status code
     * (no code when the request failed with an exception).
     */
    private static final int TASK_HTTP_FINISHED = 10;

    private static final int TASK_CANTCONNECT = 20;

    private static byte[] buffer = new byte[10240];

    /**
     * True only on devices running below Android 5.0 (API level 21).
     */
    private final boolean legacyTls = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    private final boolean useHttp11Only = true;

    /**
     * INSTANCE is created when getInstance first touches this holder class, and JVM class
     * initialisation makes that happen once even if several threads call at the same moment.
     */
    private static class InstanceHolder {
        private static HttpClient INSTANCE = new HttpClient();
    }

    public static HttpClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private, so the instance from getInstance is the only one, and fields such as
     * sslSocketFactory live on it.
     */
    private HttpClient() {
    }

    /**
     * Returns at once; the upload runs on a pool thread and its outcome reaches handler later.
     * Each map key becomes a form field name and each File is streamed from disk.
     */
    public void uploadFiles(final String uri, final Map<String, File> files, final Handler handler) {
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                doUpload(handler, uri, files);
            }
        });
    }

    /**
     * Returns at once; params must carry the "action", "param" and optional "method" entries that
     * doPost reads, and the outcome reaches handler later.
     */
    public void postParams(final String uri, final Map<String, Object> params, final Handler handler) {
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                doPost(uri, params, handler);
            }
        });
    }

    /**
     * Returns at once; the GET runs on a pool thread and handler later receives message 10 or 20.
     */
    public void getAsync(final String uri, final Handler handler) {
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                doGet(uri, handler);
            }
        });
    }

    /**
     * The body is chosen by params "action". "json" sends param.toString(), "form" sends param as
     * a String map, and anything else encodes every params entry, including action and method, as
     * key=value pairs. A 200 with a body sends it to the handler; any other failure sends 20.
     */
    private void doPost(String url, Map<String, Object> params, Handler handler) {
        // rewriteScheme hands the address back unchanged, so the caller's scheme is used as given.
        url = rewriteScheme(url);
        Request.Builder requestBuilder = new Request.Builder();
        Map<String, String> map = new HashMap();
        try {
            // When the body has its own media type, OkHttp replaces this header with it, so the
            // types given to the bodies below are the ones sent.
            if ("json".equals(params.get("action"))) {
                requestBuilder.addHeader("Content-Type", "application/json");
            } else if ("form".equals(params.get("action"))) {
                requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");
            } else {
                requestBuilder.addHeader("Content-Type", "application/x-java-serialized-object");
            }

            RequestBody requestBody = null;
            if (params != null) {
                if ("json".equals(params.get("action"))) {
                    // For "json", param may be any object whose toString() is the JSON text, such
                    // as a JSONObject or a ready string; a null param throws and ends in message
                    // 20.
                    requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            params.get("param").toString());
                } else if ("form".equals(params.get("action"))) {
                    FormBody.Builder bodyBuilder = new FormBody.Builder();
                    // For "form", param must be a Map of String to String; each entry becomes one
                    // url-encoded form field, and a non-String value fails its cast and ends in
                    // message 20.
                    Map<String, String> map_params = (Map<String, String>) params.get("param");
                    Set<String> keys = map_params.keySet();
                    for (String key : keys) {
                        bodyBuilder.add(key, map_params.get(key));
                    }
                    requestBody = bodyBuilder.build();
                } else {
                    // Example: params {action:"x", id:7, q:"a b"} builds "action=x&id=7&q=a+b", in
                    // the map's iteration order; keys are not encoded, only values.
                    StringBuilder postStr = new StringBuilder();
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        postStr.append(entry.getKey());
                        postStr.append("=");
                        String valStr = String.valueOf(entry.getValue());
                        postStr.append(URLEncoder.encode(valStr, "UTF-8"));
                        postStr.append("&");
                    }
                    // Drops the trailing '&'; an empty params map leaves the builder empty, so
                    // this throws and the catch sends message 20.
                    postStr.deleteCharAt(postStr.length() - 1);
                    requestBody = RequestBody.create(MediaType
                            .parse("application/x-java-serialized-object; charset=utf-8"), postStr.toString());
                }
            }
            // Only the exact lowercase value "put" selects PUT; a missing, empty or differently
            // cased method falls back to POST.
            String method_str = (String) params.get("method");
            if (!TextUtils.isEmpty(method_str) && "put".equals(method_str)) {
                requestBuilder.put(requestBody).url(url);
            } else {
                requestBuilder.post(requestBody).url(url);
            }

            Request request = requestBuilder.build();

            // execute() blocks this pool thread until the response arrives or the 30 s connect or
            // 10 s read timeout from buildClient fires; a timeout throws into the catch below.
            Response response = getClient().newCall(request).execute();
            int code = response.code();
            // Success means exactly 200: a 201 or 204 goes to the failure branch with its code,
            // and a 200 without a body sends no message at all.
            if (code == 200) {
                if (response.body() != null) {
                    // string() reads the whole body and closes it, so this branch needs no
                    // explicit close.
                    handler.sendMessage(handler.obtainMessage(TASK_HTTP_FINISHED, response.body().string()));
                }
            } else if (code / 100 == 3) {
                // 重定向的URL
                String redirectUri = response.headers().get("Location");
                if (response.body() != null) {
                    response.body().close();
                }
                // The old body is closed first to free its connection; the call then repeats the
                // same POST with the same params against the redirect address, and each further
                // 3xx recurses again.
                doPost(redirectUri, params, handler);
            } else {
                // 链接失败
                map.put("20", "状态码　：" + code);
                if (response.body() != null) {
                    response.body().close();
                }
                // obj is the status as an Integer, which lets a receiver tell this case from the
                // exception case below, where message 20 carries no obj.
                handler.sendMessage(handler.obtainMessage(TASK_CANTCONNECT, code));
            }

        } catch (Exception ex) {
            ex.printStackTrace();// 网络链接异常
            map.put("20", ex.getLocalizedMessage());
            handler.sendEmptyMessage(TASK_CANTCONNECT);
        }
    }

    private void doGet(String url, Handler handler) {
        url = rewriteScheme(SdkConfig.getInstance().forceHttps && url.contains("http:") ? url.replace("http:", "https:") : url);

        Request.Builder requestBuilder = new Request.Builder();
        try {
            requestBuilder.addHeader("Content-Type", "application/json");
            requestBuilder.get().url(url);

            Request request = requestBuilder.build();

            Response response = getClient().newCall(request).execute();
            int code = response.code();
            if (code == 200) {
                if (response.body() != null) {
                    handler.sendMessage(handler.obtainMessage(TASK_HTTP_FINISHED, response.body().string()));
                }
            } else if (code / 100 == 3) {
                // 重定向的URL
                String redirectUri = response.headers().get("Location");
                if (response.body() != null) {
                    response.body().close();
                }
                // The redirect target passes through the forceHttps rewrite again at the top of
                // doGet.
                doGet(redirectUri, handler);
            } else {
                // For a status other than 2xx or 3xx the code goes to the handler as an Integer.
                if (response.body() != null) {
                    response.body().close();
                }
                handler.sendMessage(handler.obtainMessage(TASK_CANTCONNECT, code));// 链接失败
            }
        } catch (Exception ex) {
            ex.printStackTrace();// 网络链接异常
            handler.sendEmptyMessage(TASK_CANTCONNECT);
        }

    }

    private void doUpload(Handler handler, String url, Map<String, File> files) {
        url = rewriteScheme(url);
        // A random UUID boundary is unlikely to appear inside file bytes; the same value is used
        // in the header below and in writeTo, and the server needs both to match to split the
        // parts.
        String boundary = UUID.randomUUID().toString();
        Request.Builder requestBuilder = new Request.Builder();
        Map<String, String> map = new HashMap();
        try {
            requestBuilder.addHeader("Charsert", "UTF-8");
            requestBuilder.addHeader("Content-Type", "multipart/form-data;boundary=" + boundary);

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();

            if (files != null) {
                for (Map.Entry<String, File> fileEntry : files.entrySet()) {
                    multipartBuilder.addFormDataPart(fileEntry.getKey(), fileEntry.getValue().getName(), RequestBody
                            .create(MediaType.parse("octet-stream"), fileEntry.getValue()));
                }
            }

            // The body sent is this hand-written one, not the multipart builder above, so its
            // framing comes entirely from writeTo.
            requestBuilder.post(new RequestBody() {

                @Override
                public MediaType contentType() {
                    // Returning null stops OkHttp from setting its own Content-Type, so the header
                    // added above, which carries the boundary, is the one sent; contentLength
                    // keeps its default of -1, so OkHttp sends the body chunked.
                    return null;
                }

                @Override
                public void writeTo(BufferedSink bufferedSink) {
                    try {
                        if (files != null) {
                            for (Map.Entry<String, File> fileEntry : files.entrySet()) {

                                // Each part is framed as "--B\r\nContent-Disposition: form-data;
                                // name=\"img\"; filename=\"a.png\"\r\nContent-Type:
                                // application/octet-stream; charset=UTF-8\r\n\r\n", then the file
                                // bytes and "\r\n", where B is the boundary and "img" maps to a
                                // file named a.png.
                                StringBuilder sb = new StringBuilder();
                                sb.append("--");
                                sb.append(boundary);
                                sb.append("\r\n");
                                sb.append("Content-Disposition: form-data; name=\"");
                                sb.append(fileEntry.getKey());
                                sb.append("\"; filename=\"");
                                sb.append(fileEntry.getValue().getName());
                                sb.append("\"\r\n");
                                sb.append("Content-Type: application/octet-stream; charset=");
                                sb.append("UTF-8");
                                sb.append("\r\n");
                                sb.append("\r\n");
                                bufferedSink.write(sb.toString().getBytes());

                                // The file is copied in 10240-byte chunks and closed in finally
                                // even when a read or write fails.
                                InputStream localInputStream = new FileInputStream(fileEntry.getValue());
                                try {
                                    byte buffer[] = new byte[10240];
                                    int length = 0;
                                    while ((length = localInputStream.read(buffer)) != -1) {
                                        bufferedSink.write(buffer, 0, length);
                                    }
                                } finally {
                                    localInputStream.close();
                                }
                                bufferedSink.write("\r\n".getBytes());
                            }
                        }

                        // The closing delimiter has "--" on both sides of the boundary; when files
                        // is null it is the whole body.
                        bufferedSink.write(("--" + boundary + "--\r\n").getBytes());
                        bufferedSink.flush();

                    } catch (Exception e) {
                        // This writeTo declares no checked exception, so failures are wrapped; the
                        // unchecked exception leaves execute() and reaches the outer catch, which
                        // sends message 20.
                        throw new IllegalStateException(e);
                    }
                }
            }).url(url);

            Request request = requestBuilder.build();

            Response response = getClient().newCall(request).execute();
            int code = response.code();
            if (code == 200) {
                if (response.body() != null) {
                    handler.sendMessage(handler.obtainMessage(TASK_HTTP_FINISHED, response.body().string()));
                }
            } else if (code / 100 == 3) {
                // 重定向的URL
                String redirectUri = response.headers().get("Location");
                if (response.body() != null) {
                    response.body().close();
                }
                // The redirect sends all files again in full, since writeTo reopens each one from
                // disk.
                doUpload(handler, redirectUri, files);
            } else {
                // 链接失败
                map.put("20", "状态码　：" + code);
                if (response.body() != null) {
                    response.body().close();
                }
                handler.sendMessage(handler.obtainMessage(TASK_CANTCONNECT, code));
            }

        } catch (Exception ex) {
            ex.printStackTrace();// 网络链接异常
            map.put("20", ex.getLocalizedMessage());
            handler.sendEmptyMessage(TASK_CANTCONNECT);
        }
    }

    /**
     * 保持请求地址原有的协议，https 请求不改为 http
     */
    private String rewriteScheme(String url) {
        return url;
    }

    /**
     * volatile, so a thread that reads a non-null value in getClient also sees a fully built
     * client.
     */
    private static volatile OkHttpClient sharedClient;

    private OkHttpClient getClient() {
        // The unlocked check keeps later calls free of the lock; the second check inside it stops
        // two threads that both saw null from building two clients.
        if (sharedClient == null) {
            synchronized (OkHttpClient.class) {
                if (sharedClient == null) {
                    sharedClient = buildClient();
                }
            }
        }
        return sharedClient;
    }

    List<Object> pending = new ArrayList();
    /**
     * Read only in buildClient, so both must be set before the first request; once sharedClient
     * exists, changing them has no effect, and if either is null OkHttp's default TLS setup is
     * used.
     */
    X509TrustManager trustManager;
    SSLSocketFactory sslSocketFactory;

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        // With HTTP/1.1 as the only protocol, OkHttp never negotiates HTTP/2.
        List<Protocol> lista = new ArrayList<Protocol>();
        lista.add(Protocol.HTTP_1_1);
        builder.protocols(lista);

        // OkHttp follows redirects itself here, so the 3xx branches in the do* methods only see a
        // 3xx that OkHttp hands back unfollowed, such as a 304.
        builder//
                .connectTimeout(30, TimeUnit.SECONDS)// 设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)// 设置读取超时时间
                .followRedirects(true);

        if (sslSocketFactory != null && trustManager != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }

        OkHttpClient client = builder.build();

        // Caps concurrent calls to one host at 10 for calls queued on the dispatcher.
        client.dispatcher().setMaxRequestsPerHost(10);
        return client;

    }

}
