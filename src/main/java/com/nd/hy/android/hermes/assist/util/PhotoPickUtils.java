/*
 * Starts the photo picker library with a PickerConfig built from the done-button text, the camera
 * flag and, in two overloads, the caller's limit. The overloads differ in host type and picker
 * version. Java picks the most specific overload, so an AppCompatActivity argument always gets
 * picker version 2.0. Plain Activity and Fragment hosts get version 1.0.
 */
package com.nd.hy.android.hermes.assist.util;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.nd.android.sdp.common.PhotoPickerManger;
import com.nd.android.sdp.common.photopicker.PickerConfig;

public class PhotoPickUtils {

    /**
     * 选照片（新版选择器，最多9张）
     */
    public static void pickPhotos(AppCompatActivity activity, int maxCount, int doneTextRes,int requestCode,boolean isFlipImg) {

        // In this overload the limit is fixed at 9 and maxCount is not read. isFlipImg sets
        // whether the camera option is shown.
        PickerConfig config = new PickerConfig.Builder()
                .withMaxCount(9)
                .withDoneTextRes(doneTextRes)
                .withShowCamera(isFlipImg)
                .setPhotoPickerVersion("2.0")
                .build();
        PhotoPickerManger.startPhotoPicker(activity,requestCode,config);
    }

    /**
     * 选照片（旧版选择器）
     */
    public static void pickPhotos(Activity activity, int maxCount, int doneTextRes,int requestCode,boolean isFlipImg) {
        // Uses the caller's maxCount as the selection limit, together with the 1.0 picker.
        PickerConfig config = new PickerConfig.Builder()
                .withMaxCount(maxCount)
                .withDoneTextRes(doneTextRes)
                .withShowCamera(isFlipImg)
                .setPhotoPickerVersion("1.0")
                .build();
        PhotoPickerManger.startPhotoPicker(activity,requestCode,config);


    }

    /**
     * 选照片（旧版选择器）
     */
    public static void pickPhotos(Fragment fragment, int maxCount, int doneTextRes,int requestCode,boolean isFlipImg) {
        PickerConfig config = new PickerConfig.Builder()
                .withMaxCount(maxCount)
                .withDoneTextRes(doneTextRes)
                .withShowCamera(isFlipImg)
                .setPhotoPickerVersion("1.0")
                .build();
        // Same configuration as the Activity overload, but a Fragment starts the picker.
        PhotoPickerManger.startPhotoPicker(fragment,requestCode,config);
    }
}
