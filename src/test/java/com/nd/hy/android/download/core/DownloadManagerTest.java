/*
 * Runs the DownloadManager singleton end to end. A saved DownloadTask with one VIDEO repository is
 * queued, the VideoRepositoryHandler registered for that type processes it, and the manager writes
 * the fetched bytes into the download directory. Progress is watched in two ways: waitUntilDone
 * re-reads the task from storage while idling the main looper, and a Reports receiver collects the
 * statuses posted on the EventBus. init and registerProcessor come before addTask, and release
 * after each test lets the next test start a manager of its own.
 */
package com.nd.hy.android.download.core;

import android.app.Application;
import android.os.Looper;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.download.VideoDownloadFactory;
import com.nd.hy.android.platform.course.view.download.VideoRepositoryHandler;
import com.up591.android.StandIn;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A queued task is run: its repository gives the file, which is fetched from the stand-in and reported. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @After
    public void releaseTheDownloads() {
        DownloadManager.getInstance().release(); // the next test's app starts a manager of its own
    }

    /**
     * Stores a status only when it differs from the last stored one, so a run of reports A, B, B,
     * C is kept as A, B, C.
     */
    static class Reports {
        final List<DownloadStatus> seen = new ArrayList<>();

        @ReceiveEvents(name = DownloadManager.EVENT_TASK_CHANGED)
        private void onChanged(DownloadTask task) {
            if (seen.isEmpty() || seen.get(seen.size() - 1) != task.getStatus()) {
                seen.add(task.getStatus());
            }
        }
    }

    /**
     * Re-reads the task until it leaves the waiting, preparing and downloading states, or gives up
     * after 200 rounds of 25 ms (about 5 seconds) and returns whatever it last found. A null task
     * also keeps the loop going, so a task not yet stored is waited for.
     */
    private static DownloadTask waitUntilDone(long taskId) throws InterruptedException {
        DownloadTask task = DownloadTask.find(taskId);
        for (int i = 0; i < 200 && (task == null || task.isWaiting() || task.isPreparing() || task.isDownloading()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            task = DownloadTask.find(taskId);
        }
        // One more idle, so that events posted just before the last read are delivered before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void queuedTaskDownloadsItsFileAndReportsEachStep() throws Exception {
        // The registered body is small JSON text, and the saved file is later compared with it as
        // a UTF-8 string.
        STAND_IN.put("GET", "/videos/lesson1.mp4", "{\"frames\":[1,2,3]}");
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager.init(app, new File(app.getFilesDir(), "dl").getPath());
        DownloadManager.getInstance().registerProcessor("VIDEO", new VideoRepositoryHandler());
        // setConfig is called only in this test; the second test runs without it.
        DownloadManager.getInstance().setConfig(new VideoDownloadFactory(true, "owner"));
        Reports reports = new Reports();
        EventBus.registerAnnotatedReceiver(reports);

        DownloadTask task = new DownloadTask("第一课", "lesson-1", "42_7");
        // The task is saved before addRepository is called, and addTask then returns the id used
        // for every later lookup.
        task.save();
        task.addRepository("VIDEO", "http://video.edu-app.example/videos/lesson1.mp4", "{}");
        long id = DownloadManager.getInstance().addTask(task);

        DownloadTask done = waitUntilDone(id);
        EventBus.unregisterAnnotatedReceiver(reports);
        // The task's error is the assertion message, so a failed run shows why it failed.
        assertEquals(done.getError(), DownloadStatus.STATUS_COMPLETED, done.getStatus());
        DownloadResource file = done.getResources().get(0);
        // The file must land under the manager's own download directory.
        assertTrue(file.getLocalPath().startsWith(DownloadManager.getInstance().getDownloadDir()));
        assertEquals("{\"frames\":[1,2,3]}", new String(Files.readAllBytes(new File(file.getLocalPath()).toPath()), StandardCharsets.UTF_8));
        // The task's size must equal the size recorded on its single resource.
        assertEquals(done.getFileSize(), file.getFileSize());
        // the reports carry the task itself, so a quick download may be seen only once it is done
        assertEquals(DownloadStatus.STATUS_COMPLETED, reports.seen.get(reports.seen.size() - 1));
    }

    @Test
    public void missingFileEndsInErrorAndRemovingForgetsTheTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager.init(app, new File(app.getFilesDir(), "dl").getPath());
        DownloadManager.getInstance().registerProcessor("VIDEO", new VideoRepositoryHandler());
        DownloadTask task = new DownloadTask("缺失", "lesson-2", "42_7");
        task.save();
        // Nothing is put on STAND_IN for this path, and the test expects the task to end in
        // STATUS_ERROR.
        task.addRepository("VIDEO", "http://video.edu-app.example/videos/none.mp4", "{}");
        long id = DownloadManager.getInstance().addTask(task);

        assertEquals(DownloadStatus.STATUS_ERROR, waitUntilDone(id).getStatus());
        // After removeTask, the stored task is expected to be gone, so find returns null.
        DownloadManager.getInstance().removeTask(id, true);
        assertEquals(null, DownloadTask.find(id));
    }
}
