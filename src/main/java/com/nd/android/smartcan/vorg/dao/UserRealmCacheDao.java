/*
 * Fetches a user's realm-specific record from the virtual organization's user detail endpoint
 * through a CacheDao detail layer; UserDaoImpl merges its extra info into the user.
 */
package com.nd.android.smartcan.vorg.dao;

import com.nd.android.smartcan.im.VorgManager;
import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.Map;

public final class UserRealmCacheDao extends CacheDao<UserRealm> {

    @Override
    protected DataSourceDefine getDefaultDetailDefine(){
        // The realm placeholder is filled from getUserRealm's filters; cached entries are keyed by
        // user_id with an expiry of 86400.
        return super.getDefaultDetailDefine()
                .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/users/${user_id}?realm=${realm}")
                .withKeyField("user_id")
                .withExpire(24 * 3600);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }


    public UserRealm getUserRealm(long userId, String realm, boolean onlyCache) throws DaoException
    {
        Map<String, Object> filters = new HashMap<String, Object>();
        filters.put("user_id", userId);
        // May trigger VorgManager's lazy id lookup and throw DaoException.
        filters.put("v_org_id", VorgManager.getInstance().getVorgId());
        filters.put("realm", realm);
        return get(getDefaultDetailDataLayer(), filters, onlyCache);
    }

}
