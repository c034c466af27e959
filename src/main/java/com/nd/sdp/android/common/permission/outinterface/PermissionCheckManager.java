/*
 * Decides how Android runtime permissions are requested and reported: either straight through
 * NdPermissionsCheck, or through a pre-authorization dialog driven by a JSON description of
 * permission groups. init stores that description and a version key in the "sp_nd_permission"
 * preferences, and dealInitMapChange turns it into group objects held in allPermission and
 * allPermissionList. A two-step request runs parameter checks, a hop to the UI thread,
 * disabled-group filtering and dealPermissionData, which sorts the requested permissions into four
 * instance lists that are handed to PermissionCheckDialog or summed up in a callback.
 * queryPermissionState reads the same group data, plus a per-permission boolean in preferences, to
 * report a state without asking the user. The one instance from getInstance holds all of this, so
 * each request clears and refills the lists the previous one built.
 */
package com.nd.sdp.android.common.permission.outinterface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.android.common.permission.R;
import com.nd.sdp.android.common.permission.check.NdPermissionUtils;
import com.nd.sdp.android.common.permission.check.NdPermissionsCheck;
import com.nd.sdp.android.common.permission.check.OnPermissionCallback;
import com.nd.sdp.android.common.permission.data.DefaultApfPermissionData;
import com.nd.sdp.android.common.permission.data.IApfPermissionData;
import com.nd.sdp.android.common.permission.data.LocalPermissionGroupMap;
import com.nd.sdp.android.common.permission.listener.IPermissionAllCallBack;
import com.nd.sdp.android.common.permission.listener.IPermissionCallBack;
import com.nd.sdp.android.common.permission.listener.IPermissionCheckCallBack;
import com.nd.sdp.android.common.permission.utils.PermissionCommonUtils;
import com.nd.sdp.android.common.permission.utils.PermissionInnerUtils;
import com.nd.sdp.android.common.permission.view.PermissionCheckDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限检查与动态申请管理类
 */
public class PermissionCheckManager {

    private static final String TAG = PermissionCheckManager.class.getSimpleName();

    /**
     * Lazily created shared instance. It is volatile so that a thread reading it outside the lock
     * in getInstance sees the object fully constructed.
     */
    private static volatile PermissionCheckManager INSTANCE = null;

    /**
     * 预授权框，列表对象
     */
    private List<IApfPermissionData> mDialogPermissionInfo;

    /**
     * 未记录但已申请权限
     */
    private List<String> mUnRecordPermissionInfo;

    /**
     * 未申请权限
     */
    private List<String> mNotApplyPermissionInfo;

    /**
     * 查询未知权限，权限不在说明文件指定范围内
     */
    private List<String> mUnKnownPermissionInfo;

    /**
     * One entry per permission group found in the init data, built by dealInitMapChange. A
     * non-empty list also tells dealInitMapChange that conversion has already run and must not be
     * repeated.
     */
    private List<IApfPermissionData> allPermission;

    /**
     * Flattened permission names of every group in allPermission. queryPermissionState treats any
     * permission missing from it as unknown.
     */
    private List<String> allPermissionList;

    /**
     * Assigned by init(Map). Until then, getSharedPreferences opens the same "sp_nd_permission"
     * file on demand.
     */
    private SharedPreferences mPreferences;

    /**
     * Raw JSON of the init data. A non-empty value blocks a second init(String); it is also the
     * value compared with, and written into, the preferences cache.
     */
    private String permissionJsonData;

    /**
     * Config keyed by group or permission name, with each value an inner JSON object kept as a
     * string. A non-empty map blocks a second init(Map).
     */
    private Map<String, String> initDescMap;

    /**
     * Becomes true on any call to either init overload, before the argument checks. A call with a
     * null context or empty data therefore still switches later requests to the pre-authorization
     * path.
     */
    private boolean mIsInit;

    private Context mContext;

    /**
     * Keys read from each entry's inner JSON object when group data is built.
     */
    private static final String DETAIL = "description";

    private static final String ENABLE = "enable";

    private static final String NAME = "name";

    /**
     * Every list and map starts empty, not null, so size checks elsewhere can read them before
     * init has run.
     */
    public PermissionCheckManager() {
        mDialogPermissionInfo = new ArrayList<>();
        mUnRecordPermissionInfo = new ArrayList<>();
        mNotApplyPermissionInfo = new ArrayList<>();
        mUnKnownPermissionInfo = new ArrayList<>();
        allPermission = new ArrayList<>();
        allPermissionList = new ArrayList<>();
        initDescMap = new HashMap<>();
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists; the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static PermissionCheckManager getInstance() {

        if (INSTANCE == null) {
            synchronized (PermissionCheckManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PermissionCheckManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化数据,json数据格式一定要对，如果未使用模拟框进行使用可为空，不为空一定要填对,暂不支持修改和name信息
     * {
     * "name":"通讯录权限组名称"，
     * "description":"通讯录权限组描述"
     * "enable":"true",
     * "android.permission.WRITE_CONTACTS": {
     * "description":"写联系人",
     * "name":"修改存储在设备上的联系人(例如通讯录)信息"
     * "enable":"true"
     * }，
     * "android.permission.READ_CONTACTS": {
     * "description":"读取联系人",
     * "name":"获取联系人通讯录"
     * "enable":"true"
     * }
     * }
     *
     * @param context       上下文对象
     * @param jsonConfigMap 权限数组信息Json
     */
    public void init(Context context, String jsonConfigMap) {
        mIsInit = true;

        // Both early returns leave permissionJsonData untouched, so a later call with valid data
        // still goes through.
        if (context == null) {
            Log.e(TAG, "init context is null");
            return;
        }
        if (TextUtils.isEmpty(jsonConfigMap)) {
            Log.e(TAG, "init 初始传入的数据为空，请检查");
            return;
        }
        // Runs on every call that passes the argument checks, including a repeated call that then
        // returns just below.
        LocalPermissionGroupMap.initLocalGroupNameMap(context);
        // This guard uses the stored JSON string. This overload stores the string before
        // delegating, so the map overload's own check keeps this exact string instead of
        // re-serializing the map.
        if (!TextUtils.isEmpty(permissionJsonData)) {
            Log.i(TAG, "当前已有初始化过数据，请检查应用是否只有一处初始化，请勿重复初始化");
            return;
        }
        permissionJsonData = jsonConfigMap;
        // The string becomes a flat key-to-string map. Nested permission objects stay as JSON
        // strings and are parsed again in dealInitMapChange.
        Map<String, String> stringStringMap = PermissionInnerUtils.json2Map(jsonConfigMap);
        init(context, stringStringMap);
    }

    /**
     * 初始化数据,json数据格式一定要对，如果未使用模拟框进行使用可为空，不为空一定要填对,暂不支持修改和name信息
     * {
     * "name":"权限组名称"，
     * "description":"通讯录权限描述"
     * "enable":"true",
     * "android.permission.WRITE_CONTACTS": {
     * "description":"写联系人",
     * "name":"修改存储在设备上的联系人(例如通讯录)信息"
     * }，
     * "android.permission.READ_CONTACTS": {
     * "description":"读取联系人",
     * "name":"获取联系人通讯录"
     * }
     *
     * @param context       上下文对象
     * @param jsonConfigMap 权限数据Map
     */
    public void init(Context context, Map<String, String> jsonConfigMap) {
        mIsInit = true;
        if (context == null) {
            Log.e(TAG, "init context is null");
            return;
        }
        if (jsonConfigMap == null || jsonConfigMap.size() == 0) {
            Log.e(TAG, "init 初始传入的数据为空，请检查");
            return;
        }
        LocalPermissionGroupMap.initLocalGroupNameMap(context);
        // initDescMap is only given a non-empty value further down, so a non-empty map means an
        // earlier call got past this point.
        if (initDescMap != null && initDescMap.size() > 0) {
            Log.i(TAG, "当前已有初始化过数据，请检查应用是否只有一处初始化，请勿重复初始化");
            return;
        }
        // When the map is passed in directly, its JSON form is produced here, so the cache
        // comparison and write below always work on a string.
        if (TextUtils.isEmpty(permissionJsonData)) {
            permissionJsonData = PermissionInnerUtils.map2Json(jsonConfigMap);
        }
        Log.i(TAG, "初始化注入的值为：" + permissionJsonData);
        this.mContext = context;
        this.initDescMap = jsonConfigMap;
        // The same file name is used by getSharedPreferences. The per-permission record flags are
        // read from this file under each permission's own name.
        mPreferences = context.getSharedPreferences("sp_nd_permission", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mPreferences.edit();
        // The empty default never matches non-empty JSON, so the first run on a device always
        // writes the cache.
        String localJson = mPreferences.getString("sp_apf_permission_json", "");
        // The cache is rewritten when either the version key or the stored JSON differs, so a new
        // app version with identical JSON still stores its version key.
        if (!isSameVersion(context, mPreferences) || !localJson.equals(permissionJsonData)) {
            //版本不一致，保存数据信息
            edit.putString("sp_apf_permission_json", permissionJsonData);
            edit.putString("sp_apf_permission_version", getVersion(context));
            // apply writes to disk asynchronously, but the in-memory preferences change at once. A
            // later isSameVersion call in this process therefore already sees the new version key.
            edit.apply();
        } else {
            Log.i(TAG, "当前版本一致，无需重复保存");
        }
        // isInit true makes dealInitMapChange take this map directly and skip the cached-JSON
        // lookup.
        dealInitMapChange(context, true, jsonConfigMap);
    }


    private String getVersion(Context context) {
        if (context == null) {
            return "";
        }
        //版本号获取
        int appCode = PermissionCommonUtils.getAppCode(context);
        String versionName = PermissionCommonUtils.getVersionName(context);
        String packageName = PermissionCommonUtils.getPackageName(context);
        // For package p, version name 2.1 and code 21 the key is p_2.1_21. A change in any of the
        // three parts makes isSameVersion false, which forces a cache rewrite in init.
        return packageName + "_" + versionName + "_" + appCode;
    }

    private boolean isSameVersion(Context context, SharedPreferences preferences) {
        if (context == null) {
            return false;
        }
        //版本号获取
        String currentVersion = getVersion(context);
        Log.i(TAG, "==当前版本号 ===" + currentVersion);
        //从缓存中获取版本号
        String cacheVersion = getSharedPreferences(context, preferences)
                .getString("sp_apf_permission_version", "-1");
        Log.i(TAG, "==缓存版本号 ===" + cacheVersion);
        // The "-1" default can never equal a key from getVersion, because that key always contains
        // two underscores. A device with no stored key therefore counts as running a new version.
        return currentVersion.equals(cacheVersion);
    }

    /**
     * Builds allPermission and allPermissionList from the config at most once. The guard below
     * returns whenever group data exists, so later calls do nothing until changeLocalLanguageClear
     * empties it. With isInit false (the request path) and neither a map nor JSON in memory, it
     * falls back to the JSON cached in preferences, but only when the stored version key matches
     * the running app.
     */
    private void dealInitMapChange(Context context, boolean isInit, Map<String, String> initDescMap) {
        if (allPermission != null && allPermission.size() > 0) {
            Log.e(TAG, "dealInitMapChange 本地已有转换数据，无需重新转换");
            return;
        }
        if (context == null) {
            Log.e(TAG, "dealInitMapChange context is null");
            return;
        }
        //如果初始化
        Map<String, String> stringStringMap;
        if (!isInit) {
            Log.i(TAG, "dealInitMapChange 请求时转换");
            //请求状态没有数据和注入数据
            if ((initDescMap == null || initDescMap.size() == 0) && TextUtils.isEmpty(permissionJsonData)) {
                //版本一致时取缓存数据
                if (isSameVersion(context, mPreferences)) {
                    //从缓存中获取权限信息
                    permissionJsonData = getSharedPreferences(context, mPreferences)
                            .getString("sp_apf_permission_json", "");
                    Log.i(TAG, "dealInitMapChange 走预授权流程，且无初始化数据，取本地缓存数据为：" + permissionJsonData);
                    stringStringMap = PermissionInnerUtils.json2Map(permissionJsonData);
                } else {
                    //版本不一致，不使用缓存数据
                    Log.i(TAG, "==当前版本号不一致,无须获取缓存数据 ===");
                    // Here initDescMap is null or empty, so the check below ends the method.
                    // requestPermissions then finds allPermission empty and reports INIT_ERROR.
                    stringStringMap = initDescMap;
                }
            } else {
                stringStringMap = initDescMap;
            }
        } else {
            //初始化数据
            Log.i(TAG, "dealInitMapChange 初始化转换数据");
            stringStringMap = initDescMap;
        }
        if (stringStringMap == null || stringStringMap.size() == 0) {
            Log.e(TAG, "dealInitMapChange 初始化传入的值为空，请检查是否有初始化");
            return;
        }
        //已添加的权限组
        Set<String> dealSet = new HashSet<>();
        // Its keys are matched as prefixes of the config keys; its values give the member
        // permissions of each group.
        Map<String, List<String>> groupMap = LocalPermissionGroupMap.allGroupPermission;

        if (allPermission == null) {
            allPermission = new ArrayList<>();
        }
        // changeLocalLanguageClear empties allPermission but not allPermissionList. Clearing the
        // list here keeps it in step with the rebuilt groups.
        allPermission.clear();
        allPermissionList.clear();
        for (String key : stringStringMap.keySet()) {
            for (String permissionGroup : groupMap.keySet()) {
                // A config key belongs to a group when it starts with that group's key. dealSet
                // lets only the first matching key per group count, so that key's description and
                // enable flag stand for the whole group. Which key comes first depends on the
                // map's iteration order, and a key matching no group produces nothing.
                if (key.startsWith(permissionGroup) && !dealSet.contains(permissionGroup)) {
                    String value = stringStringMap.get(key);
                    String description = "";
                    Map<String, String> innerMap = PermissionInnerUtils.json2Map(value);
                    // Groups default to enabled. Only the exact lowercase strings "true" and
                    // "false" are parsed; a value such as "TRUE" or "1" only logs a warning and
                    // leaves the group enabled, as does a missing value or an inner map that
                    // failed to parse.
                    boolean enableFlag = true;
                    if (innerMap != null) {
                        description = innerMap.get(DETAIL);
                        String enable = innerMap.get(ENABLE);
                        if (!TextUtils.isEmpty(enable)) {
                            if ("false".equals(enable) || "true".equals(enable)) {
                                enableFlag = Boolean.parseBoolean(enable);
                            } else {
                                Log.w(TAG, "权限" + key + "对应的enable属性异常，对应值为：" + enable + ",请检查初始化数据");
                            }
                        } else {
                            Log.w(TAG, "权限" + key + "对应的enable属性为空");
                        }
                    }
                    // An empty group name is replaced by "", so the dialog never receives null
                    // here.
                    String permissionName = LocalPermissionGroupMap.getGroupPermissionName(context, permissionGroup);
                    if (TextUtils.isEmpty(permissionName)) {
                        Log.i(TAG, "权限" + key + "对应的groupPermissionName中的值为空");
                        permissionName = "";
                    }
                    List<String> permissionList = groupMap.get(permissionGroup);
                    DefaultApfPermissionData permissionData = new DefaultApfPermissionData()
                            .setPermission(permissionGroup)
                            .setPermissionName(permissionName)
                            .setPermissionDesc(description)
                            .setEnable(enableFlag)
                            .setPermissionList(permissionList);
                    allPermission.add(permissionData);
                    // Every member permission of the group is added, not only the config key that
                    // matched.
                    allPermissionList.addAll(permissionList);
                    dealSet.add(permissionGroup);
                }
            }
        }
    }

    /**
     * 处理需要申请的权限数据，区分弹框、未记录、未申请及未知权限
     *
     * @return true 为处理成功
     * @throws Resources.NotFoundException 资源未找到异常
     */
    private boolean dealPermissionData(Context context, List<String> needPermissions, List<IApfPermissionData> allPermissionData, boolean needUnknownTip) {
        if (context == null) {
            Log.w(TAG, "dealPermissionData context is null");
            return false;
        }
        if (needPermissions == null || needPermissions.size() == 0) {
            Log.w(TAG, "dealPermissionData 需要申请的权限为空，请检查参数是否正确");
            return false;
        }
        if (allPermissionData == null || allPermissionData.size() == 0) {
            Log.w(TAG, "dealPermissionData 所有权限组数据为空,请检查是否有初始化数据");
            return false;
        }
        // These four lists are instance state read later by requestPermissions and passed to the
        // dialog, so they are emptied before each classification. Each list is filled without
        // duplicates.
        mNotApplyPermissionInfo.clear();
        mUnRecordPermissionInfo.clear();
        mDialogPermissionInfo.clear();
        mUnKnownPermissionInfo.clear();
        // Each non-empty permission is assigned to the first group whose member list contains it.
        // Example: with READ_CONTACTS granted but not recorded and CAMERA not granted, both groups
        // known and enabled, both groups go to mDialogPermissionInfo, READ_CONTACTS goes to
        // mUnRecordPermissionInfo and CAMERA goes to mNotApplyPermissionInfo.
        for (String permission : needPermissions) {
            if (!TextUtils.isEmpty(permission)) {
                IApfPermissionData currentGroup = null;
                for (IApfPermissionData apfPermissionData : allPermissionData) {
                    String currentGroupName = apfPermissionData.getPermission();
                    List<String> permissionList = apfPermissionData.getPermissionList();

                    if (permissionList == null || permissionList.size() == 0) {
                        Log.w(TAG, "权限组：" + currentGroupName + "对应的权限列表为空，请检查");
                        continue;
                    }
                    //判段当前权限在全部权限列表中是否包含，若包含则为对应组的权限
                    if (permissionList.contains(permission)) {
                        currentGroup = apfPermissionData;
                        break;
                    }
                }
                //定位时如果groupData为空，提示不是已知权限，创建一个
                if (currentGroup == null) {
                    // Unknown permissions are always listed in mUnKnownPermissionInfo. Without
                    // needUnknownTip, currentGroup stays null and the permission gets no further
                    // handling; with it, a synthetic group marked unknown is built so the dialog
                    // can show a notice.
                    Log.w(TAG, "当前权限未在总说明数据中，属于未知权限，请检查权限是否有配置，权限名称：" + permission);
                    // 需要提示用户
                    if (needUnknownTip) {
                        String unKownTitle = context.getResources().getString(R.string.apf_permission_unkonw);
                        String unKonwnContent = context.getResources().getString(R.string.apf_permission_unkonw_message, permission);
                        currentGroup = new DefaultApfPermissionData()
                                .setPermission("android.permission.APF_UNKNOWN")
                                .setPermissionName(unKownTitle)
                                .setPermissionDesc(unKonwnContent)
                                .setUnkonw(true);
                    }
                    //当前的未知权限不在，添加进列表中
                    if (!mUnKnownPermissionInfo.contains(permission)) {
                        mUnKnownPermissionInfo.add(permission);
                    }
                }
                //找到当前的需要申请权限
                if (currentGroup != null) {
                    // The boolean stored under the permission's own name in preferences is read
                    // here as its record; a missing entry counts as not recorded.
                    boolean recordPermission = getSharedPreferences(context, mPreferences).getBoolean(permission, false);
                    boolean grantedPermission = NdPermissionUtils.isGrantedPermission(context, permission);
                    // A permission that is both granted and recorded needs nothing and is skipped
                    // before the group is even checked for being disabled.
                    if (grantedPermission && recordPermission) {
                        //应用已申请且已记录
                        Log.i(TAG, "应用已申请且已记录权限：" + permission);
                        continue;
                    }
                    // 首先判断组权限是否被禁用
                    if (!currentGroup.isEnable()) {
                        //权限已被禁用，不管权限如何都要终止申请
                        Log.w(TAG, "当前权限" + permission + "已禁用");
                        // Disabled groups are skipped before the dialog list is touched, so a
                        // disabled permission never reaches the dialog. requestPermissions reports
                        // it through onDisable instead.
                        continue;
                    }
                    // A group is added once even when several requested permissions fall into it.
                    if (!mDialogPermissionInfo.contains(currentGroup)) {

                        mDialogPermissionInfo.add(currentGroup);
                    }

                    if (currentGroup.isUnkonwn()) {
                        //未知权限已在前面提示
                        continue;
                    }
                    // Unknown-group entries stop above after joining the dialog list. A granted
                    // but unrecorded permission goes to mUnRecordPermissionInfo, except
                    // permissions in PermissionInnerUtils.getSpecialPermission(), which are left
                    // out of every list.
                    if (grantedPermission && !recordPermission) {
                        //应用已申请未记录权限,该权限不能为特殊权限
                        if (PermissionInnerUtils.getSpecialPermission().contains(permission)
                                || mUnRecordPermissionInfo.contains(permission)) {
                            continue;
                        }
                        mUnRecordPermissionInfo.add(permission);
                        Log.i(TAG, "应用已申请未记录权限：" + permission);
                        continue;
                    }


                    //未授权的权限
                    if (!grantedPermission && !mNotApplyPermissionInfo.contains(permission)) {
                        // Every permission that is not granted lands here, whether recorded or
                        // not; the two branches below differ only in their log text.
                        mNotApplyPermissionInfo.add(permission);
                        if (recordPermission) {
                            //应用未申请已记录权限
                            Log.i(TAG, "应用未申请已记录权限：" + permission);
                        } else {
                            //应用未申请未记录权限
                            Log.i(TAG, "应用未申请未记录权限：" + permission);
                        }
                    }
                }
            }
        }
        // Returns true even when every list stays empty, for example when all permissions are
        // granted and recorded. requestPermissions reads an empty mDialogPermissionInfo as nothing
        // to ask.
        return true;
    }


    /**
     * 返回当前传入的权限列表中已禁用的权限列表
     *
     * @param needPermission 当前需要申请的权限列表
     * @param allPermission  所有权限对象
     * @return 当前传入的权限列表中已禁用的权限列表
     */
    private List<String> getDisablePermission(List<String> needPermission, List<IApfPermissionData> allPermission) {
        // Keeps the order of needPermission and drops repeats. An empty name counts as disabled
        // through isPermissionDisable, so ["", CAMERA] with the camera group disabled yields ["",
        // CAMERA].
        List<String> disablePermission = new ArrayList<>();

        if (needPermission == null || needPermission.size() == 0) {
            Log.w(TAG, "getDisablePermission needPermission is null");
            return disablePermission;
        }
        if (allPermission == null || allPermission.size() == 0) {
            Log.w(TAG, "getDisablePermission allPermission is null");
            return disablePermission;
        }
        //查找已被禁用的权限
        for (String currentPermission : needPermission) {

            if (isPermissionDisable(currentPermission, allPermission)) {
                if (!disablePermission.contains(currentPermission)) {
                    disablePermission.add(currentPermission);
                }
            }
        }
        return disablePermission;
    }


    /**
     * 判断当前权限是否在禁用列表中，权限为空时视为禁用
     *
     * @param permission         当前权限
     * @param permissionDataList 所有权限组对象
     * @return true 为已禁用
     */
    private boolean isPermissionDisable(String permission, List<IApfPermissionData> permissionDataList) {
        if (TextUtils.isEmpty(permission)) {
            Log.w(TAG, "isPermissionDisable permission is null");
            return true;
        }
        // Only disabled groups are scanned. A permission that appears in no group, or only in
        // enabled groups, reads as not disabled.
        for (IApfPermissionData permissionData : permissionDataList) {
            if (permissionData.isEnable()) {
                //启用权限，直接跳入下一个
                continue;
            }
            List<String> permissionList = permissionData.getPermissionList();
            if (permissionList == null || permissionList.size() == 0) {
                Log.w(TAG, "权限" + permissionData.getPermission() + "组，对应的列表为空");
                continue;
            }
            if (permissionList.contains(permission)) {
                Log.w(TAG, "权限:" + permission + " 已被禁用，请检查");
                return true;
            }
        }
        return false;
    }


    /**
     * 进行权限组申请,两次认证模式
     *
     * @param context    上下文对象，必填，优先使用Activity对象
     * @param permission 权限对象，必填，请看PermissionParamsBuilder对象
     * @param callback   权限申请回调
     */
    public void requestPermissionCheck(final Activity context, final boolean isTwoAuthentication,
                                       final PermissionParamsBuilder permission, final IPermissionCheckCallBack callback) {
        // Below Android 6 this check has already reported success to the callback and returns
        // false, so nothing further runs.
        final boolean checkResult = checkPermissionParams(context, permission, callback);
        if (!checkResult) {
            Log.e(TAG, "requestApfPermissionCheck 参数校验有问题，详情请看log");
            return;
        }
        // Dialogs and permission requests are started on the UI thread. Off that thread the work
        // is posted with runOnUiThread, and this method returns before the request has run.
        if (PermissionCommonUtils.isOnUiThread()) {
            Log.i(TAG, "requestApfPermissionCheck 当前已在ui线程上请求权限，不需要切换");
            requestPermissions(context, isTwoAuthentication, permission, callback);
        } else {
            Log.w(TAG, "requestApfPermissionCheck 当前不在ui线程上请求权限，切换到UI线程");
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestPermissions(context, isTwoAuthentication, permission, callback);
                }
            });
        }
    }


    /**
     * 进行权限申请
     *
     * @param context        上下文对象，活动对象
     * @param permissionData 请求参数
     * @param callback       权限申请回调
     */
    private void requestPermissions(final Activity context, boolean isTwoAuthentication,
                                    final PermissionParamsBuilder permissionData,
                                    final IPermissionCallBack callback) {
        // callback is typed IPermissionCallBack. The extra events onDisable and onUnknown reach it
        // only when it also implements IPermissionCheckCallBack or IPermissionAllCallBack, which
        // is tested with instanceof below.
        final List<String> currentPermission = permissionData.getPermissions();
        //判断走预授权，还是直接请求
        if (isTwoAuthentication) {
            //二次认证
            dealInitMapChange(context, false, initDescMap);
            // The dealInitMapChange call just above builds group data on the first request when
            // init did not, possibly from the cached JSON. If the data is still empty, the request
            // ends with INIT_ERROR.
            if (allPermission == null || allPermission.size() == 0) {
                Log.w(TAG, "所有权限组数据为空,请检查是否有初始化数据");
                if (callback != null) {
                    callback.onFail(currentPermission, false,
                            PermissionErrorCode.INIT_ERROR, context.getResources().getString(R.string.apf_permission_init_error_message));
                }
                return;
            }
            //获取传入权限中已禁用的权限
            List<String> disable = getDisablePermission(currentPermission, allPermission);
            boolean disableTip = false;
            //对禁用权限进行处理
            if (disable != null && disable.size() > 0) {
                // Only when every requested permission is disabled does the request fail at once
                // with PERMISSIONS_DISABLE. If just some are disabled, disableTip is set and the
                // rest still go through classification and, when needed, the dialog, which
                // receives the disabled list.
                if (callback != null && PermissionInnerUtils.isSameList(disable, currentPermission)) {
                    callback.onFail(currentPermission, false,
                                    PermissionErrorCode.PERMISSIONS_DISABLE,
                                    context.getResources().getString(R.string.apf_permission_disable_error2));
                    if (callback instanceof IPermissionCheckCallBack) {
                        IPermissionCheckCallBack checkCallBack = (IPermissionCheckCallBack) callback;
                        checkCallBack.onDisable(disable);
                    }
                    Log.w(TAG, "传入的权限均为禁用权限，请检查配置");
                    return;
                }
                disableTip = true;
            }
            //处理数据
            boolean dataFlag = dealPermissionData(context, currentPermission, allPermission, permissionData.isUnkonwnPermissionNeedTip());
            // Read after dealPermissionData, because that call refills mUnKnownPermissionInfo for
            // this request.
            boolean hasUnknownPermission = mUnKnownPermissionInfo != null && mUnKnownPermissionInfo.size() > 0;
            //数据处理失败
            if (!dataFlag) {
                if (callback != null) {
                    callback.onFail(currentPermission, false, PermissionErrorCode.INIT_ERROR,
                                    context.getResources().getString(R.string.apf_permission_init_error_message));
                    //返回禁用权限
                    if (disableTip && callback instanceof IPermissionCheckCallBack) {
                        IPermissionCheckCallBack checkCallBack = (IPermissionCheckCallBack) callback;
                        checkCallBack.onDisable(disable);
                    }
                    if (hasUnknownPermission && callback instanceof IPermissionAllCallBack) {
                        //存在未知信息
                        IPermissionAllCallBack allCallBack = (IPermissionAllCallBack) callback;
                        Log.i(TAG, "存在未知权限，返回未知权限数据");
                        allCallBack.onUnknown(mUnKnownPermissionInfo, false);
                    }
                }
                return;
            }
            //判断对话框是否存在数据，若无则直接回调
            if (mDialogPermissionInfo == null || mDialogPermissionInfo.size() == 0) {
                Log.i(TAG, "当前权限已申请已记录");
                if (callback != null) {
                    // Nothing is left to ask, yet the request is not clean. Disabled permissions
                    // take precedence for the error code: with both a disabled and an unknown
                    // permission the code is PERMISSIONS_DISABLE, but onDisable and onUnknown both
                    // still fire when the callback implements them.
                    if (disableTip || hasUnknownPermission) {
                        Log.i(TAG, "已申请已记录列表中存在禁用或者未知权限（未知权限不弹窗显示时）");
                        //存在禁用权限
                        PermissionErrorCode errorCode = disableTip ? PermissionErrorCode.PERMISSIONS_DISABLE : PermissionErrorCode.UNKNOWN_PERMISSION;
                        String errorMsg = disableTip ?
                                context.getResources().getString(R.string.apf_permission_disable_error2)
                                : context.getResources().getString(R.string.apf_permission_error_unknown);
                        callback.onFail(currentPermission, false, errorCode, errorMsg);
                        if (disableTip && callback instanceof IPermissionCheckCallBack) {
                            Log.i(TAG, "存在禁用权限，返回禁用权限数据");
                            IPermissionCheckCallBack checkCallBack = (IPermissionCheckCallBack) callback;
                            checkCallBack.onDisable(disable);
                        }
                        if (hasUnknownPermission && callback instanceof IPermissionAllCallBack) {
                            Log.i(TAG, "存在未知权限，返回未知权限数据");
                            IPermissionAllCallBack allCallBack = (IPermissionAllCallBack) callback;
                            allCallBack.onUnknown(mUnKnownPermissionInfo, false);
                        }
                    } else {
                        Log.d(TAG, "requestApfPermissionCheck 当前权限都已申请已记录，无需弹窗，直接回调");
                        //无申请弹框的情况，直接回调成功响应
                        callback.onSuccess(currentPermission, true);
                    }
                }
            } else {
                if (mUnRecordPermissionInfo.size() > 0) {
                    Log.d(TAG, "requestApfPermissionCheck 当前有未申请的权限，需要弹窗显示");
                }
                if (mNotApplyPermissionInfo.size() > 0) {
                    Log.d(TAG, "requestApfPermissionCheck 当前有未记录的权限，需要弹窗显示");
                }
                //弹框
                PermissionInnerUtils.setDebugMode(permissionData.isDebugMode());
                // The dialog receives the shared lists themselves. Another request made while it
                // is open clears and refills them.
                PermissionCheckDialog checkDialog = new PermissionCheckDialog(context);
                checkDialog.setDisablePermissions(disable)
                        .setPermissionData(mDialogPermissionInfo)
                        .setNotApplyPermissionInfo(mNotApplyPermissionInfo)
                        .setUnKonwnPermissionInfo(mUnKnownPermissionInfo)
                        .setUnRecordPermissionInfo(mUnRecordPermissionInfo)
                        .setShowSetting(permissionData.isShowSettingDialog())
                        .setApfPermissionCheckCallBack(callback);
                // From here on, the outcome is reported by the dialog through the callback, not by
                // this method.
                checkDialog.show();
            }
        } else {
            //直接申请
            Log.w(TAG, "requestPermissions 当前直接申请权限");
            // This path validates the parameters a second time in requestPermissionCheckNoPre,
            // then asks the system directly with no dialog.
            requestPermissionCheckNoPre(context, permissionData, callback);
        }
    }

    /**
     * 进行权限组申请,两次认证模式
     *
     * @param context              上下文对象，必填，优先使用Activity对象
     * @param isTwoAuthentication: 是否为二次认证
     * @param permission           权限对象，必填，请看PermissionParamsBuilder对象
     * @param callback             权限申请回调
     */
    public void requestNdPermissionCheck(final Activity context, boolean isTwoAuthentication,
                                         final PermissionParamsBuilder permission, final IPermissionCheckCallBack callback) {
        Log.w(TAG, "是否已初始化数据： " + mIsInit + ", 初始化的情况下是否走预授权流程：" + isTwoAuthentication);
        if (!mIsInit) {
            Log.w(TAG, "requestPermissions 当前请求权限没有初始化数据，直接申请权限");
        } else if (!isTwoAuthentication) {
            Log.w(TAG, "requestPermissions 当前请求权限已初始化数据，手动关闭预授权框，直接申请权限");
        }
        // Pre-authorization runs only when both flags are true. If either mIsInit or
        // isTwoAuthentication is false, the request goes straight to NdPermissionsCheck.
        requestPermissionCheck(context, isTwoAuthentication && mIsInit, permission, callback);
    }


    /**
     * 进行权限组申请，弹框模式
     *
     * @param context    上下文对象，必填，优先使用Activity对象
     * @param permission 权限对象，必填，请看PermissionParamsBuilder对象
     * @param callback   权限申请回调
     */
    public void requestNdPermissionCheck(final Activity context,
                                         final PermissionParamsBuilder permission, final IPermissionCheckCallBack callback) {
        // Shorthand that always asks for the pre-authorization path; whether it is taken still
        // depends on mIsInit.
        requestNdPermissionCheck(context, true, permission, callback);
    }

    /**
     * 进行权限组申请，弹框模式
     *
     * @param context    上下文对象，必填，优先使用Activity对象
     * @param permission 权限，必填
     * @param callback   权限申请回调
     */
    public void requestNdPermissionCheck(final Activity context, String permission, final IPermissionCheckCallBack callback) {
        if (TextUtils.isEmpty(permission)) {
            Log.w(TAG, "请检查权限是否有值");
            return;
        }
        // The overloads chain: a single string becomes an array, the array a list, and the list a
        // PermissionParamsBuilder with pre-authorization requested.
        requestNdPermissionCheck(context, new String[]{permission}, callback);
    }

    /**
     * 进行权限组申请，弹框模式
     *
     * @param context    上下文对象，必填，优先使用Activity对象
     * @param permission 权限数组，必填
     * @param callback   权限申请回调
     */
    public void requestNdPermissionCheck(final Activity context, String[] permission, final IPermissionCheckCallBack callback) {

        if (permission == null || permission.length == 0) {
            Log.w(TAG, "请检查权限是否有值");
            return;
        }
        requestNdPermissionCheck(context, Arrays.asList(permission), callback);
    }

    /**
     * 进行权限组申请，弹框模式
     *
     * @param context    上下文对象，必填，优先使用Activity对象
     * @param permission 权限列表，必填
     * @param callback   权限申请回调
     */
    public void requestNdPermissionCheck(final Activity context, List<String> permission, final IPermissionCheckCallBack callback) {

        if (permission == null || permission.size() == 0) {
            Log.w(TAG, "请检查权限是否有值");
            return;
        }
        // A builder made here carries only the permission list, so every other request option
        // keeps the builder's default.
        requestNdPermissionCheck(context, true, new PermissionParamsBuilder(context).addPermission(permission), callback);
    }


    /**
     * 进行权限组申请不走预授权流程
     *
     * @param context       上下文对象，必填，优先使用Activity对象
     * @param permissionOne 权限对象，必填，请看PermissionParamsBuilder对象
     * @param callback      权限申请回调
     */
    public void requestPermissionCheckNoPre(final Activity context, final PermissionParamsBuilder permissionOne, final IPermissionCallBack callback) {

        // This entry point ignores mIsInit and the group data entirely; disabled or unknown
        // permissions are passed to the system unchanged.
        final boolean checkResult = checkPermissionParams(context, permissionOne, callback);
        if (!checkResult) {
            Log.e(TAG, "requestPermissionCheck 参数校验有问题，详情请看log");
            return;
        }
        final List<String> needPermissions = permissionOne.getPermissions();
        // Debug mode is set globally before each request, so the last request's setting stays in
        // force for later work.
        PermissionInnerUtils.setDebugMode(permissionOne.isDebugMode());
        NdPermissionsCheck.with(context)
                .permission(needPermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (callback != null) {
                            // The granted list and the all flag come unchanged from
                            // OnPermissionCallback.
                            callback.onSuccess(permissions, all);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (callback != null) {
                            // Every denial is reported as REFUSE_PERMISSION, and the never flag
                            // from OnPermissionCallback is forwarded unchanged as the second
                            // argument.
                            callback.onFail(permissions, never, PermissionErrorCode.REFUSE_PERMISSION,
                                    context.getResources().getString(R.string.apf_permission_error_message));
                        }
                    }
                });
    }


    /**
     * 检查申请权限必填项是否正确
     *
     * @param context    上下文对象
     * @param permission 权限数组
     * @param callback   回调对象
     * @return true 为验证通过
     */
    private boolean checkPermissionParams(Activity context, PermissionParamsBuilder permission, IPermissionCallBack callback) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        if (permission == null) {
            Log.e(TAG, "permissionData 参数不能为空");
            return false;
        }
        List<String> permissions = permission.getPermissions();
        if (permissions == null || permissions.size() == 0) {
            Log.e(TAG, "需要申请的权限不能为空");
            return false;
        }
        if (!NdPermissionUtils.isAndroid6()) {
            Log.w(TAG, "动态权限申请需要在Android 6 以上");
            if (callback != null) {
                callback.onSuccess(permissions, true);
            }
            // Below Android 6 the callback is told every permission succeeded, and false is
            // returned only to stop the caller, not to signal an error. The callers' error log is
            // still written in that case.
            return false;
        }
        return true;
    }

    public boolean isInjectedData() {
        // Mirrors mIsInit, so it is true after any init call, even one that returned early without
        // storing data.
        return mIsInit;
    }

    /**
     * 若用户是通过弹框模式使用本框架，两次调用传入的数据需要保持一致，且已申请的权限查询的结果最新值会根据当前权限申请事件刷新
     * 若用户未初始化，则直接按系统授权状态返回
     *
     * @param context    上下文对象
     * @param permission 当前查询的权限
     * @return 权限查询状态
     */
    public PermissionState queryPermissionState(Context context, String permission) {

        if (context == null) {
            Log.w(TAG, "queryPermissionState context is null");
            return PermissionState.UNKNOWN;
        }
        if (TextUtils.isEmpty(permission)) {
            Log.w(TAG, "queryPermissionState permission is null");
            return PermissionState.UNKNOWN;
        }
        if (!NdPermissionUtils.isAndroid6()) {
            Log.w(TAG, "Android 6 以下不需要动态申请权限，返回允许的状态");
            //低于Android 6 的情况直接返回true
            return PermissionState.GRANTED;
        }
        // Without init, only the system grant state counts. Unknown and disabled states are
        // reported only after init.
        if (!mIsInit) {
            Log.i(TAG, "权限：" + permission + " 走直接申请权限流程，无初始化，请检查是否需要初始化数据");
            return NdPermissionUtils.isGrantedPermission(context, permission) ? PermissionState.GRANTED : PermissionState.DENIED;
        } else {
            //已初始化情况，判断是否在总权限内，若不在则返回未知
            if (isUnkonwPermission(permission, allPermissionList)) {
                Log.w(TAG, "权限" + permission + "，未在总说明数据中，属于未知权限，请检查权限是否有配置");
                return PermissionState.UNKNOWN;
            }
            if (isPermissionDisable(permission, allPermission)) {
                Log.i(TAG, "权限" + permission + "已被禁用，请检查产品配置是否正确，强制申请会奔溃");
                return PermissionState.DISABLE;
            }
            boolean recordPermission = getSharedPreferences(context, mPreferences).getBoolean(permission, false);
            boolean grantedPermission = NdPermissionUtils.isGrantedPermission(context, permission);
            // Special permissions are judged by the preferences record alone, ignoring the system
            // grant state.
            if (PermissionInnerUtils.getSpecialPermission().contains(permission)) {
                Log.i(TAG, "权限" + permission + "为特殊权限，需要用户自行申请，只判断是否有记录即可");
                return recordPermission ? PermissionState.GRANTED : PermissionState.DENIED;
            }
            // Both conditions must hold. A permission that is granted but unrecorded reports
            // DENIED, matching dealPermissionData, which would put it in the dialog.
            if (recordPermission && grantedPermission) {
                //当前一定已授权且已记录,无需重新认证走预授权流程
                Log.i(TAG, "权限" + permission + "已授权已记录，不需要重新走预授权流程");
                return PermissionState.GRANTED;
            } else {
                Log.i(TAG, "权限" + permission + "预授权情况，是否已授权：" + grantedPermission + ",是否已记录：" + recordPermission);
                //未授权或未记录的权限
                return PermissionState.DENIED;
            }
        }
    }


    /**
     * 若用户是通过弹框模式使用本框架，两次调用传入的数据需要保持一致，且已申请的权限查询的结果最新值会根据当前权限申请事件刷新
     * 若用户未初始化，则直接按系统授权状态返回
     *
     * @param context    上下文对象
     * @param permission 当前查询的权限列表
     * @return 权限查询状态
     */
    public Map<String, PermissionState> queryPermissionState(Context context, List<String> permission) {
        // Returns null for a null context and for a null or empty list. Repeated names collapse
        // into one map key.
        if (context == null) {
            Log.w(TAG, "queryPermissionState context is null");
            return null;
        }
        Map<String, PermissionState> result = null;
        if (permission != null && permission.size() != 0) {
            result = new HashMap<>();
            for (String currentPermission : permission) {
                result.put(currentPermission, queryPermissionState(context, currentPermission));
            }
        }
        return result;
    }

    private boolean isUnkonwPermission(String permission, List<String> allPermission) {
        // An empty list makes every permission unknown.
        if (allPermission == null || allPermission.size() == 0) {
            Log.w(TAG, "isUnkonwPermission allPermission is null");
            return true;
        }
        return !allPermission.contains(permission);
    }

    /**
     * Falls back to opening the "sp_nd_permission" file when the cached instance is not set yet,
     * which happens before init(Map) reaches its preferences step.
     */
    private SharedPreferences getSharedPreferences(Context context, SharedPreferences preferences) {
        if (context == null) {
            return preferences;
        }
        return (preferences == null) ? context.getSharedPreferences(
                "sp_nd_permission", Context.MODE_PRIVATE)
                : preferences;
    }

    /**
     * Clears the JSON, the config map and the built groups. Both init guards then pass again, and
     * the next two-step request rebuilds the groups, from the cached JSON when the version still
     * matches. mIsInit is left as it was, so requests keep taking the pre-authorization path.
     */
    public void changeLocalLanguageClear() {
        Log.i(TAG, "changeLocalLanguageClear 语言切换，清空数据---请不要随意调用");
        this.permissionJsonData = "";
        this.initDescMap = new HashMap<>();
        this.allPermission.clear();
    }
}
