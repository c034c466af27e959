/*
 * Probes candidate base URLs one by one, joining each with the same path, and returns the first
 * whose HTTP response declares a media content type. Each probe opens a connection with ten-second
 * connect and read timeouts and caching off, reads only the response content type, and closes the
 * stream and connection in finally before moving on. Failures are logged and skipped, so the
 * result is null when the list is null, empty, or has no match.
 */
package com.hy.up91.android.edu.assistant;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MediaUrlDetector {

    private static final String TAG = MediaUrlDetector.class.getName();

    public static String findPlayableUrl(List<String> urls, String path) {
        String result = null;
        URL firsturl, nexturl;
        HttpURLConnection connection = null;
        InputStream in = null;
        if (urls == null) {
            return null;
        }
        for (int i = 0; i < urls.size(); i++) {
            Log.v(TAG, "detector url = " + urls.get(i) + path + " url size = " + urls.size());
            try {
                // Base and path are joined by plain string concatenation, so any separating slash
                // must already be on one of them.
                nexturl = new URL(urls.get(i) + path);
                firsturl = nexturl;

                connection = (HttpURLConnection) firsturl.openConnection();
                connection.setConnectTimeout(1000 * 10);
                connection.setReadTimeout(1000 * 10);
                connection.setUseCaches(false);
                connection.setDoInput(true);
                in = connection.getInputStream();
                String contentType = connection.getContentType();
                Log.v(TAG, "contentType = " + contentType);
                // Accepted types: exactly application/octet-stream ignoring case, or any type
                // containing "video" or "audio" as a case-sensitive substring. For example
                // "video/mp4" is returned at once, while "text/html" moves on to the next URL.
                if (contentType != null && (contentType.trim().equalsIgnoreCase("application/octet-stream")
                        || contentType.trim().contains("video")
                        || contentType.trim().contains("audio"))) {
                    result = urls.get(i) + path;
                    break;
                } else {
                    continue;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Log.v(TAG, "get video timeout.");
            } finally {
                if (in != null)
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (connection != null) {
                    connection.disconnect();
                    // Nulled so that a later iteration which fails before connecting does not
                    // disconnect this connection a second time.
                    connection = null;
                }
            }
        }
        return result;
    }
}
