/*
 * Process-wide broadcaster that holds listeners through weak references and passes a page path to
 * each one still alive. Listeners register through addNotificationListener, and LightAppReceiver
 * calls visitOnlineWeb for a manipulated html page.
 */
package com.nd.smartcan.appfactory.script.security;

import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SecurityNotificationManager {

    /**
     * Weak references let listeners be collected while still registered; cleared entries stay in
     * the list and are skipped.
     */
    private static ArrayList<WeakReference<NotificationCallback>> sNotificationListenerList = new ArrayList<WeakReference<NotificationCallback>>();

    private volatile static SecurityNotificationManager sInst = null;
    public static SecurityNotificationManager getInstance() {
        if (sInst == null) {
            synchronized (SecurityNotificationManager.class) {
                if (sInst == null) {
                    sInst = new SecurityNotificationManager();
                }
            }
        }
        return sInst;
    }


    public void addNotificationListener(NotificationCallback listener){
        sNotificationListenerList.add(new WeakReference<NotificationCallback>(listener));
    }

    public void visitOnlineWeb(String onlineWebUrls){
        //通知所有仍存活的监听者，由各组件自行判断是否加载
        for (WeakReference<NotificationCallback> callbackWeakReference : sNotificationListenerList) {
            if (callbackWeakReference.get() == null) {
                continue;
            }
            callbackWeakReference.get().onClickNotification(onlineWebUrls);
        }
    }

    /**
     *  回调接口
     *  通过SecurityNotificationManager.getInstance().addNotificationListener(...)
     *  完成监听对象的添加
     */
    public interface NotificationCallback {
        void onClickNotification(String onlineUrl);
    }


    private WindowManager.LayoutParams mParams;
    private View mView;
}
