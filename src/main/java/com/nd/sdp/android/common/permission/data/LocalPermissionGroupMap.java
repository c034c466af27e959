/*
 * Maps Android permission strings to named permission groups and turns a permission list into a
 * string of localized group display names. A static block fills allGroupPermission with each group
 * key's permission list when the class loads. allGroupPermissionName uses the same keys to hold
 * display strings read from resources, and it stays empty until initLocalGroupNameMap runs.
 * getGroupNameByPermissions scans the first map to find which groups a permission belongs to, then
 * asks getGroupPermissionName for each group's label from the second map. Both maps are public
 * static fields, so every caller shares them and can change them.
 */
package com.nd.sdp.android.common.permission.data;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.android.common.permission.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalPermissionGroupMap {
    private static final String TAG = LocalPermissionGroupMap.class.getSimpleName();

    //权限组名Key
    public static final String STORAGE = "STORAGE";
    public static final String LOCATION = "LOCATION";
    public static final String CALENDAR = "CALENDAR";
    public static final String CAMERA = "CAMERA";
    public static final String CONTACTS = "CONTACTS";
    public static final String MICROPHONE = "MICROPHONE";
    public static final String PHONE = "PHONE";
    public static final String SENSORS = "SENSORS";
    public static final String SMS = "SMS";
    public static final String CALL_LOG = "CALL_LOG";
    public static final String ACTIVITY_RECOGNITION = "ACTIVITY_RECOGNITION";
    public static final String DEVICE = "DEVICE";
    public static final String USAGE = "USAGE";
    public static final String ALERT_WINDOW = "ALERT_WINDOW";
    public static final String NOTIFICATION_LISTENER = "NOTIFICATION_LISTENER";
    public static final String ACCESSIBILITY = "ACCESSIBILITY";

    //权限组名Value
    public static final Map<String, String> allGroupPermissionName = new HashMap<>();

    //权限组和具体权限Name的映射Map
    public static final Map allGroupPermission = new HashMap<>();

    static {
        // Keys are the group constants above, and values are fixed-size lists from Arrays.asList.
        // The map is raw, so readers must cast each value to List<String>, as
        // getGroupNameByPermissions does.
        allGroupPermission.put(STORAGE, Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                "android.permission.ACCESS_MEDIA_LOCATION"));
        allGroupPermission.put(LOCATION, Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                "android.permission.ACCESS_BACKGROUND_LOCATION"));
        allGroupPermission.put(CALENDAR, Arrays.asList(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR));
        allGroupPermission.put(CAMERA, Arrays.asList(Manifest.permission.CAMERA));
        allGroupPermission.put(CONTACTS, Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS));
        allGroupPermission.put(MICROPHONE, Arrays.asList(Manifest.permission.RECORD_AUDIO));
        allGroupPermission.put(SENSORS, Arrays.asList(Manifest.permission.BODY_SENSORS));
        allGroupPermission.put(PHONE, Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
                "android.permission.READ_PHONE_NUMBERS", "android.permission.ANSWER_PHONE_CALLS",
                "android.permission.ACCEPT_HANDOVER"));
        allGroupPermission.put(SMS, Arrays.asList(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH,
                Manifest.permission.RECEIVE_MMS));
        allGroupPermission.put(ACTIVITY_RECOGNITION, Arrays.asList(Manifest.permission.ACTIVITY_RECOGNITION));
        allGroupPermission.put(CALL_LOG, Arrays.asList(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.PROCESS_OUTGOING_CALLS));
    }

    /**
     * 获取permissions中含有的权限组名称
     * getGroupNameByPermissions 和 getGroupPermissionName 依赖于initLocalGroupNameMap方法
     *
     * @param context
     * @param permissions 权限列表
     * @return 权限组名称
     */
    public static String getGroupNameByPermissions(Context context, List<String> permissions) {
        // Invalid input returns the empty string rather than null, the same value as a list that
        // matches no group.
        if (context == null) {
            Log.w(TAG, "getGroupNameByPermissions context is null");
            return "";
        }
        if (permissions == null || permissions.size() == 0) {
            Log.w(TAG, "getGroupNameByPermissions permissions is null");
            return "";
        }
        StringBuffer nameBuffer = new StringBuffer();
        List<String> gNameList = new ArrayList<>();
        try {
            // For [CAMERA, RECORD_AUDIO, CAMERA] the result is the camera label, two spaces, the
            // microphone label, and two spaces. The second CAMERA finds its label already in
            // gNameList and adds nothing. Group order follows the permission list, and the result
            // ends with the separator whenever any group matched.
            for (String permission : permissions) {
                // Null or empty entries are skipped instead of being compared against the group
                // lists.
                if (TextUtils.isEmpty(permission)) {
                    continue;
                }
                //遍历所有权限组
                Set<String> groupNames = allGroupPermission.keySet();
                // Each permission is checked against every group rather than stopping at the first
                // match.
                for (Object groupName : groupNames) {
                    List<String> groupNameValue = (List<String>) allGroupPermission.get(groupName);
                    if (groupNameValue == null || groupNameValue.size() == 0) {
                        continue;
                    }
                    //判断当前权限组中是否包含permission
                    if (groupNameValue.contains(permission)) {
                        // Before initLocalGroupNameMap has run, this returns the empty string. The
                        // first match then stores "" in gNameList and appends only the separator,
                        // and any later match is treated as a duplicate of it.
                        String groupNameStr = getGroupPermissionName(context, (String) groupName);
                        //权限组名称列表中原本不包含groupNameStr，则进行处理
                        if (!gNameList.contains(groupNameStr)) {
                            gNameList.add(groupNameStr);
                            //拼接权限组名称到nameBuffer中，以字符两个空格分隔
                            nameBuffer.append(groupNameStr + "  ");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure, such as a map value that cannot be cast to a List, stops the scan. Labels
            // appended before the failure are still returned.
            Log.w(TAG, "getGroupNameByPermissions Exception e:" + e.getMessage());
        }
        return nameBuffer.toString();
    }

    /**
     * 调用getGroupNameByPermissions和getGroupPermissionName之前调用此方法进行初始化
     *
     * @param context
     */
    public static void initLocalGroupNameMap(Context context) {
        if (context == null) {
            Log.w(TAG, "initLocalGroupNameMap context is null");
            return;
        }
        // Clearing and then refilling rebuilds every label from this context's resources. A repeat
        // call with a context in another locale therefore refreshes all the labels.
        allGroupPermissionName.clear();
        //region 设置权限组名
        allGroupPermissionName.put(STORAGE, context.getResources().getString(R.string.apf_permission_storage));
        allGroupPermissionName.put(LOCATION, context.getResources().getString(R.string.apf_permission_location));
        allGroupPermissionName.put(CALENDAR, context.getResources().getString(R.string.apf_permission_calendar));
        allGroupPermissionName.put(CAMERA, context.getResources().getString(R.string.apf_permission_camera));
        allGroupPermissionName.put(CONTACTS, context.getResources().getString(R.string.apf_permission_contacts));
        allGroupPermissionName.put(MICROPHONE, context.getResources().getString(R.string.apf_permission_microphone));
        allGroupPermissionName.put(PHONE, context.getResources().getString(R.string.apf_permission_phone));
        allGroupPermissionName.put(SENSORS, context.getResources().getString(R.string.apf_permission_sensors));
        allGroupPermissionName.put(SMS, context.getResources().getString(R.string.apf_permission_sms));
        allGroupPermissionName.put(CALL_LOG, context.getResources().getString(R.string.apf_permission_call_log));
        allGroupPermissionName.put(ACTIVITY_RECOGNITION, context.getResources().getString(R.string.apf_permission_activity_recognition));
        //endregion
    }

    /**
     * @param context
     * @param groupPermissionName 权限组名
     * @return 权限组显示名称
     */
    public static String getGroupPermissionName(Context context, String groupPermissionName) {
        // Returns the empty string for a null context, an empty key, or a key without a label,
        // which covers every key before initLocalGroupNameMap has run. The context is only
        // null-checked and is not used in the lookup.
        if (context == null) {
            Log.w(TAG, "getGroupPermissionName context is null");
            return "";
        }
        if (TextUtils.isEmpty(groupPermissionName)) {
            Log.w(TAG, "getGroupPermissionName groupKey is null");
            return "";
        }
        String result = allGroupPermissionName.get(groupPermissionName);
        // TextUtils.isEmpty also treats a resource string that resolved to "" as missing, so that
        // case is logged the same way as an absent key.
        if (TextUtils.isEmpty(result)) {
            Log.w(TAG, "getGroupPermissionName allGroupPermissionName 中没有" + groupPermissionName + "对应的值，请检查key是否正确");
            return "";
        }
        return result;
    }
}
