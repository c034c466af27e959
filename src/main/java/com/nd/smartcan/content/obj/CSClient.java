package com.nd.smartcan.content.obj;

import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.authorize.IGetToken;
import com.nd.smartcan.content.base.authorize.TokenInfo;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.core.restful.ClientResource;

import java.io.File;
import java.net.URLEncoder;

/**
 * The content service's file client: uploads a local file to a path of a service (bucket),
 * signed by a session or by a token that the app's server gives (POST ${ContentBaseUrl}upload).
 */
public final class CSClient {

    private CSClient() {
    }

    /** Uploads localPath as remotePath and gives the stored entry; scope 1 makes the file public. */
    public static Dentry uploadSync(String serviceName, String localPath, String remotePath, String clientTag,
            int scope, IGetToken token, IGetSession session) throws Exception {
        String query;
        if (session != null) {
            query = "session=" + session.getSession();
        } else {
            TokenInfo info = token.getToken(IGetToken.TokenType.UPLOAD_NORMAL, serviceName, "POST", remotePath);
            query = "token=" + enc(info.token) + "&policy=" + enc(info.policy) + "&date=" + enc(info.dateTime);
        }
        ClientResource resource = new ClientResource("${ContentBaseUrl}upload?" + query);
        resource.addField("serviceName", serviceName);
        resource.addField("path", remotePath);
        resource.addField("scope", String.valueOf(scope));
        resource.addField("client", clientTag);
        resource.addField("file", new File(localPath));
        return resource.post(Dentry.class);
    }

    private static String enc(String value) throws Exception {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
