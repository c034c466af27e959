/*
 * Keeps three separate caches, one each for users, nodes and orgs, and sends each call to the
 * cache that matches the kind named in the method. Keys are strings, and the list forms pass their
 * id and object lists on unchanged. All three caches are created together in the constructor and
 * are cleared together by clearAllCache.
 */
package com.nd.uc.account.internal.cache;

import com.nd.uc.account.bean.Node;
import com.nd.uc.account.bean.Org;
import com.nd.uc.account.bean.User;

import java.util.List;

/**
 *@description 用户、部门、组织缓存管理
 */
public class CacheManager {

    /**
     * Each field is private and set once in the constructor, so the caches last as long as this
     * manager.
     */
    private InstitutionCache<User> mUserCache;
    private InstitutionCache<Node> mNodeCache;
    private InstitutionCache<Org> mOrgCache;

    public CacheManager() {
        mUserCache = new InstitutionCache<>();
        mNodeCache = new InstitutionCache<>();
        mOrgCache = new InstitutionCache<>();
    }

    public void updateUser(String key, User user) {
        mUserCache.update(key, user);
    }

    /**
     * The id list and the user list are handed to the cache as a pair; InstitutionCache decides
     * how their positions are matched.
     */
    public void updateUsers(List<String> idList, List<User> userList) {
        mUserCache.update(idList, userList);
    }

    public User getUser(String key) {
        return mUserCache.get(key);
    }

    public List<User> getUsers(List<String> keyList) {
        return mUserCache.get(keyList);
    }

    public void removeUser(String key) {
        mUserCache.remove(key);
    }

    public void removeUsers(List<String> keyList){
        mUserCache.remove(keyList);
    }

    public void updateNode(String key, Node node) {
        mNodeCache.update(key, node);
    }

    public void updateNodes(List<String> idList, List<Node> nodeList) {
        mNodeCache.update(idList, nodeList);
    }

    public Node getNode(String key) {
        return mNodeCache.get(key);
    }

    public List<Node> getNodes(List<String> keyList) {
        return mNodeCache.get(keyList);
    }

    public void removeNode(String key) {
        mNodeCache.remove(key);
    }

    public void removeNodes(List<String> keyList) {
        mNodeCache.remove(keyList);
    }

    public void updateOrg(String key, Org org){
        mOrgCache.update(key, org);
    }

    public void updateOrgs(List<String> idList, List<Org> orgList){
        mOrgCache.update(idList, orgList);
    }

    public Org getOrg(String key){
        return mOrgCache.get(key);
    }

    public List<Org> getOrgs(List<String> keyList){
        return mOrgCache.get(keyList);
    }

    public void removeOrg(String key){
        mOrgCache.remove(key);
    }

    public void removeOrgs(List<String> keyList){
        mOrgCache.remove(keyList);
    }

    /**
     * Empties the user, node and org caches in that order; no other method here clears a whole
     * cache.
     */
    public void clearAllCache() {
        mUserCache.clear();
        mNodeCache.clear();
        mOrgCache.clear();
    }
}
