/*
 * The contract for reading users. It covers listing and searching inside an organization node,
 * searching with or without a realm, a global nick-name search, reading one user or a batch by id,
 * listing a whole organization, setting a user's current node, and triggering a sync of an
 * organization. Every method except getUserDetailFromCache and the listener-based getUserInfo
 * declares DaoException.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/** The users of the account service, read through the data layer (with its cache). */
public interface UserDao {
    List<User> list(long orgId, long nodeId, int pageSize, int pageNum) throws DaoException;

    List<User> search(String keyword, long orgId, long nodeId, int pageSize, int pageNum) throws DaoException;

    List<User> search(String keyword, String realm, long orgId, long nodeId, int pageSize, int pageNum) throws DaoException;

    List<User> search(String nickName, int pageSize, int pageNum) throws DaoException;

    User get(long userId, String realm) throws DaoException;

    User get(long userId, String realm, boolean forcedUpdate) throws DaoException;

    List<User> getUserInfo(long[] userIds, String realm) throws DaoException;

    void triggerSynchronize(long orgId) throws DaoException;

    List<User> listAll(long orgId, int pageSize, int pageNum, boolean forcedUpdate) throws DaoException;

    User setCurrentNode(long userId, long orgId, long nodeId) throws DaoException;

    User getUserDetailFromCache(long userId, String realm);

    /** Reads the user off the caller's thread and answers through the listener. */
    void getUserInfo(long userId, String realm, boolean onlyCache, IDataRetrieveListener<User> listener);
}
