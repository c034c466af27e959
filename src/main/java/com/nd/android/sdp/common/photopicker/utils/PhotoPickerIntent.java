/*
 * Intent subclass whose only constructor is private, so other classes can't create one.
 */
package com.nd.android.sdp.common.photopicker.utils;

import android.content.Intent;

public class PhotoPickerIntent extends Intent {

    private PhotoPickerIntent() {
    }
}
