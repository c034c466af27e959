package com.nd.hy.android.video.core.model;

/** The definition of a video source: standard, high, super. */
public enum Quality {
    SD, HD, SHD
}
