/*
 * Runs a GET on the io scheduler when subscribed, with a Range header if rangeStart is above 0. It
 * writes the body to destPath and emits progress whenever the percent changes, then emits a -1
 * progress that carries destPath.
 */
package rxhttp.wrapper.param;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import rxhttp.wrapper.entity.Progress;

/**
 * Stand-in for RxHttp (rxhttp): a GET request that downloads to a file, resuming from a range
 * start (the file is appended to when the server answers 206), reporting its progress.
 */
public class RxHttp {

    private final String url;
    private long rangeStart;

    private RxHttp(String url) {
        this.url = url;
    }

    public static RxHttp get(String url) {
        return new RxHttp(url);
    }

    public RxHttp setRangeHeader(long startIndex) {
        rangeStart = startIndex;
        return this;
    }

    /** Emits the progress whenever its percent changes, then the completed progress with destPath. */
    public Observable<Progress<String>> downloadProgress(String destPath, long offsetSize) {
        return Observable.<Progress<String>>create(emitter -> {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (rangeStart > 0) {
                conn.setRequestProperty("Range", "bytes=" + rangeStart + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new java.io.IOException("HTTP " + code + " for " + url);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? offsetSize : 0;
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            File file = new File(destPath);
            file.getParentFile().mkdirs();
            int last = -2;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1 && !emitter.isDisposed()) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        emitter.onNext(new Progress<>(percent, done, total, null));
                    }
                }
            }
            if (last != 100) {
                emitter.onNext(new Progress<>(100, done, total < 0 ? done : total, null));
            }
            emitter.onNext(new Progress<>(-1, done, total < 0 ? done : total, destPath));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }
}
