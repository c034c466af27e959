/*
 * Collects a crop request in a builder. The constructor fixes the aspect, the output size and the
 * save Uri. The source image and the scale and face-detection switches can be changed before
 * getIntent turns everything into an intent for the system crop action.
 */
package com.nd.hy.component.cropimage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/** Builds the crop screen's intent: the source image, the aspect ratio, the output size and the output Uri. */
public class CropImageIntentBuilder {
    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    private Uri sourceImage;
    /**
     * Both switches are on unless they are turned off.
     */
    private boolean scaleEnabled = true;
    private boolean faceDetection = true;

    public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    public CropImageIntentBuilder setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        return this;
    }

    public CropImageIntentBuilder setFaceDetection(boolean faceDetection) {
        this.faceDetection = faceDetection;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(sourceImage, "image/*");
        // The crop activity must read the source Uri and write to the save Uri, so both grants are
        // added.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // An output size of 0 keeps the cropped area's own size.
        if (outputX > 0 && outputY > 0) {
            // Both sizes must be positive; with 300x0, neither extra is added.
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }
        intent.putExtra("scale", scaleEnabled);
        // One switch drives both scaling extras.
        intent.putExtra("scaleUpIfNeeded", scaleEnabled);
        // This extra names the opposite of the switch, so the switch is negated.
        intent.putExtra("noFaceDetection", !faceDetection);
        // The result is written to saveUri instead of being returned as a bitmap in the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }
}
