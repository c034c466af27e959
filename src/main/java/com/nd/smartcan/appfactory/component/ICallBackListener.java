package com.nd.smartcan.appfactory.component;

import android.app.Activity;

/** The caller of a page opened for a result: its activity and request code. */
public interface ICallBackListener {
    Activity getActivityContext();

    int getRequestCode();
}
