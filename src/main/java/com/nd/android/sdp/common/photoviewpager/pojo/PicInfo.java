/*
 * A picture page: newBuilder fills in its urls, and createFragment gives it a PhotoPagerFragment
 * that already holds this info.
 */
package com.nd.android.sdp.common.photoviewpager.pojo;

import android.os.Bundle;

import com.nd.android.sdp.common.photoviewpager.BasePagerFragment;
import com.nd.android.sdp.common.photoviewpager.PhotoPagerFragment;
import com.nd.android.sdp.common.photoviewpager.callback.PageDataProvider;

/** A picture page. */
public class PicInfo extends Info {

    public static Builder<PicInfo> newBuilder() {
        return new Builder<>(new PicInfo());
    }

    @Override
    public BasePagerFragment createFragment(Bundle args, PageDataProvider provider) {
        BasePagerFragment fragment = PhotoPagerFragment.newInstance(args);
        // Sets the info before the fragment's view exists, so loading can read pageData.
        fragment.setInfo(this);
        return fragment;
    }
}
