package com.nd.smartcan.appfactory.appfactoryContextWrapper;

import android.content.Context;
import android.content.ContextWrapper;

/** A context that carries the id of the component an event is delivered to. */
public class SmcContext extends ContextWrapper {

    private final String mComponentId;

    public SmcContext(Context base, String componentId) {
        super(base);
        mComponentId = componentId;
    }

    public String getComponentId() {
        return mComponentId;
    }
}
