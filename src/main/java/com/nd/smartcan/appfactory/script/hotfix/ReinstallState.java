package com.nd.smartcan.appfactory.script.hotfix;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentDao;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import java.sql.SQLException;

/**
 * Whether the app was installed anew (its version code differs from the one stored at the last
 * start): then the light app versions downloaded for the old install are forgotten, as the new
 * package brings its own.
 */
class ReinstallState {

    private static final String KEY_VERSION_CODE = "light_app_install_version_code";

    private final boolean mReinstalled;
    private final int mVersionCode;

    private ReinstallState(boolean reinstalled, int versionCode) {
        mReinstalled = reinstalled;
        mVersionCode = versionCode;
    }

    static ReinstallState getReinstallState(Context context) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            Logger.w("ReinstallState", "no package info: " + e.getMessage());
        }
        long stored = new SharedPreferencesUtil(context).getLong(KEY_VERSION_CODE, -1L);
        return new ReinstallState(stored != versionCode, versionCode);
    }

    void prepare(Context context) throws SQLException {
        if (mReinstalled) {
            LightComponentDao dao = LightComponentDao.getInstance();
            for (LightComponent component : dao.queryForAll()) {
                if (component.getLocation() == LightComponent.Location.DATA) {
                    dao.delete(component);
                }
            }
            new SharedPreferencesUtil(context).putLong(KEY_VERSION_CODE, mVersionCode);
        }
    }
}
