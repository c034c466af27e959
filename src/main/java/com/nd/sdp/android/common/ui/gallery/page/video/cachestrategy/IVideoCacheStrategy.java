package com.nd.sdp.android.common.ui.gallery.page.video.cachestrategy;

import android.net.Uri;

import java.io.File;

/**
 * Where a network video is cached: the finished file, and the file it downloads into.
 */
public interface IVideoCacheStrategy {
    File getFile(Uri videoUri);

    File getTempFile(Uri videoUri);
}
