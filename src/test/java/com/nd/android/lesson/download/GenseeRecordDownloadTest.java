/*
 * Runs recorded-class downloads through DownloadManager in-process. Before each test, user 42 is
 * signed in and the manager is rooted at the cache folder's dl directory.
 * GenseeRecordRepositoryHandler is registered for VIDEO repositories, and
 * GenseeRecordDownloadFactory is set as the config. Each download test saves a DownloadTask with a
 * VIDEO repository, adds it to the manager and polls the stored task until it ends. The manager is
 * released after each test. The third test only saves tasks and checks which ones
 * DownloadTaskStore reports as pending for user 42.
 */
package com.nd.android.lesson.download;

import android.content.Context;

import com.gensee.vod.VodSite;
import com.nd.android.lesson.store.DownloadTaskStore;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.IUserState;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.up591.android.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A recorded live class downloaded the way the app sets the download up: the lesson repository
 * handler and factory registered, the record found through its live schedule and the Gensee site.
 */
@RunWith(RobolectricTestRunner.class)
public class GenseeRecordDownloadTest {

    /**
     * One response table for the class; the live schedule paths are registered per test.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @After
    public void releaseTheDownloads() {
        // Without the release, the manager set up for one test would remain when the next test's
        // setUp calls init.
        DownloadManager.getInstance().release(); // the next test's app starts a manager of its own
    }

    /**
     * The download root from setUp; the expected local paths are built under it.
     */
    private File root;

    /**
     * Proxied user: getUserId answers userId, boolean methods answer false, int methods answer 0,
     * and everything else answers null.
     */
    static void signIn(final long userId) {
        AssistModule.INSTANCE.setUserState((IUserState) Proxy.newProxyInstance(IUserState.class.getClassLoader(),
                new Class[]{IUserState.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getUserId")) return userId;
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                }));
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // User 42 matches the 42_ prefix of the third argument the tasks are saved with.
        signIn(42);
        root = new File(context.getCacheDir(), "dl");
        // The manager is created first, because the processor and config below are registered on
        // its instance.
        DownloadManager.init(context, root.getPath());
        VodSite.init(context, null);
        // Keyed by ResourceType.VIDEO's name, the same type under which the tests add their
        // repositories.
        DownloadManager.getInstance().registerProcessor(ResourceType.VIDEO.name(), new GenseeRecordRepositoryHandler());
        // With pkg here, the tests expect records under root/pkg/0/<record id>/.
        DownloadManager.getInstance().setConfig(new GenseeRecordDownloadFactory(true, "pkg"));
    }

    /** The task as stored once it has completed or failed, or after ten seconds. */
    private static DownloadTask awaitEnd(DownloadTask task) throws InterruptedException {
        DownloadTask done = null;
        for (int i = 0; i < 100; i++) {
            done = DownloadTask.find(task.getTaskId());
            if (done.isCompleted() || done.isError()) break;
            Thread.sleep(100);
        }
        return done;
    }

    @Test
    public void recordedLiveIsFetchedAndKeptUnderTheUsersFolder() throws Exception {
        // Schedule 777's record_url carries id=rec777, which becomes the resource's uri; its
        // k_values kv1 is added to the kept path as kValue=kv1.
        STAND_IN.put("GET", "/v1/livecourseschedules/777", "{\"id\":777,\"course_id\":9,"
                + "\"record_url\":\"http://gensee.example/training/site/v/777?id=rec777&token=t1\",\"k_values\":\"kv1\"}");
        DownloadTask task = new DownloadTask("第三讲 回放", "VIDEO_777", "42_9");
        task.save();
        // Only gensee_record is given, so the record's address has to come from the live schedule.
        task.addRepository(ResourceType.VIDEO.name(), "777", "{\"gensee_record\":true}");
        DownloadManager.getInstance().addTask(task);

        DownloadTask done = awaitEnd(task);
        // The task's stored error is the assertion message, so a failed download shows why.
        assertEquals(done.getError(), DownloadStatus.STATUS_COMPLETED, done.getStatus());

        ResourceRepository repository = done.getRepositories().get(0);
        // Once the record is resolved, the repository is marked consumed.
        assertTrue(repository.isConsume());
        // the real record address and its k value are kept for playing offline
        assertEquals("http://gensee.example/training/site/v/777?id=rec777&token=t1&kValue=kv1",
                new JSONObject(repository.getExtraData()).getString("gensee_record_path"));
        // The record id comes from the id parameter of record_url: id=rec777 gives rec777.
        DownloadResource resource = done.getResources().get(0);
        assertEquals("rec777", resource.getUri());
        // The local path ends with a separator, so the record is kept as a directory, as the next
        // assertion checks.
        assertEquals(new File(root, "pkg/0/rec777").getPath() + File.separator, resource.getLocalPath());
        assertTrue(new File(resource.getLocalPath()).isDirectory());
        // a finished task is no longer pending when the network comes back
        assertFalse(DownloadTaskStore.getPendingTaskIds().contains(done.getTaskId()));
    }

    @Test
    public void anOfflineRecordWaitsForTheSiteToKnowItsObject() throws Exception {
        // the site is slow to answer: its worker is busy for a while when the download asks for the record
        VodSite busySite = new VodSite(RuntimeEnvironment.getApplication());
        // Every listener call sleeps 2.5 s, which keeps the site's worker busy.
        busySite.setVodListener((VodSite.OnVodListener) Proxy.newProxyInstance(VodSite.OnVodListener.class.getClassLoader(),
                new Class[]{VodSite.OnVodListener.class}, (proxy, method, args) -> {
                    Thread.sleep(2500);
                    return null;
                }));
        // This request starts the busy period before the download asks the site for rec888.
        busySite.getVodDetail("none");
        DownloadTask task = new DownloadTask("第四讲 回放", "VIDEO_888", "42_9");
        task.save();
        // The repository already holds a gensee_record_path and is saved as consumed, with its
        // record resource stored, as a task saved earlier would be.
        ResourceRepository repository = task.addRepository(ResourceType.VIDEO.name(), "888", "{\"gensee_record\":true,"
                + "\"gensee_record_path\":\"http://gensee.example/training/site/v/888?id=rec888&kValue=kv1\"}");
        repository.setConsume(true);
        repository.save();
        DownloadResource record = new DownloadResource("rec888", "rec888", "gensee_record");
        record.setRepository(repository);
        record.setDownloadTask(task);
        record.save();
        DownloadManager.getInstance().addTask(task);

        // The 10 s limit of awaitEnd leaves room for the 2.5 s the worker stays busy.
        DownloadTask done = awaitEnd(task);
        assertEquals(done.getError(), DownloadStatus.STATUS_COMPLETED, done.getStatus());
        // The record directory still appears once the site answers.
        assertTrue(new File(root, "pkg/0/rec888").isDirectory());
    }

    @Test
    public void pendingTasksAreTheUsersUnfinishedAndUnpausedOnes() {
        // A waiting task for user 42: it is expected to be pending.
        DownloadTask waiting = new DownloadTask("a", "VIDEO_1", "42_9");
        waiting.save();
        // Paused, so it is left out even though it belongs to user 42.
        DownloadTask paused = new DownloadTask("b", "VIDEO_2", "42_9");
        paused.setStatus(DownloadStatus.STATUS_PAUSE);
        paused.save();
        // Failed, and under 42_10: errors still count as pending, and the part after the
        // underscore does not matter.
        DownloadTask failed = new DownloadTask("c", "VIDEO_3", "42_10");
        failed.setStatus(DownloadStatus.STATUS_ERROR);
        failed.save();
        // A different user, 7.
        DownloadTask otherUser = new DownloadTask("d", "VIDEO_4", "7_9");
        otherUser.save();
        // 421_9 starts with 42 but is user 421, so the match has to be on the whole id before the
        // underscore.
        DownloadTask user421 = new DownloadTask("e", "VIDEO_5", "421_9");
        user421.save();

        java.util.List<Long> pending = DownloadTaskStore.getPendingTaskIds();
        assertTrue(pending.containsAll(Arrays.asList(waiting.getTaskId(), failed.getTaskId())));
        assertFalse(pending.contains(paused.getTaskId()));
        assertFalse(pending.contains(otherUser.getTaskId()));
        assertFalse(pending.contains(user421.getTaskId()));
    }
}
