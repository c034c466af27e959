/*
 * Fetches the statistics of several papers of one course in a single call.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.paper.PaperStatistics;

import java.util.ArrayList;

/** The statistics of handed-in papers. */
public class PaperStatisticsRequest implements Action<ArrayList<PaperStatistics>> {
    private final ArrayList<Integer> paperIds;
    private final int courseId;

    /**
     * Takes the ids before the course, while getPaperStatistics takes the course first; execute
     * puts them back in the call's order.
     */
    public PaperStatisticsRequest(ArrayList<Integer> paperIds, int courseId) {
        this.paperIds = paperIds;
        this.courseId = courseId;
    }

    @Override
    public ArrayList<PaperStatistics> execute() throws Exception {
        return AppClient.INSTANCE.getApi().getPaperStatistics(courseId, paperIds).getDataOrError();
    }
}
