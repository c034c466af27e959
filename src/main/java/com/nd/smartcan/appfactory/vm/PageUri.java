/*
 * Wraps a page URL string and gives access to its parts: protocol, plugin, page name, sequence and
 * parameters. Every part except the parameters is parsed again by ProtocolUtils on each call. The
 * parameters are parsed once in the constructor into a map that setParam can extend. The stored
 * URL never changes, so after setParam the URL-based getters and getParam can disagree. isEqualTo
 * compares raw URL strings, while equal compares the parts one by one. An ApfCommand can be
 * attached to the URI.
 */
package com.nd.smartcan.appfactory.vm;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.businessInterface.ApfCommand;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面uri
 */
public class PageUri {

    private String mUrl;
    /**
     * Stays null until a non-empty map is merged, so getParam may return null.
     */
    private Map<String, String> paramMap;
    private ApfCommand mApfCommand;

    /**
     * 构造
     * @param url Uri Url
     */
    public PageUri(String url) {
        this.mUrl = url;
        setParam(ProtocolUtils.parseParam(url));
    }

    /**
     * 获取协议
     */
    public final String getProtocol() {
        return ProtocolUtils.parseProtocol(this.mUrl);
    }

    /**
     * 获取plugin参数
     */
    public final String getPlugin() {
        return ProtocolUtils.parsePlugin(this.mUrl);
    }

    /**
     * 获当前页面节点（不包含页面下的二级path参数）
     */
    public final String getPageName() {
        return ProtocolUtils.parsePageName(this.mUrl);
    }

    /**
     * 获取当前页面顺序
     */
    public final String getPageSeq() {
        return ProtocolUtils.parsePageSeq(this.mUrl);
    }

    /**
     * 获取uri中所有参数
     *
     * @return Map<String ,String 〉
     */
    public final Map<String, String> getParam() {
        return paramMap;
    }


    /**
     * 通过key值获取指定参数值
     *
     * @return String
     */

    public final String getParamHaveURLDecoder(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (paramMap != null) {
            String value = paramMap.get(key);
            // The value is decoded before it is returned; a missing key passes null to
            // ProtocolUtils.URLDecoder.
            return ProtocolUtils.URLDecoder(value);
        }
        return null;
    }

    /**
     * 新增参数
     */
    public final void setParam(Map<String, String> map) {
        // putAll lets new values overwrite existing keys; a null or empty map leaves paramMap
        // unchanged, possibly still null.
        if (map != null && !map.isEmpty()) {
            if (paramMap == null) {
                paramMap = new HashMap<String, String>();
            }
            paramMap.putAll(map);
        }
    }

    /**
     * 比较两个uri
     *
     * @return boolean
     */
    public final boolean isEqualTo(PageUri target) {
        if (target == null || target.getPageUrl() == null) {
            return false;
        }
        // An exact string comparison, so the same page with its parameters in another order is not
        // equal; equal compares the parts instead.
        return target.getPageUrl().equals(mUrl);
    }

    /**
     * 获得页面uri
     *
     * @return String
     */
    public final String getPageUrl() {
        return this.mUrl;
    }

    /**
     * 获得不带协议的页面信息
     */
    public final String getUrlWithourProtocal() {
        return getUrlWithoutProtocal();
    }

    /**
     * 获得不带协议的页面信息
     */
    public final String getUrlWithoutProtocal() {
        return ProtocolUtils.parseUrlWithoutProtocal(this.mUrl);
    }

    /**
     * 跟据当前url获得不带参数的页面信息
     *
     * @return String
     */
    public final String getUrlWithOutSeqParam() {
        return ProtocolUtils.parseUrlWithoutSeqParam(this.mUrl);
    }

    /**
     * 校验当前uri是否合法
     *
     * @return boolean
     */
    public final boolean isValid() {
        // Valid means a non-empty URL whose protocol is cmp, http, https, react, online, plugin or
        // local, compared case-sensitively.
        if (TextUtils.isEmpty(this.mUrl) || TextUtils.isEmpty(getProtocol())) {
            return false;
        } else {
            String protocol = getProtocol();
            if (!TextUtils.equals(protocol, "cmp") && !TextUtils.equals(protocol, "http") &&
                    !TextUtils.equals(protocol, "https") && !TextUtils.equals(protocol, "react") &&
                    !TextUtils.equals(protocol, "online") && !TextUtils.equals(protocol, "plugin") &&
                    !TextUtils.equals(protocol, "local")) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public String toString() {
        return mUrl;
    }

    /**
     * Throws IllegalArgumentException for an empty URL or one java.net.URI cannot parse; it never
     * returns null.
     */
    public URI getURI(){
        if (TextUtils.isEmpty(mUrl)) {
            throw  new IllegalArgumentException("uri is empty:"+mUrl);
        }

        try {
            return new URI(mUrl);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("uri is invalid:"+mUrl);
        }
    }

    /**
     * 是否与另一个PageUri相等
     * @param uri 另一个PageUri
     */
    public boolean equal(PageUri uri) {
        if (uri == null) {
            return false;
        }
        //协议
        if (!TextUtils.equals(getProtocol(), uri.getProtocol())) {
            return false;
        }

        //http网络需求，url完全匹配
        if ("http".equals(uri.getProtocol()) || "https".equals(uri.getProtocol())) {
            String target = uri.getPageUrl();

            if (uri.getPageUrl().contains("?")) {
                int index = target.indexOf("?");
                target = target.substring(0, index);
            }

            String src = mUrl;
            if (mUrl.contains("?")) {
                int index = mUrl.indexOf("?");
                src = mUrl.substring(0, index);
            }
            if (!TextUtils.equals(target, src)) {
                return false;
            }
        }

        //plugin
        if (!TextUtils.equals(getPlugin(), uri.getPlugin())) {
            return false;
        }

        //页面名称（部件名+页面名称）
        if (!TextUtils.equals(getPageName(), uri.getPageName())) {
            return false;
        }

        //页面次序
        if (!TextUtils.equals(getPageSeq(), uri.getPageSeq())) {
            return false;
        }

        //参数
        Map<String, String> target = uri.getParam();
        // Null and empty maps count the same: if neither side has parameters, the URIs are equal.
        if ((paramMap == null || paramMap.isEmpty()) && (target == null || target.isEmpty())) {
            return true;
        }

        // Reached only when at least one side has parameters, so a null map on either side means
        // they differ.
        if (paramMap == null || target == null) {
            return false;
        }

        // Equal sizes plus every key of this map found with an equal value in the other means both
        // maps hold the same entries, in any order.
        if (paramMap.size() != target.size()) {
            return false;
        }

        for (Map.Entry<String, String> item : paramMap.entrySet()) {
            String key = item.getKey();
            if (!target.containsKey(key) || !TextUtils.equals(target.get(key), item.getValue())) {
                return false;
            }
        }

        return true;
    }

    public ApfCommand getCommand() {
        return mApfCommand;
    }

    public void setCommand(ApfCommand apfCommand) {
        mApfCommand = apfCommand;
    }

}
