package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ResourceException;

/** Where the account client's UC calls go when an app routes them elsewhere (e.g. a virtual organization). */
public final class MAFUri {
    private static UCUri sUcUri;

    private MAFUri() {
    }

    /** Gives the UC base URL, worked out when a request needs it. */
    public interface UCUri {
        String getHttpConfigValueUcBaseUrl() throws ResourceException;
    }

    public static void setUcUri(UCUri ucUri) {
        sUcUri = ucUri;
    }

    public static UCUri getUcUri() {
        return sUcUri;
    }
}
