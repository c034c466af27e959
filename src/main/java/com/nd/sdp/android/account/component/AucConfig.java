/*
 * Immutable holder of four strings that identify the app to the sign-in service, set once in the
 * constructor and only read afterwards.
 */
package com.nd.sdp.android.account.component;

/** The app's identity at the AUC sign-in service. */
public class AucConfig {
    private final String mAppId;
    private final String mAppClient;
    private final String mSolution;
    private final String mCustomSolutioncode;

    /**
     * Stores each argument as given, with no checks, so null values are kept and returned by the
     * getters.
     */
    public AucConfig(String appId, String appClient, String solution, String customSolutioncode) {
        mAppId = appId;
        mAppClient = appClient;
        mSolution = solution;
        mCustomSolutioncode = customSolutioncode;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppClient() {
        return mAppClient;
    }

    public String getSolution() {
        return mSolution;
    }

    public String getCustomSolutioncode() {
        return mCustomSolutioncode;
    }
}
