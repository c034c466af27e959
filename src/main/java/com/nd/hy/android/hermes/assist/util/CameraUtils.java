package com.nd.hy.android.hermes.assist.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

/** Photo files of the camera and the uploads: new capture files and pictures shrunk for uploading. */
public class CameraUtils {

    private static final int MAX_SIDE = 1280;
    private static final int MAX_BYTES = 200 * 1024;

    private static File imageDir() {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    /** A new, empty JPEG file in the app's image cache, named by the time it was made. */
    public static File createImageFile() throws IOException {
        File file = new File(imageDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        file.createNewFile();
        return file;
    }

    /**
     * The picture at srcPath scaled down to at most MAX_SIDE pixels a side and compressed as JPEG
     * to about MAX_BYTES, written under the same name into the image cache; null if it can't be
     * read or written.
     */
    public static File getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        int sample = 1;
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File file = new File(imageDir(), new File(srcPath).getName());
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** The first front-facing camera, opened; null when there is none or it can't be opened. */
    public static Camera openFrontFacingCameraGingerbread() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The supported preview size closest in pixels to the screen's whose aspect ratio (long side by
     * short side) is that of the screen within 0.15; the current preview size when none is.
     */
    public static Point findBestPreviewSizeValue(Camera.Parameters parameters, Point screen) {
        return closest(parameters.getSupportedPreviewSizes(), screen, parameters.getPreviewSize());
    }

    /** The supported picture size closest to the preview size in the same way. */
    public static Point findBestPictureSizeValue(Camera.Parameters parameters, Point preview) {
        return closest(parameters.getSupportedPictureSizes(), preview, parameters.getPictureSize());
    }

    private static Point closest(List<Camera.Size> sizes, Point target, Camera.Size current) {
        double ratio = (double) Math.max(target.x, target.y) / Math.min(target.x, target.y);
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                double r = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
                if (Math.abs(r - ratio) > 0.15) {
                    continue;
                }
                if (best == null || Math.abs(size.width * size.height - target.x * target.y)
                        < Math.abs(best.width * best.height - target.x * target.y)) {
                    best = size;
                }
            }
        }
        if (best == null) {
            best = current;
        }
        return new Point(best.width, best.height);
    }

    /**
     * Sets the first supported focus mode: with autoFocus, continuous picture or video and then auto
     * (only auto in safe mode or with continuous disabled); outside safe mode, when none of those is
     * supported, macro or EDOF.
     */
    public static void setFocus(Camera.Parameters parameters, boolean autoFocus, boolean disableContinuous, boolean safeMode) {
        List<String> modes = parameters.getSupportedFocusModes();
        boolean set = false;
        if (autoFocus) {
            set = safeMode || disableContinuous
                    ? setFirstSupported(modes, new String[]{Camera.Parameters.FOCUS_MODE_AUTO}, parameters::setFocusMode)
                    : setFirstSupported(modes, new String[]{Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_AUTO}, parameters::setFocusMode);
        }
        if (!safeMode && !set) {
            setFirstSupported(modes, new String[]{Camera.Parameters.FOCUS_MODE_MACRO, Camera.Parameters.FOCUS_MODE_EDOF}, parameters::setFocusMode);
        }
    }

    /** Sets the scene mode when the camera supports it. */
    public static void setBarcodeSceneMode(Camera.Parameters parameters, String sceneMode) {
        setFirstSupported(parameters.getSupportedSceneModes(), new String[]{sceneMode}, parameters::setSceneMode);
    }

    /** Sets the supported preview frame rate range with the highest maximum. */
    public static void setBestPreviewFPS(Camera.Parameters parameters) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null || ranges.isEmpty()) {
            return;
        }
        int[] best = ranges.get(0);
        for (int[] range : ranges) {
            if (range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]) {
                best = range;
            }
        }
        parameters.setPreviewFpsRange(best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
    }

    private static boolean setFirstSupported(List<String> supported, String[] wanted, Consumer<String> setter) {
        if (supported == null) {
            return false;
        }
        for (String mode : wanted) {
            if (supported.contains(mode)) {
                setter.accept(mode);
                return true;
            }
        }
        return false;
    }
}
