/*
 * Holds what a SubsamplingScaleImageView should show: a bitmap, or the path of a local file. It is
 * built through fromBitmap or uri, and each of these leaves the other field null.
 * SubsamplingScaleImageView.setImage uses the bitmap when it is set and otherwise decodes the
 * path.
 */
package com.nd.android.sdp.common.photoviewpager.view;

import android.graphics.Bitmap;

/** What a SubsamplingScaleImageView shows: a bitmap in memory or a local file. */
public final class ImageSource {
    /**
     * The fields are package-private so that SubsamplingScaleImageView, in the same package, can
     * read them.
     */
    final Bitmap bitmap;
    final String path;

    private ImageSource(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    public static Builder fromBitmap(Bitmap bitmap) {
        return new Builder(new ImageSource(bitmap, null));
    }

    public static Builder uri(String path) {
        return new Builder(new ImageSource(null, path));
    }

    public static final class Builder {
        private final ImageSource source;

        Builder(ImageSource source) {
            this.source = source;
        }

        /**
         * Returns the source that the factory made; the builder sets nothing else.
         */
        public ImageSource build() {
            return source;
        }
    }
}
