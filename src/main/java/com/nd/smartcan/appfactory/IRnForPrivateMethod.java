package com.nd.smartcan.appfactory;

/** The React Native side's private calls into the app factory (this app has none). */
public interface IRnForPrivateMethod {
}
