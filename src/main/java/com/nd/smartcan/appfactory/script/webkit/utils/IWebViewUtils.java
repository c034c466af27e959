package com.nd.smartcan.appfactory.script.webkit.utils;

/** The web view helpers that the app factory hands to components. */
public interface IWebViewUtils {
}
