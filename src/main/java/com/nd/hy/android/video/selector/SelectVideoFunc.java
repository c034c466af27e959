/*
 * Rx mapping step that casts the emitted item to a quality-to-videos map and asks the
 * VideoSelector for the first playable video.
 */
package com.nd.hy.android.video.selector;

import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Video;

import java.util.List;
import java.util.Map;

import rx.functions.Func1;

final class SelectVideoFunc implements Func1 {

    private final VideoSelector selector;
    private final Map map;

    private SelectVideoFunc(VideoSelector selector, Map map) {
        this.selector = selector;
        this.map = map;
    }

    public static Func1 create(VideoSelector selector, Map map) {
        return new SelectVideoFunc(selector, map);
    }

    @Override
    public Object call(Object o) {
        Map<Quality, List<Video>> qualityVideoMap = (Map<Quality, List<Video>>) o;
        // The map captured at creation is passed first, and selectFirstValid uses only that one,
        // so the emitted map does not change the result.
        return selector.selectFirstValid(map, qualityVideoMap);
    }
}
