/*
 * An Action that fetches one page of order-flow history through the shared AppClient API. execute
 * returns the result directly and lets any exception from the call propagate to whoever runs it.
 */
package com.nd.android.lesson.coupon;

import com.nd.android.lesson.model.ConsumptionDetails;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** One page of the user's balance changes. */
public class ConsumptionDetailsRequest implements Action<ConsumptionDetails> {
    private final int pageSize;
    private final int pageNo;

    /**
     * pageSize comes first and pageNo second, the same order the API call takes them.
     */
    public ConsumptionDetailsRequest(int pageSize, int pageNo) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    @Override
    public ConsumptionDetails execute() throws Exception {
        return AppClient.INSTANCE.getApi().listOrderFlowHistory(pageSize, pageNo);
    }
}
