/*
 * Wraps one server call as an Action. execute reads the current course id from the user state when
 * it runs, not when the request is built. It asks the API for the collected-question catalogs,
 * throws if the entry reports an error, and otherwise returns the entry's data.
 */
package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.CollectCataloge;

import java.util.ArrayList;

/** The catalogs under a catalog (0: the top ones) that hold the user's collected questions of a mark (-1: any). */
public class CollectCatalogRequest implements Action<ArrayList<CollectCataloge>> {

    private final int catalogId, markResult;

    public CollectCatalogRequest(int catalogId, int markResult) {
        this.catalogId = catalogId;
        this.markResult = markResult;
    }

    @Override
    public ArrayList<CollectCataloge> execute() throws Exception {
        BaseEntry<ArrayList<CollectCataloge>> entry = AppClient.INSTANCE.getApi()
                .getCollectCatalogs(AssistModule.INSTANCE.getUserState().getCourseId(), catalogId, markResult);
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
