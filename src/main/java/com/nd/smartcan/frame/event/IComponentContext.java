package com.nd.smartcan.frame.event;

import android.content.Context;

/** Where an event comes from: a context, the kind of component and its id. */
public interface IComponentContext {

    enum ComponentType {
        Cmp, Web, React
    }

    Context getContext();

    ComponentType getComponentType();

    String getComponentId();
}
