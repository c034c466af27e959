package com.nd.smartcan.appfactory.defaultfactorybusiness;

/** The saver of the app factory's performance records. */
public interface IPerformSave {
}
