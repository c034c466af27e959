/*
 * Keeps one video code. On execute it asks the video cloud's API for that code's resource and
 * returns the result directly, with no error check or unwrapping of its own.
 */
package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.cloud.CloudClient;
import com.hy.up91.android.edu.service.cloud.VideoResource;
import com.nd.hy.android.hermes.frame.action.Action;

/** The video cloud's resource of a video code. */
public class GetVideoResourceAction implements Action<VideoResource> {

    private final String code;

    public GetVideoResourceAction(String code) {
        this.code = code;
    }

    @Override
    public VideoResource execute() throws Exception {
        return CloudClient.INSTANCE.getApi().getVideoResource(code);
    }
}
