/*
 * Callback for a click on a list item, giving its view, position and a showCamera flag.
 */
package com.nd.android.sdp.common.photopicker.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position, boolean showCamera);
}
