package com.nd.sdp.android.common.ui.gallery.page.image.loader;

import android.graphics.drawable.Drawable;
import android.view.View;

/** A view that a GalleryImageLoader draws into. */
public interface ViewAdapter {
    View getView();

    Drawable getCurrentDrawable();

    void setDrawable(Drawable drawable);
}
