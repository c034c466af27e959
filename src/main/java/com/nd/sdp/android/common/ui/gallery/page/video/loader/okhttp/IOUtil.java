/*
 * Static close helper for the okhttp loader.
 */
package com.nd.sdp.android.common.ui.gallery.page.video.loader.okhttp;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams, ignoring null ones and close failures.
 */
final class IOUtil {
    private IOUtil() {
    }

    static void closeAll(Closeable... closeables) {
        // Closes each argument in order and skips nulls. An IOException is printed, and the next
        // one is still closed.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
