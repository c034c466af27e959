package com.nd.uc.account.interfaces;

import android.util.Pair;

import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.BizAttributeConfig;
import com.nd.uc.account.bean.Identity;
import com.nd.uc.account.bean.Institution;
import com.nd.uc.account.bean.Node;
import com.nd.uc.account.bean.Org;
import com.nd.uc.account.bean.User;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * 组织管理器
 */
public interface IOrgManager {

    /**
     * Marks the id type argument of getOrgPublicInfos, which takes one of the TYPE_ORG_* strings
     * below. It is source retention only.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TypeOrg {

    }

    /**
     * TYPE_ORG_ID and TYPE_ORG_CODE are the same strings as ParamKeyConst.PARAM_ORG_ID and
     * PARAM_KEY_ORG_CODE. The chosen type states what kind of identifier each entry of orgCodeList
     * is, for example "org_code" with a list of codes.
     */
    String TYPE_ORG_ID = "org_id";
    String TYPE_ORG_CODE = "org_code";
    String TYPE_ORG_IDENTITY = "org_identity";

    /**
     * root node id
     */
    int ROOT_ID = 0;

    /*****************************************************************组织基本信息********************************************************/

    Org getOrgInfo(long id, Map<String, Object> others) throws NdUcSdkException;


    /**
     * 根据传入id降级策略获取组织信息
     * @param id
     * @param others
     */
    Org getOrgInfoDegrade(long id, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 根据传入id批量获取组织信息
     *
     * @param orgIds
     * @param others
     */
    List<Org> getOrgInfos(List<Long> orgIds, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 组织对应的扩展信息
     *
     * @param id
     * @param others
     * @throws NdUcSdkException
     */
    List<? extends BizAttributeConfig> getOrgAttributeConfigs(long id, Map<String, Object> others) throws NdUcSdkException;


    /**
     * get a basic information list of 组织们
     *
     * @param orgCodeList
     * @param iIdType     id type of an organization
     * @throws NdUcSdkException
     */
    List<Org> getOrgPublicInfos(@TypeOrg String iIdType, List<String> orgCodeList) throws NdUcSdkException;

    /**
     * get a chunk of ancestor nodes of a certain node under a certain organization
     *
     * @param orgId       组织机构ID
     * @param nId         节点ID
     * @param others      扩展字段存放属性（Map：name-属性名称， value-属性的值）
     * @return 节点对象列表
     * @throws NdUcSdkException
     */
    List<Node> getAncestorNodeInfosWithinOrg(long orgId, long nId, Map<String, Object> others) throws NdUcSdkException;

    /**
     * get the current institution information
     * @param instCode
     */
    Institution getInstitutionInfo(String instCode) throws NdUcSdkException;

    /**
     * get the institution information under which the current user belongs
     */
    List<Org> getOrgInfosByInstitution() throws NdUcSdkException;

    /**
     * 根据传入orgId，nodeId获取子部门列表
     *
     * @param iOrgId       组织机构ID
     * @param iNodeId      部门节点id
     * @param offsetNum    偏移数量
     * @param limitNum     每页数量
     * @param extObject  扩展字段存放属性（Map：name-属性名称， value-属性的值）
     */
    List<Node> getChildNodeInfos(long iOrgId, long iNodeId, int offsetNum, int limitNum, Map<String, Object> extObject) throws NdUcSdkException;

    /**
     * 获取部门的子部门公开信息
     *
     * @param orgId
     * @param nodeId
     * @param offsetNum
     * @param limitNum
     * @param others
     * @throws NdUcSdkException
     */
    List<? extends Node> getChildNodePublicInfos(long orgId, long nodeId, int offsetNum, int limitNum, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 获取部门信息
     *
     * @param orgId
     * @param nodeId
     * @param others
     */
    Node getNodeInfo(long orgId, long nodeId, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 根据传入id降级策略获取部门信息
     *
     * @param orgId
     * @param nodeId
     * @param others
     */
    Node getNodeInfoDegrade(long orgId, long nodeId, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 根据传入id获取部门列表
     *
     * @param orgId
     * @param nodeIds
     * @throws NdUcSdkException
     */
    List<Node> getNodeInfos(long orgId, List<Long> nodeIds, Map<String, Object> others) throws NdUcSdkException;

    /**
     * The pair's first list holds organizations and the second holds departments for the given
     * ids.
     */
    Pair<List<Org>, List<Node>> getOrgInfosAndNodeInfos(List<Long> ids, Map<String, Object> others) throws NdUcSdkException;

    /**
     * Get a page of user information under a certain node for a certain organization
     *
     * @param offset
     * @param limit
     * @param others (option extension field)
     * @throws NdUcSdkException
     */
    List<User> getUserInfosWithinNode(long orgId,
                                      long nodeId, int offset, int limit, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 根据传入keyword，获取institution下的组织或部门列表
     *
     * @param keyword     关键字
     * @param offsetNum   偏移数量
     * @param limitNum    每页数量
     */
    Pair<List<Org>, List<Node>> searchNodeWithinInst(String keyword, int offsetNum, int limitNum, Map<String, Object> extObject) throws NdUcSdkException;

    /**
     * 通过keyword搜索周围部门
     *
     * @param orgId   组织机构ID
     * @param nodeId  部门节点id
     * @param keyword 关键字
     * @param others  扩展字段存放属性（Map：name-属性名称， value-属性的值）
     */
    List<Node> searchNodeWithinOrg(long orgId, long nodeId, String keyword, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 获取institution下的组织列表
     */
    List<? extends Org> getOrgInfosWithinInstitution(Map<String, Object> extObject) throws NdUcSdkException;

    /**
     * @param keyword 关键字
     */
    List<Org> searchOrgWithinInst(String keyword, String orgCode, Map<String, Object> extObject) throws NdUcSdkException;

    /**
     * search for a list of users under a certain institution with a keyword
     *
     * @param keyword 关键字
     * @param limit   每页数量
     * @param offset  偏移量
     * @param others  拓展字段 (e.g. with_ext:true)
     */
    List<User> searchUserWithinInst(String keyword, int offset, int limit, Map<String, Object> others) throws NdUcSdkException;

    /**
     * search for a list of users under a certain node with a keyword
     *
     * @param orgId     组织机构ID
     * @param parentId  部门节点id
     * @param keyword   关键字
     * @param others    extension field (e.g. with_ext:true , with_relation:true )
     */
    List<User> searchUserWithinNode(long orgId, long parentId, String keyword, int offset, int limit,
                                    Map<String, Object> others) throws NdUcSdkException;

    /**
     * search for a list of users under the node/organization when searching in a specific organization
     *
     * @param keyword key word to search with
     * @param orgId
     * @param parentId
     * @param offset
     * @param limit
     * @param others  extension field (e.g. with_ext:true)
     */
    List<User> searchUserWithinOrg(String keyword, long orgId, long parentId, int offset, int limit, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 管理平台查询用户信息
     *
     * @param orgId
     * @param params (extension field e.g. with_ext: true)
     */
    List<User> getUserInfos(List<Long> orgId, Map<String, Object> params) throws NdUcSdkException;

    /**
     * @param others with_ext: true  is_delete:false 是否返回扩展字段)
     * @throws NdUcSdkException
     */
    User getUserInfo(long orgId, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 根据传入id降级策略获取用户详情
     * @param orgId
     * @param others
     */
    User getUserInfoDegrade(long orgId, Map<String, Object> others) throws NdUcSdkException;
    /**
     * 更新用户信息
     *
     * @param orgId
     * @param others
     */
    User updateUserInfo(long orgId, Map<String, Object> others) throws NdUcSdkException;

    /**
     * @param userId  用户Id
     * @param others (is_filter:true 是否过滤 descendant:false)
     * @return
     * @throws NdUcSdkException
     */
    List<? extends Identity> getUserIdentities(long userId, Map<String, Object> others) throws NdUcSdkException;

    /**
     * Returns the avatar address for the given id at the requested size.
     * ICurrentUser.getAvatarUrl(int) gives the current user's avatar without an id.
     */
    String getAvatarUrl(long orgId, int size);

    /**
     * 获取组织或部门子部门总数
     *
     * @param orgId
     * @param others
     * @return
     * @throws NdUcSdkException
     */
    int getCountOfNodesWithinInst(long orgId, Map<String, Object> others) throws NdUcSdkException;


    /**
     * Batch form of getCountOfUserWithinNode. The map is keyed by parent id, so ids [10, 11] give
     * one entry for 10 and one for 11.
     */
    Map<Long, Integer> getCountsOfUserWithinNode(long orgId, List<Long> parentIds, Map<String, Object> others) throws NdUcSdkException;

    /**
     * Deprecated overload. getUserInfos(List, Map) takes the same ids plus a params map.
     */
    @Deprecated
    List<User> getUserInfos(List<Long> orgIds) throws NdUcSdkException;

    /**
     * @param orgId
     * @param parentId
     * @param others (extension field e.g. with_ext:true,with_relation:true)
     * @throws NdUcSdkException
     */
    int getCountOfUserWithinNode(long orgId, long parentId, Map<String, Object> others) throws NdUcSdkException;

    /**
     * get the number of users within a certain organization
     *
     * @param orgId
     * @param others with_ext: true  is_delete:false 是否返回扩展字段）
     * @throws NdUcSdkException
     */
    int getCountOfUsersWithinOrg(long orgId, Map<String, Object> others) throws NdUcSdkException;

    /**
     * Counts departments under parentId within one organization. getCountOfNodesWithinInst takes
     * no parent id.
     */
    int getCountOfNodesWithinOrg(long orgId, long parentId, Map<String, Object> others) throws NdUcSdkException;


    /**
     * Batch form of getCountOfUsersWithinOrg, keyed by organization id.
     */
    Map<Long, Integer> getCountsOfUserWithinOrg(List<Long> orgIds, Map<String, Object> others) throws NdUcSdkException;


    /**
     * get a chunk a models representing the ancestor organization information of a certain organization
     *
     * @param orgId
     * @param others (extension field e.g. with_ext: true  is_delete:false)
     */
    List<List<Org>> getAncestorOrgInfos(long orgId, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 获取传入组织上级组织的组织Id
     *
     * @param orgId
     * @param others (extension field e.g. with_ext:true,with_relation:true)
     * @throws NdUcSdkException
     */
    List<Long> getAncestorOrgIds(long orgId, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 获取组织的子组织公开信息
     *
     * @param orgId
     * @param others (extension field e.g. with_ext:true,with_relation:true)
     * @return
     * @throws NdUcSdkException
     */
    List<Org> getChildOrgPublicInfos(long orgId, int offsetNum, int limitNum, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 获取组织的子组织信息
     *
     * @param orgId
     * @param others (extension field e.g. with_ext:true,with_relation:true)
     * @return
     * @throws NdUcSdkException
     */
    List<Org> getChildOrgInfos(long orgId, int offsetNum, int limitNum, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 获取传入部门的祖先部门Id
     *
     * @param orgId
     * @param nodeId
     * @param others (extension field e.g. with_ext:true,with_relation:true)
     * @return
     * @throws NdUcSdkException
     */
    List<Long> getAncestorNodeIdsWithinOrg(long orgId, long nodeId, Map<String, Object> others) throws NdUcSdkException;


    /**
     * get the current 用户 group manager, which is individual to the current institution
     *
     * @return
     */
    ICustomGroupManager getICustomGroupManager() throws NdUcSdkException;

    /**
     * get the current 条件 manager, which is individual to the current organization
     *
     * @return
     */
    IConditionManager getIConditionManager() throws NdUcSdkException;

}
