package com.nd.android.sdp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.nd.android.sdp.common.photopicker.PickerConfig;
import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;

/** Opens the photo picker for a result and reads the picked items back from that result. */
public final class PhotoPickerManger {
    // Named by class name: the picker screen, PhotoPickerActivity, reads its PickerConfig under PickerConfig.CONFIG.
    private static final String PICKER_ACTIVITY = "com.nd.android.sdp.common.photopicker.PhotoPickerActivity";

    private PhotoPickerManger() {
    }

    public static void startPhotoPicker(Activity activity, int requestCode, PickerConfig config) {
        activity.startActivityForResult(pickerIntent(activity, config), requestCode);
    }

    public static void startPhotoPicker(Fragment fragment, int requestCode, PickerConfig config) {
        fragment.startActivityForResult(pickerIntent(fragment.getActivity(), config), requestCode);
    }

    /** The picker's result (PickerConfig.PHOTOS_V2), or null when the intent holds none. */
    public static PhotoPickerResult getPickerResultFromActivityResult(Intent data) {
        return data.getParcelableExtra(PickerConfig.PHOTOS_V2);
    }

    private static Intent pickerIntent(Context context, PickerConfig config) {
        return new Intent().setClassName(context, PICKER_ACTIVITY).putExtra(PickerConfig.CONFIG, config);
    }
}
