/*
 * Runs each upload on its own thread. The file's absolute path is claimed in a shared concurrent
 * set, so the same file cannot upload twice at once. The thread sends the multipart request and
 * reports the result through the listener; any thrown exception goes to the exception listener
 * instead. The claim is released in finally whatever the outcome.
 */
package com.nd.contentService;

import android.content.Context;

import com.nd.smartcan.content.CsManager;

import org.json.JSONObject;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the content service: a multipart POST of the file to
 * ${ContentBaseUrl}upload?session=..., into the session's folder under the given name. A 401 asks
 * the listener for a new session once.
 */
public enum ContentService {
    instance;

    /**
     * Paths of uploads in flight; isUploading may read it from any thread.
     */
    private final Set<String> uploading = ConcurrentHashMap.newKeySet();
    private final OkHttpClient client = new OkHttpClient();

    public boolean isUploading(String localPath) {
        return uploading.contains(localPath);
    }

    public void doUpload(Context context, final TransmitInfo info, final TransmitListener listener,
                         final ContentServiceExceptionListener exceptionListener) throws ContentServiceException {
        if (info == null || info.file == null || !info.file.isFile() || info.session == null) {
            throw new ContentServiceException("nothing to upload");
        }
        final String localPath = info.file.getAbsolutePath();
        // add returns false when the path is already present, so the check and the claim happen in
        // one step.
        if (!uploading.add(localPath)) {
            throw new ContentServiceException("already uploading " + localPath);
        }
        new Thread(() -> {
            String url = null;
            try {
                Response response = null;
                // At most two attempts. A 401 on the first attempt closes that response, lets the
                // listener renew info.session, and rebuilds the URL with the new session. Any
                // other code, or the second answer whatever its code, ends the loop.
                for (int attempt = 0; attempt < 2; attempt++) {
                    url = CsManager.getContentBaseUrl() + "upload?session=" + info.session;
                    response = client.newCall(request(url, info)).execute();
                    if (response.code() != 401 || attempt > 0) {
                        break;
                    }
                    response.close();
                    listener.onGetSession(info);
                }
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    // Progress is reported only once, as complete, just before success; no partial
                    // progress is sent.
                    listener.onProgress(localPath, info.file.length(), info.file.length());
                    // dentry_id is null when the JSON lacks it. A body that is not JSON throws and
                    // reaches the exception listener instead of onSuccess.
                    listener.onSuccess(localPath, new JSONObject(body).optString("dentry_id", null), body);
                } else {
                    listener.onFail(localPath, body, response.code());
                }
            } catch (Exception e) {
                exceptionListener.onException(url, localPath, false, e);
            } finally {
                uploading.remove(localPath);
            }
        }, "ContentService").start();
    }

    private static Request request(String url, TransmitInfo info) {
        File file = info.file;
        // Uses the file's own name unless fileName is set. The "path" part is the folder, "/" and
        // that name, so a null folder gives "/name".
        String name = info.fileName != null ? info.fileName : file.getName();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("path", (info.path == null ? "" : info.path) + "/" + name)
                .addFormDataPart("name", name)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        return new Request.Builder().url(url).post(body).build();
    }
}
