/*
 * Dispatches component events for H5 pages. Four WebView-specific event names are run by
 * WebViewActivityHelper on the main looper of the event's context. Two event names ask the
 * injected IWebViewCoreInitial to start web core setup on a worker thread. Finally, every event is
 * forwarded to the JsEventCenterManager singleton whenever AppFactory reports it is inited.
 */
package com.nd.smartcan.appfactory.script.webkit;

import android.os.Handler;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;
import com.nd.smartcan.webview.JsEventCenterManager;

import java.util.Map;

public class H5EventCenterManager  implements IEventCenterManager {

    private IWebViewCoreInitial mIWebViewCoreInitial = null;
    public H5EventCenterManager(IWebViewCoreInitial iWebViewCoreInitial){
           this.mIWebViewCoreInitial = iWebViewCoreInitial;

    }

    @Override
    public void triggerEvent(final IComponentContext componentContext, final String event, final Map param) {

        // A missing context skips only the helper dispatch; the JsEventCenterManager forwarding at
        // the end still runs.
        if (componentContext == null || componentContext.getContext() == null) {
            Logger.w("H5EventCenterManager", "triggerEvent上下文句柄为空");
        } else {
            if (WebViewActivityHelper.isWebViewWantMonitorEvent(event)) {
                 // The handlers show Toasts, start activities and touch the clipboard, so they are
                 // posted to the main looper rather than run on the caller's thread.
                 new Handler(componentContext.getContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewActivityHelper.monitorEvent(componentContext.getContext(), event, param);
                    }
                });
            }

        }

        // Both event names request setup with runInThread true, so QbSdk initialisation does not
        // block the thread that triggered the event.
        if("event_send_open_tab_activity".equals(event) && mIWebViewCoreInitial!=null && null != componentContext && null != componentContext.getContext())
            mIWebViewCoreInitial.initialWebViewCore(componentContext.getContext(),true);

        if (  "event_init_x5".equals(event) && mIWebViewCoreInitial!=null && null != componentContext && null != componentContext.getContext()){
            mIWebViewCoreInitial.initialWebViewCore(componentContext.getContext(),true);
        }

        if (AppFactory.instance().isInited())
            JsEventCenterManager.getInstance().triggerEvent(componentContext, event, param);

    }

    @Override
    public String getType() {
        // Reports the JsEventCenterManager type, so this manager is identified by the same type as
        // the one it forwards to.
        return JsEventCenterManager.getInstance().getType();
    }
}
