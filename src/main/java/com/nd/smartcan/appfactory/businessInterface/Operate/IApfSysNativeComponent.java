/*
 * Adds and removes the observers that follow activity life cycles; every method answers with a
 * boolean, and one add also takes a container flag.
 */
package com.nd.smartcan.appfactory.businessInterface.Operate;

import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;

/** The app factory's activity life cycle observers. */
public interface IApfSysNativeComponent {
    boolean registerLifeCycleObserver(IActivityLifeCycle callBack);

    boolean registerLifeCycleObserver(IActivityLifeCycle callBack, boolean isContainer);

    boolean unRegisterLifeCycleObserver(IActivityLifeCycle callBack);
}
