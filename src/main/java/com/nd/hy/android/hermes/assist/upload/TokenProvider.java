/*
 * Supplies upload tokens to the content-service client by asking the app's API for one on each
 * call, passing the bucket name, token type and parameters.
 */
package com.nd.hy.android.hermes.assist.upload;

import com.nd.hy.android.hermes.assist.model.CsTokenVo;
import com.nd.hy.android.hermes.assist.model.TokenParam;
import com.nd.hy.android.hermes.assist.service.api.AppClient;
import com.nd.smartcan.content.base.authorize.IGetToken;
import com.nd.smartcan.content.base.authorize.TokenInfo;

public class TokenProvider implements IGetToken {

    private String basePath;

    public TokenProvider(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public TokenInfo getToken(TokenType tokenType, String bucketName, String requestType, String param) throws Exception {
        CsTokenVo csTokenVo = new CsTokenVo();
        csTokenVo.setPath(bucketName);
        csTokenVo.setTokenType(tokenType.name());
        csTokenVo.setParams(param);
        // This blocks on the API call; from ImageUploader it runs inside the background upload
        // task.
        TokenParam body = AppClient.INSTANCE.getJavaApi().getCsToken(csTokenVo);
        TokenInfo tokenInfo = new TokenInfo();
        // A null response gives an empty TokenInfo with unset fields instead of an exception.
        if (body != null) {
            tokenInfo.dateTime = body.getDateTime();
            tokenInfo.expireAt = body.getExpireAt();
            tokenInfo.token = body.getToken();
            tokenInfo.policy = body.getPolicy();
        }
        return tokenInfo;
    }
}
