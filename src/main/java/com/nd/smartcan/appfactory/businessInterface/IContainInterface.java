package com.nd.smartcan.appfactory.businessInterface;

/** Marks a container activity (one with tab pages). */
public interface IContainInterface {
    boolean hasTabPage(String pageUrl);

    void goTabPage(String pageUrl);
}
