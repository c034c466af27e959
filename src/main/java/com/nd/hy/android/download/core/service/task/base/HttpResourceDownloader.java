/*
 * Downloads one resource over HTTP into a file. The file path is fixed the first time and saved on
 * the resource, so a later run finds the same file and asks for the rest with a Range header. The
 * server's reply decides whether to append, restart from zero or report the file as already
 * complete. Progress goes to the download handler, which is also asked before each chunk whether
 * to stop.
 */
package com.nd.hy.android.download.core.service.task.base;

import android.content.Context;

import com.nd.hy.android.download.core.DownloadConfig;
import com.nd.hy.android.download.core.constant.ErrorMessage;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.exception.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP into the download folder, going on from what an earlier run kept.
 */
public class HttpResourceDownloader extends ResourceDownloader {

    public HttpResourceDownloader(Context context, DownloadResource resource, DownloadHandler downloadHandler) {
        super(context, resource, downloadHandler);
    }

    @Override
    public void download() throws DownloadException {
        String uri = resource.getUri();
        if (uri == null || uri.isEmpty()) {
            throw new DownloadException(ErrorMessage.RESOURCE_URI_EMPTY);
        }
        // The path is chosen once and saved, so a resumed run reuses it. The name is the URI's
        // hash in hex, then "_", then the last path segment; for a path of "/a/b.mp4" the name
        // ends in "_b.mp4".
        if (resource.getLocalPath() == null) {
            String name = Integer.toHexString(uri.hashCode()) + "_" + new File(fileNameOf(uri)).getName();
            resource.setLocalPath(DownloadConfig.getInstance().getDownloadPath() + File.separator + name);
            resource.save();
        }
        File target = new File(resource.getLocalPath());
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new DownloadException(ErrorMessage.DOWNLOAD_FAILED);
        }
        HttpURLConnection connection = null;
        try {
            // The length of a file kept by an earlier run becomes the offset to resume from.
            long done = target.exists() ? target.length() : 0;
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            String range = connection.getHeaderField("Content-Range");
            if (code == 416 && done > 0 && (range == null || range.trim().endsWith("/" + done))) {
                downloadHandler.updateProgress(100);
                resource.setFileSize(done);
                resource.save();
                return;
            }
            if (code >= 400) {
                throw new DownloadException(ErrorMessage.DOWNLOAD_FAILED + " (" + code + ")");
            }
            // Only a 206 reply means the server honoured the Range. Any other success code sends
            // the whole body, so the count resets and the file is overwritten.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            // For a 206 reply the content length is only the remaining part; for example, 400
            // bytes kept plus 600 sent gives 1000. When the length is unknown the total is -1 and
            // progress stays at 0.
            long total = connection.getContentLength() < 0 ? -1 : done + connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target, append)) {
                byte[] buf = new byte[8192];
                int n;
                int lastPercent = -1;
                while ((n = in.read(buf)) != -1) {
                    // The interrupt exception is not an IOException, so it passes through
                    // unwrapped and leaves the partial file in place for resuming.
                    downloadHandler.checkInterrupted();
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        downloadHandler.updateProgress(percent);
                    }
                }
            }
            resource.setFileSize(done);
            resource.save();
        } catch (IOException e) {
            throw new DownloadException(ErrorMessage.DOWNLOAD_FAILED + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String fileNameOf(String uri) {
        // Returns the whole URI path; the caller's File.getName keeps only the last segment.
        String path = android.net.Uri.parse(uri).getPath();
        return path == null || path.isEmpty() ? "file" : path;
    }
}
