package com.nd.smartcan.appfactory.businessInterface.Operate;

/** The app factory's components. */
public interface IApfComponent {
    boolean componentExist(String componentId);
}
