package com.nd.android.sdp.common.photopicker.entity;

import java.io.Serializable;

/** The legacy result item ("SELECTED_PHOTOS"): a picked file's path and whether the original was asked for. */
public class Result implements Serializable {
    public final String path;
    public final boolean original;

    public Result(String path, boolean original) {
        this.path = path;
        this.original = original;
    }
}
