package com.nd.smartcan.appfactory.defaultfactorybusiness;

import android.content.Context;

import com.nd.android.smartcan.datacollection.DataCollector;
import com.nd.smartcan.content.EventSaveImpl;

/** Stores the app factory's performance records ("appFactoryPerformance") with the other collected events. */
public class PerformanceEventSave extends EventSaveImpl implements IPerformSave {

    public PerformanceEventSave(Context context) {
    }

    /** Writes the records still queued before the app factory goes. */
    public void onDestroy() {
        DataCollector.flush();
    }
}
