/*
 * Opens ScanActivity, reaches the Camera held inside its captureHelper field, and feeds one
 * preview frame through the shadow camera's preview callback. The frame has a generated QR code
 * drawn onto a white background. The activity must then finish with result code 1001 and return
 * the encoded text under scan_result.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan screen decodes the QR code in a camera frame and hands its text back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class ScanActivityTest {

    @Test
    public void decodesTheQrCodeOfAFrame() throws Exception {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)).setup().get();
        // The session's scanning flag must already be on once setup has run.
        assertTrue(AssistSession.getInstance().isScanning());

        // Both fields, captureHelper and camera, are read by reflection, so renaming either one
        // breaks this test.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "captureHelper"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // width * height * 3 / 2 bytes is the size of a YUV 4:2:0 frame such as NV21: a full
        // luminance plane followed by half as many chroma bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling every byte with 255 makes the luminance plane white, so only the modules written
        // below read as dark.
        Arrays.fill(frame, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode("http://exam.example/room/12", BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                if (qr.get(x, y)) {
                    // Each dark module lands in the luminance plane at offset (100, 100): row y +
                    // 100 times the frame width, plus column x + 100. The preview size must be at
                    // least 340 pixels each way, 240 + 100, to stay inside the plane.
                    frame[(y + 100) * size.width + x + 100] = 0;
                }
            }
        }
        // The frame is delivered synchronously, and the assertions below follow with no looper
        // idle.
        shadowOf(camera).invokePreviewCallback(frame);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(1001, shadow.getResultCode());
        assertEquals("http://exam.example/room/12", shadow.getResultIntent().getStringExtra("scan_result"));
    }
}
