/*
 * Wraps a download's stream, forwards reads and close to it, and adds the length that the source
 * reported.
 */
package com.nd.smartcan.datatransfer.assist;

import java.io.IOException;
import java.io.InputStream;

/** A download's stream together with its length (-1 when the server did not say). */
public class ContentLengthInputStream extends InputStream {

    private final InputStream mStream;
    private final long mLength;

    public ContentLengthInputStream(InputStream stream, long length) {
        mStream = stream;
        mLength = length;
    }

    public long getLength() {
        return mLength;
    }

    @Override
    public int available() {
        // Returns the whole reported length, clamped to the int range: 3,000,000,000 bytes gives
        // 2,147,483,647.
        return (int) Math.min(Integer.MAX_VALUE, mLength);
    }

    @Override
    public int read() throws IOException {
        // Reads go straight to the wrapped stream. Nothing counts them, so getLength() stays the
        // original total.
        return mStream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return mStream.read(buffer, offset, count);
    }

    @Override
    public void close() throws IOException {
        mStream.close();
    }
}
