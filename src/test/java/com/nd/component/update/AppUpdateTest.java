/*
 * Tests the app update path against a StandIn backend. checkVersionStatus queries the manage
 * endpoint, AppUpdater and DownloadActivity show the new version, and DownloadService hands a
 * create order to CommonDownService, which fetches the APK and starts the installer.
 * checkNewVersion programs both URLs and must run first in the tests that use it, because it
 * leaves the VersionInfo on the AppUpdateHandler singleton. The StandIn rule is shared by the
 * class, so each test sets the answers it needs.
 */
package com.nd.component.update;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.smartcan.frame.downservice.CommonDownService;
import com.nd.smartcan.frame.update.AppUpdateHandler;
import com.nd.smartcan.frame.update.VersionInfo;
import com.up591.android.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The app update: the version check on the update service, the update dialog, and the download with its check. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Class-level rule: one backend serves all tests, and each put sets the answer for one method
     * and path.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * The query names installed version code 5, the same number passed to checkVersionStatus.
     */
    private static final String CHECK = "http://portal-android-grey.web.example/v0.5/manage/com.up591.android/android/5?packageType=0";
    private static final String APK = "release-apk-bytes";

    /**
     * Returns the hex MD5 of the UTF-8 bytes. Signum 1 keeps the BigInteger positive, and
     * toString(16) drops leading zeros.
     */
    private static String md5(String text) throws Exception {
        return new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toString(16);
    }

    private VersionInfo checkNewVersion() throws Exception {
        // Version code 6 is above the installed 5. The checksum and size are derived from APK, so
        // the downloaded file can be checked against them.
        STAND_IN.put("GET", "/v0.5/manage/com.up591.android/android/5", "{\"version_code\":\"6\",\"version_name\":\"2.1\","
                + "\"version_describe\":\"faster exams\",\"download_url\":\"http://dl.example/app.apk\",\"checksum\":\"" + md5(APK)
                + "\",\"size\":\"" + APK.length() + "\"}");
        STAND_IN.put("GET", "/app.apk", APK);
        // The answer has no force field, and 6 against 5 gives NEED_UNFORCE_UPDATE.
        assertEquals(AppUpdateHandler.UPDATE_STATE.NEED_UNFORCE_UPDATE, AppUpdateHandler.getInstance().checkVersionStatus(CHECK, 5));
        return AppUpdateHandler.getInstance().getVersionInfo();
    }

    @Test
    public void aNewVersionOpensTheUpdateDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts both DownloadService and the dialog. The dialog's intent carries the version
        // info, so the activity built from it shows version name 2.1 and the description.
        AppUpdater.startDownloadActivity(app, checkNewVersion(), false);

        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, dialog).setup().get();
        assertEquals(app.getString(R.string.maincomponent_download_content, "2.1"),
                ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("faster exams", ((TextView) activity.findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void onADeviceWithoutWifiTheUpdateDialogShowsTheMobileDataTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the Wi-Fi network info makes the device look as if it has no Wi-Fi, which makes
        // the mobile-data tip show.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // Extra keys begin with a dot, matching the keys DownloadActivity reads.
        Intent dialog = new Intent(app, DownloadActivity.class).putExtra(".EXTRA_VERSION_INFO", checkNewVersion());
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, dialog).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_3g_network_tip).getVisibility());
    }

    @Test
    public void updateDownloadsTheApkThroughTheDownloadServiceAndInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VersionInfo info = checkNewVersion();
        // Mounted external storage and an active, connected Wi-Fi network set up the conditions
        // for the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        Intent dialog = new Intent(app, DownloadActivity.class).putExtra(".EXTRA_VERSION_INFO", info).putExtra(".IS_MULTI_CHECK", true);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, dialog).setup().get();

        // Clicking update starts DownloadService. Robolectric only records started services, so
        // its start command is run by hand below.
        activity.findViewById(R.id.btn_update).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // DownloadService issues two order intents, stop first and then create. Reading them in
        // this order takes each off the queue.
        Intent order = shadowOf(app).getNextStartedService();
        assertEquals("value_order_code_status_stop", order.getStringExtra("key_down_order_code"));
        order = shadowOf(app).getNextStartedService();
        assertEquals("value_order_code_status_create", order.getStringExtra("key_down_order_code"));
        // Running the create order on CommonDownService starts the real fetch of /app.apk.
        Robolectric.buildService(CommonDownService.class, order).create().startCommand(0, 1);

        File apk = new File(UpdateUtils.getDownloadFilePath(app, info));
        Intent install = null;
        // The download completes asynchronously. Each pass idles the main looper to deliver
        // callbacks, then checks for the installer intent, for up to 5 s.
        for (int i = 0; i < 250 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is an ACTION_VIEW on the downloaded file. The next check confirms its
        // bytes equal what the backend served.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals(APK, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theSameVersionIsNoUpdateAndAMissingAnswerAnError() throws Exception {
        // An equal version code, 5, yields NO_NEW_VERSION.
        STAND_IN.put("GET", "/v0.5/manage/com.up591.android/android/5", "{\"version_code\":\"5\",\"version_name\":\"2.0\"}");
        assertEquals(AppUpdateHandler.UPDATE_STATE.NO_NEW_VERSION, AppUpdateHandler.getInstance().checkVersionStatus(CHECK, 5));
        assertEquals("NO_NEW_VERSION", AppUpdateHandler.getInstance().getCode());

        // A 404 gives ERROR with code OTHER_ERROR and leaves no stored version info.
        STAND_IN.put("GET", "/v0.5/manage/com.up591.android/android/5", 404, "{}");
        assertEquals(AppUpdateHandler.UPDATE_STATE.ERROR, AppUpdateHandler.getInstance().checkVersionStatus(CHECK, 5));
        assertEquals("OTHER_ERROR", AppUpdateHandler.getInstance().getCode());
        assertNull(AppUpdateHandler.getInstance().getVersionInfo());
    }
}
