package com.nd.smartcan.appfactory.script.hotfix;

/** A page that shows a light app: the URL it shows, the URL it should show, and reloading. */
public interface ILightAppUpdate {
    String getCurrentLightUrl();

    String getWantLoadLightUrl();

    void reload(String url);
}
