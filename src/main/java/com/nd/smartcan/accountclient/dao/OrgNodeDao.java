/*
 * The contract for reading an organization's node tree. It covers counting child nodes and users
 * under a node, listing and searching by page, reading one node, and asking for a sync of a whole
 * organization. Every method may throw DaoException.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/** The nodes of an organization. */
public interface OrgNodeDao {
    long getSubNodeAmount(long orgId, long nodeId) throws DaoException;

    long getUserAmount(long orgId, long nodeId) throws DaoException;

    List<OrgNode> list(long orgId, long nodeId, int pageSize, int pageNum) throws DaoException;

    List<OrgNode> search(String keyword, long orgId, long nodeId, int pageSize, int pageNum) throws DaoException;

    void triggerSynchronize(long orgId) throws DaoException;

    OrgNode get(long orgId, long nodeId) throws DaoException;
}
