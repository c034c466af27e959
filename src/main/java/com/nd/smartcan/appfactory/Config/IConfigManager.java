/*
 * The contract ConfigManager implements: init methods fill the component, service and page
 * configs, reset methods rebuild them, onDestory drops them, and lookups return the bean or host
 * for an id, URL or key.
 */
package com.nd.smartcan.appfactory.Config;

import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.List;

/** The app factory's config: of each component, service and page. */
public interface IConfigManager {
    void initComponentConfig(List<ComponentEntry> list);

    void initServiceConfig();

    void initPageConfig();

    void resetPageConfig();

    void resetComponentConfig(List<ComponentEntry> list);

    void onDestory();

    IConfigBean getComponentConfigBean(String componentId);

    IConfigBean getServiceBean(String serviceId);

    IConfigBean getPageConfigBean(String pageUrl);

    String getEnvironment(String key);

    String getComIdByHost(String url);

    String getHostById(String componentId);
}
