package com.nd.smartcan.appfactory.defaultfactorybusiness;

import com.nd.smartcan.appfactory.component.ComponentBase;

/** The app factory's own component, registered after the configured ones; it owns no pages. */
public class SystemEventCom extends ComponentBase {
}
