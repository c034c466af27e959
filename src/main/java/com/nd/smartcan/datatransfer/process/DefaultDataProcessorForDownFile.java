/*
 * Copies the stream that the task's downloader opens for the key into the file at path, chunk by
 * chunk, reporting progress to the task after each chunk. The pre and post steps change nothing,
 * so the path is the task's result.
 */
package com.nd.smartcan.datatransfer.process;

import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Map;

/** Writes the task's source to its file, telling the progress; returns the file's path. */
public class DefaultDataProcessorForDownFile implements IDataProcessor {

    @Override
    public Object onPreExecute() {
        return null;
    }

    @Override
    public Object processData(String key, String path, IDataProcessListenerForAdapter listener, Object extras,
                              Map<String, Object> headers, Object customParams) throws Exception {
        File file = new File(path);
        // Parent directories are made first, as FileOutputStream cannot create them.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        ContentLengthInputStream in = listener.getDecodeFile().getStream(key, extras, headers);
        long total = in.getLength();
        long done = 0;
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[32 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                // Stop is checked before each write, so a stopped task fails with
                // InterruptedIOException and leaves a partly written file.
                if (listener.isStop()) {
                    throw new InterruptedIOException("stopped: " + key);
                }
                out.write(buffer, 0, n);
                done += n;
                // With an unknown length (0 or less), the bytes read so far serve as the total, so
                // after 65536 bytes it reports 65536 of 65536.
                listener.onNotifyProgress(done, total > 0 ? total : done);
            }
        } finally {
            in.close();
        }
        return path;
    }

    @Override
    public Object onPostExecute(Object result) {
        return result;
    }
}
