package com.nd.smartcan.content;

import com.nd.smartcan.content.dao.GetDownHostDao;
import com.nd.smartcan.core.restful.ClientResource;

import java.util.List;

/**
 * The content service (files, avatars) of the app: its base URLs per environment
 * (${ContentBaseUrl}, ${ContentDownBaseUrl} in request URLs) and the avatar addresses.
 */
public final class CsManager {
    private static String sContentBaseUrl;
    private static String sContentDownBaseUrl;

    private CsManager() {
    }

    /** Starts with the production environment. */
    public static void initialize() {
        setAllCsSDKForFORMAL();
    }

    public static void onDestroy() {
    }

    public static void setAllCsSDKForFORMAL() {
        setHosts("http://cs.example/v0.1/", "http://cs-down.example/v0.1/");
    }

    public static void setAllCsSDKForPreFORMAL() {
        setHosts("http://cs-pre.example/v0.1/", "http://cs-down-pre.example/v0.1/");
    }

    public static void setAllCsSDKForAWS() {
        setHosts("http://cs-aws.example/v0.1/", "http://cs-down-aws.example/v0.1/");
    }

    public static void setAllCsSDKForPartyHome() {
        setHosts("http://cs-partyhome.example/v0.1/", "http://cs-down-partyhome.example/v0.1/");
    }

    private static void setHosts(String contentBaseUrl, String contentDownBaseUrl) {
        setContentBaseUrl(contentBaseUrl);
        setContentDownBaseUrl(contentDownBaseUrl);
    }

    public static void setContentBaseUrl(String url) {
        sContentBaseUrl = url;
        ClientResource.bindGlobalArgument("ContentBaseUrl", url);
    }

    public static String getContentBaseUrl() {
        return sContentBaseUrl;
    }

    public static void setContentDownBaseUrl(String url) {
        sContentDownBaseUrl = url;
        ClientResource.bindGlobalArgument("ContentDownBaseUrl", url);
    }

    /**
     * The download hosts that the content service names (GET ${ContentBaseUrl}hosts), or null;
     * downloads with and without a session use the same list.
     */
    public static List<String> getDownloadHost(boolean session) {
        return new GetDownHostDao().getHost().getHosts();
    }

    /** A download host ("cs.example") as the base URL of its API: "http://cs.example/v0.1/". */
    public static String toPreHost(String host) {
        return host.toLowerCase().startsWith("http") ? host : "http://" + host + "/v0.1/";
    }

    /** The address of a user's avatar at the given size (pixels); realm: the avatar's owner system, or none. */
    public static String getRealAvatar(long uid, String realm, int size) {
        return sContentDownBaseUrl + "avatars/" + uid + (realm == null || realm.isEmpty() ? "" : "/" + realm)
                + "?size=" + size;
    }
}
