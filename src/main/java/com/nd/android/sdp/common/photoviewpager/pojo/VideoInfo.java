/*
 * Describes a video page and makes its pager fragment. newBuilder wraps a fresh VideoInfo in a
 * Builder for setting its fields. createFragment builds a VideoPagerFragment from the given
 * arguments, uses the page data provider as its action listener, and hands it this info.
 */
package com.nd.android.sdp.common.photoviewpager.pojo;

import android.os.Bundle;

import com.nd.android.sdp.common.photoviewpager.BasePagerFragment;
import com.nd.android.sdp.common.photoviewpager.VideoPagerFragment;
import com.nd.android.sdp.common.photoviewpager.callback.PageDataProvider;

/** A video page: url is the video file, previewUrl its still picture. */
public class VideoInfo extends Info {

    public static Builder<VideoInfo> newBuilder() {
        return new Builder<>(new VideoInfo());
    }

    @Override
    public BasePagerFragment createFragment(Bundle args, PageDataProvider provider) {
        VideoPagerFragment fragment = VideoPagerFragment.newInstance(args);
        fragment.setActionListener(provider);
        fragment.setInfo(this);
        return fragment;
    }
}
