/*
 * Downloads a resource over HTTP into its temp file, resuming from the temp file's current length,
 * and emits DownloadProgress values as bytes arrive. Work starts when the returned observable is
 * subscribed. It runs on the subscribing thread because the call is executed synchronously.
 * Unsubscribing cancels the in-flight call. Once all expected bytes are written, the temp file is
 * renamed to the target file and the stream completes.
 */
package com.nd.sdp.android.common.ui.gallery.page.video.loader.okhttp;

import com.nd.sdp.android.common.ui.gallery.page.video.loader.DownloadProgress;
import com.nd.sdp.android.common.ui.gallery.page.video.loader.DownloadResource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * 下载任务
 */
class DownloadTask {

    private OkHttpClient mClient;
    /**
     * Set on each subscription and read by the unsubscribe action; a later subscription overwrites
     * it, so cancel applies to the latest call.
     */
    private Call mCall;

    DownloadTask() {
        mClient = new OkHttpClient.Builder().build();
    }

    Observable<DownloadProgress> download(DownloadResource downloadResource) {

        return Observable.create(new Observable.OnSubscribe<DownloadProgress>() {

            @Override
            public void call(Subscriber<? super DownloadProgress> subscriber) {

                // Bytes already on disk from an earlier attempt; zero when no temp file exists.
                long receivedSize = 0;
                if (downloadResource.getTempFile().exists()) {
                    receivedSize = downloadResource.getTempFile().length();
                }

                /*
                    通知当前进度
                 */
                subscriber.onNext(new DownloadProgress(0, receivedSize));

                String resourceUri = downloadResource.getUri().toString();
                // Asks the server for the rest of the file; for example, a 500-byte temp file
                // gives the header value bytes=500-.
                Request request = new Request.Builder()
                        .addHeader("RANGE", "bytes=" + receivedSize + "-")
                        .url(resourceUri)
                        .build();

                mCall = mClient.newCall(request);

                // 取消订阅的时候关闭执行的网络请求
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        mCall.cancel();
                    }
                }));

                Response response = null;
                try {
                    response = mCall.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                if (!response.isSuccessful()) {
                    response.body().close();
                    subscriber.onError(new IOException("Unexpected response code " + response.code()));
                    return;
                }

                // The body holds only the remaining bytes, so the full size is the bytes already
                // stored plus the body length; with 500 stored and a 1500-byte body, totalSize is
                // 2000.
                long totalSize = receivedSize + response.body().contentLength();

                InputStream responseIs = null;
                FileOutputStream fos = null;
                long receivedBytes = receivedSize;
                try {
                    responseIs = response.body().byteStream();
                    // Opened in append mode so new bytes follow the ones kept from earlier
                    // attempts.
                    fos = new FileOutputStream(downloadResource.getTempFile(), true);
                    byte[] buffer = new byte[2048];

                    int line;
                    while ((line = responseIs.read(buffer)) != -1) {
                        fos.write(buffer, 0, line);
                        receivedBytes += line;
                        // 通知当前进度
                        subscriber.onNext(new DownloadProgress(totalSize, receivedBytes));
                    }
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                } finally {
                    // Runs on every path out of the read loop, including the error return, so both
                    // streams get closed.
                    IOUtil.closeAll(responseIs, fos);
                }

                // 下载完成，重置文件文件名
                if (downloadResource.getTempFile().exists() && receivedBytes >= totalSize) {
                    boolean success = downloadResource.getTempFile().renameTo(downloadResource.getTargetFile());
                    if (!success) {
                        throw new RuntimeException("Rename file failed");
                    }
                    subscriber.onCompleted();
                }
            }
        })
                .onBackpressureBuffer();
    }
}
