/*
 * On execute, passes its five constructor values unchanged to RaceService.fetchMyFinishRaces and
 * returns that call's Integer; fetching and storing both happen there. pageIndex and pageSize are
 * passed as given, with no range check.
 */
package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.facade.RaceService;
import com.nd.hy.android.hermes.frame.action.Action;

/** Fetches and stores a page of the finished races the user joined; answers their total count. */
public class CompetitionListRequest implements Action<Integer> {

    private final int courseId, pageIndex, pageSize;
    /**
     * Both flags only travel on to the service. This class does not act on either of them.
     */
    private final boolean isMyHistoryRaces, onlyRawScore;

    public CompetitionListRequest(int courseId, int pageIndex, int pageSize, boolean isMyHistoryRaces, boolean onlyRawScore) {
        this.courseId = courseId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.isMyHistoryRaces = isMyHistoryRaces;
        this.onlyRawScore = onlyRawScore;
    }

    @Override
    public Integer execute() throws Exception {
        return RaceService.fetchMyFinishRaces(courseId, pageIndex, pageSize, isMyHistoryRaces, onlyRawScore);
    }
}
