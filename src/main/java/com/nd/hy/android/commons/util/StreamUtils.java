/*
 * Reads a whole stream into a UTF-8 string.
 */
package com.nd.hy.android.commons.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StreamUtils {

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String readString(InputStream in) throws IOException {
        // The stream is closed even when a read fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Bytes are decoded once at the end, so a multi-byte character split across two
            // 4096-byte reads stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static String readToString(InputStream in) throws IOException {
        return readString(in);
    }
}
