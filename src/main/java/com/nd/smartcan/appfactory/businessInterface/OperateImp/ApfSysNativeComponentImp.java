/*
 * Adds and removes activity lifecycle observers in the two lists AppFactory holds, one for
 * container activities and one for ordinary components. Changes to both lists happen inside a
 * synchronized block on AppFactory.class. Register rejects a null callback with false and throws
 * IllegalStateException for a blank name; unregister removes the callback from both lists.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfSysNativeComponent;

import java.util.ArrayList;

public class ApfSysNativeComponentImp implements IApfSysNativeComponent {
    private static final String TAG = "IApfSysNativeComponentImp";

    @Override
    public boolean registerLifeCycleObserver(IActivityLifeCycle callBack) {
        AppFactory.instance().checkConfiguration();
        if (callBack == null) {
            return false;
        } else {
            // A name that is empty after trimming, such as "  ", is rejected the same way as a
            // null name.
            if(callBack.getName()==null || callBack.getName().trim().length()==0){
                throw new IllegalStateException("registerLifeCycleObserver 注册的观察者中getName不能为空");
            }
        }
        synchronized (AppFactory.class) {
            ArrayList<IActivityLifeCycle> observerList = AppFactory.instance().getCommonActivityObserverList();
            if (observerList != null) {
                // ArrayList.add does not check for duplicates, so registering the same callback
                // twice adds it twice.
                observerList.add(callBack);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean registerLifeCycleObserver(IActivityLifeCycle callBack, boolean isContainer) {
        AppFactory.instance().checkConfiguration();
        if (callBack == null) {
            return false;
        } else {
            if(callBack.getName()==null || callBack.getName().trim().length()==0){
                throw new IllegalStateException("registerLifeCycleObserver 注册的观察者中getName不能为空");
            }
        }
         synchronized (AppFactory.class) {
            // isContainer chooses the list: true adds to the container observer list, and false
            // adds to the same common list that the one-argument overload uses.
            if (isContainer) {
                //添加容器的观察者
                ArrayList<IActivityLifeCycle> observerList = AppFactory.instance().getContainerActivityObserverList();
                if (observerList != null) {
                    observerList.add(callBack);
                    return true;
                }
            } else {
                //添加普通组件的观察者
                ArrayList<IActivityLifeCycle> observerList = AppFactory.instance().getCommonActivityObserverList();
                if (observerList != null) {
                    observerList.add(callBack);
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean unRegisterLifeCycleObserver(IActivityLifeCycle callBack) {
        // The callback is removed from both lists, because the caller need not know which list it
        // was registered in.
        boolean removeFlag = false;
        if (callBack == null) {
            return false;
        }

         synchronized (AppFactory.class) {
            //删除容器的观察者
            ArrayList<IActivityLifeCycle> observerList = AppFactory.instance().getContainerActivityObserverList();
            if (observerList != null) {
                // ArrayList.remove removes only the first occurrence, and its result is ignored,
                // so removeFlag becomes true whenever a list exists, even if the callback was
                // never in it.
                observerList.remove(callBack);
                removeFlag = true;
            }

            //删除普通组件的观察者
            ArrayList<IActivityLifeCycle> commonObserverList = AppFactory.instance().getCommonActivityObserverList();
            if (commonObserverList != null) {
                commonObserverList.remove(callBack);
                removeFlag = true;
            }
        }

        return removeFlag;
    }
}
