/*
 * Wraps the image loader's DisplayImageOptions so that callers build them through this type. The
 * Builder forwards each setting to the library's builder, build wraps the result, and
 * CsImageLoader unwraps it with getOptions.
 */
package com.nd.smartcan.selfimageloader.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/** How a content-service image is shown (the image loader's display options). */
public final class CsDisplayImageOptions {
    private final DisplayImageOptions mOptions;

    /**
     * Private, so instances come only from Builder.build.
     */
    private CsDisplayImageOptions(DisplayImageOptions options) {
        mOptions = options;
    }

    public DisplayImageOptions getOptions() {
        return mOptions;
    }

    public static class Builder {
        /**
         * Settings not made through this Builder keep the library builder's defaults.
         */
        private final DisplayImageOptions.Builder mBuilder = new DisplayImageOptions.Builder();

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            mBuilder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            mBuilder.displayer(displayer);
            return this;
        }

        public CsDisplayImageOptions build() {
            return new CsDisplayImageOptions(mBuilder.build());
        }
    }
}
