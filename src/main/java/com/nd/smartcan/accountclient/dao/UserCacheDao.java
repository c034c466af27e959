/*
 * Reads users through the CacheDao base. The default resource lists one organization's users a
 * page at a time. A separate list layer, created on the first search, searches all users by nick
 * name and keys cached rows on user_id. Both fill their ${...} placeholders from a filter map that
 * starts from page(), and OrgNodeCacheDao reuses the same helper.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The users of the account service (not of a virtual organization), read through cached pages. */
public class UserCacheDao extends CacheDao<User> {

    private ListDataLayer mSearchLayer;

    @Override
    protected String getResourceUri() {
        return "${UCBaseUrl}organizations/${org_id}/users?$offset=${__start}&$limit=${__count}";
    }

    /**
     * Synchronized so that concurrent searches create the layer only once; later calls return that
     * same layer.
     */
    private synchronized ListDataLayer searchLayer() {
        if (mSearchLayer == null) {
            mSearchLayer = newListDataLayer(newListDefine()
                    .withApi("${UCBaseUrl}users/actions/search?nick_name=${nick_name}&$offset=${__start}&$limit=${__count}")
                    .withKeyField("user_id")
                    .withExpire(24 * 3600));
        }
        return mSearchLayer;
    }

    public List<User> search(String nickName, int pageSize, int pageNum) throws DaoException {
        Map<String, Object> filters = page(pageSize, pageNum);
        // Encoded because the value goes straight into the query string. A null nick name makes
        // encode throw.
        filters.put("nick_name", URLEncoder.encode(nickName));
        return list(searchLayer(), filters, false);
    }

    public List<User> listAll(long orgId, int pageSize, int pageNum, boolean forcedUpdate) throws DaoException {
        Map<String, Object> filters = page(pageSize, pageNum);
        filters.put("org_id", orgId);
        // Uses the default resource, whose ${org_id} comes from this map.
        return list(filters, forcedUpdate);
    }

    /**
     * Package-visible so OrgNodeCacheDao can share it. It puts the page size under __count and the
     * page number under __page, and returns a new mutable map on each call so callers can add
     * their own keys.
     */
    static Map<String, Object> page(int pageSize, int pageNum) {
        Map<String, Object> filters = new HashMap<String, Object>();
        filters.put("__count", pageSize);
        filters.put("__page", pageNum);
        return filters;
    }
}
