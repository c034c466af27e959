/*
 * Passes its seven constructor values to RaceService.fetchFinishRaces and returns that call's
 * count; fetching and storing happen there.
 */
package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.facade.RaceService;
import com.nd.hy.android.hermes.frame.action.Action;

/** Fetches and stores a page of the course's finished races; answers their total count. */
public class RaceListRequest implements Action<Integer> {

    private final int courseId, pageIndex, pageSize;
    /**
     * Both strings are passed as given. No set of allowed sort or watch values is checked here.
     */
    private final String sortType, watchType;
    private final boolean onlyRawScore, onlyCollectScore;

    /**
     * The constructor's order (courseId, sortType, watchType, pageIndex, pageSize, then the two
     * flags) matches the service call, so a change to one should be made in both.
     */
    public RaceListRequest(int courseId, String sortType, String watchType, int pageIndex, int pageSize,
                           boolean onlyRawScore, boolean onlyCollectScore) {
        this.courseId = courseId;
        this.sortType = sortType;
        this.watchType = watchType;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.onlyRawScore = onlyRawScore;
        this.onlyCollectScore = onlyCollectScore;
    }

    @Override
    public Integer execute() throws Exception {
        return RaceService.fetchFinishRaces(courseId, sortType, watchType, pageIndex, pageSize, onlyRawScore, onlyCollectScore);
    }
}
