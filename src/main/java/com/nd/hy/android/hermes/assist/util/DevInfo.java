/*
 * Supplies device identity and hardware facts. Instances carry a storage entry's label, mount
 * point, path and sysfs path through public getters and protected setters. The static getDeviceId
 * stores a generated id in an ObjectCache so that later calls reuse it instead of deriving a new
 * one. The other statics read DeviceUtils, the screen Configuration or android.os.Build directly.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.mars.smartbaseutils.utils.DeviceUtils;
import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

/**
 * @desc 设备信息.
 */
public class DevInfo {

    private String label;
    private String mount_point;
    private String path;
    private String sysfs_path;

    public String getLabel() {
        return label;
    }

    protected void setLabel(String label) {
        this.label = label;
    }

    public String getMount_point() {
        return mount_point;
    }

    protected void setMount_point(String mount_point) {
        this.mount_point = mount_point;
    }

    public String getPath() {
        return path;
    }

    protected void setPath(String path) {
        this.path = path;
    }

    public String getSysfs_path() {
        return sysfs_path;
    }

    protected void setSysfs_path(String sysfs_path) {
        this.sysfs_path = sysfs_path;
    }

    /**
     * Cache name and entry key under which the generated device id is kept.
     */
    private static String KEY = "BK_DEV_ID";
    private static String VALUE_KEY = "BK_DEV_ID_VALUE";

    public static String getDeviceId(Context context) {
        ObjectCache<String, String> cache = new ObjectCache<String, String>(AppContextHolder
                .getContext(), KEY,
                String.class);
        String deviceId = cache.get(VALUE_KEY, "");
        // Only when nothing is cached is an id derived from DeviceUtils; its dashes become
        // underscores and it is written back.
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = getUUID().replace("-", "_");
            cache.put(VALUE_KEY, deviceId);
        }
        if (deviceId != null && !TextUtils.isEmpty(deviceId)) {
            // A non-empty id gets the fixed suffix 91up appended on return. The suffix is not
            // stored in the cache.
            return deviceId + "91up";
        }else {
            return "";
        }

    }

    public static String getMockImei() {
        return DeviceUtils.getDeviceId(AppContextHolder.getContext(),
                false).replace("-", "");
    }

    public static String getDevicePassword(String key) {
        key = key.toLowerCase();
        int len = key.length();
        String ret = "";
        if (len == 0) {
            return "";
        }
        // Each of the first six characters is XORed with its partner among the last six, and the
        // int result is appended as decimal text. For "abcdefgh": a^c=2, b^d=6, c^e=6, d^f=2,
        // e^g=2 and f^h=14, giving "2662214". A six-character key yields "000000", and a non-empty
        // key needs at least six characters or charAt throws.
        for (int i = 0; i < 6; i++) {
            ret += key.charAt(i) ^ key.charAt(len - 6 + i);
        }
        return ret;
    }

    // 判别是手机还是平板

    /**
     * 判断设备是否是平板.
     *
     * @param context context
     * @return 为true则当前设备为平板
     */
    public static boolean isTablet(Context context) {
        // Large and extra-large screen size classes count as tablets; small and normal ones do
        // not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取deviceId
     *
     * @return deviceId {@link String}
     */
    private static String getUUID() {
        String deviceId = DeviceUtils
                .getDeviceId(AppContextHolder.getContext(),
                        true);
        Log.d("999", "serial = " + deviceId);
        return deviceId;
    }

    public static String getSystemVersion () {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getSystemModel () {
        return android.os.Build.MODEL;
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

}
