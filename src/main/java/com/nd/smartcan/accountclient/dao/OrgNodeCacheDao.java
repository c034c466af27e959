/*
 * Builds the UC API paths for an organization's node tree and lets the CacheDao base fill the
 * ${...} placeholders from argument maps. The default list reads child nodes page by page. The two
 * counts call the same endpoints with a zero limit and $count=true. Search uses a second list
 * layer, created on first use, that keys rows on node_id and sets an expiry of 24 * 3600.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The nodes of an organization of the account service, read through cached pages. */
public class OrgNodeCacheDao extends CacheDao<OrgNode> {

    /**
     * Shared prefix; ${org_id} and ${node_id} come from the map built by node().
     */
    private static final String NODE = "${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}";
    private ListDataLayer mSearchLayer;

    @Override
    protected String getResourceUri() {
        return NODE + "/childnodes?$offset=${__start}&$limit=${__count}";
    }

    public long getSubNodeAmount(long orgId, long nodeId) throws DaoException {
        // $limit=0 asks for no rows, only the total that $count=true adds.
        return count(NODE + "/childnodes?$offset=0&$limit=0&$count=true", node(orgId, nodeId));
    }

    public long getUserAmount(long orgId, long nodeId) throws DaoException {
        return count(NODE + "/users?$offset=0&$limit=0&$count=true", node(orgId, nodeId));
    }

    public List<OrgNode> search(String name, long orgId, long nodeId, int pageSize, int pageNum) throws DaoException {
        // Creates the layer under the lock, so two searches running at once make one layer instead
        // of two.
        synchronized (this) {
            if (mSearchLayer == null) {
                mSearchLayer = newListDataLayer(newListDefine()
                        .withApi(NODE + "/childnodes/actions/search?name=${name}&$offset=${__start}&$limit=${__count}")
                        .withKeyField("node_id")
                        .withExpire(24 * 3600));
            }
        }
        // Starts from the __count/__page map that UserCacheDao builds, then adds the node keys and
        // the name.
        Map<String, Object> filters = UserCacheDao.page(pageSize, pageNum);
        filters.putAll(node(orgId, nodeId));
        // Encoded because the value goes into the query string as is. A null name makes encode
        // throw.
        filters.put("name", URLEncoder.encode(name));
        // Passes false in the position where listAll passes its forcedUpdate flag.
        return list(mSearchLayer, filters, false);
    }

    private static Map<String, Object> node(long orgId, long nodeId) {
        Map<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("org_id", orgId);
        arguments.put("node_id", nodeId);
        return arguments;
    }
}
