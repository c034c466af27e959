package com.nd.smartcan.appfactory.script.webkit.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/** Gives the web view page that shows an "http" page URL. */
public interface IWebviewForH5AppManager {
    PageWrapper getPage(Context context, PageUri page);
}
