/*
 * Fixed request parts: one zero-length body typed application/json, held as a single static
 * instance that every caller shares.
 */
package com.nd.hy.android.http.log.util;

import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedOutput;

/** Fixed parts of requests. */
public final class RequestConstants {

    public static final TypedOutput EMPTY_BODY = new TypedByteArray("application/json", new byte[0]);

    private RequestConstants() {
    }
}
