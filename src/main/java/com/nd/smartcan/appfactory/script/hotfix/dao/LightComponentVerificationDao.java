/*
 * A lazily created, process-wide DAO for the stored file fingerprints, keyed by file name.
 */
package com.nd.smartcan.appfactory.script.hotfix.dao;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightVerificationInfo;
import com.nd.smartcan.frame.dao.OrmDao;

/** The table of installed light app files' fingerprints. */
public class LightComponentVerificationDao extends OrmDao<LightVerificationInfo, String> {

    private static volatile LightComponentVerificationDao sInstance;

    public static LightComponentVerificationDao getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock keeps two threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (LightComponentVerificationDao.class) {
                if (sInstance == null) {
                    sInstance = new LightComponentVerificationDao();
                }
            }
        }
        return sInstance;
    }
}
