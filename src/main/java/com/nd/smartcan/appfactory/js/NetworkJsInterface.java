package com.nd.smartcan.appfactory.js;

/** The object registered as the "sdp.network" bridge of the app's web pages. */
public class NetworkJsInterface {
}
