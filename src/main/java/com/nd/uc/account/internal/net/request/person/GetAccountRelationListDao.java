package com.nd.uc.account.internal.net.request.person;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.uc.account.internal.bean.response.org.ResponseAccountRelationList;

/** Reads a page of the current account's relations of one type. */
public class GetAccountRelationListDao {

    /** forceNet: this DAO keeps nothing, so every call reads from the server. */
    public ResponseAccountRelationList get(long type, int pageIndex, int pageSize, boolean forceNet) throws DaoException {
        ClientResource cr = new ClientResource("${BaseUrl}/account_relations?type=${type}&$offset=${offset}&$limit=${limit}");
        cr.bindArgument("type", type);
        cr.bindArgument("offset", pageIndex * pageSize);
        cr.bindArgument("limit", pageSize);
        try {
            return cr.get(ResponseAccountRelationList.class);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }
}
