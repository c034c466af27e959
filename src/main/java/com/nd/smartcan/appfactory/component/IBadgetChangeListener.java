package com.nd.smartcan.appfactory.component;

/** Told when the badge of a page changes. */
public interface IBadgetChangeListener {
    void onChange(String pageName, BadgetStatus status);
}
