// Stand-in for zxing-lite 1.x (com.king.zxing), whose 1.x API no registry serves (2.x is served, with another API).
// It previews the camera on the screen's SurfaceView and decodes its frames with the zxing core; beep,
// vibration and zoom are device output that it does not render.
package com.king.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;

/** Runs a scan on an activity's camera preview: the result of each decoded frame goes to the callback. */
public class CaptureHelper implements Camera.PreviewCallback {

    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final MultiFormatReader reader = new MultiFormatReader();
    private OnCaptureCallback onCaptureCallback;
    private Camera camera;
    private boolean playBeep;
    private boolean vibrate;
    private boolean continuousScan;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
    }

    public void setOnCaptureCallback(OnCaptureCallback onCaptureCallback) {
        this.onCaptureCallback = onCaptureCallback;
    }

    public void onCreate() {
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    /** Opens the camera and asks for a frame of its preview. */
    public void onResume() {
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            camera = null;
        }
    }

    public void onPause() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void onDestroy() {
        onPause();
    }

    /** Pinch zoom is not rendered: the event is left to the activity. */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = null;
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            text = result.getText();
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (text != null) {
            viewfinderView.invalidate();
            if (onCaptureCallback != null) {
                onCaptureCallback.onResultCallback(text);
            }
            if (!continuousScan) {
                return;
            }
        }
        if (this.camera != null) {
            this.camera.setOneShotPreviewCallback(this);
        }
    }
}
