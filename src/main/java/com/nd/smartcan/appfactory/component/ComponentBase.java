package com.nd.smartcan.appfactory.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * A component of the app factory: it is made from the class that the app's config names, set up
 * (onInit, afterInit, then afterInitByAsyn off the main thread) and asked for the pages of its
 * "cmp://" URLs and for the events it registered.
 */
public abstract class ComponentBase {

    private Context mContext;
    private String mId;

    final void attach(Context context, String id) {
        mContext = context;
        mId = id;
    }

    public Context getContext() {
        return mContext;
    }

    /** The component's id: its namespace and name joined by a dot. */
    public String getId() {
        return mId;
    }

    public IConfigBean getComponentConfigBean() {
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        return configManager == null ? null : configManager.getComponentConfigBean(mId);
    }

    public String getProperty(String key) {
        return getProperty(key, "");
    }

    public String getProperty(String key, String defaultValue) {
        IConfigBean bean = getComponentConfigBean();
        return bean == null ? defaultValue : bean.getProperty(key, defaultValue);
    }

    public boolean getPropertyBool(String key, boolean defaultValue) {
        IConfigBean bean = getComponentConfigBean();
        return bean == null ? defaultValue : bean.getPropertyBool(key, defaultValue);
    }

    public int getPropertyInt(String key, int defaultValue) {
        IConfigBean bean = getComponentConfigBean();
        return bean == null ? defaultValue : bean.getPropertyInt(key, defaultValue);
    }

    /** The server environment that the app's config.json names ("env"). */
    public ProtocolConstant.ENV_TYPE getEnvironment() {
        String env = AppFactory.instance().getEnvironment("env", "");
        try {
            return ProtocolConstant.ENV_TYPE.valueOf(Integer.parseInt(env.trim()));
        } catch (NumberFormatException e) {
            return ProtocolConstant.ENV_TYPE.FORMAL;
        }
    }

    public void beforeInitByAsyn() {
    }

    public void onInit() {
    }

    public void afterInit() {
    }

    public void afterInitByAsyn() {
    }

    public void onDestroy() {
    }

    /** Called with the user's data after a login. */
    public void loginInEvent(MapScriptable<String, Object> param) {
    }

    public PageWrapper getPage(Context context, PageUri pageUri) {
        return null;
    }

    public Fragment getFragment(Context context, PageUri pageUri) {
        return null;
    }

    /** Starts the page that {@link #getPage} gives for the URL. */
    public void goPage(Context context, PageUri pageUri) {
        PageWrapper wrapper = getPage(context, pageUri);
        if (wrapper == null || context == null) {
            return;
        }
        Intent intent = wrapper.getIntent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        Activity activity = callBackListener == null ? null : callBackListener.getActivityContext();
        PageWrapper wrapper = activity == null ? null : getPage(activity, pageUri);
        if (wrapper != null) {
            activity.startActivityForResult(wrapper.getIntent(), callBackListener.getRequestCode());
        }
    }

    /** An event this component registered for; returns its answer or null. */
    protected MapScriptable receiveEvent(Context context, String eventName, MapScriptable<String, Object> param) {
        return null;
    }

    protected MapScriptable receiveEvent(SmcContext smcContext, String eventName, MapScriptable<String, Object> param) {
        return receiveEvent(smcContext.getBaseContext(), eventName, param);
    }
}
