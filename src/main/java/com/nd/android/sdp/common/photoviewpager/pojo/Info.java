package com.nd.android.sdp.common.photoviewpager.pojo;

import android.os.Bundle;

import com.nd.android.sdp.common.photoviewpager.BasePagerFragment;
import com.nd.android.sdp.common.photoviewpager.callback.PageDataProvider;

/** One page of the viewer: the thumbnail, the shown and the original url, and the page that shows it. */
public abstract class Info {
    public String previewUrl;
    public String url;
    public String origUrl;
    public long origSize;

    public String getUrl() {
        return url;
    }

    /** The url the page's file is downloaded from. */
    public String getKey() {
        return url;
    }

    public abstract BasePagerFragment createFragment(Bundle args, PageDataProvider provider);

    public static class Builder<T extends Info> {
        private final T info;

        Builder(T info) {
            this.info = info;
        }

        public Builder<T> previewUrl(String previewUrl) {
            info.previewUrl = previewUrl;
            return this;
        }

        public Builder<T> url(String url) {
            info.url = url;
            return this;
        }

        public Builder<T> origUrl(String origUrl) {
            info.origUrl = origUrl;
            return this;
        }

        public Builder<T> origSize(long origSize) {
            info.origSize = origSize;
            return this;
        }

        public T build() {
            return info;
        }
    }
}
