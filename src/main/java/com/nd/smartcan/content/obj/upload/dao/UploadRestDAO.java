/*
 * Fetches a service's transfer settings over REST and caches each successful answer by service
 * name in one static map that all instances share. The lookup and the fetch both run under that
 * map's lock, so a caller waiting on a fetch finds the cached result afterwards. A failed fetch is
 * logged but not cached, so the next call tries again.
 */
package com.nd.smartcan.content.obj.upload.dao;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.obj.bean.ServiceConfig;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.HashMap;
import java.util.Map;

/** The content service's settings of a service (GET ${ContentBaseUrl}services/{service}/config). */
public class UploadRestDAO {

    /**
     * Holds only configs that were fetched successfully and is guarded by its own monitor.
     */
    private static final Map<String, ServiceConfig> CONFIGS = new HashMap<String, ServiceConfig>();

    /** The service's transfer settings, read once; the defaults (whole files, serial) when the service names none. */
    public ServiceConfig getServiceConfig(String serviceName) {
        synchronized (CONFIGS) {
            ServiceConfig config = CONFIGS.get(serviceName);
            if (config == null) {
                ClientResource resource = new ClientResource("${ContentBaseUrl}services/${service}/config");
                resource.bindArgument("service", serviceName);
                try {
                    config = resource.get(ServiceConfig.class);
                    CONFIGS.put(serviceName, config);
                } catch (ResourceException e) {
                    Logger.w("UploadRestDAO", "no config of " + serviceName + ": " + e.getMessage());
                }
            }
            // A failed fetch returns a new default ServiceConfig on each call, so callers never
            // get null.
            return config != null ? config : new ServiceConfig();
        }
    }
}
