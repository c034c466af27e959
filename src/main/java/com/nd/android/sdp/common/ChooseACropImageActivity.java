/*
 * Chains two activities for results: on first creation it opens the photo picker for one image,
 * then sends the chosen file to a crop activity, and finally returns the cropped file's path and
 * the picked path to its caller. Callers start it through startCrop or startCropWithOptions, which
 * ask for storage write permission and pack the crop options into the launch extras that onCreate
 * keeps. imagePath and cropUri carry state between the two results, and they are saved and
 * restored with the instance state so a recreated activity can still answer the crop result.
 */
package com.nd.android.sdp.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.nd.android.sdp.common.photopicker.PhotoPickerActivity;
import com.nd.android.sdp.common.photopicker.PickerConfig;
import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;
import com.nd.android.sdp.common.photopicker.utils.PickerUtils;
import com.nd.hy.component.cropimage.CropImageIntentBuilder;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import rx.functions.Action1;

public class ChooseACropImageActivity extends Activity {

    /**
     * Path of the picked image, returned to the caller as "originalPath" beside the cropped path.
     */
    private String imagePath;
    /**
     * Launch extras holding either a ready crop intent under "cropImageIntent" or the aspect,
     * output and face detection options.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Transparent);
        extras = getIntent().getExtras();

        // A saved state means the picker was already launched before recreation, so returning here
        // avoids opening a second picker while its result is still pending.
        if (null != savedInstanceState)
            return;

        // Asks for a single image with the camera allowed, no video and no original option, so the
        // result holds at most one path.
        PhotoPickerActivity.launch(this, PICK_IMAGE_REQUEST_CODE, new PickerConfig
            .Builder()
            .withMaxCount(1)
            .withOriginal(false)
            .withShowCamera(true)
            .withDoneTextRes(R.string.picker_yes)
            .withVideo(false)
            .build());

    }

    /**
     * 裁剪图片的返回路径
     */
    private Uri cropUri;

    private final static int PICK_IMAGE_REQUEST_CODE = 101;
    private final static int CROP_IMAGE_REQUEST_CODE = 102;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failure in either step ends this activity without setting a result, so the
        // caller sees the default canceled result.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }

        if (requestCode == PICK_IMAGE_REQUEST_CODE) {

            PhotoPickerResult result = data.getParcelableExtra(PickerConfig.PHOTOS_V2);
            // An OK result with no selected path shows a toast and ends without a result.
            if (result.getPaths().isEmpty()) {
                Toast.makeText(ChooseACropImageActivity.this, R.string.picker_getimage_failed, Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            imagePath = result.getPaths().get(0);

            Uri imageUri = Uri.fromFile(new File(imagePath));
            // -1 marks a value as not given; startCrop passes -1 for all four, so they stay -1 and
            // the default square crop below is chosen.
            int aspectX = -1;
            int aspectY = -1;
            int outputX = -1;
            int outputY = -1;

            if ( extras != null) {
               	Intent cropImageIntent = extras.getParcelable("cropImageIntent");
            	// A caller-supplied crop intent takes priority: only the picked image is set as
            	// its data, and its own EXTRA_OUTPUT becomes the path returned later.
            	if (null != cropImageIntent) {
                    cropImageIntent.setDataAndType(imageUri,"image/*");
                    cropUri = cropImageIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    startActivityForResult(cropImageIntent, CROP_IMAGE_REQUEST_CODE);
                    return;
                }
            	   // A missing key reads as 0 from getInt, which differs from -1 and so counts as
            	   // given in the checks below.
            	   aspectX = extras.getInt("aspectX");
                   aspectY = extras.getInt("aspectY");
                   outputX = extras.getInt("outputX");
                   outputY = extras.getInt("outputY");
             }
            cropUri = PickerUtils.createCropUri(this);
            // If no output uri could be created, no crop activity is started and this activity
            // stays open with no result.
            if (cropUri != null) {

            CropImageIntentBuilder cropIntent = null;
            // Worked cases: aspectX 3 with outputX 300 uses both pairs; aspectX 3 with outputX -1
            // keeps the ratio and passes output sizes 0; aspectX -1 falls back to a 1:1 ratio with
            // output sizes 0.
            if (aspectX != -1 && outputX != -1) {
                cropIntent = new CropImageIntentBuilder(aspectX, aspectY, outputX, outputY, cropUri);
            } else if (aspectX != -1) {
                cropIntent = new CropImageIntentBuilder(aspectX, aspectY, 0, 0, cropUri);
            } else {
                cropIntent = new CropImageIntentBuilder(1, 1, 0, 0, cropUri);
            }

                cropIntent.setSourceImage(imageUri);

            // Face detection is on only when extras exist and carry FACEDETECTION true; startCrop
            // passes true.
            cropIntent.setFaceDetection(extras != null && extras.getBoolean("FACEDETECTION"));

            startActivityForResult(cropIntent.getIntent(this), CROP_IMAGE_REQUEST_CODE);
            }

        } else if (requestCode == CROP_IMAGE_REQUEST_CODE) {

            // cropUri was set before the crop activity started, or restored from saved state if
            // the activity was recreated meanwhile.
            Intent resultData = new Intent();
            resultData.putExtra("crop_image_path", cropUri.getPath());
            resultData.putExtra("originalPath", imagePath);
            setResult(RESULT_OK, resultData);
            finish();
        }
    }

    /**
     * Both overloads save the same two values, so whichever one the system calls,
     * onRestoreInstanceState finds them under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putParcelable("saveUri", cropUri);
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("saveUri", cropUri);
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cropUri = savedInstanceState.getParcelable("saveUri");
        imagePath = savedInstanceState.getString("imagePath");
    }
    /**
     * 启动一个图片裁切的Activity
     * @param activity  the activity to launch the ChooseACropImageActivity
     * @param requestCode 请求码
     */
    public static void startCrop(final Activity activity, final int requestCode) {
        // Passing -1 for every size selects the default 1:1 crop, here with face detection
        // enabled.
        startCropWithOptions(activity, requestCode, -1, -1, -1, -1, true);
    }

    /**
     * 启动一个图片裁切的Activity
     * @param activity   the activity to launch the ChooseACropImageActivity
     * @param requestCode 请求码
     * @param aspectX 裁剪比率,x方向
     * @param aspectY 裁剪比率,y方向
     * @param outputX 输出图片的大小，x方向
     * @param outputY 输出图片的大小，y方向
     * @param isFaceDetect 是否要人脸识别
     */
     public static void startCropWithOptions(final Activity activity,
                                                       final int requestCode,
                                                       final int aspectX,
                                                       final int aspectY,
                                                       final int outputX,
                                                       final int outputY,
                                                       final boolean isFaceDetect) {

        // The activity starts only after the write permission is granted; a denial starts nothing,
        // so no result ever reaches requestCode.
        RxPermissions.getInstance(activity).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onPermissionGranted(o);
                    }

                    public void onPermissionGranted(Object object) {
                        if ((Boolean) object) {
                            Intent intent = new Intent(activity, ChooseACropImageActivity.class);
                            // These keys must match the names onActivityResult reads back from the
                            // extras.
                            Bundle bundle = new Bundle();
                            bundle.putInt("aspectX", aspectX);
                            bundle.putInt("aspectY", aspectY);
                            bundle.putInt("outputX", outputX);
                            bundle.putInt("outputY", outputY);
                            bundle.putBoolean("FACEDETECTION", isFaceDetect);
                            intent.putExtras(bundle);
                            activity.startActivityForResult(intent, requestCode);
                        }
                    }
                });
    }

}
