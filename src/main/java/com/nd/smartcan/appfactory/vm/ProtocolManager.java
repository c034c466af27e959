/*
 * Maps protocol names to IResourceProtocol handlers and drives their lifecycle. addProtocol
 * registers one handler per name. initialize, reset, afterBuild and onDestroy each take a sorted
 * snapshot of the registered names and visit the handlers in that order. An exception from one
 * handler is caught and logged so the remaining handlers still run. ComponentManager handlers get
 * extra calls: their own initialize, reset and afterBuild. initialize runs at most once, until
 * onDestroy clears both the registry and the flag.
 */
package com.nd.smartcan.appfactory.vm;

import android.util.Log;

import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代理类,负责协议初始化工作。
 */
public final class ProtocolManager {

    private static final String TAG = "ProtocolManager";
    /**
     * Set at the end of initialize and cleared only by onDestroy; reset leaves it as it is.
     */
    private boolean haveInitialize = false;

    private Map<String, IResourceProtocol> mProtocols;

    private AppFactoryConfig mConfiguration;

    public ProtocolManager(AppFactoryConfig configuration) {
        mProtocols = new HashMap<String, IResourceProtocol>();
        this.mConfiguration = configuration;
    }

    /**
     * 往协议管理中添加一个协议
     *
     * @param protocol
     *            协议
     * @param protocolInterface
     *            协议接口
     * @return boolean
     */
    public boolean addProtocol(String protocol, IResourceProtocol protocolInterface) {
        // The first registration wins: a later handler under the same name is ignored and false is
        // returned.
        synchronized (mProtocols) {
            if (this.mProtocols.containsKey(protocol)) {
                return false;
            }
            this.mProtocols.put(protocol, protocolInterface);
        }
        return true;
    }

    /**
     * 根据协议,获取协议接口
     *
     * @param protocol
     *            协议
     * @return 协议接口
     */
    public IResourceProtocol getProtocol(String protocol) {
        // Returns null for an unregistered name; existProtocol relies on this.
        return mProtocols.get(protocol);
    }

    /**
     * 查看是否存在协议
     *
     * @param protocol to check
     * @return protocol is exist
     */
    public boolean existProtocol(String protocol) {
        return getProtocol(protocol) != null;
    }

    /**
     * 协议管理初始化方法
     * @param componentList   组件列表
     * @param extraData 额外参数对象
     */
    public void initialize(List <ComponentEntry> componentList, Map<String, Object> extraData) {
        if (haveInitialize) {
            return;
        }
        // Handlers are visited in alphabetical order, for example "cmp" before "plugin" before
        // "react". Because the names are a copied snapshot, the loop is not disturbed if the map
        // changes while it runs.
        List<String> keys = getAllKeys();
        if (keys != null && !keys.isEmpty() && mProtocols != null) {
            for (String item : keys) {
                try {
                    IResourceProtocol protocol = mProtocols.get(item);
                    if (protocol != null) {
                        // A ComponentManager gets its no-argument initialize first, followed by
                        // the shared initialize with extraData.
                        if(protocol instanceof ComponentManager) {
                            ((ComponentManager)protocol).initialize();
                        }

                        protocol.initialize(extraData);
                    } else{
                        Log.d(TAG, "initialize IResourceProtocol is null key is " + item);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "initialize IResourceProtocol error key is " + item + " the error message is " + e.getMessage());
                }
            }
        }
        // Set even when some handlers threw, so a second call does not retry them.
        haveInitialize = true;
    }

    private List<String> getAllKeys(){
        // The key copy is made under the same lock that addProtocol and onDestroy use; sorting
        // follows natural String order.
        synchronized (mProtocols){
            List<String> keys = new ArrayList<>();
            if (mProtocols != null){
                keys = new ArrayList<>(mProtocols.keySet());
                Collections.sort(keys);

            }
            return keys;
        }
    }

    /**
     * 重置协议管理器
     */
    public void reset() {
        // Only ComponentManager handlers are reset; the other handlers and the registry are left
        // untouched.
        List<String> keys = getAllKeys();
        if (keys != null && !keys.isEmpty() && mProtocols != null) {
            for (String item : keys) {
                try {
                    IResourceProtocol protocol = mProtocols.get(item);
                    if (protocol != null) {
                        if(protocol instanceof ComponentManager) {
                            ((ComponentManager)protocol).reset();
                        }
                    } else{
                        Log.d(TAG, "reset IResourceProtocol is null key is " + item);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "reset IResourceProtocol error key is " + item + " the error message is " + e.getMessage());
                }
            }
        }
    }

    public void afterBuild(List<ComponentEntry> componentList) {
        List<String> keys = getAllKeys();
        if (keys != null && !keys.isEmpty() && mProtocols != null) {
            for (String item : keys) {
                try {
                    IResourceProtocol protocol = mProtocols.get(item);
                    // Only ComponentManager handlers receive afterBuild; every other handler goes
                    // to the debug-log branch.
                    if (protocol != null && protocol instanceof ComponentManager) {
                        ((ComponentManager)protocol).afterBuild(componentList);
                    } else {
                        Log.d(TAG, "afterBuild IResourceProtocol is null key is " + item);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "afterBuild IResourceProtocol error key is " + item + " the error message is " + e.getMessage());
                }
            }
        }
    }

    /**
     * 销毁协议管理器，协议管理器将不再可用。重新使用时请调用initialize方法进行初始化
     */
    public void onDestroy() {
        List<String> keys = getAllKeys();

        // With no registered handlers nothing is destroyed, but haveInitialize is still cleared
        // below.
        if (keys != null && !keys.isEmpty() && mProtocols != null ) {
            // 多次调用该方法时，无需重复执行。
            for (String item : keys) {
                try {
                    IResourceProtocol protocol = mProtocols.get(item);
                    if (protocol != null) {
                        protocol.onDestroy();
                    } else{
                        Log.d(TAG, "onDestroy IResourceProtocol is null key is " + item);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "onDestroy IResourceProtocol error key is " + item + " the error message is " + e.getMessage());
                }
            }
            // The registry is cleared after every handler's onDestroy, so handlers must be added
            // again before a new initialize can reach them.
            synchronized (mProtocols) {
                mProtocols.clear();
            }
        }
        haveInitialize = false;
    }

}
