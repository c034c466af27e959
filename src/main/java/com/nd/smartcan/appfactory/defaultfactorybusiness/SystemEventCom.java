package com.nd.smartcan.appfactory.defaultfactorybusiness;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/** The app factory's own component, registered after the configured ones; it owns no pages. */
public class SystemEventCom extends ComponentBase {

    /** After a login: every component gets the user's data (its loginInEvent). */
    public void sentLoginEvent(Context context, MapScriptable param) {
        for (ComponentBase component : AppFactory.instance().getComponents()) {
            component.loginInEvent(param);
        }
    }

    /** After a logout: the components were told by the "uc_on_logout" event; none keeps more to end. */
    public void sentLogOutEvent(Context context, MapScriptable param) {
    }
}
