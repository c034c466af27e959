package com.nd.sdp.android.common.ui.gallery.pagerloader.adapter;

import android.view.View;
import android.widget.FrameLayout;

import com.nd.sdp.android.common.ui.gallery.pagerloader.listener.OnGestureListener;
import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;

/** One kind of gallery page: binds its item, reports gestures, and lets extensions add views to its container. */
public abstract class ExtendablePageHolder<T extends GalleryData> extends RecyclePagerAdapter.ViewHolder {

    public ExtendablePageHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T data);

    public abstract void setOnGestureListener(OnGestureListener onGestureListener);

    /** The pager has moved to this page. */
    public void onSelect() {
    }

    /** The user has started to swipe away from this page. */
    public void onScroll() {
    }

    /** The page leaves the pager; it may be bound to another item later. */
    public void recycle() {
    }

    public abstract FrameLayout getContainer();
}
