package com.nd.hy.android.video.core;

import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.androd.cache.log.ErrorLogManager;

import java.util.HashMap;
import java.util.Map;

/** The video events of one player (by tag): a failed video source is recorded in the error log. */
public class VideoEventDispatcher {

    private static final Map<String, VideoEventDispatcher> DISPATCHERS = new HashMap<>();

    public static synchronized VideoEventDispatcher get(String tag) {
        VideoEventDispatcher dispatcher = DISPATCHERS.get(tag);
        if (dispatcher == null) {
            dispatcher = new VideoEventDispatcher();
            DISPATCHERS.put(tag, dispatcher);
        }
        return dispatcher;
    }

    public void onVideoError(UploadErrorMessage errorMessage) {
        ErrorLogManager.getInstance().record(errorMessage);
    }
}
