/*
 * Forwards a race id and four options to getPaperInfo and returns the paper from the reply.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.paper.PaperInfo;

/** A race's paper: its parts, question ids and scores. */
public class PaperInfoRequest implements Action<PaperInfo> {
    private final int raceId;
    private final boolean response;
    private final int position;
    private final boolean explain;
    private final boolean reAnswer;

    /**
     * The three booleans keep the service call's order (response, then explain, then reAnswer);
     * swapping two of them still compiles but changes the request.
     */
    public PaperInfoRequest(int raceId, boolean response, int position, boolean explain, boolean reAnswer) {
        this.raceId = raceId;
        this.response = response;
        this.position = position;
        this.explain = explain;
        this.reAnswer = reAnswer;
    }

    @Override
    public PaperInfo execute() throws Exception {
        return AppClient.INSTANCE.getApi().getPaperInfo(raceId, response, position, explain, reAnswer).getDataOrError();
    }
}
