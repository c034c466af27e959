package com.nd.smartcan.appfactory.js;

/** The JS interface that the app's web views are given. */
public interface IWebViewJsInterface {
}
