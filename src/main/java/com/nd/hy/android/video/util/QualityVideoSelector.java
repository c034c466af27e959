package com.nd.hy.android.video.util;

import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The videos of all definitions as one list, in the map's order of definitions. */
public final class QualityVideoSelector {

    private QualityVideoSelector() {
    }

    public static List<Video> select(Map<Quality, List<Video>> map) {
        List<Video> videos = new ArrayList<>();
        for (List<Video> list : map.values()) {
            videos.addAll(list);
        }
        return videos;
    }
}
