/*
 * Wraps an OutputStream and keeps a running total of the bytes passed through it, starting from a
 * count the caller gives, which getCount reads back. With a null stream, writes and flushes do
 * nothing and the count stays put.
 */
package com.nd.hy.android.logger.core.appender.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 带计数的输出流
 * <p>
 * 包装底层 {@link OutputStream}，在每次写入时累加写入字节数。
 */
public class CountingOutputStream extends OutputStream {

    /** 底层输出流 */
    private OutputStream out;

    /** 已写入字节总数（根据 {@link #write} 方法累加，关闭时清零） */
    private long count;

    /**
     * @param out   底层输出流，为 null 时写入被忽略
     * @param count 初始写入字节数
     */
    public CountingOutputStream(OutputStream out, long count) {
        this.out = out;
        this.count = count;
    }

    @Override
    public void write(int oneByte) throws IOException {
        if (out != null) {
            out.write(oneByte);
            // The count only grows after the underlying write returns, so a write that throws
            // leaves it unchanged.
            count++;
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        if (out != null) {
            out.write(buffer);
            count += buffer.length;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (out != null) {
            out.write(buffer, offset, length);
            // Adds length, not buffer.length; write(buf, 4, 10) adds 10 whatever the buffer size.
            count += length;
        }
    }

    @Override
    public void flush() throws IOException {
        super.flush();
        if (out != null) {
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (out != null) {
            out.close();
        }
        // Reset runs even with a null stream, but is skipped if out.close() throws.
        count = 0;
    }

    /**
     * 获取已写入字节总数
     *
     * @return 字节数
     */
    public long getCount() {
        return count;
    }
}
