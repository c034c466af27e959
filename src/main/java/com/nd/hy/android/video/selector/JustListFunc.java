/*
 * Supplies Observable.defer with a factory that builds a single-item Observable of a fixed video
 * list at each subscription.
 */
package com.nd.hy.android.video.selector;

import java.util.List;

import rx.functions.Func0;

final class JustListFunc implements Func0 {

    private final List videos;

    private JustListFunc(List videos) {
        this.videos = videos;
    }

    public static Func0 create(List list) {
        return new JustListFunc(list);
    }

    @Override
    public Object call() {
        return VideoSelector.justList(videos);
    }
}
