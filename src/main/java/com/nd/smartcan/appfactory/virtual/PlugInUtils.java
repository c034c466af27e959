/*
 * Resolves plugin page addresses into concrete page URLs using a static table of URL prefixes. The
 * table is loaded lazily from the JSON factory's "/app/page_controller.json" map. addPluginConfig
 * can merge further entries into it but never replaces a key that is already present. parsePlugin
 * takes the first table key that prefixes the page URL and walks that key's matcher items in list
 * order. It returns the page of the first item whose "match" parameters agree with the URI's
 * parameters, with the URI's other parameters appended as a query. addPrefixPlugin moves short
 * plugin names into the "com.nd.sdp.plugin." namespace before lookup.
 */
package com.nd.smartcan.appfactory.virtual;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightUpdateHelper;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plug-in 模式 URL 工具类
 */

public final class PlugInUtils {
    private final static String TAG = PlugInUtils.class.getSimpleName();
    /**
     * Maps a URL prefix to a List of matcher maps, each holding a "page" string and a "match" map;
     * it is set by the first call of addPluginConfig or parsePlugin.
     */
    private static Map<String, Object> pluginMap;

    /**
     * 添加Plug-in页面信息到配置中
     * @param clazz  调用该接口的类必须要字节码映射类相同
     * @param map  Plug-in与Plug-in配置内容，放到List中，嵌套在另一个Map中
     */
    public static void addPluginConfig(Class clazz, Map<String, Object> map) {
        // Only LightUpdateHelper is accepted as the caller class; a null class, any other class,
        // or a null or empty map is rejected with a warning and leaves the table unchanged.
        if (null == clazz || !clazz.equals(LightUpdateHelper.class) || map == null || map.isEmpty()) {
            Logger.w(TAG, "addPluginConfig fail, class = " + clazz);
            return;
        }

        // Loading the base table first means added entries are merged into the configured ones
        // instead of standing alone.
        if (pluginMap == null) {
            pluginMap = AppFactory.instance().getJsonFactory().getMapByPath("/app/page_controller.json");
        }

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Keys already present win, so configured prefixes cannot be overridden here and a
            // duplicate key is silently skipped.
            if (!pluginMap.containsKey(entry.getKey())) {
                pluginMap.put(entry.getKey(), entry.getValue());
                Logger.d(TAG, "addPluginConfig, pluginId = " + entry.getKey());
            }
        }
    }

    /**
     * 解析plugin协议
     */
    @SuppressWarnings("unchecked")
    public static String parsePlugin(PageUri uri) {
        if (null == uri) {
            return null;
        }

        if (pluginMap == null) {
            pluginMap = AppFactory.instance().getJsonFactory().getMapByPath("/app/page_controller.json");
        }

        List<Map<String, Object>> itemListMap = null;
        for (Map.Entry<String, Object> entry : pluginMap.entrySet()) {
            if (uri.getPageUrl().startsWith(entry.getKey())) {
                // The value must be a List, or a ClassCastException is thrown here.
                itemListMap = (List<Map<String, Object>>) entry.getValue();
                break;
            }
        }


        if (null != itemListMap) {
            for (Map<String, Object> itemMap : itemListMap) {
                // A null item ends the whole lookup with null instead of moving on to later items.
                if (itemMap == null) {
                    String urlStr = String.valueOf(uri);
                    Logger.e(PlugInUtils.class, "page_controllers.json error. Must containe one matcher item, plugin url:" + urlStr);
                    return null;
                }

                // Items are tried in list order, so more specific matchers must come first. With
                // the items [match {id, board}], [match {board}] and [match {}], a URI carrying
                // only board skips the first item because id is missing and takes the second.
                String pageURLStr = getMatchUrl(itemMap, uri.getParam());
                if (!TextUtils.isEmpty(pageURLStr)) {
                    //把地址后续的剩余参数补全
                    return refactUriParam(pageURLStr, uri.getParam());
                }
            }
        }

        // Null covers three cases: no prefix matched, no item matched, or the URI was null.
        // PluginManager treats null as "hand to react".
        return null;
    }

    /**
     * 添加新协议前缀
     */
    public static PageUri addPrefixPlugin(PageUri uri) {
        if (null == uri) {
            return null;
        }

        // Only valid URIs with a non-empty plugin segment are rewritten; every other URI is
        // returned unchanged after a warning.
        if (uri.isValid() && !TextUtils.isEmpty(uri.getPlugin())) {
            if (!uri.getPlugin().startsWith("com.nd.sdp.plugin")) {
                return new PageUri("plugin://com.nd.sdp.plugin." + uri.getUrlWithoutProtocal());
            }
            return uri;
        }

        Logger.w(TAG, "Can not transform into new plugin protocal");
        return uri;
    }

    /**
     * 重建参数
     */
    private static String refactUriParam(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (uri.getQueryParameter(entry.getKey()) == null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.toString();
    }

    /**
     * 跟据配置获取url
     */

    @SuppressWarnings("unchecked")
    private static String getMatchUrl(Map<String, Object> matcher, Map<String, String> otherParam) {
        if (null == matcher) {
            return null;
        }


        // Returns page when "match" is absent or empty, which acts as a catch-all. Returns null
        // when "match" is non-empty but the URI has no parameters. Otherwise it returns page only
        // if every match key is present in the URI with an equal value; extra URI parameters do
        // not prevent a match.
        Object matchParamMap = matcher.get("match");
        String page = (String) matcher.get("page");
        boolean emptyMatchParamMap = null == matchParamMap || ((Map<String, String>) matchParamMap).isEmpty();
        boolean emptyOtherParam = null == otherParam || otherParam.isEmpty();
        if (emptyMatchParamMap) {
            return page;
        } else if (!emptyMatchParamMap && emptyOtherParam) {
            return null;
        }

        Map<String, String> matchParam = (Map<String, String>) matchParamMap;
        // The result is just the page string; the URI's parameters are added later by
        // refactUriParam.
        StringBuilder paramBuilder = new StringBuilder(page);
        for (Object keyObj : matchParam.keySet()) {
            String key = String.valueOf(keyObj);
            if (!otherParam.containsKey(key)) {
                return null;
            }

            // Both sides are URL-decoded before comparing, so "a%20b" in the config matches "a b"
            // in the URI. A match value that is not a String fails the cast at the next line.
            String itemValue = Uri.decode(otherParam.get(key));
            String matchValue = Uri.decode(matchParam.get(key));
            if (itemValue.equals(matchValue)) {
                continue;
            } else {
                return null;
            }
        }

        return paramBuilder.toString();
    }

    /**
     * Builds a sample table in the page_controller.json shape: under each prefix the matchers run
     * from most to least specific and end with an empty match as the fallback.
     */
    private static JSONObject getTestData() {
        JSONObject result = new JSONObject();

        try {
            JSONArray pluginNews = new JSONArray();

            JSONObject news0match = new JSONObject();
            news0match.put("id", "592571baa310bb361ac8d61d");
            news0match.put("board", "55af3825a3101762a54cef72");
            JSONObject news0Data = getTestPluginData("react://com.nd.apf.react.native.widget/news--news_detail--board.55af3825a3101762a54cef72--id.592571baa310bb361ac8d61d", news0match);
            pluginNews.put(news0Data);

            JSONObject news1match = new JSONObject();
            news1match.put("board", "55af3825a3101762a54cef72");
            JSONObject news1Data = getTestPluginData("react://com.nd.apf.react.native.widget/news--news_detail--board.55af3825a3101762a54cef72", news1match);
            pluginNews.put(news1Data);

            JSONObject news2match = new JSONObject();
            JSONObject news2Data = getTestPluginData("react://com.nd.apf.react.native.widget/news--news_detail", news2match);
            pluginNews.put(news2Data);

            result.put("plugin://news/news_detail", pluginNews);

            JSONArray pluginNewsList = new JSONArray();

            JSONObject news3match = new JSONObject();
            news3match.put("id", "123");
            news3match.put("query", "%E8%85%BE%E8%AE%AF%E8%A7%86%E9%A2%91");
            JSONObject news3Data = getTestPluginData("react://com.nd.apf.react.native.widget/news--news_list--query.%E8%85%BE%E8%AE%AF%E8%A7%86%E9%A2%91--id.123", news3match);
            pluginNewsList.put(news3Data);

            JSONObject news4match = new JSONObject();
            JSONObject news4Data = getTestPluginData("react://com.nd.apf.react.native.widget/news--news_list", news4match);
            pluginNewsList.put(news4Data);

            result.put("plugin://news/news_list", pluginNewsList);


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return result;
    }

    /**
     * Produces one matcher item with exactly the "page" and "match" keys that getMatchUrl reads.
     */
    private static JSONObject getTestPluginData(String page, JSONObject match) throws JSONException {
        JSONObject item = new JSONObject();

        item.put("page", page);
        item.put("match", match);

        return item;
    }
}
