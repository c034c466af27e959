package com.nd.android.smartcan.network;

import java.io.IOException;
import java.io.OutputStream;

/** A request body: its MIME type, length (-1 when unknown) and bytes. */
public interface TypedOutput {
    String mimeType();

    long length();

    void writeTo(OutputStream out) throws IOException;
}
