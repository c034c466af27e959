package com.nd.smartcan.appfactory.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/** Hears the home key (the system dialogs closing with reason "homekey") and sends the app factory's event for it. */
public class HomeBtnReceiver extends BroadcastReceiver {

    static final String EVENT_HOME_KEY = "event_home_key_pressed";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            AppFactory.instance().triggerEvent(context, EVENT_HOME_KEY, new MapScriptable());
        }
    }
}
