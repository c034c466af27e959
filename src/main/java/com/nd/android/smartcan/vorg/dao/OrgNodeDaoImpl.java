/*
 * Org-node DAO for a virtual organization. Child-node lists and single nodes come from CacheDao
 * data sources whose URL templates are filled from a filter map. Node counts, user counts and
 * search go to the account client's own OrgNodeCacheDao. Each request adds the organization id
 * from VorgManager, which may trigger its lazy lookup.
 */
package com.nd.android.smartcan.vorg.dao;

import com.nd.android.smartcan.im.VorgManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.dao.OrgNodeCacheDao;
import com.nd.smartcan.accountclient.dao.OrgNodeDao;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrgNodeDaoImpl extends CacheDao<OrgNode> implements OrgNodeDao {

    /**
     * Handles the calls that this class does not send to virtual-organization endpoints.
     */
    private OrgNodeCacheDao cacheDao;

    public OrgNodeDaoImpl() {
        cacheDao = new OrgNodeCacheDao();
    }

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        return super.getDefaultListDefine()
                .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/orgnodes/${node_id}/childnodes?user_id=${user_id}&$offset=${__start}&$limit=${__count}")
                .withKeyField("node_id")
                .withSortField("node_id")
                .withExpire(24 * 3600);
    }

    @Override
    protected DataSourceDefine getDefaultDetailDefine() {
        return super.getDefaultDetailDefine()
                .withApi("${UCVORGBaseUrl}virtual_organizations/${v_org_id}/organizations/${org_id}/orgnodes/${node_id}")
                .withKeyField("node_id")
                .withExpire(24 * 3600);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }

    @Override
    public long getSubNodeAmount(long orgId, long nodeId) throws DaoException {
        return cacheDao.getSubNodeAmount(orgId, nodeId);
    }

    @Override
    public long getUserAmount(long orgId, long nodeId) throws DaoException {
        return cacheDao.getUserAmount(orgId, nodeId);
    }

    @Override
    public List<OrgNode> list(long orgId, long nodeId, int pageSize, int pageNum) throws DaoException {
        Map<String, Object> filters = new HashMap<String, Object>();
        filters.put("__count", pageSize);
        filters.put("__page", pageNum);
        // Throws DaoException when the organization id cannot be resolved; user_id is 0 when no
        // user is signed in.
        filters.put("v_org_id", VorgManager.getInstance().getVorgId());
        filters.put("user_id", VorgManager.getInstance().getCurrentUserId());
        filters.put("org_id", orgId);
        filters.put("node_id", nodeId);
        return list(filters, false);
    }

    @Override
    public List<OrgNode> search(String keyword, long orgId, long nodeId, int pageSize, int pageNum) throws DaoException {
        return cacheDao.search(keyword, orgId, nodeId, pageSize, pageNum);
    }

    @Override
    public void triggerSynchronize(long orgId) throws DaoException {
    }

    @Override
    public OrgNode get(long orgId, long nodeId) throws DaoException {
        Map<String, Object> filters = new HashMap<String, Object>();
        filters.put("v_org_id", VorgManager.getInstance().getVorgId());
        filters.put("org_id", orgId);
        filters.put("node_id", nodeId);
        // The detail template needs only v_org_id, org_id and node_id, and all three are set here.
        return get(filters);
    }
}
