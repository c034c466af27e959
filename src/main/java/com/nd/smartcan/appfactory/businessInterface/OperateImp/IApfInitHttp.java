package com.nd.smartcan.appfactory.businessInterface.OperateImp;

/** Sets up the http layer when the app factory starts. */
public interface IApfInitHttp {
}
