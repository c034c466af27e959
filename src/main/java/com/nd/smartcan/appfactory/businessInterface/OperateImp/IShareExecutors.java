package com.nd.smartcan.appfactory.businessInterface.OperateImp;

/** Gives the thread pool that components share. */
public interface IShareExecutors {
}
