/*
 * Tests PhotoHandlerActivity in select mode. Built from an intent with a mode extra, it starts
 * PhotoPickerActivity for a result, and the test feeds a picker result back through the shadow to
 * see how the activity finishes. A successful pick finishes with RESULT_OK and a result extra
 * holding the path of a JSON file. A cancelled pick, or a missing file picked while previewZoom is
 * set, finishes with RESULT_CANCELED and a result extra that is itself JSON with result false.
 */
package com.nd.android.sdp.common.photopicker.js;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nd.android.sdp.common.photopicker.PhotoPickerActivity;
import com.nd.android.sdp.common.photopicker.PickerConfig;
import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages' photo selection: the picked files come back as UUIDs in a JSON file. */
@RunWith(RobolectricTestRunner.class)
public class PhotoHandlerActivityTest {

    @Test
    public void selectModeReturnsTheFilesAsUuids() throws Exception {
        // Write permission is granted before setup in every test here, ahead of the handler
        // starting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoHandlerActivity.class)
                .putExtra("mode", "select").putExtra("multi", 2);
        PhotoHandlerActivity handler = Robolectric.buildActivity(PhotoHandlerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(handler).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, ((PickerConfig) pick.getSerializableExtra(PickerConfig.CONFIG)).getMaxCount());

        Intent picked = new Intent().putExtra(PickerConfig.PHOTOS_V2,
                new PhotoPickerResult(new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")), false));
        shadowOf(handler).receiveResult(pick, Activity.RESULT_OK, picked);

        assertTrue(handler.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(handler).getResultCode());
        // On success the result extra is a file path; the file is read as UTF-8 and parsed, and
        // its file array holds one entry per picked path.
        String path = shadowOf(handler).getResultIntent().getStringExtra("result");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        assertEquals(2, json.getJSONArray("file").length());
    }

    @Test
    public void aCancelledPickIsReportedAsAFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoHandlerActivity.class).putExtra("mode", "select");
        PhotoHandlerActivity handler = Robolectric.buildActivity(PhotoHandlerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(handler).getNextStartedActivityForResult().intent;
        // A cancelled result with a null data intent, as when the picker is left without choosing.
        shadowOf(handler).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(handler).getResultCode());
        // Here the result extra is parsed as JSON directly, unlike the success case, where it
        // names a file.
        JSONObject json = new JSONObject(shadowOf(handler).getResultIntent().getStringExtra("result"));
        assertEquals(false, json.getBoolean("result"));
    }

    @Test
    public void aPickedPhotoThatIsGoneIsReportedAsAFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // previewZoom is passed as a map extra with x and y of 100; with it set, the missing file
        // below ends in failure.
        HashMap<String, Integer> preview = new HashMap<>();
        preview.put("x", 100);
        preview.put("y", 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoHandlerActivity.class)
                .putExtra("mode", "select").putExtra("previewZoom", preview);
        PhotoHandlerActivity handler = Robolectric.buildActivity(PhotoHandlerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(handler).getNextStartedActivityForResult().intent;

        Intent picked = new Intent().putExtra(PickerConfig.PHOTOS_V2,
                new PhotoPickerResult(new ArrayList<>(Arrays.asList("/sdcard/gone.jpg")), false));
        shadowOf(handler).receiveResult(pick, Activity.RESULT_OK, picked);

        // The handler reports RESULT_CANCELED even though the picker returned RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(handler).getResultCode());
        JSONObject json = new JSONObject(shadowOf(handler).getResultIntent().getStringExtra("result"));
        assertEquals(false, json.getBoolean("result"));
    }
}
