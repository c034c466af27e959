/*
 * Reads users from the account server: one user by id, or a page of the organization users tied to
 * a person account. Both calls bind their values into the ${...} slots of a URL template and map
 * the JSON into UserInternal. A ResourceException is logged as a warning and rethrown through
 * ExceptionUtil as NdUcSdkException. An empty single user counts as an error, while an empty page
 * counts as no users.
 */
package com.nd.uc.account.internal.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.ParamKeyConst;
import com.nd.uc.account.internal.bean.entity.UserInternal;
import com.nd.uc.account.internal.util.ExceptionUtil;
import com.nd.uc.account.internal.util.Logger;
import com.nd.uc.account.internal.util.ParamUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The user calls of the account server: a user's information and the users of a person account. */
public class PersonUserApiRepository {
    private static final String TAG = PersonUserApiRepository.class.getSimpleName();

    public UserInternal getUser(long userId) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}");
        cr.bindArgument("user_id", userId);
        try {
            UserInternal user = cr.get(UserInternal.class);
            // A single user that maps to nothing is an error, whereas getAssociateUsers turns an
            // empty answer into an empty list.
            if (user == null) {
                throw new NdUcSdkException("NDUC/RESPONSE_NULL_ERROR");
            }
            return user;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /** The organization users that belong to the person account, a page of them. */
    public List<UserInternal> getAssociateUsers(long accountId, int offset, int limit, Map<String, Object> others)
            throws NdUcSdkException {
        ClientResource cr = new ClientResource(
                "${BaseUrl}/person_accounts/${account_id}/users?$offset=${offset}&$limit=${limit}&is_filter=${is_filter}");
        cr.bindArgument("account_id", accountId);
        // Offset and limit go to the server as given. For example, offset 20 with limit 10 asks
        // for the third page of ten.
        cr.bindArgument("offset", offset);
        cr.bindArgument("limit", limit);
        // is_filter comes from the others map under PARAM_KEY_IS_FILTER and is false when the map
        // or key is missing. ParamUtil parses any other value with Boolean.parseBoolean, so "TRUE"
        // is true and "yes" is false.
        cr.bindArgument("is_filter", ParamUtil.getBoolean(others, ParamKeyConst.PARAM_KEY_IS_FILTER, false));
        try {
            UserList list = cr.get(UserList.class);
            // A null body, or a body without items, gives a new empty list, so callers never
            // receive null.
            return list == null || list.mItems == null ? new ArrayList<UserInternal>() : list.mItems;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * ignoreUnknown lets the page carry fields besides items without failing the mapping.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class UserList {
        /**
         * Maps the JSON array "items" onto this field. When the array is absent the field stays
         * null, which getAssociateUsers handles.
         */
        @JsonProperty("items")
        List<UserInternal> mItems;
    }
}
