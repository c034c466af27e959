/*
 * Turns organization node and user queries into calls on per-endpoint Dao objects, each created
 * fresh per call, so NodeApi itself holds no state besides its log tag. Every method rethrows
 * failures as NdUcSdkException after logging them. getNodeInfo is the only method routed through
 * the degrade helper, which is given code 4 and may answer with a placeholder node instead of the
 * real request. getOrgInfosAndNodeInfos is the only method that parses a raw JSON string itself,
 * splitting its items into organizations and nodes by the is_org flag.
 */
package com.nd.uc.account.internal.net.request.node;

import android.text.TextUtils;
import android.util.Pair;

import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.internal.bean.entity.NodeInternal;
import com.nd.uc.account.internal.bean.entity.OrgInternal;
import com.nd.uc.account.internal.bean.response.org.ResponseCount;
import com.nd.uc.account.internal.bean.response.org.ResponseCountWithNodeIdList;
import com.nd.uc.account.internal.bean.response.org.ResponseIdList;
import com.nd.uc.account.internal.bean.response.org.ResponseNodeList;
import com.nd.uc.account.internal.bean.response.org.ResponseNodeListWithCount;
import com.nd.uc.account.internal.bean.response.org.ResponseUserListWithCount;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.net.degrade.DegradeWrapper;
import com.nd.uc.account.internal.util.ExceptionUtil;
import com.nd.uc.account.internal.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeApi {
    private static final String TAG = NodeApi.class.getSimpleName();


    /**
     * The degrade flag, code 4 and a listener offering both a real request and mock data go to
     * wrapperDegradeRequest, which decides which of the two supplies the result.
     */
    public NodeInternal getNodeInfo(final long currentOrgId, final long nodeId,
                                    final boolean includeSetting, final boolean isOrg, boolean degrade) throws NdUcSdkException {
        // 4: degrade code of the node info request
        return NdUcDagger.instance.getDegradeCmp().getDegradeHelper()
                .wrapperDegradeRequest(degrade, 4,
                        new DegradeWrapper.OnDegradeRequestListener<NodeInternal>() {
                            @Override
                            public NodeInternal request() throws NdUcSdkException {
                                try {
                                    // The real path: a Dao fetch whose DaoException is logged and
                                    // converted so the helper only sees NdUcSdkException.
                                    return new GetNodeInfoDao().get(currentOrgId, nodeId,
                                            includeSetting, isOrg);
                                } catch (DaoException e) {
                                    Logger.w(TAG, e.getMessage());
                                    throw ExceptionUtil.daoException2NdUcSdkException(e);
                                }
                            }

                            @Override
                            public NodeInternal mockData() {
                                // Placeholder result carrying only the requested nodeId, used when
                                // the helper chooses mock data.
                                return new NodeInternal(nodeId);
                            }
                        });

    }

    public ResponseNodeList getNodeInfos(final long currentOrgId, final List<Long> nodeIds, boolean isGetNdUc)
            throws NdUcSdkException {
        try {
            // Plain pass-through; the isGetNdUc flag is forwarded unchanged to the Dao.
            return new GetNodeInfosDao().get(currentOrgId, nodeIds, isGetNdUc);
        } catch (DaoException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.daoException2NdUcSdkException(e);
        }
    }

    /**
     * @return Pair的格式为，[0]为List<OrgInternal>，[1]为List<NodeInternal>
     */
    public Pair<List<OrgInternal>, List<NodeInternal>> getOrgInfosAndNodeInfos(final long currentOrgId,
            final List<Long> nodeIds, boolean isGetNdUc) throws NdUcSdkException {
        try {
            // This Dao returns the unparsed response body as a string rather than a typed bean.
            String response = new GetOrgInfosAndNodeInfosDao().get(currentOrgId, nodeIds, isGetNdUc);

            // A null or empty body yields null rather than a pair of empty lists, so callers must
            // check for null.
            if (TextUtils.isEmpty(response)) {
                return null;
            } else {
                Pair<List<OrgInternal>, List<NodeInternal>> pair =
                        new Pair<List<OrgInternal>, List<NodeInternal>>(
                                new ArrayList<OrgInternal>(), new ArrayList<NodeInternal>());
                // The body must be an object with an "items" array; a missing key or malformed
                // text raises JSONException, converted in the catch below.
                JSONObject jo = new JSONObject(response);
                JSONArray itemArray = jo.getJSONArray("items");

                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject itemJsonObject = itemArray.getJSONObject(i);
                    // getInt throws when an item lacks is_org, which aborts the whole parse rather
                    // than skipping that item.
                    int isOrg = itemJsonObject.getInt("is_org");

                    // Example: items [{"is_org":0,...},{"is_org":1,...}] puts the first item into
                    // pair.second as a NodeInternal and the second into pair.first as an
                    // OrgInternal; any other is_org value is silently skipped.
                    if (isOrg == 0) {
                        //NodeInternal'type is 0
                        NodeInternal ni = JsonUtils.json2pojo(itemArray.getString(i), NodeInternal.class);
                        pair.second.add(ni);
                    } else if (isOrg == 1) {
                        OrgInternal oi = JsonUtils.json2pojo(itemArray.getString(i), OrgInternal.class);
                        pair.first.add(oi);
                    }
                }

                return pair;
            }
        } catch (DaoException | JSONException | IOException e) {
            // JSON and IO errors are converted by the same daoException2NdUcSdkException helper as
            // Dao failures.
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.daoException2NdUcSdkException(e);
        }
    }

    /**
     * Paging window (beginPos, count), ordering, manager, keyword, inheritance, id and vj flags
     * are all forwarded to GetChildNodesDao without checks.
     */
    public ResponseNodeListWithCount getChildNodes(final long orgId, final long nodeId, final int beginPos,
            final int count,
            final boolean isOrder, final boolean isGetManager, final String keyword, final boolean isInherit,
            final boolean includeIds, final boolean isIncludeVj) throws NdUcSdkException {
        try {
            return new GetChildNodesDao().get(orgId, nodeId, beginPos, count, isOrder, isGetManager, keyword,
                    isInherit, includeIds, isIncludeVj);
        } catch (DaoException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.daoException2NdUcSdkException(e);
        }
    }

    /**
     * Fetches a page of users inside a node; keyword and paging values go straight to the Dao with
     * no validation here.
     */
    public ResponseUserListWithCount getUserInfosWithinNode(final long orgId, final long nodeId, final int beginPos,
            final int count, final String keyword, final boolean isInherit, final boolean includeIds,
            final boolean isIncludeVj, final boolean isUnique) throws NdUcSdkException {
        try {
            return new GetUserInfosWithinNodeDao().get(orgId, nodeId, beginPos, count, keyword, includeIds, isInherit,
                    isIncludeVj,
                    isUnique);
        } catch (DaoException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.daoException2NdUcSdkException(e);
        }
    }

    /**
     * Counts nodes under the org; isCheckStored and hasRootNode only shape the Dao request.
     */
    public ResponseCount getCountOfNodesWithinOrg(final long orgId, final long nodeId, final boolean isCheckStored,
            final boolean hasRootNode) throws NdUcSdkException {
        try {
            return new GetCountOfNodeWithinOrgDao().get(orgId, nodeId, isCheckStored, hasRootNode);
        } catch (DaoException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.daoException2NdUcSdkException(e);
        }
    }

    /**
     * Returns only the ancestor ids, not full node records; see getAncestorOrgNodeInfosWithinOrg
     * for those.
     */
    public ResponseIdList getAncestorNodeIdsWithinOrg(final long orgId, final long nodeId,
            final boolean includeSettings) throws NdUcSdkException {
        try {
            return new GetAncestorNodeIdsWithinOrgDao().get(orgId, nodeId, includeSettings);
        } catch (DaoException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.daoException2NdUcSdkException(e);
        }
    }

    /**
     * Full ancestor node records, with an extra isCheckStored flag compared with the id-only
     * variant.
     */
    public ResponseNodeList getAncestorOrgNodeInfosWithinOrg(final long orgId, final long nodeId,
            final boolean includeSettings, final boolean isCheckStored) throws NdUcSdkException {
        try {
            return new GetAncestorNodeInfosWithinOrgDao().get(orgId, nodeId, includeSettings, isCheckStored);
        } catch (DaoException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.daoException2NdUcSdkException(e);
        }
    }

    /**
     * Single count for one node, optionally including its sub-nodes.
     */
    public ResponseCount GetCountOfUsersWithinNode(final long orgId, final long nodeId,
            final boolean isIncludeSubNode, final boolean isVerifyvj)
            throws NdUcSdkException {
        try {
            return new GetCountOfUsersWithinNodeDao().get(orgId, nodeId, isIncludeSubNode, isVerifyvj);
        } catch (DaoException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.daoException2NdUcSdkException(e);
        }
    }

    /**
     * Batch form: one request returns counts keyed to the given node ids.
     */
    public ResponseCountWithNodeIdList getCountsOfUserWithinNode(final long orgId, final List<Long> nodeIds,
            final boolean includeChild) throws NdUcSdkException {
        try {
            return new GetCountsOfUserWithinNodeDao().get(orgId, nodeIds, includeChild);
        } catch (DaoException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.daoException2NdUcSdkException(e);
        }
    }

    /**
     * Public-information listing of child nodes, paged by beginPos and count.
     */
    public ResponseNodeList getChildNodePublicInfos(final long orgId, final long nodeId, final int beginPos,
            final int count, final boolean isOrder) throws NdUcSdkException {
        try {
            return new GetChildNodePublicInfosDao().get(orgId, nodeId, beginPos, count, isOrder);
        } catch (DaoException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.daoException2NdUcSdkException(e);
        }
    }

}
