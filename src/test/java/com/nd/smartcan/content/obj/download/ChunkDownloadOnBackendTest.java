/*
 * Tests content downloads against STAND_IN, which answers GET requests registered by path.
 * NewDownloadDataProcessor reads the dentry, whose inode carries the MD5 and size, then downloads
 * the body into the target file and records the task in TaskOrmDao. ParallelDownloadManager is
 * driven by the test's own IFileDownloader, which serves byte ranges from an array. That lets the
 * test see which ranges are requested when part of the file is already saved.
 */
package com.nd.smartcan.content.obj.download;

import android.app.Application;

import com.nd.smartcan.content.base.utils.Md5;
import com.nd.smartcan.content.obj.download.chunk.ParallelDownloadManager;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.content.download.ContentFileDownLoader;
import com.nd.smartcan.content.obj.ormlite.TaskOrmDao;
import com.nd.smartcan.content.obj.ormlite.TaskRecord;
import com.nd.smartcan.frame.AppDelegate;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.up591.android.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The content service's download (NewDownloadDataProcessor and its chunk engine) from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChunkDownloadOnBackendTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    private static final String DENTRY = "00000000-0000-0000-0000-0000000000d1";

    @Before
    public void startApp() {
        new AppDelegate((Application) RuntimeEnvironment.getApplication());
        // Content requests are built on this base URL, which is why the registered paths begin
        // with /v0.1/.
        GlobalHttpConfig.bindArgument("ContentBaseUrl", "http://cs.example/v0.1/");
    }

    @Test
    public void aFileIsDownloadedCheckedAndRecorded() throws Exception {
        String body = "{\"chapter\":\"exam notes, chapter 1\"}";
        File expected = File.createTempFile("expected", ".txt");
        Files.write(expected.toPath(), body.getBytes("UTF-8"));
        // The MD5 is taken from the same bytes that will be served, so the downloaded file is
        // expected to match the dentry's inode.
        String md5 = Md5.getFileMD5(expected);
        STAND_IN.put("GET", "/v0.1/dentries/" + DENTRY, "{\"dentry_id\":\"" + DENTRY + "\",\"path\":\"/bk/notes.txt\","
                + "\"inode\":{\"md5\":\"" + md5 + "\",\"size\":" + body.length() + "}}");
        STAND_IN.put("GET", "/v0.1/download?dentryId=" + DENTRY, body);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");

        File file = new NewDownloadDataProcessor("bk", "download?dentryId=" + DENTRY, "notes", DENTRY, "", null, null)
                .syncProcessData("task-notes", target.getAbsolutePath(), new ContentFileDownLoader(), null);

        assertEquals(body, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // No ".tmp" file may remain beside the target once the download completes.
        assertFalse(new File(target + ".tmp").exists());
        List<TaskRecord> records = TaskOrmDao.queryDownloadTaskByDentryId(DENTRY);
        assertEquals(1, records.size());
        // One record for the dentry, with a processed length equal to the full body size.
        assertEquals(body.length(), records.get(0).getProcessedLength());
    }

    @Test
    public void aParallelDownloadFetchesOnlyTheChunksNotYetDoneByRange() throws Exception {
        final byte[] content = "0123456789".getBytes("UTF-8");
        final List<String> ranges = Collections.synchronizedList(new java.util.ArrayList<String>());
        IFileDownloader ranged = (uri, extra, headers) -> {
            String range = (String) headers.get("Range");
            ranges.add(range);
            // Parses "bytes=from-to" with an inclusive end, so "bytes=4-7" serves 4 bytes starting
            // at index 4 of the content.
            String[] bounds = range.substring("bytes=".length()).split("-");
            int from = Integer.parseInt(bounds[0]), to = Integer.parseInt(bounds[1]);
            return new ContentLengthInputStream(new ByteArrayInputStream(content, from, to - from + 1), to - from + 1);
        };
        File saved = File.createTempFile("parallel", ".tmp");
        // The saved file already holds the first 4 bytes, "0123".
        Files.write(saved.toPath(), "0123".getBytes("UTF-8"));
        Map<Integer, Long> done = new HashMap<>();
        // Chunk index to bytes already done; with 10 bytes and the 4 passed below, chunks are 1:
        // 0-3, 2: 4-7 and 3: 8-9, and chunk 1 is complete.
        done.put(1, 4L);

        Map<Integer, Long> progress = new ParallelDownloadManager("bk", "download?dentryId=" + DENTRY, content.length,
                saved, 4, null, done, ranged, null, false, null).start();

        Collections.sort(ranges);
        // Sorted because parallel chunks record their ranges in any order; chunk 1 is not fetched
        // again.
        assertEquals(Arrays.asList("bytes=4-7", "bytes=8-9"), ranges);
        assertEquals("0123456789", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        // Chunk 3 ends with its 2 bytes, indices 8 and 9, done.
        assertEquals(Long.valueOf(2), progress.get(3));
    }
}
