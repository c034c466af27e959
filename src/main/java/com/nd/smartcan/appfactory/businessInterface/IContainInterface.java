package com.nd.smartcan.appfactory.businessInterface;

/** Marks a container activity (one with tab pages). */
public interface IContainInterface {
    boolean hasTabPage(String pageUrl);

    void goTabPage(String pageUrl);

    CATEGORY getCategory();

    java.util.Map<String, Object> getContainAttributes();

    /** The kind of container. */
    enum CATEGORY {
        DEFAULT
    }
}
