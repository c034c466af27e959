/*
 * Writes a small PNG into the app's files directory and passes its path to
 * ImageUploader.uploadImages with the folder name "photos". Two replies are registered on
 * STAND_IN, one for the token request and one for the upload. The callback's map is collected
 * while the test polls and idles the main looper.
 */
package com.nd.hy.android.hermes.assist.upload;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.nd.smartcan.content.CsManager;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picture is shrunk, uploaded to the content service with a token from the app's server, and its public address is reported. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void pictureIsUploadedWithATokenAndItsAddressReported() throws Exception {
        STAND_IN.put("POST", "/v1/cs/tokens", "{\"token\":\"t1\",\"policy\":\"p1\",\"expire_at\":\"e\",\"date_time\":\"d\"}")
                .put("POST", "/v0.1/upload", "{\"path\":\"/analysis_video_91up/photos/0/answer.png\"}");
        CsManager.initialize();
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "answer.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Draws a 40 by 30 ARGB image; PNG is lossless, so the quality value of 100 is
            // ignored.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final List<Map<String, String>> results = new ArrayList<>();
        ImageUploader.uploadImages(Collections.singletonList(picture.getPath()), "photos", new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(Map<String, String> imageAddress) {
                results.add(imageAddress);
            }

            @Override
            public void onError(Throwable e) {
                // An error callback throws, so an error is never mistaken for success.
                throw new AssertionError(e);
            }
        });
        // Waits up to about 3 seconds (100 rounds of 30 ms).
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        // Only the single entry is read: its value is the public address, and its key ends with
        // the local file's name.
        String address = results.get(0).values().iterator().next();
        // The expected address is the path from the upload reply placed after the content
        // service's static prefix.
        assertEquals("http://sdpcs.91up.cn/v0.1/static/analysis_video_91up/photos/0/answer.png", address);
        assertTrue(results.get(0).keySet().iterator().next().endsWith("answer.png"));
    }
}
