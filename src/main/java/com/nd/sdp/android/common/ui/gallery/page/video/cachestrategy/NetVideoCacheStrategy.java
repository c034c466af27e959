/*
 * Maps a network video uri to a file in a gallery_video folder under the app cache, plus a .tmp
 * sibling to download into. Both are named from the hex hash of the uri string and its extension.
 */
package com.nd.sdp.android.common.ui.gallery.page.video.cachestrategy;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Caches network videos in the app's cache folder, named by a hash of their uri.
 */
public class NetVideoCacheStrategy implements IVideoCacheStrategy {
    private final File dir;

    public NetVideoCacheStrategy(Context context) {
        dir = new File(context.getCacheDir(), "gallery_video");
    }

    private String name(Uri videoUri) {
        String last = videoUri.getLastPathSegment();
        // Takes the extension from the last dot of the last path segment, unless that dot is
        // first. So clip.mp4 gives .mp4, while .mp4 or a name without a dot gives none.
        String ext = last != null && last.lastIndexOf('.') > 0 ? last.substring(last.lastIndexOf('.')) : "";
        return Integer.toHexString(videoUri.toString().hashCode()) + ext;
    }

    @Override
    public File getFile(Uri videoUri) {
        // Creates the folder on every call, and the result is ignored when the folder already
        // exists.
        dir.mkdirs();
        return new File(dir, name(videoUri));
    }

    @Override
    public File getTempFile(Uri videoUri) {
        dir.mkdirs();
        return new File(dir, name(videoUri) + ".tmp");
    }
}
