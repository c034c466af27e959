/*
 * Fetches a page of course packages through the API's observable, waits on it on the calling
 * thread, then throws on an error entry or returns its data.
 */
package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.CoursePackage;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

/** A page of the course packages (specials) the user can choose from. */
public class CoursePackageListRequest implements Action<CoursePackage> {

    private final int pageIndex, pageSize;

    public CoursePackageListRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public CoursePackage execute() throws Exception {
        // single() expects exactly one emission. An empty stream, or one with several items,
        // throws instead of returning.
        BaseEntry<CoursePackage> entry = AppClient.INSTANCE.getApi().getCoursePackage(pageIndex, pageSize).toBlocking().single();
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
