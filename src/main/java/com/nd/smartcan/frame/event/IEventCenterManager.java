package com.nd.smartcan.frame.event;

import java.util.Map;

/** The event centre of one kind of component (native, web): passes an event on to its listeners. */
public interface IEventCenterManager {
    void triggerEvent(IComponentContext componentContext, String event, Map param);

    String getType();
}
