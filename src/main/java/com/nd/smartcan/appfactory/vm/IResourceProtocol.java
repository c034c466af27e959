package com.nd.smartcan.appfactory.vm;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.Map;

/** The handler of one URL scheme ("cmp", "http"): opens and gives the pages of its URLs. */
public interface IResourceProtocol {
    void goPage(Context context, PageUri page);

    PageWrapper getPage(Context context, PageUri page);

    void goPageForResult(PageUri page, ICallBackListener callBackListener);

    void initialize(Map<String, Object> extraData);

    void onDestroy();

    IEventCenterManager getEventCenterManager();

    boolean isUrlResolvable(PageUri pageUri);
}
