/*
 * Walks ChooseACropImageActivity through its whole flow in one test. A host starts it for a
 * result, it opens the photo picker capped at one photo, it sends the picked path to the system
 * crop action, and the crop result finishes it with the original and cropped paths. Each hand-off
 * is driven by feeding a result into the activity's shadow instead of running the other screens.
 */
package com.nd.android.sdp.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nd.android.sdp.common.photopicker.PhotoPickerActivity;
import com.nd.android.sdp.common.photopicker.PickerConfig;
import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cropping: pick one picture, hand it to the system's crop screen, return both paths. */
@RunWith(RobolectricTestRunner.class)
public class ChooseACropImageActivityTest {

    @Test
    public void picksThenCropsAndReturnsThePaths() {
        // Granted before anything starts, so the whole flow below runs with write permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseACropImageActivity.startCrop(host, 7);
        // Idling the main looper runs any posted work, so the start request is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult start = shadowOf(host).getNextStartedActivityForResult();
        // startCrop must pass the caller's request code through unchanged.
        assertEquals(7, start.requestCode);

        // The recorded intent builds the real activity, so it carries whatever extras startCrop
        // put on it.
        ChooseACropImageActivity crop = Robolectric.buildActivity(ChooseACropImageActivity.class, start.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        PickerConfig config = (PickerConfig) pick.getSerializableExtra(PickerConfig.CONFIG);
        assertEquals(1, config.getMaxCount());

        // Plays the picker's answer: one path in the PHOTOS_V2 extra, as the picker returns it.
        Intent picked = new Intent().putExtra(PickerConfig.PHOTOS_V2,
                new PhotoPickerResult(new ArrayList<>(Collections.singletonList("/sdcard/DCIM/a.jpg")), false));
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent cropIntent = shadowOf(crop).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", cropIntent.getAction());
        // The crop request points at the picked file itself, so the data Uri's path equals the
        // picked path.
        assertEquals("/sdcard/DCIM/a.jpg", cropIntent.getData().getPath());

        shadowOf(crop).receiveResult(cropIntent, Activity.RESULT_OK, new Intent());
        assertTrue(crop.isFinishing());
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals("/sdcard/DCIM/a.jpg", result.getStringExtra("originalPath"));
        // Only presence is checked for the cropped path, since the activity chooses that name
        // itself.
        assertNotNull(result.getStringExtra("crop_image_path"));
    }
}
