/*
 * Picks a media file extension from a URL by plain substring checks.
 */
package com.hy.util.media;

public class MediaExtensions {
    /**
     * Tests mp4, f4v, flv and mp3 in that order. Each matches a URL ending with it or containing
     * it followed by '?'. For example, "a/b.flv?t=1" gives ".flv", and no match gives "".
     */
    public static String getExtension(String url) {
        if (!url.endsWith(".mp4") && !url.contains(".mp4?")) {
            if (!url.endsWith(".f4v") && !url.contains(".f4v?")) {
                if (!url.endsWith(".flv") && !url.contains(".flv?")) {
                    return !url.endsWith(".mp3") && !url.contains(".mp3?") ? "" : ".mp3";
                } else {
                    return ".flv";
                }
            } else {
                return ".f4v";
            }
        } else {
            return ".mp4";
        }
    }
}
