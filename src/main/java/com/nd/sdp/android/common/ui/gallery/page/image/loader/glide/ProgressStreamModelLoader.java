/*
 * Glide stream loader that downloads a url with OkHttp and reports progress. Each
 * getResourceFetcher call returns a fetcher whose loadData runs the request synchronously and
 * wraps the body in a counting stream. Glide reads that stream and then calls cleanup, and it may
 * call cancel meanwhile.
 */
package com.nd.sdp.android.common.ui.gallery.page.image.loader.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Fetches a picture's url over HTTP for Glide, telling the listener how many bytes have come. */
public class ProgressStreamModelLoader implements StreamModelLoader<String> {
    /**
     * One client serves all loads and shares its connection pool between them.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final ProgressListener mListener;

    public interface ProgressListener {
        void progress(long bytesRead, long totalBytes, boolean isDone);
    }

    public ProgressStreamModelLoader(ProgressListener listener) {
        mListener = listener;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
        return new DataFetcher<InputStream>() {
            private Call call;
            private Response response;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                call = CLIENT.newCall(new Request.Builder().url(model).build());
                response = call.execute();
                final ResponseBody body = response.body();
                // A non-2xx response or a missing body fails the load, with the status code in the
                // message.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + model);
                }
                // Is -1 when the server sends no length, and in that case no progress is reported
                // at all.
                final long total = body.contentLength();
                return new FilterInputStream(body.byteStream()) {
                    private long read;

                    @Override
                    public int read(byte[] buffer, int offset, int count) throws IOException {
                        // Counts the bytes of each read; end of stream adds nothing and sends the
                        // done flag. For 1000 bytes read as 400 then 600, the calls are
                        // progress(400,1000,false), then (1000,1000,false), then (1000,1000,true)
                        // at -1.
                        int n = super.read(buffer, offset, count);
                        read += n == -1 ? 0 : n;
                        if (total > 0) {
                            mListener.progress(read, total, n == -1);
                        }
                        return n;
                    }
                };
            }

            @Override
            public void cleanup() {
                // Closing the response releases its body and connection.
                if (response != null) {
                    response.close();
                }
            }

            @Override
            public String getId() {
                // The url string also serves as Glide's cache key.
                return model;
            }

            @Override
            public void cancel() {
                // Before loadData has started there is no call, so cancel does nothing.
                if (call != null) {
                    call.cancel();
                }
            }
        };
    }
}
