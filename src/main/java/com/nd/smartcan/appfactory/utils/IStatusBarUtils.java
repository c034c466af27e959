package com.nd.smartcan.appfactory.utils;

/** Colours the status bar of the app's screens. */
public interface IStatusBarUtils {
}
