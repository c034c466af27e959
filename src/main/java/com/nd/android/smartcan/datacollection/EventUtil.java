/*
 * Builds JSON log records and feeds them into DataCollector as middle-stage events. logError
 * gathers request and response details of a failed call into a map and passes it to logEvent.
 * logEvent adds a snapshot of device and network info, serializes the result, records it and also
 * writes it to the Android error log. The device info lives in one static map shared by all
 * callers and guarded by the class lock.
 */
package com.nd.android.smartcan.datacollection;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.system.SystemInfoUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 事件保存工具类
 */
public class EventUtil {
    private static Map<String, Object> commonInfo = null;

    /**
     * 收集系统及网络信息
     * @param context 上下文
     * @return map
     */
    public static synchronized Map<String, Object> collectSystemInfo(Context context) {
        // App name, model, device id and version fields are filled only on the first call, and
        // only if that call has a context. A first call with a null context leaves them out for
        // good. Language and IP are refreshed on every call, and network state whenever a context
        // is given.
        if (commonInfo == null) {
            commonInfo = new HashMap<String, Object>();
            if(context != null) {
                commonInfo.put("appName", SystemInfoUtil.getAppName(context));
                commonInfo.put("model", SystemInfoUtil.getModel());
                commonInfo.put("deviceId", Tools.getPhoneIMEIorESN(context));

                commonInfo.put("versionName", SystemInfoUtil.getVersionName(context));
                commonInfo.put("versionCode", SystemInfoUtil.getVersionCode(context));
            }
        }

        commonInfo.put("defaultLanguage", SystemInfoUtil.getDefaultLanguage());
        commonInfo.put("ip", Tools.getHostIp());

        if(context != null) {
            commonInfo.put("network", SystemInfoUtil.getNetworkTypeName(context));
            commonInfo.put("isNetworkAvailable", Tools.isNetworkAvailable(context));
        }

        // The shared map itself is returned, so later calls change what earlier callers received.
        return commonInfo;
    }

    /**
     * 记录数据收集日志
     * @param context 上下文
     * @param traceName 自定义日志保存处理
     * @param tag 日志tag标签
     * @param message 日志内容
     */
    public static void logEvent(Context context, String traceName, String tag, Map<String, Object> message) {
        if (message != null) {
            Map<String, Object> infos = new HashMap<String, Object>();
            synchronized (EventUtil.class) {
                // The copy is taken under the class lock that collectSystemInfo also holds, so no
                // refresh can change it mid-copy. Message entries are added afterwards and replace
                // any "sysInfo" key.
                infos.put("sysInfo", new HashMap<String, Object>(collectSystemInfo(context)));
            }
            infos.putAll(message);

            // If serialization fails, toJson returns an empty string, and that empty string is
            // still recorded.
            String json = toJson(infos);

            DataCollector.recordMiddle(context, traceName, tag, json);
            Log.e(tag, json);
        }
    }

    /**
     * 记录数据收集日志
     * @param context 上下文
     * @param traceName 自定义日志保存处理
     * @param tag 日志业务标签
     * @param message 附加日志内容
     * @param ex 异常请求错误
     * @param resource 请求对象
     */
    public static void logError(Context context, String traceName, String tag, Map<String, Object> message, Exception ex, ClientResource resource) {
        Map<String, Object> infos = new HashMap<String, Object>();


        if (ex != null) {
            // For a ResourceException, the response section gets the headers and status line when
            // the cause carries an HTTP response, plus the error body JSON when extra error info
            // exists. Any other exception only adds its stack trace under "error".
            if (ex instanceof ResourceException) {
                Map<String, Object> resposeDetail = new HashMap<String, Object>();
                if(ex.getCause() != null && ex.getCause() instanceof PerformException) {
                    HttpResponse response = ((PerformException) ex.getCause()).getResponse();
                    if(response != null) {
                        resposeDetail.put("header", Arrays.asList(response.getAllHeaders()));
                        resposeDetail.put("status", response.getStatusLine());
                    }
                }
                ExtraErrorInfo errorInfo = ((ResourceException) ex).getExtraErrorInfo();
                if (errorInfo != null) {
                    resposeDetail.put("body", errorInfo.getJson());
                }

                infos.put("response", resposeDetail);
            }
            infos.put("error", Log.getStackTraceString(ex));
        }

        if (resource != null) {
            Map<String, Object> requestDetail = new HashMap<String, Object>();
            requestDetail.put("url", resource.getURI());
            requestDetail.put("headers", resource.getHeader());
            infos.put("request", requestDetail);
        }

        // The caller's entries go in last, so a "request" or "error" key in message replaces the
        // one built above.
        if(message != null) {
            infos.putAll(message);
        }

        logEvent(context, traceName, tag, infos);
    }

    private static String toJson(Map<String, Object> params) {
        String result = "";
        try {
            result = Json2Std.getObectMapper().writeValueAsString(params);
        } catch (JsonProcessingException e) {
            Log.e("EventUtil",  e.getMessage());
        }

        return result;
    }
}
