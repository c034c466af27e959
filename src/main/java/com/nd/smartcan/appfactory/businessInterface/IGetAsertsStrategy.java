package com.nd.smartcan.appfactory.businessInterface;

/** Says which language's config folder under assets to read. */
public interface IGetAsertsStrategy {
    String getLocalConfig();
}
