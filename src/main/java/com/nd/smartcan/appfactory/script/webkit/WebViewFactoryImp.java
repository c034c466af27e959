/*
 * Supplies the webview library's SelfWebViewFactory with app-specific parts. getAccessControl
 * returns the shared JsAccessControlImp instance for JavaScript access checks. getWebConfigManager
 * returns a config manager that reads the package name, app name, language and network type from
 * the AppFactory application context each time a method is called. A new config manager is created
 * on every call, but it keeps no state of its own.
 */
package com.nd.smartcan.appfactory.script.webkit;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.webkit.authorization.JsAccessControlImp;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.system.SystemInfoUtil;
import com.nd.smartcan.webview.SelfWebViewFactory;
import com.nd.smartcan.webview.outerInterface.IJsAccessControl;
import com.nd.smartcan.webview.outerInterface.IWebConfigManager;
import com.nd.smartcan.webview.outerInterface.IWebViewMaterial;

public class WebViewFactoryImp extends SelfWebViewFactory {

    /**
     * Fetched once in the constructor; every getAccessControl call returns this same instance.
     */
    private IJsAccessControl accessControl ;

    public WebViewFactoryImp(IWebViewMaterial material)
    {
        super(material);
        accessControl =  JsAccessControlImp.instance();

    }

    @Override
    public IJsAccessControl getAccessControl() {
        return accessControl;
    }

    @Override
    public IWebConfigManager getWebConfigManager() {
        // A new anonymous manager is made per call. Because each method reads its value at call
        // time, a change such as a network switch is seen on the next read.
        return new IWebConfigManager() {
            @Override
            public String getPackageName() {
                return AppFactory.instance().getApplicationContext().getPackageName();
            }

            @Override
            public String getAppName() {
                return SystemInfoUtil.getAppName(AppFactory.instance().getApplicationContext());
            }

            @Override
            public String getLanguage() {
                return ProtocolUtils.getLocalConfig();
            }

            @Override
            public NET_TYPE getNetState() {
                // The network name is matched case-insensitively, so "WIFI" maps to WIFI and
                // "disconnect" maps to NONE. Any other name returns null, which callers must
                // handle.
                String netType = SystemInfoUtil.getNetworkTypeName(AppFactory.instance().getApplicationContext());

                if("2g".equalsIgnoreCase(netType)){
                    return NET_TYPE.MOBILE2G;
                }

                if("3g".equalsIgnoreCase(netType)){
                    return NET_TYPE.MOBILE3G;
                }
                if("4g".equalsIgnoreCase(netType)){
                    return NET_TYPE.MOBILE4G;
                }

                if("5g".equalsIgnoreCase(netType)){
                    return NET_TYPE.MOBILE5G;
                }

                if("wifi".equalsIgnoreCase(netType)){
                    return NET_TYPE.WIFI;
                }

                if("disconnect".equalsIgnoreCase(netType)){
                    return NET_TYPE.NONE;
                }
                return null;
            }
        };
    }
}
