/*
 * Builds the dentries URL for a lookup by id or by path, adds the caller's credential, and fetches
 * the entry through ClientResource as a Dentry. A session wins over a token. Tokens go through
 * TokenCacheManager, so repeated reads reuse one that has not expired.
 */
package com.nd.smartcan.content.obj.download.dao;

import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.authorize.IGetToken;
import com.nd.smartcan.content.base.authorize.TokenInfo;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.base.utils.Utils;
import com.nd.smartcan.content.obj.TokenCacheManager;
import com.nd.smartcan.core.restful.ClientResource;

import java.util.UUID;

/** Reads a file entry of the content service, by its id or its path, with the caller's session or token. */
public class DownloadRestDAO {

    /**
     * The declared type is Object, but the value is the Dentry from get. The id goes into the URL
     * path and is the token key's dentryId; the token path is null.
     */
    public Object getByDentryId(String serviceName, String dentryId, IGetSession session, IGetToken token) throws Exception {
        return get("${ContentBaseUrl}dentries/" + Utils.urlEncode(dentryId) + "?serviceName=" + Utils.urlEncode(serviceName),
                session, token, IGetToken.TokenType.DOWNLOAD_ID, null, dentryId);
    }

    /**
     * Both query values are URL-encoded, so the path "/a b/c.txt" is sent as "%2Fa+b%2Fc.txt".
     */
    public Object getByPath(String serviceName, String path, IGetSession session, IGetToken token) throws Exception {
        return get("${ContentBaseUrl}dentries?serviceName=" + Utils.urlEncode(serviceName) + "&path=" + Utils.urlEncode(path),
                session, token, IGetToken.TokenType.DOWNLOAD_PATH, path, null);
    }

    private Dentry get(String url, IGetSession session, IGetToken token, IGetToken.TokenType type, String path,
                       String dentryId) throws Exception {
        // Both callers have already opened a query string, so each credential is added with "&".
        // With a session whose id is null, or with no credential at all, the request goes
        // unsigned.
        if (session != null) {
            UUID id = session.getSession();
            if (id != null) {
                url += "&session=" + id;
            }
        } else if (token != null) {
            // The params part is always "", so cached tokens differ only by type, path and dentry
            // id.
            TokenInfo info = TokenCacheManager.getInstance().getToken(type, path, dentryId, "", token);
            if (info != null) {
                url += "&token=" + Utils.urlEncode(info.token) + "&policy=" + Utils.urlEncode(info.policy) + "&expireAt=" + Utils.urlEncode(info.expireAt);
            }
        }
        return new ClientResource(url).get(Dentry.class);
    }
}
