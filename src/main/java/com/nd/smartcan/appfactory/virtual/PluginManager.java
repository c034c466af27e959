/*
 * Handles plugin page addresses by translating them through PlugInUtils and passing navigation on
 * to other handlers. goPage, getPage and goPageForResult first namespace the URI with
 * addPrefixPlugin, then resolve it with parsePlugin. If nothing resolves, or the result still
 * starts with "plugin", the namespaced URI goes to the protocol registered as "react". Otherwise
 * the resolved URL goes back through AppFactory's general routing. The lifecycle methods do
 * nothing and no event center is provided.
 */
package com.nd.smartcan.appfactory.virtual;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.Map;

/**
 * Plug-in 插桩模式下多协议支持类
 */

public class PluginManager implements IResourceProtocol {

    private static String TAG = PluginManager.class.getSimpleName();

    @Override
    public void initialize(Map<String, Object> args) {
    }

    @Override
    public void goPage(Context context, PageUri uri) {
        PageUri pageUri = PlugInUtils.addPrefixPlugin(uri);
        String parsedUrl = PlugInUtils.parsePlugin(pageUri);
        // A resolved URL that is still a plugin address is treated like no result, so only
        // non-plugin targets reach AppFactory's general routing.
        if (null == parsedUrl || parsedUrl.trim().startsWith("plugin")) {
            AppFactory.instance().getProtocol("react").goPage(context, pageUri);
        } else {
            AppFactory.instance().goPage(context, parsedUrl);
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri uri) {
        PageUri pageUri = PlugInUtils.addPrefixPlugin(uri);
        String parsedUrl = PlugInUtils.parsePlugin(pageUri);
        if (null == parsedUrl || parsedUrl.trim().startsWith("plugin")) {
            return AppFactory.instance().getProtocol("react").getPage(context, pageUri);
        } else {
            // The resolved string is wrapped in a new PageUri, so its parameters come from parsing
            // that URL; this includes those refactUriParam appended.
            return AppFactory.instance().getPage(context, new PageUri(parsedUrl));
        }
    }

    @Override
    public void goPageForResult(PageUri uri, ICallBackListener listener) {
        PageUri pageUri = PlugInUtils.addPrefixPlugin(uri);
        AppFactory.instance().getApplicationContext();
        String parsedUrl = PlugInUtils.parsePlugin(pageUri);
        if (null == parsedUrl || parsedUrl.trim().startsWith("plugin")) {
            AppFactory.instance().getProtocol("react").goPageForResult(pageUri, listener);
        } else {
            AppFactory.instance().goPageForResult(new PageUri(parsedUrl), listener);
        }
    }

    @Override
    public boolean isUrlResolvable(PageUri uri) {
        // Always returns true. For plugin URLs it runs parsePlugin only to log an empty result,
        // and here the URI is not namespaced first.
        if (uri != null && uri.getPageUrl().trim().startsWith("plugin")) {
            //当前plugin解析的结果，兼容错误情况，当前解析结果不管解析结果如何，都合法。
           String pluginUri = PlugInUtils.parsePlugin(uri);
            if (pluginUri == null){
                Logger.i(TAG, "isUrlResolvable: 当前plugin协议解析结果为空:"+uri);
            }
        }
        return true;
    }

    @Override
    public IEventCenterManager getEventCenterManager() {
        return null;
    }

    @Override
    public void onDestroy() {
    }
}
