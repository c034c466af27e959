package com.nd.sdp.common.ui.gallery.widget.progress;

/** The load progress a gallery page lays over its picture. */
public interface IProgressView {
    void setVisibility(int visibility);

    void setProgress(int progress);
}
