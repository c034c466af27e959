/*
 * Fetches the statistics of a smart exercise, named by its serial string, and returns them from
 * the reply.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.smart.SmartStatistics;

/** The result of a smart exercise. */
public class SmartStatisticsRequest implements Action<SmartStatistics> {
    /**
     * A string serial, unlike the int ids the other requests send.
     */
    private final String serial;

    public SmartStatisticsRequest(String serial) {
        this.serial = serial;
    }

    @Override
    public SmartStatistics execute() throws Exception {
        return AppClient.INSTANCE.getApi().getSmartStatistics(serial).getDataOrError();
    }
}
