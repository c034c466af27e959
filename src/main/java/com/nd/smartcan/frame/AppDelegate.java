package com.nd.smartcan.frame;

import android.app.Application;
import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.ComponentEntryUtil;
import com.nd.smartcan.appfactory.IRnForApf;
import com.nd.smartcan.appfactory.IRnForPrivateMethod;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IApfInitHttp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IShareExecutors;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.js.IWebViewJsInterface;
import com.nd.smartcan.appfactory.script.webkit.download.IHttpDownloadUtil;
import com.nd.smartcan.appfactory.script.webkit.utils.IWebViewUtils;
import com.nd.smartcan.appfactory.script.webkit.utils.IWebviewForH5AppManager;
import com.nd.smartcan.appfactory.utils.IStatusBarUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the frame for an application: the frame's context and, unless a host app has already
 * done it ({@code startAppFactory} false), the app factory with the components that
 * {@link ComponentEntryUtil} lists for the app's language.
 */
public class AppDelegate {

    private static final String TAG = "AppDelegate";

    private final boolean mStartAppFactory;

    public AppDelegate(Application application) {
        this(application, true);
    }

    public AppDelegate(Application application, boolean startAppFactory) {
        long begin = System.currentTimeMillis();
        mStartAppFactory = startAppFactory;
        AppContextUtils.init(application);
        AppContextUtils.setMafInitMilTime(System.currentTimeMillis() - begin);
        if (startAppFactory) {
            startAppFactory(application);
        }
    }

    private static void startAppFactory(Application application) {
        AppFactory.instance().setComponentEntryInterface("ContainerApplication",
                language -> new ArrayList<>(ComponentEntryUtil.instance().getComponentEntryList(ProtocolUtils.DEFAULT_LOCAL_CONFIG)));
        // copies: AppFactory.onDestroy clears the list it was handed, and the next start reads the shared one again
        List<ComponentEntry> entries = new ArrayList<>(ComponentEntryUtil.instance().getComponentEntryList(ProtocolUtils.DEFAULT_LOCAL_CONFIG));
        AppFactoryConfig config = new AppFactoryConfig.Builder(application)
                .RnForApf(new IRnForApf() { })
                .RnForPrivateMethod(new IRnForPrivateMethod() { })
                .ShareExecutors(new IShareExecutors() { })
                .ApfInitHttp(new IApfInitHttp() { })
                .WebViewJsInterface(new IWebViewJsInterface() { })
                .WebviewForH5AppManager(new IWebviewForH5AppManager() {
                    @Override
                    public PageWrapper getPage(Context context, PageUri page) {
                        // the app has no web page screen
                        return null;
                    }
                })
                .HttpDownloadUtil(new IHttpDownloadUtil() { })
                .WebViewUtils(new IWebViewUtils() { })
                .StatusBarUtils(new IStatusBarUtils() { })
                .build();
        try {
            AppFactory.instance().init(config, entries);
        } catch (UnsatisfiedLinkError e) {
            // the app factory is built by its native security library; without it nothing is built
            Logger.e(TAG, "the app factory's security library is missing, its components are not loaded: " + e.getMessage());
        }
    }

    public void release() {
        if (mStartAppFactory && AppFactory.instance().isInited()) {
            AppFactory.instance().onDestroy();
        }
    }
}
