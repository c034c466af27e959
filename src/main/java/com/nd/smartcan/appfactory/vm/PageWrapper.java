package com.nd.smartcan.appfactory.vm;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** A page that a component gives for a URL: the activity class that shows it and its extras. */
public class PageWrapper {

    private final String mClassName;
    private final Map<String, String> mParam = new HashMap<String, String>();
    private Intent mIntent;

    public PageWrapper(String className) {
        mClassName = className;
    }

    public PageWrapper(String className, Intent intent) {
        mClassName = className;
        mIntent = intent;
    }

    public String getClassName() {
        return mClassName;
    }

    public Map<String, String> getParam() {
        return mParam;
    }

    /** The intent that starts the page; its component is resolved against the app's package when it starts. */
    public Intent getIntent() {
        if (mIntent == null) {
            mIntent = new Intent();
            mIntent.setClassName(com.nd.smartcan.frame.util.AppContextUtils.getContext(), mClassName);
            for (Map.Entry<String, String> entry : mParam.entrySet()) {
                mIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return mIntent;
    }
}
