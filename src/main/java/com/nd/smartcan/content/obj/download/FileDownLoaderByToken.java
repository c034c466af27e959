/*
 * Downloads a file with token credentials appended to the URL. The URL is resolved against the
 * service host. When a token provider is set, it checks that a dentryId or path and a service
 * configuration exist. It then fetches a TokenInfo through the TokenCacheManager singleton and
 * rejects it unless token, policy and expireAt are all non-empty. Finally it makes one network
 * request. Every validation failure throws before any request is made.
 */
package com.nd.smartcan.content.obj.download;

import com.nd.smartcan.content.base.authorize.IGetToken;
import com.nd.smartcan.content.base.authorize.TokenInfo;
import com.nd.smartcan.content.base.utils.Utils;
import com.nd.smartcan.content.obj.TokenCacheManager;
import com.nd.smartcan.content.obj.upload.dao.UploadRestDAO;
import com.nd.smartcan.content.obj.utils.HostUtils;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import java.io.IOException;
import java.util.Map;

/**
 * 根据Token进行下载
 */

public class FileDownLoaderByToken extends BaseFileDownLoader{
    private final static String TAG = FileDownLoaderByToken.class.getSimpleName();
    public static final String FAILURE = "failure";
    public static final String SUCCESS = "success";

    IGetToken iGetToken = null;
    String path = null;
    String dentryId = null;
    String tokenParams = "";
    String serviceName = "";
    public FileDownLoaderByToken(IGetToken iGetToken, String path, String dentryId, String tokenParams,String serviceName){
        this.iGetToken = iGetToken;
        this.path = path;
        this.dentryId = dentryId;
        this.tokenParams = tokenParams;
        this.serviceName = serviceName;
    }

    /**
     * 获取输入流
     */
    @Override
    public ContentLengthInputStream getStream(String url, Object caller, Map<String, Object> param) throws Exception {
        ContentLengthInputStream mContentLengthInputStream = null;
        String downloadUrl = url;
        if (!url.startsWith("http")) {
            String host = HostUtils.getHostByDirect(serviceName, "" + GlobalHttpConfig.getArgument("ContentBaseUrl"), true);
            downloadUrl = host + url;
        }

        if (iGetToken != null) {
            // At least one of dentryId or path is required to pick a token type.
            if (dentryId == null && path == null) {
                throw new Exception("dentryId、path must not be null");
            }
            UploadRestDAO uploadRestDAO = new UploadRestDAO();
            // A fresh UploadRestDAO is used only to confirm the service has a configuration before
            // any token is fetched.
            if (uploadRestDAO.getServiceConfig(serviceName) == null) {
                throw new Exception("serviceConfig must not be null");
            }
            // 由于先从缓存里面拿，不能每次都去取tokeninfo
            IGetToken.TokenType type = null;
            if (dentryId != null) {
                type = IGetToken.TokenType.DOWNLOAD_ID;
            }
            // Checked after dentryId, so when both are set the path type wins.
            if (path != null) {
                type = IGetToken.TokenType.DOWNLOAD_PATH;
            }
            // Both path and dentryId are passed along with tokenParams and the provider, whichever
            // type was chosen.
            TokenInfo tokenInfo = TokenCacheManager.getInstance().getToken(type, path, dentryId, tokenParams, iGetToken);
            if (tokenInfo == null) {
                throw new Exception("tokenInfo must not be null");
            }
            // Each field counts as missing when null or empty, and each has its own message.
            if (tokenInfo.token == null || tokenInfo.token.equals("")) {
                throw new Exception("token must not be null");
            }
            if (tokenInfo.policy == null || tokenInfo.policy.equals("")) {
                throw new Exception("policy must not be null");
            }
            if (tokenInfo.expireAt == null || tokenInfo.expireAt.equals("")) {
                throw new Exception("expire_at must not be null");
            }

            // 需要对expireAt进行url编码
            downloadUrl = downloadUrl + "&token=" + tokenInfo.token + "&policy=" + tokenInfo.policy + "&expireAt=" + Utils.urlEncode(tokenInfo.expireAt);
        }

        // Without a token provider the resolved URL is requested with no credentials added.
        mContentLengthInputStream = getStreamFromNetwork(downloadUrl, param);
        if (mContentLengthInputStream == null) {
            throw new IOException(TAG + " Exception");
        }
        return mContentLengthInputStream;
    }
}
