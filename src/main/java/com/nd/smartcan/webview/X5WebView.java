/*
 * Wraps the SDK WebView as an IWebView: the constructor builds a DefJsBridge, configures settings
 * and the user agent once, and relays page events to the single IWebClient set through
 * setWebClient. Page scripts reach native code through prompt calls that carry JSON, which
 * onJsPrompt dispatches to the bridge; on API 17 and up the bridge is also registered directly
 * under AndroidInterface. Requests matched by WebViewUtil.filterBridgeUrl are answered with a
 * bundled script from assets, and mHasBridgeInjected records whether that happened since the last
 * page start. Titles are cached per URL so they can be reported again when loading completes, and
 * a flag set from the page decides whether a touch-down counts as consumed.
 */
package com.nd.smartcan.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.webview.webinterface.AbsActivity;
import com.nd.smartcan.webview.webinterface.IBridge;
import com.nd.smartcan.webview.webinterface.IJsAccessControl;
import com.nd.smartcan.webview.webinterface.IWebConfigManager;
import com.nd.smartcan.webview.webinterface.IWebView;
import com.nd.smartcan.webview.webinterface.IWebViewContainer;
import com.tencent.smtt.export.external.interfaces.h;
import com.tencent.smtt.export.external.interfaces.i;
import com.tencent.smtt.export.external.interfaces.l;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.k;
import com.tencent.smtt.sdk.m;
import com.tencent.smtt.sdk.n;
import com.tencent.smtt.sdk.q;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//WebView视图类
public final class X5WebView extends WebView implements IWebView {
    /**
     * Name under which the page sees mDefJsBridge as a global object; it is registered only on API
     * 17 and up.
     */
    public static final String ANDROID_INTERFACE_NAME = "AndroidInterface";

    private static final String TAG = "X5Webview";
    /**
     * Source of the Context for assets, private directories and system services; the constructor
     * sets it before initWebSetting, which depends on it.
     */
    private AbsActivity mActivity;
    /**
     * Receiver for every forwarded event; each callback checks it for null, so events arriving
     * before setWebClient are dropped.
     */
    private IWebView.IWebClient mWebClient;
    /**
     * Last title reported to mWebClient, used so the same title is not reported twice in a row.
     */
    private String mCurrentTitle;
    /**
     * Maps a page URL to the last title received for it, so onProgressChanged can report a known
     * title again at 100% progress.
     */
    private Map<String, String> mDataMap = new HashMap<>();
    /**
     * May be null, in which case updateUAString adds only the fixed product token to the user
     * agent.
     */
    private IWebConfigManager mWebConfigManager;
    private WebSettings mWebSettings;
    /**
     * Cleared in onPageStarted and set when a shouldInterceptRequest override serves the bundled
     * bridge script.
     */
    private boolean mHasBridgeInjected;
    /**
     * URL of the last page that reached onPageFinished; null until the first page finishes.
     */
    private String mCachedUrl;
    private DefJsBridge mDefJsBridge;
    /**
     * Set by handleTouchEventFromHtml and cleared on ACTION_UP, so it covers at most one gesture.
     */
    private boolean mHandleTouchFromHtml;

    /**
     * Field assignment must come before initWebSetting, because initWebSetting and updateUAString
     * read mActivity and mWebConfigManager.
     */
    public X5WebView(IWebViewContainer container, AbsActivity activity, IJsAccessControl accessControl, IWebConfigManager manager) {
        super(activity.getContext());
        this.mActivity = activity;
        mWebConfigManager = manager;

        // The bridge is built first because both the interface registration below and the prompt
        // handler in initWebSetting call into it.
        mDefJsBridge = new DefJsBridge(container, activity, accessControl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Calls super directly because this class's own addJavascriptInterface discards every
            // call; this is the only place that registers an interface.
            super.addJavascriptInterface(mDefJsBridge, ANDROID_INTERFACE_NAME);
        }
        //这个地方一定要做降级兼容，还有防护分析
        else {
            // On releases before API 17 the bridge object is not registered, and these three
            // interface names are removed instead; the prompt channel in onJsPrompt still works on
            // every release.
            super.removeJavascriptInterface("searchBoxJavaBridge_");
            super.removeJavascriptInterface("accessibility");
            super.removeJavascriptInterface("accessibilityTraversal");
        }
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Runs last, once mActivity, mWebConfigManager and mDefJsBridge are all set.
        initWebSetting();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Deliberately does nothing but log, so callers of this class cannot add JavaScript
        // interfaces; only the constructor's super call registers one.
        Log.i(TAG, "Can't inject Javasrcipt interface from outside! ");
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void evaluateJavascript(String script) {
        // The cast picks the k<String> overload, so a plain script runs without any result
        // callback.
        evaluateJavascript(script, (k<String>) null);
    }

    @Override
    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        // Adapts a platform ValueCallback to the SDK's k<String> type. A null callback stays null,
        // so no wrapper is created.
        evaluateJavascript(script, callback == null ? null : new k<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onReceiveValue(value);
            }
        });
    }

    @Override
    public void evaluateJavascript(String script, k<String> callback) {
        // From KitKat on, the script runs with a result callback. Before that it is sent as a
        // javascript: URL, so any callback passed in is never invoked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, callback);
        } else {
            super.loadUrl("javascript:" + script);
        }
    }

    @Override
    public void setWebClient(IWebView.IWebClient client) {
        // Replaces any earlier client; only one client receives events at a time.
        this.mWebClient = client;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getCachedUrl() {
        return mCachedUrl;
    }

    @Override
    public IBridge getJsBridge() {
        return mDefJsBridge;
    }

    @Override
    public void setWebViewSetting(boolean visible) {
        Logger.w(TAG, "------setWebViewSetting--: "+visible);
        // Only the vertical scroll bar is affected, despite the method's general name;
        // getWebViewSetting reads the same property back.
        this.setVerticalScrollBarEnabled(visible);
    }

    @Override
    public boolean getWebViewSetting() {
        boolean ret = this.isVerticalScrollBarEnabled();
        Logger.w(TAG, "------getWebViewSetting--: "+ret);
        return ret;
    }

    @Override
    public void cacheOpen(boolean allow) {
        Logger.w(TAG, "----cache Open----- : " + allow);
        // When allow is false nothing changes, so the LOAD_NO_CACHE set in initWebSetting stays in
        // force.
        if (allow) {
            // Compared after trimming, so a brand of " Lenovo " matches, while any other
            // capitalisation falls through to the network check.
            if (Build.BRAND.trim().equals("lenovo") || Build.BRAND.trim().equals("Lenovo")) {
                Logger.w(TAG, "检测到Lenovo机器，开启缓存会导致崩溃，默认关闭WebView的缓存！");
                mWebSettings.b(WebSettings.LOAD_NO_CACHE);
            } else {
                // With a connection, LOAD_DEFAULT is passed. Offline, LOAD_CACHE_ELSE_NETWORK is
                // passed instead, so pages already cached can still be shown.
                if (judgeNetWorkStatus(mActivity)) {
                    Logger.w(TAG, "检测到" + Build.BRAND.trim() + "机器，且有网络，默认开启WebView的缓存LOAD_DEFAULT！");
                    mWebSettings.b(WebSettings.LOAD_DEFAULT);
                } else {
                    Logger.w(TAG, "检测到" + Build.BRAND.trim() + "机器，无网络，默认开启WebView的缓存LOAD_CACHE_ELSE_NETWORK！");
                    mWebSettings.b(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }

        }
    }

    @Override
    public boolean hasInjectBridge() {
        // Resets to false at every page start, so it only describes the page currently loading.
        return mHasBridgeInjected;
    }

    @Override
    public void handleTouchEventFromHtml() {
        Log.i(TAG, " handleTouchEventFromHtml ==== ");
        // Lets page code claim the current gesture; dispatchTouchEvent reads this flag on
        // ACTION_DOWN.
        mHandleTouchFromHtml = true;
    }

    @Override
    public boolean isHandleTouchEventFromHtml() {
        return mHandleTouchFromHtml;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initWebSetting() {
        // Fetched once and kept in the field, because updateUAString and cacheOpen also use
        // mWebSettings.
        if (mWebSettings == null) {
            mWebSettings = this.getSettings();
        }
        // Must follow the assignment above, since updateUAString dereferences mWebSettings.
        updateUAString();
        this.setInitialScale(0);
        this.setVerticalScrollBarEnabled(false);

        // The private "database" directory is passed to two settings calls further down.
        String dir = mActivity.getContext().getDir("database", Context.MODE_PRIVATE).getPath(); // 获取数据库路径
        mWebSettings.f(true);
        mWebSettings.e(true);
        mWebSettings.a(true);
        mWebSettings.b(true);
        mWebSettings.c(false);
        mWebSettings.g(true);
        mWebSettings.m(true);
        mWebSettings.d(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.i(true);
            mWebSettings.h(true);
        }
        mWebSettings.c(dir);
        mWebSettings.j(false);
        mWebSettings.b(dir);

        mWebSettings.k(true);
        mWebSettings.l(true);

        mWebSettings.d("UTF-8");
        // The view starts with LOAD_NO_CACHE; only cacheOpen(true) later swaps in a different
        // cache mode.
        mWebSettings.b(WebSettings.LOAD_NO_CACHE);

        String cacheDir = mActivity.getContext().getDir("htmlicon", Context.MODE_PRIVATE).getPath();
        // Passes the private "htmlicon" directory to n.a().
        n.a().a(cacheDir);
        mWebSettings.a(true);
        mWebSettings.b(true);
        // 5.0开启混合模式 加载 https url中的 http图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.a(2);
        }

        // All callbacks in the anonymous m subclass forward to mWebClient only when it is
        // non-null.
        this.setWebChromeClient(new m() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (mWebClient != null) {
                    mWebClient.isDoLoading(newProgress);
                }
                // At full progress the URL's cached title is reported again if it differs from the
                // current one. For example, after A titled "Home" and B titled "Detail", going
                // back to A at 100% finds "Home" and reports it even without a new title event.
                if (newProgress == 100) {
                    String title = mDataMap.get(webView.getUrl());
                    if (!TextUtils.isEmpty(title) && !title.equals(mCurrentTitle)) {
                        mCurrentTitle = title;
                        if (mWebClient != null) {
                            mWebClient.onReceivedTitle(title);
                        }
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                String url = webView.getUrl();
                // Empty titles and repeats of the current title are ignored, so they are neither
                // cached nor reported.
                if (!TextUtils.isEmpty(title) && !title.equals(mCurrentTitle)) {
                    mCurrentTitle = title;
                    // The title is cached under the view's current URL, which is the key
                    // onProgressChanged reads.
                    mDataMap.put(url, title);
                    if (mWebClient != null) {
                        mWebClient.onReceivedTitle(title);
                    }
                }
            }

            @Override
            public void onReceivedIcon(WebView webview, Bitmap bitmap) {
                super.onReceivedIcon(webview, bitmap);
                if (mWebClient != null) {
                    mWebClient.onReceivedFavicon(bitmap);
                }
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, h result) {
                Log.i(TAG, "js prompt: " + message);
                // Each message is a JSON object whose "type" field selects the action. A missing
                // required field throws JSONException, which is caught below, and the prompt still
                // returns a reply.
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String type = jsonObject.getString("type");
                    String entryName;
                    String methodName;
                    String param;
                    String callback;
                    switch (type) {
                        case "require":
                            entryName = jsonObject.getString("entry");
                            result.a(mDefJsBridge.require(entryName));
                            break;
                        case "exec":
                            entryName = jsonObject.getString("entry");
                            methodName = jsonObject.getString("method");
                            param = null;
                            if (jsonObject.has("args")) {
                                param = jsonObject.getString("args");
                            }

                            // isNull is also true for a missing key, so exec runs synchronously
                            // and replies with its return value unless a callback name is given.
                            // For example,
                            // {"type":"exec","entry":"e","method":"m","callback":"cb"} calls
                            // invokeMethodAsync and replies at once through result.a() with no
                            // value.
                            if (!jsonObject.isNull("callback")) {
                                callback = jsonObject.getString("callback");
                                mDefJsBridge.invokeMethodAsync(entryName, methodName, param, callback);
                                result.a();
                            } else {
                                String ret = mDefJsBridge.invokeMethod(entryName, methodName, param);
                                result.a(ret);
                            }
                            break;
                        case "log":
                            String logInfo = jsonObject.getString("message");
                            Log.i(TAG, "webview print log : " + logInfo);
                            result.a();
                            break;
                        case "register_event":
                            String euName = jsonObject.getString("eventName");
                            callback = jsonObject.getString("callback");
                            mDefJsBridge.registerListener(euName, callback);
                            result.a();
                            break;
                        case "unregister_event":
                            euName = jsonObject.getString("eventName");
                            callback = jsonObject.getString("callback");
                            mDefJsBridge.unRegisterListener(euName, callback);
                            result.a();
                            break;
                        case "trigger_event":
                            euName = jsonObject.getString("code");
                            param = jsonObject.getString("param");
                            mDefJsBridge.triggerEvent(euName, param);
                            result.a();
                            break;
                        // Reports to the bridge that the page-side setup script has finished.
                        case "injectSuccess":
                            mDefJsBridge.onInjectSuccess();
                            result.a();
                            break;
                        default:
                            Log.i(TAG, "js prompt: can't find type in json");
                            result.a();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.a();
                }
                // Always returns true, so every prompt is treated as handled here, whatever its
                // content.
                return true;
            }


            @Override
            public boolean onJsAlert(WebView webview, String url, String message, i result) {
                return super.onJsAlert(webview, url, message, result);
            }
        });

        this.setWebViewClient(new q() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // The client may claim any URL; otherwise the decision falls back to the
                // superclass.
                if (mWebClient != null && mWebClient.shouldOverrideUrlLoading(url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                Log.i(TAG, "on page start : " + url);
                // Cleared here so hasInjectBridge describes only the page that is starting.
                mHasBridgeInjected = false;
                if (mWebClient != null) {
                    mWebClient.onLoadStared(url);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Recorded before the client is told, so getCachedUrl already returns this URL
                // inside onLoadSuccess.
                mCachedUrl = url;
                if (mWebClient != null) {
                    mWebClient.onLoadSuccess();
                }
            }


            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (mWebClient != null) {
                    mWebClient.onLoadFail(failingUrl, errorCode);
                }
            }


            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public com.tencent.smtt.export.external.interfaces.m shouldInterceptRequest(WebView view, String url) {
                // This string-based override acts only below Lollipop, and the request-based one
                // only from Lollipop on, so on any release only one of them serves the script.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (WebViewUtil.filterBridgeUrl(url)) {
                        try {
                            Log.i(TAG, "***** shouldInterceptRequest url : " + url);
                            // Answers the matched request with the bundled NativeInterface.js from
                            // assets instead of fetching it.
                            InputStream jsInputStream = mActivity.getContext().getAssets().open("mafwebview/NativeInterface.js");
                            // Set only after the asset opens; if opening fails, the catch below
                            // resets the flag and the request falls through to the superclass.
                            mHasBridgeInjected = true;
                            return new com.tencent.smtt.export.external.interfaces.m("text/javascript", "UTF-8", jsInputStream);
                        } catch (IOException e) {
                            mHasBridgeInjected = false;
                            e.printStackTrace();
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public com.tencent.smtt.export.external.interfaces.m shouldInterceptRequest(WebView view, l request) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Uses the request's URL as a string, so matching works the same way as in the
                    // pre-Lollipop override.
                    if (WebViewUtil.filterBridgeUrl(request.a().toString())) {
                        Log.i(TAG, "***** shouldInterceptRequest : " + request.a());
                        try {
                            InputStream jsInputStream = mActivity.getContext().getAssets().open("mafwebview/NativeInterface.js");
                            mHasBridgeInjected = true;
                            return new com.tencent.smtt.export.external.interfaces.m("text/javascript", "UTF-8", jsInputStream);
                        } catch (IOException e) {
                            mHasBridgeInjected = false;
                            e.printStackTrace();
                        }
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }


            // 处理https请求
            public void onReceivedSslError(WebView view, com.tencent.smtt.export.external.interfaces.k handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (mWebClient != null) {
                    // Forwarded only after the superclass has handled the error; the client
                    // receives just the page URL.
                    mWebClient.onReceivedSslError(view.getUrl());
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if(mWebClient !=null){
                    // Lets the client track history changes, including reloads flagged by
                    // isReload.
                    mWebClient.doUpdateVisitedHistory(url, isReload);
                }
            }
        });


        //只转发下载事件给外部处理
        this.setDownloadListener(new com.tencent.smtt.sdk.b_2() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

                // Downloads are not handled here. Without a client, the event is dropped.
                if (mWebClient != null) {
                    mWebClient.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
                }

            }
        });
    }

    private void updateUAString() {
        // The user agent is built on top of the SDK's default string and written back at the end.
        String defUa = mWebSettings.a();
        Log.i(TAG, "default ua : " + defUa);
        StringBuilder builder = new StringBuilder();
        // The token is always appended. The config fields follow only when mWebConfigManager is
        // present.
        builder.append(defUa).append("; SmartCanWebView/1.2.3 ");

        if (mWebConfigManager != null) {
            // Null values become empty strings, so a field with no value still appears, as in
            // "AppName/" with nothing after it.
            String appName = mWebConfigManager.getAppName() == null ? "" : mWebConfigManager.getAppName();
            String pkgName = mWebConfigManager.getPackageName() == null ? "" : mWebConfigManager.getPackageName();
            String language = mWebConfigManager.getLanguage() == null ? "" : mWebConfigManager.getLanguage();
            // A null net state falls back to NET_TYPE.NONE. For example, language "en", package
            // "p" and app "a" give a tail of "NetType/<value> Language/en PackageName/p
            // AppName/a".
            IWebConfigManager.NET_TYPE netType = mWebConfigManager.getNetState() == null ? IWebConfigManager.NET_TYPE.NONE : mWebConfigManager.getNetState();
            builder.append("NetType/").append(netType.getValue()).append(" ").append("Language/").append(language).append(" ")
                    .append("PackageName/").append(pkgName).append(" ").append("AppName/").append(appName);
        }
        // Applied once during initialisation; later changes to the config manager are not picked
        // up.
        mWebSettings.a(builder.toString());
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.i(TAG, " webview dispatchTouchEvent " + event.getAction());
        // Because Android stops delivering a gesture to a view that returns false on ACTION_DOWN,
        // the down result decides whether the rest of the gesture reaches this view.
        boolean consume = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The superclass always receives the event first; its answer is then combined with
                // the flag the page may have set.
                boolean temp = super.dispatchTouchEvent(event);
                //ACTION_DOWN如果webview自身不消费，Html消费了，点击事件也为该层消费。
                consume = mHandleTouchFromHtml || temp;
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the flag here limits a page's claim to one gesture. There is no break,
                // so ACTION_UP falls through and is dispatched like any other event.
                mHandleTouchFromHtml = false;
            // Every action other than ACTION_DOWN returns exactly what the superclass returns.
            default:
                consume = super.dispatchTouchEvent(event);
        }
        return consume;
    }


    //检测网络连接情况
    private boolean judgeNetWorkStatus(AbsActivity activity) {
        WifiManager wifiManager = (WifiManager) activity.getContext().getSystemService(Context.WIFI_SERVICE);
        boolean isWifiConnect;
        // Wi-Fi counts as connected only when it is enabled and the connection has a network id
        // other than -1.
        if (wifiManager.isWifiEnabled()) {
            isWifiConnect = !(wifiManager.getConnectionInfo().getNetworkId() == -1);
        } else {
            isWifiConnect = false;
        }
        // Without Wi-Fi, any connected active network counts, for example a mobile data link.
        if (!isWifiConnect) {
            ConnectivityManager cm = (ConnectivityManager) activity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager or a null active network makes the result false.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            isWifiConnect = info != null && info.isConnected();
        }
        return isWifiConnect;
    }

}
