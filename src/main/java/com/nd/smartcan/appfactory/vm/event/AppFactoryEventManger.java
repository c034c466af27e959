package com.nd.smartcan.appfactory.vm.event;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.Map;

/** Passes an event that one protocol's event centre handled on to the event centres of the other protocols. */
public class AppFactoryEventManger {

    private static final String[] PROTOCOLS = {"cmp", "http"};

    private final AppFactoryConfig mConfig;

    public AppFactoryEventManger(AppFactoryConfig config) {
        mConfig = config;
    }

    public static IComponentContext createComponentContext(final Context context,
                                                           final IComponentContext.ComponentType type,
                                                           final String componentId) {
        return new IComponentContext() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public ComponentType getComponentType() {
                return type;
            }

            @Override
            public String getComponentId() {
                return componentId;
            }
        };
    }

    /** Sends the event to every protocol's event centre except {@code handledBy}, which already has it. */
    public void triggerEvent(IComponentContext componentContext, String eventName, Map param,
                             IEventCenterManager handledBy) {
        for (String name : PROTOCOLS) {
            IResourceProtocol protocol = AppFactory.instance().getProtocol(name);
            IEventCenterManager center = protocol == null ? null : protocol.getEventCenterManager();
            if (center != null && center != handledBy) {
                center.triggerEvent(componentContext, eventName, param);
            }
        }
    }
}
