/*
 * Builds the string keys under which cached users, nodes and orgs are stored. Each key is the
 * numeric id followed by the text of a few boolean flags read from the request params, so one id
 * fetched with different options gets a separate entry. The key type picks which flags are read.
 * The list and entity-based methods reduce their input to ids and reuse one flag list for the
 * whole batch, and generateKey does the joining. For example, user id 42 with with_ext true and
 * with_tag false gives "42truefalse".
 */
package com.nd.uc.account.internal.cache;

import com.nd.smartcan.commons.util.language.CollectionUtils;
import com.nd.uc.account.bean.Node;
import com.nd.uc.account.bean.Org;
import com.nd.uc.account.bean.User;
import com.nd.uc.account.internal.util.CollectionsUtil;
import com.nd.uc.account.internal.util.Logger;
import com.nd.uc.account.internal.util.ParamUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 生成缓存关键字：id 后接与类型相关的参数值
 */
public class InstitutionCacheKeyHelper {

    private static final String TAG = InstitutionCacheKeyHelper.class.getSimpleName();

    /**
     * These codes select the flag set in getOtherKeyParams; any other value logs a warning and
     * yields keys made of the id alone.
     */
    public static final int CACHE_KEY_TYPE_USER = 1;
    public static final int CACHE_KEY_TYPE_NODE = 2;
    public static final int CACHE_KEY_TYPE_ORG = 3;

    /**
     * 获取缓存关键字
     * @param id ID
     * @param params 参数的集合
     * @param cacheKeyType 获取关键字的类型
     */
    public static String getCacheKey(long id, Map<String, Object> params, int cacheKeyType) {
        List<Object> otherKeyParams = getOtherKeyParams(params, cacheKeyType);
        return generateKey(id, otherKeyParams);
    }

    /**
     * 批量获取缓存关键字
     * @param ids ID列表
     * @param params 参数的集合
     * @param cacheKeyType 获取关键字的类型
     */
    public static List<String> getCacheKeys(List<Long> ids, Map<String, Object> params, int cacheKeyType) {
        List<String> keys = new ArrayList<>();
        if (CollectionUtils.isEmpty(ids)) {
            return keys;
        }
        // The flags depend only on params and type, so they are read once and shared by every id.
        // The output keeps the order of ids and repeats a key for a repeated id.
        List<Object> otherKeyParams = getOtherKeyParams(params, cacheKeyType);
        for (Long id : ids) {
            keys.add(generateKey(id, otherKeyParams));
        }
        return keys;
    }

    /**
     * 根据节点列表获取关键字
     * @param nodes 节点列表
     * @param params 参数的集合
     */
    public static List<String> getCacheKeysByNodes(List<Node> nodes, Map<String, Object> params) {

        if (CollectionsUtil.isEmpty(nodes)) {
            return new ArrayList<>();
        }

        List<Long> nodeIds = new ArrayList<>();
        for (Node node : nodes) {
            nodeIds.add(node.getNodeId());
        }

        return getCacheKeys(nodeIds, params, CACHE_KEY_TYPE_NODE);
    }

    /**
     * 根据组织列表获取关键字
     * @param orgs 组织列表
     * @param params 参数的集合
     */
    public static List<String> getCacheKeysByOrgs(List<Org> orgs, Map<String, Object> params) {

        if (CollectionsUtil.isEmpty(orgs)) {
            return new ArrayList<>();
        }

        List<Long> orgIds = new ArrayList<>();
        for (Org org : orgs) {
            orgIds.add(org.getOrgId());
        }

        return getCacheKeys(orgIds, params, CACHE_KEY_TYPE_ORG);
    }

    /**
     * 根据用户列表获取关键字
     * @param users 用户列表
     * @param params 参数的集合
     */
    public static List<String> getCacheKeysByUsers(List<User> users, Map<String, Object> params) {

        if (CollectionsUtil.isEmpty(users)) {
            return new ArrayList<>();
        }

        List<Long> uids = new ArrayList<>();
        for (User user : users) {
            uids.add(user.getUid());
        }

        return getCacheKeys(uids, params, CACHE_KEY_TYPE_USER);
    }

    private static List<Object> getOtherKeyParams(Map<String, Object> params, int cacheKeyType) {

        if (cacheKeyType == CACHE_KEY_TYPE_USER) {
            return getUserOtherKeyParams(params);
        } else if (cacheKeyType == CACHE_KEY_TYPE_NODE) {
            return getNodeOtherKeyParams(params);
        } else if (cacheKeyType == CACHE_KEY_TYPE_ORG) {
            return getOrgOtherKeyParams(params);
        } else {
            Logger.w(TAG, "缓存的类型错误");
        }

        return new ArrayList<>();
    }

    private static List<Object> getUserOtherKeyParams(Map<String, Object> params) {

        List<Object> list = new ArrayList<>();

        // The order in which flags are added fixes the key text (here ext, then tag), so changing
        // it makes every key stored earlier unreachable.
        boolean withExt = ParamUtil.getBoolean(params, "with_ext", true);
        list.add(withExt);

        boolean withTag = ParamUtil.getBoolean(params, "with_tag", false);
        list.add(withTag);

        return list;
    }

    private static List<Object> getNodeOtherKeyParams(Map<String, Object> params) {

        List<Object> list = new ArrayList<>();

        boolean withExt = ParamUtil.getBoolean(params, "with_ext", true);
        list.add(withExt);

        boolean withTag = ParamUtil.getBoolean(params, "with_tag", false);
        list.add(withTag);

        return list;
    }

    private static List<Object> getOrgOtherKeyParams(Map<String, Object> params) {

        List<Object> list = new ArrayList<>();

        // Org keys use with_relation in place of with_ext, still followed by with_tag; for
        // example, org 9 with both flags false gives "9falsefalse".
        boolean withRelation = ParamUtil.getBoolean(params, "with_relation", false);
        list.add(withRelation);

        boolean withTag = ParamUtil.getBoolean(params, "with_tag", false);
        list.add(withTag);

        return list;
    }

    private static String generateKey(long key, List<Object> otherKeyParams) {

        String generateKey = "";

        // Every branch gives the same form: the id followed by each param's string value, with no
        // separator, and Booleans print as true or false. The empty list, which comes from an
        // unknown key type, gives just the id, e.g. "42".
        if (otherKeyParams.size() == 0) {
            generateKey = String.valueOf(key);
        } else if (otherKeyParams.size() == 1) {
            generateKey = "" + key + otherKeyParams.get(0);
        } else {

            StringBuilder sb = new StringBuilder();
            sb.append(key);

            for (Object param : otherKeyParams) {
                sb.append(param);
            }

            generateKey = sb.toString();
        }

        return generateKey;
    }
}
