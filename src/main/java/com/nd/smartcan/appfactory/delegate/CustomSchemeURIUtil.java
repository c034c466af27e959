/*
 * Checks whether an activity was launched by a VIEW intent carrying this app's custom scheme and
 * pulls out the page it asks to open. getSchemeUri compares the URI step by step with values built
 * from the package name: the scheme from getScheme, the host, and the fixed path. It then reads
 * the _maf_next_page query parameter, resolves it through the app's route map, and returns the
 * page URL only when the result is a valid "cmp" page. DEFAULT_VALID_PATH signals a normal launch
 * or a scheme URI with no target, and null signals a rejected scheme URI.
 */
package com.nd.smartcan.appfactory.delegate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;

public final class CustomSchemeURIUtil {
    private static final String TAG = "CustomSchemeURIUtil";
    private static final String UTF_8 = "utf-8";
    private static final String MAF_NEXT_PATH = "_maf_next_page";
    private static final String DEFAULT_VALID_PATH = "";
    public static final String PATH = "/localpath";

    /**
     * 从scheme跳转中解析下一页面地址
     */
    public static String getSchemeUri(Activity activity) {
        // These early exits return DEFAULT_VALID_PATH rather than null, so a caller can tell an
        // ordinary launch apart from a scheme launch that failed a check below.
        if (activity == null) {
            Logger.w(TAG, "isValidSchemeUri param activity is null!");
            return DEFAULT_VALID_PATH;
        }
        Intent intent = activity.getIntent();
        if (null == intent) {
            return DEFAULT_VALID_PATH;
        }
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            return DEFAULT_VALID_PATH;
        }
        Uri data = intent.getData();
        if (null == data) {
            Logger.w(TAG, "action view,but uri is null!");
            return null;
        }

        String packageName = activity.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            Logger.w(TAG, "packageName is empty!");
            return null;
        }

        String scheme = data.getScheme();
        Logger.d(TAG, "scheme:" + scheme);
        String schemeTarget = getScheme(packageName);
        if (!TextUtils.equals(scheme, schemeTarget)) {
            Logger.w(TAG, "scheme is not match!");
            return null;
        }

        String host = data.getHost();
        Logger.d(TAG, "host:" + host);
        if (!TextUtils.equals(host, packageName)) {
            Logger.w(TAG, "host is not package name!");
            return null;
        }

        String path = data.getPath();
        if (!TextUtils.equals(path, PATH)) {
            Logger.w(TAG, "path is not match!");
            return null;
        }

        String nextPage = data.getQueryParameter(MAF_NEXT_PATH);
        // A missing or blank parameter skips this block and returns DEFAULT_VALID_PATH, so the URI
        // is accepted with no page to open.
        if (nextPage != null && !TextUtils.isEmpty(nextPage.trim())) {
            // getQueryParameter has already percent-decoded the value, so this decodes it a second
            // time; for example "%2520" arrives as "%20" and becomes a space.
            String decodeQueryParameter = Uri.decode(nextPage);
            if (TextUtils.isEmpty(decodeQueryParameter)) {
                Logger.d(TAG, "_maf_next_page is not encoded");
                return null;
            }
            PageUri pageUri = ProtocolUtils.goPageRoute(decodeQueryParameter,
                    AppFactory.instance().getRouteMap());
            // Only a route that resolves to protocol "cmp" can succeed. Any other protocol, or a
            // route that does not resolve, returns null.
            if (pageUri != null && TextUtils.equals(pageUri.getProtocol(), "cmp")) {
                if (!AppFactory.instance().getIApfPage().isValidPageUrl(pageUri)) {
                    Logger.w(TAG, "_maf_next_page can not be found!");
                    return null;
                } else {
                    return pageUri.getPageUrl();
                }
            } else {
                Logger.w(TAG, "_maf_next_page shoule be cmp,react,plugin!");
                return null;
            }
        }

        return DEFAULT_VALID_PATH;
    }

    /**
     * 获取scheme,只保留包名中的字母和数字
     */
    public static String getScheme(String packageName) {
        // Keeps only ASCII digits and letters and preserves their case, so "com.nd.App_1" becomes
        // "comndApp1". A null or empty package name gives an empty string.
        StringBuilder scehmeBuilder = new StringBuilder();
        if (TextUtils.isEmpty(packageName)) {
            Logger.w(TAG, "packageName is empty!");
            return scehmeBuilder.toString();
        }
        int length = packageName.length();
        for (int i = 0; i < length; i++) {
            char charAt = packageName.charAt(i);
            if ((charAt >= '0' && charAt <= '9') || (charAt >= 'a' && charAt <= 'z')
                    || (charAt >= 'A' && charAt <= 'Z')) {
                scehmeBuilder.append(charAt);
            }
        }
        return scehmeBuilder.toString();
    }

    /**
     * 不附加下一页面参数,直接返回当前页面
     */
    public static String addNextPage(String cur, String next) {
        // Ignores next and returns cur unchanged.
        return cur;
    }

    /**
     * 不解析下一页面信息,总是返回空
     */
    public static String getNextPage(String url) {
        // Returns DEFAULT_VALID_PATH for any url, including null.
        return DEFAULT_VALID_PATH;

    }
}
