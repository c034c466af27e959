package com.nd.hy.android.reader.image.widget.photoview;

import android.widget.ImageView;

/**
 * The zoom and pan of a PhotoView (the photoview library's attacher); taps and double taps go
 * through the reader's PhotoViewGestureListener.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
        setOnDoubleTapListener(new PhotoViewGestureListener(this));
    }
}
