/*
 * VideoView that exposes its playback through IMediaResource, in milliseconds. Each method
 * delegates to the matching VideoView call, so a progress view can read and move the position.
 */
package com.nd.sdp.android.common.ui.gallery.page.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.nd.sdp.android.common.ui.gallery.page.video.IMediaResource;

/** The gallery's video surface, whose position its progress bar follows. */
public class VideoResourceView extends VideoView implements IMediaResource {
    public VideoResourceView(Context context) {
        super(context);
    }

    public VideoResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getMediaDuration() {
        // VideoView reports -1 while the video is not prepared.
        return getDuration();
    }

    @Override
    public int getMediaCurrentPosition() {
        return getCurrentPosition();
    }

    @Override
    public void seekToPosition(int position) {
        seekTo(position);
    }
}
