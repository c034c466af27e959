package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.util.ArrayList;

/**
 * The third-party ads to show where the app has none of its own. They come from an outside ad
 * network, which this build has none of: the answer always holds no ad, so the screens show none.
 */
public class AdDisplayRequest implements Action<AdResDealResult> {

    @Override
    public AdResDealResult execute() throws Exception {
        AdResDealResult result = new AdResDealResult();
        result.setAdDisplayDataList(new ArrayList<>());
        return result;
    }
}
