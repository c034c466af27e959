/*
 * Holds the ad query's five values and, on execute, passes them unchanged to
 * AdService.getAdvertisement, returning its result as is.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.manager.AdService;

/** The picture ads of a place in the exercise screens (see {@link AdService}). */
public class AdvertisementRequest implements Action<Advertisement> {
    private final int type;
    private final int pageIndex;
    private final int pageSize;
    private final boolean enabled;
    private final int position;

    /**
     * Values are stored as given; nothing here checks the paging or position.
     */
    public AdvertisementRequest(int type, int pageIndex, int pageSize, boolean enabled, int position) {
        this.type = type;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.enabled = enabled;
        this.position = position;
    }

    @Override
    public Advertisement execute() throws Exception {
        return AdService.getAdvertisement(type, pageIndex, pageSize, enabled, position);
    }
}
