/*
 * Abstracts which media the picker shows: where the camera cell goes, the top label, an optional
 * all-videos directory, the MediaStore filter and the top directory id.
 */
package com.nd.android.sdp.common.photopicker.strategy;

import android.content.Context;

import com.nd.android.sdp.common.photopicker.entity.PhotoDirectory;

import rx.Observable;

public interface IStrategy {


    boolean showCamera(int position);


    String getBtnText(Context context);

    Observable<PhotoDirectory> getVideoDir(Context context);

    String getSelection();

    int getTopParentId();

}
