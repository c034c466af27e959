package com.nd.smartcan.appfactory.component;

/** An observer registered for the app's web views. */
public interface WebviewObserver {
}
