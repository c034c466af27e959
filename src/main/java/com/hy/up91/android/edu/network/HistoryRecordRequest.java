/*
 * Asks the app API for one page of history by index and size. It throws if the returned entry
 * reports an error and otherwise returns the data. It sends no course id, only the page.
 */
package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.HistoryRecord;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

/** A page of the user's study history. */
public class HistoryRecordRequest implements Action<HistoryRecord> {

    private final int pageIndex, pageSize;

    public HistoryRecordRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public HistoryRecord execute() throws Exception {
        BaseEntry<HistoryRecord> entry = AppClient.INSTANCE.getApi().getHistoryRecords(pageIndex, pageSize);
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
