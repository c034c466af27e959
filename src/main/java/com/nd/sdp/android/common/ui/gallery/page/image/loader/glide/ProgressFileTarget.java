package com.nd.sdp.android.common.ui.gallery.page.image.loader.glide;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/** Receives a picture that Glide has downloaded into its cache, at its original size. */
public abstract class ProgressFileTarget extends SimpleTarget<File> {
}
