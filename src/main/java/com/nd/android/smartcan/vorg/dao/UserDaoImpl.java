/*
 * User DAO for a virtual organization. Member lists, name searches and single-user details go to
 * virtual-organization endpoints through CacheDao data layers. Each layer is built from a URL
 * template whose ${...} placeholders come from a filter map carrying v_org_id from VorgManager.
 * Nickname search and listAll stay on the account client's UserCacheDao. A detail lookup with a
 * realm also fetches the realm record through UserRealmCacheDao and merges its extra info into the
 * user.
 */
package com.nd.android.smartcan.vorg.dao;

import android.text.TextUtils;

import com.nd.android.smartcan.im.VorgManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UserCacheDao;
import com.nd.smartcan.accountclient.dao.UserDao;
import com.nd.smartcan.accountclient.model.UserList;
import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserDaoImpl extends CacheDao<User> implements UserDao {

    /**
     * Each is built on first use by its getter and reused afterwards.
     */
    private ListDataLayer listLayer;
    private ListDataLayer searchLayer;

    UserCacheDao cacheDao = new UserCacheDao();

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        // Lists do not use this default layer; they go through listLayer or searchLayer.
        return super.getDefaultListDefine();
    }

    @Override
    protected DataSourceDefine getDefaultDetailDefine(){
        // Used by get(userId, realm, onlyCache); entries are keyed by user_id with an expiry of
        // 86400.
        return super.getDefaultDetailDefine()
                .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/users/${user_id}?realm=${realm}")
                .withKeyField("user_id")
                .withExpire(24 * 3600);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }

    /**
     * 列表数据层。
     **/
    public ListDataLayer getListDataLayer() {
        if (listLayer == null) {
            // Lists the users of one org node, keyed and sorted by user_id; the user_id query
            // value is the caller's own id, not a member's.
            listLayer = newListDataLayer(newListDefine()
                    .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/orgnodes/${node_id}/users?user_id=${user_id}&$offset=${__start}&$limit=${__count}")
                    .withKeyField("user_id")
                    .withSortField("user_id")
                    .withExpire(24 * 3600));
        }
        return listLayer;
    }

    /**
     * 根据参数获取用户列表。
     */
    public List<User> listUsers(Map<String, Object> filters, boolean forcedUpdate) throws DaoException {
        return list(getListDataLayer(), filters, forcedUpdate);
    }

    public ListDataLayer getSearchDataLayer() {
        if (searchLayer == null) {
            // Like the list layer but calls the search action; name and filter arrive already
            // URL-encoded from search.
            searchLayer = newListDataLayer(newListDefine()
                    .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/orgnodes/${node_id}/users/actions/search?user_id=${user_id}&name=${user_name}&filter=${filter}&$offset=${__start}&$limit=${__count}")
                    .withKeyField("user_id")
                    .withSortField("user_id")
                    .withExpire(24 * 3600));
        }
        return searchLayer;
    }

    public List<User> searchUsers(Map<String, Object> filters, boolean forcedUpdate) throws DaoException
    {
        return list(getSearchDataLayer(), filters, forcedUpdate);
    }

    @Override
    public List<User> list(long orgId, long nodeId, int pageSize, int pageNum) throws DaoException {
        Map<String, Object> filters = new HashMap<String, Object>();
        filters.put("__count", pageSize);
        filters.put("__page", pageNum);
        filters.put("v_org_id", VorgManager.getInstance().getVorgId());
        filters.put("org_id", orgId);
        filters.put("node_id", nodeId);
        filters.put("user_id", VorgManager.getInstance().getCurrentUserId());
        return listUsers(filters, false);
    }

    @Override
    public List<User> search(String keyword, long orgId, long nodeId, int pageSize, int pageNum) throws DaoException {
        // An empty filter string is sent when the caller gives none.
        return search(keyword, "", orgId, nodeId, pageSize, pageNum);
    }

    @Override
    public List<User> search(String keyword, String filter, long orgId, long nodeId, int pageSize, int pageNum) throws DaoException {
        Map<String, Object> filters = new HashMap<String, Object>();
        filters.put("__count", pageSize);
        filters.put("__page", pageNum);
        filters.put("v_org_id", VorgManager.getInstance().getVorgId());
        filters.put("org_id", orgId);
        filters.put("node_id", nodeId);
        // Both values are URL-encoded because they are put into the query string; e.g. the keyword
        // "ab cd" becomes "ab+cd".
        filters.put("user_name", URLEncoder.encode(keyword));
        filters.put("filter", URLEncoder.encode(filter));
        filters.put("user_id", VorgManager.getInstance().getCurrentUserId());
        return searchUsers(filters, false);
    }

    @Override
    public List<User> search(String nickName, int pageSize, int pageNum) throws DaoException {
        // Nickname search ignores the virtual organization and stays on the standard cache DAO.
        return cacheDao.search(nickName, pageSize, pageNum);
    }

    @Override
    public User get(long userId, String realm) throws DaoException {
        return get(userId ,realm, false);
    }

    @Override
    public User get(long userId, String realm, boolean onlyCache) throws DaoException
    {
        Map<String, Object> filters = new HashMap<String, Object>();
        filters.put("user_id", userId);
        filters.put("v_org_id", VorgManager.getInstance().getVorgId());
        // realm 不生效
        User user = get(getDefaultDetailDataLayer(), filters, onlyCache);
        // A found user is marked as having full detail; a null result is returned unchanged.
        if (user != null)
        {
            user.setHasDetail(true);
            if (!TextUtils.isEmpty(realm))
            {
                // Fetched only for a non-empty realm, with the same onlyCache flag; putAll merges
                // its extra info, so its keys overwrite any the user already had.
                UserRealm userRealm = new UserRealmCacheDao().getUserRealm(userId, realm, onlyCache);
                if (userRealm != null && userRealm.getRealmExInfo() != null)
                {
                    user.getRealmExInfo().putAll(userRealm.getRealmExInfo());
                }
            }
        }
        return user;
    }

    @Override
    public List<User> getUserInfo(long[] userIds, String realm) throws DaoException {
        List<User> userList = new ArrayList<User>();
        // A null or empty array returns an empty list without any request.
        if (userIds != null && userIds.length > 0)
        {
            for (long id : userIds)
                userList.add(new User(id));
            Map<String, Object> vars  = new HashMap<String, Object>();
            vars.put("v_org_id", VorgManager.getInstance().getVorgId());
            vars.put("realm", realm);
            UserList users = post("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/users/actions/query?realm=${realm}" , userList, vars, UserList.class);
            // A null reply also gives an empty list; otherwise the server's items replace the
            // request list.
            if (users == null)
            {
                userList = new ArrayList<User>();
            } else {
                userList = users.getItems();
            }

        }
        return userList;
    }

    @Override
    public void triggerSynchronize(long orgId) throws DaoException {
    }

    @Override
    public List<User> listAll(long orgId, int pageSize, int pageNum, boolean forcedUpdate) throws DaoException {
        return cacheDao.listAll(orgId, pageSize, pageNum, forcedUpdate);
    }

    @Override
    public User setCurrentNode(long userId, long v_org_id, long nodeId) throws DaoException
    {
        // The parameter named v_org_id fills the org_id slot, while the path's v_org_id comes from
        // VorgManager; node_id is sent as a string field in a PATCH.
        ClientResource clientResource = new ClientResource("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/users/${user_id}/current_node");
        try {
            clientResource.bindArgument("v_org_id", VorgManager.getInstance().getVorgId());
            clientResource.bindArgument("org_id", v_org_id);
            clientResource.bindArgument("user_id", userId);
            clientResource.addField("node_id" , String.valueOf(nodeId));
            return clientResource.patch(User.class);
        }catch (ResourceException e){
            // ResourceException is wrapped so callers only ever see DaoException.
            throw new DaoException(e);
        }
    }

    @Override
    public User getUserDetailFromCache(long userId, String realm) {
        return null;
    }

    @Override
    public void getUserInfo(final long userId, final String realm, final boolean onlyCache, final IDataRetrieveListener<User> listener)
    {
        // Runs the blocking get on the network executor; the listener may be null.
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    User user = get(userId, realm, onlyCache);
                    // onServerDataRetrieve fires only for a non-null user and onException only for
                    // DaoException; done is called after either path.
                    if (user != null && listener != null) {
                        listener.onServerDataRetrieve(user);
                    }
                } catch (DaoException e) {
                    if (listener != null) {
                        listener.onException(e);
                    }
                }
                if(listener != null){
                    listener.done();
                }
            }
        });
    }

}
