/*
 * Implements the organization directory interface by passing each query to an injected API
 * repository, and sends single and list lookups of orgs, nodes and users through a two-tier cache
 * first. The constructor runs Dagger injection, then builds one memory cache and one database
 * cache and hands both to a single cache requester. That requester calls back to the repository
 * only for what the caches cannot supply. Other calls go straight to the repository, and their
 * results are copied into new lists, collected into maps keyed by id, or sorted against a search
 * keyword. The degrade variants add an "allow_degrade" flag to the params and reuse the cached
 * lookup.
 */
package com.nd.uc.account.internal;

import android.util.Pair;

import com.nd.sdp.android.common.urlfactory.image.Utils;
import com.nd.smartcan.commons.util.language.CollectionUtils;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.OtherParamsBuilder;
import com.nd.uc.account.bean.BizAttributeConfig;
import com.nd.uc.account.bean.Identity;
import com.nd.uc.account.bean.Institution;
import com.nd.uc.account.bean.Node;
import com.nd.uc.account.bean.Org;
import com.nd.uc.account.bean.User;
import com.nd.uc.account.interfaces.IConditionManager;
import com.nd.uc.account.interfaces.ICustomGroupManager;
import com.nd.uc.account.interfaces.IOrgManager;
import com.nd.uc.account.internal.bean.entity.CountWithNodeIdInternal;
import com.nd.uc.account.internal.bean.entity.CountWithOrgIdInternal;
import com.nd.uc.account.internal.bean.entity.Entity;
import com.nd.uc.account.internal.bean.entity.OrgInternal;
import com.nd.uc.account.internal.bean.entity.UserInternal;
import com.nd.uc.account.internal.bean.response.org.ResponseBizAttributeConfigList;
import com.nd.uc.account.internal.cache.CacheManager;
import com.nd.uc.account.internal.cache.CacheRequester;
import com.nd.uc.account.internal.cache.DatabaseCache;
import com.nd.uc.account.internal.cache.InstitutionCacheKeyHelper;
import com.nd.uc.account.internal.cache.MemoryCache;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.di.cmp.DaggerOrgCmp;
import com.nd.uc.account.internal.net.OrgApiRepository;
import com.nd.uc.account.internal.util.CollectionsUtil;
import com.nd.uc.account.internal.util.UserUtil;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class OrgManager implements IOrgManager {

    private static final String TAG = OrgManager.class.getSimpleName();

    /**
     * Every network call goes through this repository; it is set by the injection step in the
     * constructor.
     */
    @Inject
    OrgApiRepository mOrgApiRepository;
    /**
     * Used only by updateUserInfo, to overwrite a cached user after a successful update.
     */
    @Inject
    CacheManager mCacheManager;
    /**
     * A Dagger Lazy, so the custom group manager is built only on the first getICustomGroupManager
     * call and the same instance is returned after that.
     */
    @Inject
    Lazy<CustomGroupManager> mCustomGroupManagerLazy;
    @Inject
    Lazy<ConditionManager> mConditionManagerLazy;

    /**
     * The requester reads and writes these same two cache instances, and clearInvalidCache acts on
     * this database cache, so the requester never works on a separate store.
     */
    private DatabaseCache mDatabaseCache;
    private MemoryCache mMemoryCache;
    private CacheRequester mCacheRequester;

    /**
     * Injection uses an org component built on the repository component held by
     * NdUcDagger.instance, so that singleton must already hold it when an OrgManager is created.
     */
    public OrgManager() {
        DaggerOrgCmp.builder()
                    .apiRepositoryCmp(NdUcDagger.instance.getApiRepositoryCmp())
                    .build().inject(this);

        mMemoryCache = new MemoryCache();
        mDatabaseCache = new DatabaseCache();
        mCacheRequester = new CacheRequester(mMemoryCache, mDatabaseCache);
    }

    @Override
    public Institution getInstitutionInfo(String institutionCode) throws NdUcSdkException {
        return mOrgApiRepository.getInstitutionInfo(institutionCode);
    }

    public long getInstId() throws NdUcSdkException {
        return mOrgApiRepository.getInstId();
    }

    @Override
    public Org getOrgInfo(long orgId, Map<String, Object> otherParams) throws NdUcSdkException {
        // The requester looks up orgId in the caches according to otherParams and runs the
        // callback only on a miss; the result is cast to Org, so the repository must return an
        // entity that implements Org. The callback uses the captured orgId rather than its id
        // argument.
        return (Org) mCacheRequester.request(orgId, otherParams, new CacheRequester.OnRequestFromNet<Entity<Long>>() {
            @Override
            public Entity<Long> request(long id, Map<String, Object> otherParams) throws NdUcSdkException {
                return mOrgApiRepository.getOrgInfo(orgId, otherParams);
            }
        });
    }

    @Override
    public Org getOrgInfoDegrade(long orgId, Map<String, Object> otherParams) throws NdUcSdkException {
        // A null map is replaced with a new one; a non-null map is changed in place, so the
        // caller's map still holds allow_degrade=true afterwards.
        if (otherParams == null) {
            otherParams = new HashMap<>();
        }
        otherParams.put("allow_degrade", true);
        return getOrgInfo(orgId, otherParams);
    }

    @Override
    public List<Org> getOrgInfos(List<Long> orgIds, Map<String, Object> otherParams) throws NdUcSdkException {
        // The requester resolves the ids through the caches; the callback passes the full captured
        // orgIds list to the repository instead of the ids it receives, and convert casts each
        // returned entity to Org.
        return convert(mCacheRequester.requestList(orgIds, otherParams, new CacheRequester.OnRequestListFromNet() {
            @Override
            public List<? extends Entity<Long>> requestList(List<Long> ids, Map<String, Object> otherParams) throws NdUcSdkException {
                return mOrgApiRepository.getOrgInfos(orgIds, otherParams);
            }
        }));
    }

    @Override
    public List<Org> getChildOrgInfos(long parentOrgId, int page, int pageSize, Map<String, Object> otherParams) throws NdUcSdkException {
        // Copying into a new ArrayList widens the repository's element type to Org and gives the
        // caller a list of its own.
        return new ArrayList<>(mOrgApiRepository.getChildOrgInfos(parentOrgId, page, pageSize, otherParams));
    }

    @Override
    public List<Long> getAncestorOrgIds(long orgId, Map<String, Object> otherParams) throws NdUcSdkException {
        return mOrgApiRepository.getAncestorOrgIds(orgId, otherParams);
    }

    @Override
    public List<List<Org>> getAncestorOrgInfos(long orgId, Map<String, Object> otherParams) throws NdUcSdkException {
        // Each non-empty level is copied into its own Org list; empty levels are dropped, so for
        // levels [[A], [], [B, C]] the result is [[A], [B, C]] and the outer size can be smaller
        // than the number of levels.
        List<List<OrgInternal>> rets = mOrgApiRepository.getAncestorOrgInfos(orgId, otherParams);

        List<List<Org>> newRets = new ArrayList<List<Org>>();

        for (List<OrgInternal> levelOrgs : rets) {
            if (CollectionsUtil.isEmpty(levelOrgs)) {
                continue;
            }

            List<Org> levelList = new ArrayList<Org>(levelOrgs);
            newRets.add(levelList);
        }

        return newRets;
    }

    @Override
    public int getCountOfNodesWithinInst(long orgId, Map<String, Object> otherParams) throws NdUcSdkException {
        return mOrgApiRepository.getCountOfNodesWithinInst(orgId, otherParams);
    }

    @Override
    public int getCountOfUsersWithinOrg(long nodeId, Map<String, Object> otherParams) throws NdUcSdkException {
        return mOrgApiRepository.getCountOfUsersWithinOrg(nodeId, otherParams);
    }

    @Override
    public Map<Long, Integer> getCountsOfUserWithinOrg(List<Long> orgIds, Map<String, Object> otherParams) throws NdUcSdkException {
        // Null entries are skipped, and if two entries share an org id the later one wins in the
        // map; for example [(7, 3), null, (7, 5)] gives {7=5}.
        List<CountWithOrgIdInternal> counts = mOrgApiRepository.getCountsOfUserWithinOrg(orgIds, otherParams);
        Map<Long, Integer> ret = new HashMap<Long, Integer>();
        for (CountWithOrgIdInternal count : counts) {
            if (count == null) {
                continue;
            }
            ret.put(count.getOrgId(), count.getCount());
        }
        return ret;
    }

    @Override
    public Node getNodeInfo(long orgId, long nodeId, Map<String, Object> otherParams) throws NdUcSdkException {
        // The cache is keyed only by nodeId; orgId is used only by the network call on a miss.
        return (Node) mCacheRequester.request(nodeId, otherParams, new CacheRequester.OnRequestFromNet<Entity<Long>>() {
            @Override
            public Entity<Long> request(long id, Map<String, Object> otherParams) throws NdUcSdkException {
                return mOrgApiRepository.getNodeInfo(orgId, nodeId, otherParams);
            }
        });
    }

    @Override
    public Node getNodeInfoDegrade(long orgId, long nodeId, Map<String, Object> otherParams) throws NdUcSdkException {
        if (otherParams == null) {
            otherParams = new HashMap<>();
        }
        otherParams.put("allow_degrade", true);
        return getNodeInfo(orgId, nodeId, otherParams);
    }

    @Override
    public List<Node> getNodeInfos(long orgId, List<Long> nodeIds, Map<String, Object> otherParams) throws NdUcSdkException {
        // Same pattern as getOrgInfos: the callback sends the captured nodeIds and orgId to the
        // repository, and convert casts each element to Node.
        return convert(mCacheRequester.requestList(nodeIds, otherParams, new CacheRequester.OnRequestListFromNet() {
            @Override
            public List<? extends Entity<Long>> requestList(List<Long> ids, Map<String, Object> otherParams) throws NdUcSdkException {
                return mOrgApiRepository.getNodeInfos(orgId, nodeIds, otherParams);
            }
        }));
    }

    @Override
    public Pair<List<Org>, List<Node>> getOrgInfosAndNodeInfos(List<Long> nodeIds, Map<String, Object> otherParams) throws NdUcSdkException {
        // The requester works with one flat entity list, so the callback merges the repository's
        // pair into one list with orgs first and nodes after; a null pair gives an empty list.
        List<? extends Entity<Long>> collection = mCacheRequester.requestList(nodeIds, otherParams, new CacheRequester.OnRequestListFromNet() {
            @Override
            public List<? extends Entity<Long>> requestList(List<Long> ids, Map<String, Object> otherParams) throws NdUcSdkException {
                Pair pair = mOrgApiRepository.getOrgInfosAndNodeInfos(nodeIds, otherParams);
                List<Entity<Long>> ret = new ArrayList<Entity<Long>>();
                if (null == pair) {
                    return Collections.emptyList();
                }
                if (!CollectionUtils.isEmpty((Collection) pair.first)) {
                    ret.addAll((Collection) pair.first);
                }
                if (!CollectionUtils.isEmpty((Collection) pair.second)) {
                    ret.addAll((Collection) pair.second);
                }
                return ret;
            }
        });
        // The result always holds two fresh mutable lists, so callers get empty lists rather than
        // null when nothing is found.
        Pair<List<Org>, List<Node>> result = new Pair<>(new ArrayList<Org>(), new ArrayList<Node>());
        if (CollectionUtils.isEmpty(collection)) {
            return result;
        }
        for (Entity<Long> orgNode : collection) {
            // Org is checked first, so an entity that is both an Org and a Node goes only into the
            // org list, and an entity that is neither is dropped.
            if (orgNode instanceof Org) {
                result.first.add((Org) orgNode);
            } else if (orgNode instanceof Node) {
                result.second.add((Node) orgNode);
            }
        }
        return result;
    }

    @Override
    public List<Node> getChildNodeInfos(long orgId, long parentNodeId, int page, int pageSize,
                                        Map<String, Object> otherParams) throws NdUcSdkException {
        return new ArrayList<>(mOrgApiRepository.getChildNodeInfos(orgId, parentNodeId, page, pageSize, otherParams));
    }

    @Override
    public List<User> getUserInfosWithinNode(long orgId, long nodeId, int page, int pageSize, Map<String,
            Object> otherParams) throws NdUcSdkException {
        return new ArrayList<>(mOrgApiRepository.getUserInfosWithinNode(orgId, nodeId, page, pageSize,
                otherParams));
    }

    @Override
    public int getCountOfNodesWithinOrg(long orgId, long parentNodeId, Map<String, Object> otherParams) throws NdUcSdkException {
        return mOrgApiRepository.getCountOfNodesWithinOrg(orgId, parentNodeId, otherParams);
    }

    @Override
    public List<Long> getAncestorNodeIdsWithinOrg(long orgId, long subOrdinateNodeId, Map<String, Object> otherParams) throws NdUcSdkException {
        return mOrgApiRepository.getAncestorNodeIdsWithinOrg(orgId, subOrdinateNodeId, otherParams);
    }

    @Override
    public List<Node> getAncestorNodeInfosWithinOrg(long orgId, long subOrdinateNodeId, Map<String, Object> otherParams) throws NdUcSdkException {
        return new ArrayList<>(mOrgApiRepository.getAncestorNodeInfosWithinOrg(orgId, subOrdinateNodeId,
                otherParams));
    }

    @Override
    public int getCountOfUserWithinNode(long orgId, long nodeId, Map<String, Object> otherParams) throws NdUcSdkException {
        return mOrgApiRepository.getCountOfUserWithinNode(orgId, nodeId, otherParams);
    }

    @Override
    public Map<Long, Integer> getCountsOfUserWithinNode(long orgId, List<Long> nodeIds, Map<String, Object> otherParams) throws NdUcSdkException {
        // Built the same way as getCountsOfUserWithinOrg: null entries are skipped and the last
        // count for a repeated node id wins.
        List<CountWithNodeIdInternal> counts = mOrgApiRepository.getCountsOfUserWithinNode(orgId, nodeIds,
                otherParams);

        Map<Long, Integer> ret = new HashMap<Long, Integer>();
        for (CountWithNodeIdInternal count : counts) {
            if (count == null) {
                continue;
            }

            ret.put(count.getNodeId(), count.getCount());
        }

        return ret;
    }

    @Override
    public User getUserInfo(final long userId, Map<String, Object> otherParams) throws NdUcSdkException {
        // Cached lookup keyed by userId, with the repository as the fallback on a cache miss; the
        // result is cast to User.
        return (User) mCacheRequester.request(userId, otherParams, new CacheRequester.OnRequestFromNet<Entity<Long>>() {
            @Override
            public Entity<Long> request(long id, Map<String, Object> otherParams) throws NdUcSdkException {
                return mOrgApiRepository.getUserInfo(userId, otherParams);
            }
        });
    }

    @Override
    public User getUserInfoDegrade(long userId, Map<String, Object> otherParams) throws NdUcSdkException {
        if (otherParams == null) {
            otherParams = new HashMap<>();
        }
        otherParams.put("allow_degrade", true);
        return getUserInfo(userId, otherParams);
    }

    @Override
    public List<User> getUserInfos(List<Long> userIds) throws NdUcSdkException {
        // Delegates with null params, so the cache and the repository receive no extra options.
        return getUserInfos(userIds, null);
    }

    @Override
    public List<User> getUserInfos(final List<Long> userIds, Map<String, Object> otherParams) throws NdUcSdkException {
        // Unlike the org and node lists, this callback passes the list it receives from the
        // requester to the repository.
        return convert(mCacheRequester.requestList(userIds, otherParams, new CacheRequester.OnRequestListFromNet() {
            @Override
            public List<? extends Entity<Long>> requestList(List<Long> list, Map<String, Object> otherParams) throws NdUcSdkException {
                return mOrgApiRepository.getUserInfos(list, otherParams);
            }
        }));
    }

    /**
     * Casts without checking; a wrong element type is not caught here and fails with
     * ClassCastException only where the caller uses it as T. Empty input returns an immutable
     * empty list, and any other input returns a new ArrayList.
     */
    private <T> List<T> convert(List<? extends Entity<Long>> entityList) {
        if (entityList.isEmpty()) {
            return Collections.emptyList();
        }
        List<T> result = new ArrayList<T>();
        for (Entity<Long> entity : entityList) {
            result.add((T) entity);
        }
        return result;
    }

    @Override
    public List<Org> searchOrgWithinInst(String instCode, String keyword, Map<String, Object> otherParams) throws NdUcSdkException {
        //返回结果暂不做缓存处理
        return new ArrayList<>(mOrgApiRepository.searchOrgWithinInst(instCode, keyword, otherParams));
    }

    @Override
    public List<Node> searchNodeWithinOrg(long orgId, long rootNodeId, String keyword,
                                          Map<String, Object> otherParams) throws NdUcSdkException {
        return new ArrayList<>(mOrgApiRepository.searchNodeWithinOrg(orgId, rootNodeId, keyword,
                otherParams));
    }

    @Override
    public List<User> searchUserWithinNode(long orgId, long rootNodeId, String keyword, int page, int pageSize,
                                           Map<String, Object> otherParams) throws NdUcSdkException {
        // The repository results are sorted by UserUtil.sort against the keyword before they are
        // returned.
        List<UserInternal> userInternalList = mOrgApiRepository.searchUserWithinNode(orgId, rootNodeId, keyword,
                page, pageSize, otherParams);
        return UserUtil.sort(new ArrayList<User>(userInternalList), keyword);
    }

    @Override
    public Pair<List<Org>, List<Node>> searchNodeWithinInst(String keyword, int page, int pageSize,
                                                            Map<String, Object> otherParams) throws NdUcSdkException {
        // The repository returns a raw Pair; a null pair, or a null side of it, leaves the
        // matching result list empty rather than null.
        Pair listPair = mOrgApiRepository.searchNodeWithinInst(keyword, page,
                pageSize, otherParams);

        Pair<List<Org>, List<Node>> retPair = new Pair<List<Org>, List<Node>>(new ArrayList<Org>(),
                new ArrayList<Node>());
        if (listPair == null) {
            return retPair;
        }

        if (listPair.first != null) {
            retPair.first.addAll((Collection) listPair.first);
        }
        if (listPair.second != null) {
            retPair.second.addAll((Collection) listPair.second);
        }
        return retPair;
    }

    @Override
    public List<User> searchUserWithinInst(String keyword, int page, int pageSize, Map<String, Object> otherParams) throws NdUcSdkException {
        List<UserInternal> userInternalList = mOrgApiRepository.searchUserWithinInst(keyword, page, pageSize,
                otherParams);
        return UserUtil.sort(new ArrayList<User>(userInternalList), keyword);
    }

    @Override
    public List<User> searchUserWithinOrg(String keyword, long orgId, long rootNodeId, int page, int pageSize,
                                          Map<String, Object> otherParams) throws NdUcSdkException {
        List<UserInternal> userInternalList = mOrgApiRepository.searchUserWithinOrg(keyword, orgId, rootNodeId, page, pageSize,
                otherParams);
        return UserUtil.sort(new ArrayList<User>(userInternalList), keyword);
    }

    @Override
    public List<Org> getChildOrgPublicInfos(long orgId, int page, int pageSize, Map<String, Object> otherParams) throws NdUcSdkException {
        return new ArrayList<>(mOrgApiRepository.getChildOrgPublicInfos(orgId, page, pageSize, otherParams));
    }

    @Override
    public List<Org> getOrgPublicInfos(String institutionCode, List<String> orgCodes) throws NdUcSdkException {
        return new ArrayList<>(mOrgApiRepository.getOrgPublicInfos(institutionCode, orgCodes));
    }

    @Override
    public List<Org> getOrgInfosByInstitution() throws NdUcSdkException {
        return new ArrayList<>(mOrgApiRepository.getOrgInfosByInstitution());
    }

    @Override
    public User updateUserInfo(long userId, Map<String, Object> userInfo) throws NdUcSdkException {
        // The cache is touched only when the update returns a user. The key is built from userId,
        // params with ext true and tag false, and the constant 1, so only the entry stored under
        // that same combination is refreshed.
        UserInternal userInternal = mOrgApiRepository.updateUserInfo(userId, userInfo);
        if (userInternal != null) {
            String cacheKey = InstitutionCacheKeyHelper.getCacheKey(userId,
                    OtherParamsBuilder.create().withExt(true).withTag(false).build(), 1);
            mCacheManager.updateUser(cacheKey, userInternal);
        }

        return userInternal;
    }

    /**
     * Returns the requested ids that have no matching org in ompRet, or a copy of all requested
     * ids when ompRet is empty; removeAll drops every occurrence, so requested [1, 2, 2, 3] with
     * found id 2 gives [1, 3].
     */
    private static List<Long> findUnsatisfiedOrgIds(List<Org> ompRet, List<Long> orgIds) {
        List<Long> lostedIds = new ArrayList<Long>(orgIds);
        if (CollectionsUtil.isEmpty(ompRet)) {
            return lostedIds;
        }

        List<Long> havedIds = new ArrayList<Long>();
        for (Org org : ompRet) {
            havedIds.add(org.getOrgId());
        }
        lostedIds.removeAll(havedIds);

        return lostedIds;
    }

    /**
     * Same computation as findUnsatisfiedOrgIds, matching on node ids.
     */
    private static List<Long> findUnsatisfiedNodeIds(List<Node> ompRet, List<Long> nodeIds) {
        List<Long> lostedIds = new ArrayList<Long>(nodeIds);
        if (CollectionsUtil.isEmpty(ompRet)) {
            return lostedIds;
        }

        List<Long> havedIds = new ArrayList<Long>();
        for (Node node : ompRet) {
            havedIds.add(node.getNodeId());
        }
        lostedIds.removeAll(havedIds);
        return lostedIds;
    }

    /**
     * Same computation as findUnsatisfiedOrgIds, matching on user uids.
     */
    private static List<Long> findUnsatisfiedUserIds(List<User> ompRet, List<Long> userIds) {
        List<Long> lostedIds = new ArrayList<Long>(userIds);
        if (CollectionsUtil.isEmpty(ompRet)) {
            return lostedIds;
        }

        List<Long> havedIds = new ArrayList<>();
        for (User user : ompRet) {
            havedIds.add(user.getUid());
        }

        lostedIds.removeAll(havedIds);
        return lostedIds;
    }

    @Override
    public List<? extends BizAttributeConfig> getOrgAttributeConfigs(long orgId,
                                                                     Map<String, Object> otherParams) throws NdUcSdkException {
        // A null response gives null, not an empty list, so callers must check for null.
        ResponseBizAttributeConfigList configList = mOrgApiRepository.getAttributeConfigs(orgId, otherParams);
        return configList == null ? null : configList.getItems();
    }

    @Override
    public List<? extends Org> getOrgInfosWithinInstitution(Map<String, Object> otherParams) throws NdUcSdkException {
        return mOrgApiRepository.getOrgInfosWithinInstitution(otherParams);
    }

    @Override
    public IConditionManager getIConditionManager() {
        // Lazy.get creates the manager on the first call and returns that same instance on later
        // calls.
        return mConditionManagerLazy.get();
    }

    @Override
    public ICustomGroupManager getICustomGroupManager() {
        return mCustomGroupManagerLazy.get();
    }

    @Override
    public String getAvatarUrl(long uid, int widthInPx) {
        // Builds the URL locally, with no network call; for uid 42 it is the configured base URL +
        // "/users/42/avatar_url?size=" + the size that Utils picks for widthInPx + "&ext=" +
        // Utils.ext().
        String baseUrl = NdUcDagger.instance.getCommonCmp().getConfigurationParams().getBaseUrl();
        return baseUrl + "/users/" + uid + "/avatar_url?size=" + Utils.getSizeFromWidth(widthInPx).getSize() + "&ext=" + Utils.ext();
    }

    @Override
    public List<? extends Identity> getUserIdentities(long userId, Map<String, Object> otherParams) throws NdUcSdkException {
        return mOrgApiRepository.getUserIdentities(userId, otherParams);
    }

    @Override
    public List<? extends Node> getChildNodePublicInfos(long orgId, long nodeId, int page, int pageSize, Map<String, Object> otherParams) throws NdUcSdkException {
        return mOrgApiRepository.getChildNodePublicInfos(orgId, nodeId, page, pageSize, otherParams);
    }

    /**
     * Clears the same database cache that the requester reads, so later lookups go to the network
     * for whatever was removed.
     */
    public void clearInvalidCache() {
        mDatabaseCache.clearInvalidCache();
    }
}
