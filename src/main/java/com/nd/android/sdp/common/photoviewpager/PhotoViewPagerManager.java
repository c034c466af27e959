/*
 * Starts viewers and keeps track of the open ones, as a single enum instance. startView takes the
 * opening ImageView's bitmap and gives the new fragment an id. It stores the fragment under that
 * id and starts ContainerActivity with the id. getFragmentById returns the fragment until
 * PhotoViewPagerFragment.dismiss calls remove.
 */
package com.nd.android.sdp.common.photoviewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.collection.LongSparseArray;

import com.nd.android.sdp.common.photoviewpager.pojo.Info;

import java.util.ArrayList;

/** Opens the viewer in its own ContainerActivity and keeps each open viewer under an id until it closes. */
public enum PhotoViewPagerManager {
    INSTANCE;

    /**
     * Open viewers by id. It is read and changed only under the INSTANCE lock.
     */
    private final LongSparseArray<PhotoViewPagerFragment> fragments = new LongSparseArray<>();
    /**
     * Starts at 0, so the first viewer gets id 1. It is only incremented under the lock.
     */
    private long lastId;

    public static PhotoViewPagerFragment startView(Context context, ImageView imageView, ArrayList<? extends Info> infos,
                                                   int position, ImageLoader2 imageLoader) {
        // With no page arguments, and with interactive (zoomable) pages.
        return startView(context, imageView, infos, position, imageLoader, null, true);
    }

    public static PhotoViewPagerFragment startView(Context context, ImageView imageView, ArrayList<? extends Info> infos,
                                                   int position, ImageLoader2 imageLoader, Bundle pageArgs) {
        return startView(context, imageView, infos, position, imageLoader, pageArgs, true);
    }

    /**
     * imageView is the picture the viewer opens from: its bitmap stands in for a page that fails to
     * load. Interactive pages can be zoomed.
     */
    public static PhotoViewPagerFragment startView(Context context, ImageView imageView, ArrayList<? extends Info> infos,
                                                   int position, ImageLoader2 imageLoader, Bundle pageArgs,
                                                   boolean interactive) {
        Bitmap bitmap = null;
        // Only a BitmapDrawable gives a bitmap; any other drawable leaves it null, and the default
        // image is used instead.
        if (imageView != null && imageView.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        }
        long id;
        PhotoViewPagerFragment fragment;
        // The same monitor as the synchronized methods below, so creating an id, storing, looking
        // up and removing never overlap.
        synchronized (INSTANCE) {
            id = ++INSTANCE.lastId;
            fragment = PhotoViewPagerFragment.newInstance(id, infos, position, imageLoader, pageArgs, interactive, bitmap);
            INSTANCE.fragments.put(id, fragment);
        }
        ContainerActivity.start(context, id);
        return fragment;
    }

    public synchronized PhotoViewPagerFragment getFragmentById(long id) {
        return fragments.get(id);
    }

    synchronized void remove(long id) {
        fragments.remove(id);
    }
}
