package com.nd.smartcan.appfactory;

/** The React Native side that the app factory hands its pages to (this app has none). */
public interface IRnForApf {
}
