package com.nd.smartcan.accountclient.dao;

/**
 * Makes the DAOs of the account client. The app registers its maker (setNewDao); withLocal tells
 * whether the DAOs may answer from locally kept data (it is turned off when another user logs in).
 */
public final class UCDaoFactory {
    private static final UCDaoFactory INSTANCE = new UCDaoFactory();
    private NewDao mNewDao;
    private boolean mWithLocal = true;

    /** Makes the DAOs. */
    public interface NewDao {
        UserDao newUserDao(boolean withLocal);

        OrgNodeDao newOrgNodeDao(boolean withLocal);
    }

    public static UCDaoFactory getInstance() {
        return INSTANCE;
    }

    public void setNewDao(NewDao newDao) {
        mNewDao = newDao;
    }

    public void withLocal(boolean withLocal) {
        mWithLocal = withLocal;
    }

    public UserDao newUserDao() {
        return newUserDao(mWithLocal);
    }

    public UserDao newUserDao(boolean withLocal) {
        return mNewDao.newUserDao(withLocal);
    }

    public OrgNodeDao newOrgNodeDao() {
        return mNewDao.newOrgNodeDao(mWithLocal);
    }
}
