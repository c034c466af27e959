package com.nd.smartcan.appfactory.component;

/** A tab page that wants the status bar painted in its own colour. */
public interface IStatusBarInterface {
    int getStatusBarColor();
}
