/*
 * Static helpers for picture files. isGif checks whether a local file starts with the GIF
 * signature. download streams a url into a file through one shared OkHttpClient, emitting percent
 * progress as it goes. Data goes into a ".tmp" file beside the target and is renamed into place
 * only once all bytes are written. A failure or unsubscribe leaves no partial target behind.
 */
package com.nd.android.sdp.common.photoviewpager.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;

public final class PhotoUtils {
    private static OkHttpClient client;

    private PhotoUtils() {
    }

    /** True when the file starts with the GIF signature. */
    public static boolean isGif(String path) {
        // Only the first three bytes are read. A file shorter than that, a missing file, or a read
        // error all give false.
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads url into file on subscription, emitting the progress in percent (0 first, 100 at
     * the end). The file appears only once it is complete.
     */
    public static Observable<Integer> download(Context context, final String url, final File file) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Bytes are written here first, so a reader of the target never sees a
                // half-written file.
                File temp = new File(file.getPath() + ".tmp");
                try {
                    // 0 is emitted before the request, so a subscriber gets a value even if the
                    // request fails at once.
                    subscriber.onNext(0);
                    // execute() runs the request on the subscribing thread, so the caller picks
                    // the thread through its scheduler.
                    Response response = getClient().newCall(new Request.Builder().url(url).build()).execute();
                    ResponseBody body = response.body();
                    // The response is closed before the throw; the catch below then deletes the
                    // temp file and reports the error.
                    if (!response.isSuccessful() || body == null) {
                        response.close();
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    // contentLength is -1 when the server sends no length. The progress step below
                    // then stays at 0 until the final 100.
                    long total = body.contentLength();
                    long done = 0;
                    int last = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            // Checked once per buffer, so an unsubscribe stops the loop within one
                            // read and drops the partial temp file without emitting an error.
                            if (subscriber.isUnsubscribed()) {
                                temp.delete();
                                return;
                            }
                            out.write(buffer, 0, read);
                            done += read;
                            // Scaled to 99 rather than 100, so 100 is emitted only after the
                            // rename. Example: total 1000 and done 500 give 500*99/1000 = 49.
                            int progress = total > 0 ? (int) (done * 99 / total) : 0;
                            // Only rising values are emitted, so a read that moves the percentage
                            // by less than one step emits nothing.
                            if (progress > last) {
                                last = progress;
                                subscriber.onNext(progress);
                            }
                        }
                    }
                    // Failing to rename counts as an error, so the temp file is deleted and
                    // onError is called.
                    if (!temp.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                    subscriber.onNext(100);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    temp.delete();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Synchronized, so subscriptions on different threads share a single lazily made client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
