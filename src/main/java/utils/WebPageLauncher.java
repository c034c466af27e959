package utils;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;

/** Opens a web page (http, https or an app-factory page URL) in the app factory's page container. */
public final class WebPageLauncher {

    private WebPageLauncher() {
    }

    public static void open(Context context, String url) {
        AppFactory.instance().goPage(context, url);
    }
}
