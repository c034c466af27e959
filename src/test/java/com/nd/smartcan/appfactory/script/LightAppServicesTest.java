/*
 * Tests two light-app services, each started from the intent the app would send. LightAppService
 * with ACTION_CHECK_SECURITY compares a downloaded folder's files with the MD5 values in its
 * md5.json. It stores the resulting version status on the matching AnnounceJsonBean and broadcasts
 * it under LightAppReceiver.ACTION_CHECK. LightUpdateService takes a pending
 * LightUpdatingComponent whose files sit in "<createTime>.tmp", and is expected to leave them in
 * "<createTime>" with the component recorded in LightComponentDao. Results may arrive
 * asynchronously, so they are polled with waitFor.
 */
package com.nd.smartcan.appfactory.script;

import android.app.Application;
import android.content.Intent;

import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.download.DownloadUtils;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightUpdatingComponent;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentDao;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightUpdatingComponentList;
import com.nd.smartcan.appfactory.script.hotfix.service.LightUpdateService;
import com.nd.smartcan.appfactory.script.security.LightAppReceiver;
import com.nd.smartcan.appfactory.script.security.LightAppService;
import com.nd.smartcan.commons.util.security.MD5;
import com.nd.smartcan.frame.AppDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The light app service checking a downloaded light app against its md5.json, and the hot-fix
 * update service installing a downloaded version, each started by its intent as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class LightAppServicesTest {

    private Application app;

    @Before
    public void startApp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        new AppDelegate(app);
        // the app's singletons hold the DAOs of the database they were made with: an earlier test's app's
        forget(com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentDao.class, "sInstance");
        forget(com.nd.smartcan.appfactory.script.hotfix.LightAppFactory.class, "mLightAppFactory");
    }

    /**
     * Nulls a private static field by reflection so the next instance is built against the current
     * test's database; getDeclaredField throws NoSuchFieldException if the name does not match
     * exactly.
     */
    private static void forget(Class<?> type, String singleton) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void aChangedLightAppFileMarksTheLightAppManipulated() throws Exception {
        // The announce row for "news" in namespace "com.nd.sdp" is stored first, so the service
        // has a row whose version status it can set.
        AnnounceJsonBeanOrmDao.InsertOrUpdate(Collections.singletonList(
                new AnnounceJsonBean("com.nd.sdp", "news", "local-h5", "http://news.example/", "1")));
        // The folder belongs to the full id "com.nd.sdp.news", the row's namespace and name joined
        // by a dot.
        String folder = DownloadUtils.getRootPath(app, "com.nd.sdp.news");
        write(new File(folder, "index.html"), "<html>changed</html>");
        // md5.json records the MD5 of "<html>original</html>" while the file holds other text, so
        // the hashes cannot match.
        write(new File(folder, "md5.json"), "{\"index.html\":\"" + MD5.getMD5("<html>original</html>") + "\"}");

        startLightAppService(folder);

        // Polls the stored status for up to about 5 seconds until it turns MANIPULATED.
        assertTrue(waitFor(() -> AnnounceJsonBeanOrmDao.getAnnounceJsonBean("com.nd.sdp", "news").getVersion_status()
                == AnnounceJsonBean.VERSION_STATUS.MANIPULATED));
        Intent result = waitForBroadcast(LightAppReceiver.ACTION_CHECK);
        assertEquals("MANIPULATED", result.getStringExtra("version_status"));
        // The broadcast names the file that failed the check, as a path inside the checked folder.
        assertEquals(new File(folder, "index.html").getPath(), result.getStringExtra("filePath"));
    }

    @Test
    public void anIntactLightAppStaysNormal() throws Exception {
        AnnounceJsonBeanOrmDao.InsertOrUpdate(Collections.singletonList(
                new AnnounceJsonBean("com.nd.sdp", "mall", "local-h5", "http://mall.example/", "1")));
        String folder = DownloadUtils.getRootPath(app, "com.nd.sdp.mall");
        write(new File(folder, "index.html"), "<html>mall</html>");
        // Here the recorded MD5 is of exactly the text written, so the one listed file matches.
        write(new File(folder, "md5.json"), "{\"index.html\":\"" + MD5.getMD5("<html>mall</html>") + "\"}");

        startLightAppService(folder);

        Intent result = waitForBroadcast(LightAppReceiver.ACTION_CHECK);
        assertEquals("NORMAL", result.getStringExtra("version_status"));
        // The stored row must read NORMAL after the check, not only the broadcast.
        assertEquals(AnnounceJsonBean.VERSION_STATUS.NORMAL,
                AnnounceJsonBeanOrmDao.getAnnounceJsonBean("com.nd.sdp", "mall").getVersion_status());
    }

    @Test
    public void theHotFixServiceInstallsADownloadedVersion() throws Exception {
        // An update waiting to be installed: HTML light app com.nd.sdp.quiz with create time 1000
        // and its file MD5 map.
        LightUpdatingComponent pending = new LightUpdatingComponent();
        pending.setComponentId("com.nd.sdp.quiz");
        pending.setType(LightComponent.HTML);
        pending.setCreateTime(1000L);
        pending.setHost("http://quiz.example/");
        pending.setFileMd5("{\"index.html\":\"" + MD5.getMD5("x") + "\"}");
        // Putting it in LightUpdatingComponentList makes it the pending update the service is
        // expected to pick up.
        new LightUpdatingComponentList().add(pending);
        String root = Path.getComponentPath(app, "com.nd.sdp.quiz", LightComponent.HTML, LightComponent.Location.DATA);
        // The downloaded files sit in a folder named by the create time plus ".tmp"; after
        // installing, the test expects them in "1000".
        write(new File(root, "1000.tmp/index.html"), "<html>quiz</html>");

        // starMainTask only requests a service start, which Robolectric records without running,
        // so the intent is taken from the shadow and handled by hand.
        LightUpdateService.starMainTask(app);
        Intent start = shadowOf(app).getNextStartedService();
        // handleIntent runs the intent service's work on the test thread with the captured intent.
        Robolectric.buildIntentService(LightUpdateService.class, start).create().handleIntent();

        assertTrue(waitFor(() -> LightComponentDao.getInstance().getItemFromDB("com.nd.sdp.quiz", LightComponent.HTML) != null));
        LightComponent installed = LightComponentDao.getInstance().getItemFromDB("com.nd.sdp.quiz", LightComponent.HTML);
        assertEquals(1000L, installed.getCreateTime());
        assertEquals(LightComponent.Location.DATA, installed.getLocation());
        // index.html must now be in the folder named by the create time, without the ".tmp"
        // suffix.
        assertTrue(new File(root, "1000/index.html").isFile());
    }

    private void startLightAppService(String folder) {
        Intent intent = new Intent(app, LightAppService.class).setAction(LightAppService.ACTION_CHECK_SECURITY)
                .putExtra("path", folder);
        // create() then startCommand(0, 1) calls onCreate and onStartCommand with this intent, no
        // flags and start id 1.
        Robolectric.buildService(LightAppService.class, intent).create().startCommand(0, 1);
    }

    private Intent waitForBroadcast(String action) throws Exception {
        final Intent[] found = new Intent[1];
        // Re-reads every broadcast sent so far on each poll and keeps the first whose action
        // matches.
        assertTrue(waitFor(() -> {
            List<Intent> intents = shadowOf(app).getBroadcastIntents();
            for (Intent intent : intents) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }));
        assertNotNull(found[0]);
        return found[0];
    }

    /**
     * Checks at most 100 times, 50 ms apart (about 5 seconds), returning true as soon as the
     * condition holds and false on timeout so callers can assert on it; an exception from the
     * condition propagates.
     */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static void write(File file, String text) throws IOException {
        // Creates missing parent folders first, then overwrites the file with the text's UTF-8
        // bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
