/*
 * Installed by VorgManager so the account client's user and org-node DAOs read
 * virtual-organization endpoints; withLocal is ignored and every call returns a new instance.
 */
package com.nd.android.smartcan.vorg.dao;

import com.nd.smartcan.accountclient.dao.OrgNodeDao;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserDao;

public class DaoFactory implements UCDaoFactory.NewDao {

    @Override
    public UserDao newUserDao(boolean withLocal) {
        return new UserDaoImpl();
    }

    @Override
    public OrgNodeDao newOrgNodeDao(boolean withLocal) {
        return new OrgNodeDaoImpl();
    }


}
