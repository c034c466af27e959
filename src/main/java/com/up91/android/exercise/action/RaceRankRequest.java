/*
 * Asks the service for a race's ranking with a page size and returns the list from the reply.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.race.Rank;

import java.util.ArrayList;

/** The first places of a race. */
public class RaceRankRequest implements Action<ArrayList<Rank>> {
    private final int raceId;
    /**
     * There is no page index, so only the first page is ever requested.
     */
    private final int pageSize;

    public RaceRankRequest(int raceId, int pageSize) {
        this.raceId = raceId;
        this.pageSize = pageSize;
    }

    @Override
    public ArrayList<Rank> execute() throws Exception {
        return AppClient.INSTANCE.getApi().getRaceRanks(raceId, pageSize).getDataOrError();
    }
}
