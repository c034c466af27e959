/*
 * A camera preview surface. It holds the camera passed to its constructor and registers itself as
 * its own holder's callback. It starts the preview when the surface is created, and restarts it
 * whenever the surface changes size or format. Nothing happens when the surface is destroyed, so
 * stopping and releasing the camera is left to whoever owns it.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览类
 *
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;

    public MySurfaceView(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
        // Push buffers are required for camera preview on old Android versions; newer versions
        // ignore this deprecated setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // There is nothing to draw into until the surface exists.
        if (this.holder.getSurface() == null) {
            return;
        }
        try {
            // Stopping first lets the display be set again. An error here is ignored, since the
            // preview may not be running yet.
            camera.stopPreview();
        } catch (Exception e) {
        }
        try {
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
