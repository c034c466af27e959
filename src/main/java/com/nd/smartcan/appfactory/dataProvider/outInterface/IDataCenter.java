package com.nd.smartcan.appfactory.dataProvider.outInterface;

/** Data that components share through the app factory. */
public interface IDataCenter {
}
