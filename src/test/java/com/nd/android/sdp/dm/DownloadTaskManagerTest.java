/*
 * Runs DownloadTaskManager against HTTP answers registered on the StandIn class rule, with the
 * base URL taken from the app.base.url system property. startDownload queues a download into the
 * directory and file name given by DownloadOptions. waitForState then polls the manager's provider
 * records by URL until it reads FINISHED. The tests check the file contents, the recorded path and
 * size, and that a repeat start is refused.
 */
package com.nd.android.sdp.dm;

import android.content.Context;

import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.provider.download.DownloadCursor;
import com.nd.android.sdp.dm.service.download.DownloadTaskManager;
import com.nd.android.sdp.dm.state.State;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A download from the backend stand-in, kept in the download provider. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Polls up to 100 times, 100 ms apart, about ten seconds. It returns the state once FINISHED
     * is read, or -1 if that never happens, which the callers' assertEquals then reports as a
     * failure.
     */
    private static int waitForState(DownloadTaskManager manager, String url) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            DownloadCursor cursor = manager.queryByUrl(url);
            // The cursor is closed in finally on every round, including the one that returns.
            try {
                if (cursor.moveToFirst() && cursor.getState() == State.FINISHED.getValue()) {
                    return cursor.getState();
                }
            } finally {
                cursor.close();
            }
            Thread.sleep(100);
        }
        return -1;
    }

    @Test
    public void downloadsIntoTheTargetAndRecordsItFinished() throws Exception {
        STAND_IN.put("GET", "/files/notes.txt", "{\"text\":\"hello\"}");
        // The registered path starts with a slash but the appended one does not, so the base URL
        // is taken to end with one.
        String url = System.getProperty("app.base.url") + "files/notes.txt";
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "downloads");
        dir.mkdirs();
        DownloadTaskManager manager = new DownloadTaskManager(context.getContentResolver());

        assertTrue(manager.startDownload(url, null, new DownloadOptions(dir.getPath(), "notes.txt", "test")));
        assertEquals(State.FINISHED.getValue(), waitForState(manager, url));

        File target = new File(dir, "notes.txt");
        assertEquals("{\"text\":\"hello\"}", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // No notes.txt.tmp remains, so any temporary file used while writing is gone once the
        // download finishes.
        assertFalse(new File(dir, "notes.txt.tmp").exists());
        DownloadCursor cursor = manager.queryByUrl(url);
        cursor.moveToFirst();
        assertEquals(target.getAbsolutePath(), cursor.getPath());
        // The recorded total equals the final file length in bytes.
        assertEquals(Long.valueOf(target.length()), cursor.getTotal());
        cursor.close();
    }

    @Test
    public void aFinishedFileThatStillExistsIsNotDownloadedAgain() throws Exception {
        STAND_IN.put("GET", "/files/once.txt", "{}");
        String url = System.getProperty("app.base.url") + "files/once.txt";
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getCacheDir();
        DownloadTaskManager manager = new DownloadTaskManager(context.getContentResolver());
        DownloadOptions options = new DownloadOptions(dir.getPath(), "once.txt", "test");
        manager.startDownload(url, null, options);
        assertEquals(State.FINISHED.getValue(), waitForState(manager, url));

        // The same URL and options started again return false while the finished file is still on
        // disk.
        assertFalse(manager.startDownload(url, null, options));
    }
}
