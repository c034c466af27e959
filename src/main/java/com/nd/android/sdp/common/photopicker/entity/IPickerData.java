package com.nd.android.sdp.common.photopicker.entity;

import android.net.Uri;

/** One picked photo or video, as the picker hands it back. */
public interface IPickerData {
    String getPath();

    Uri getUri();
}
