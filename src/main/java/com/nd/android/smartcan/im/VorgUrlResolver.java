/*
 * Maps an account-client environment to the virtual-organization API host that VorgManager.setEnv
 * uses as the base URL.
 */
package com.nd.android.smartcan.im;

import com.nd.smartcan.accountclient.UCEnv;

public final class VorgUrlResolver {

    public static String getVorgBaseUrl(UCEnv env)
    {
        String baseUrl;
        // A null env and any env not listed below get the default host; Development, Test, QA and
        // PreProduct use http, while PartyHome and the default use https.
        if (env == null)
        {
            baseUrl = "https://vorg-api.example/";
        } else {
            switch (env)
            {
                case Development:
                    baseUrl = "http://vorg-api.dev.example/";
                    break;
                case Test:
                    baseUrl = "http://vorg-api.debug.example/";
                    break;
                case QA:
                    baseUrl = "http://vorg-api.qa.example/";
                    break;
                case PreProduct:
                    baseUrl = "http://vorg-api.beta.example/";
                    break;
                case PartyHome:
                    baseUrl = "https://vorg-api.party.example/";
                    break;
                default:
                    baseUrl = "https://vorg-api.example/";
                    break;
            }
        }
        return baseUrl;
    }

}
