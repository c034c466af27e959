/*
 * Calls endpoints that are not tied to a user: server time, agreement text, the proxy host of a
 * third-party platform type and a batch area lookup. Each method builds a ClientResource, may set
 * request options such as a no-authorization flag, sends the request and maps failures to
 * NdUcSdkException. The class keeps no state beyond its log tag.
 */
package com.nd.uc.account.internal.net;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.Area;
import com.nd.uc.account.internal.bean.entity.AgreementInternal;
import com.nd.uc.account.internal.bean.response.auth.ServerTimeResponse;
import com.nd.uc.account.internal.bean.response.auth.ThirdPlatTypeResponse;
import com.nd.uc.account.internal.bean.response.other.ResponseAreaList;
import com.nd.uc.account.internal.util.AuthUtil;
import com.nd.uc.account.internal.util.ExceptionUtil;
import com.nd.uc.account.internal.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherApiRepository {
    
    private static final String TAG = OtherApiRepository.class.getSimpleName();
    
    public OtherApiRepository() {
    }
    
    public ServerTimeResponse getServerTime() throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/time");
        try {
            return cr.get(ServerTimeResponse.class);
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    public AgreementInternal getAgreement(String appId, String language, String agType) throws NdUcSdkException {
        // Uses ${AgreementBaseUrl} instead of ${BaseUrl}; app_id, language and ag_type are bound
        // below, and client_type is fixed in the query.
        ClientResource cr = new ClientResource("${AgreementBaseUrl}/v2.1/agreement/${app_id}/language/${language}?ag_type=${ag_type}&client_type=a");
        cr.bindArgument("app_id", appId);
        cr.bindArgument("language", language);
        cr.bindArgument("ag_type", agType);

        Map<String, Object> options = new HashMap<>();
        // 下面属性用于【NO AUTH】
        options.put("_maf_no_authorization", Boolean.TRUE);

        cr.setOptions(options);

        try {

            return cr.get(AgreementInternal.class);

        } catch (ResourceException e) {

            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);

        }
    }

    public String getThirdProxyHost(String thirdplattype) throws NdUcSdkException {

        ClientResource cr = new ClientResource("${BaseUrl}/third_plat_type/${third_plat_type}");

        try {
            // The options come from AuthUtil.getNoAuthOption, and are set inside the try like the
            // argument binding.
            cr.setOptions(AuthUtil.getNoAuthOption());
            cr.bindArgument("third_plat_type", thirdplattype);
            ThirdPlatTypeResponse res = cr.get(ThirdPlatTypeResponse.class);
            // The catch takes any Exception, so a null response that makes getProxyHost throw a
            // NullPointerException is also passed through resourceException2NdUcSdkException.
            return res.getProxyHost();

        } catch (Exception e) {

            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);

        }
    }

    public List<? extends Area> getAreaList(List<String> areaPathList, Map<String, Object> options) throws NdUcSdkException {

        ClientResource cr = new ClientResource("${BaseUrl}/areas/actions/batch");

        Map<String, Object> fields = new HashMap<>();
            // The area paths are sent under items as one list, so a single POST resolves all of
            // them.
            fields.put("items", areaPathList);
        cr.addField((Object) fields);
        // With null options nothing is set; otherwise the caller's map is applied as given,
        // including any no-auth flag the caller chose.
        if (options != null) {
            cr.setOptions(options);
        }

        try {

            ResponseAreaList areaResponse = cr.post(ResponseAreaList.class);
            // A null body gives null rather than an empty list, so callers must check for both.
            if(areaResponse == null) {
                return null;
            } else {
                return areaResponse.getItems();
            }
        } catch (ResourceException e) {

            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

}
