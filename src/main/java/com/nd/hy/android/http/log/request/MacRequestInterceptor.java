/*
 * Prepares retrofit requests in two steps: signIfRequired swaps the body of HTTPS requests that
 * RequestChecks marks as needing a MAC for an empty body, and decorate runs the optional
 * preprocessor and then appends the auth and client headers. The MAC header comes from signing the
 * URL's authority and full URI with MacSigner, then passing that result as the nonce, with the
 * method and the org user, to the AuthProvider. Each step returns a new Request instead of
 * changing the one it was given.
 */
package com.nd.hy.android.http.log.request;

import com.nd.hy.android.http.log.RequestPreprocessor;
import com.nd.hy.android.http.log.auth.AuthProvider;
import com.nd.hy.android.http.log.auth.MacAuthProvider;
import com.nd.hy.android.http.log.util.MacSigner;
import com.nd.hy.android.http.log.util.RequestChecks;
import com.nd.hy.android.http.log.util.RequestConstants;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.internal.CurrentUser;
import com.nd.uc.account.internal.bean.entity.MacContent;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.client.Request;

/**
 * MAC 请求拦截器
 * <p>
 * 该类持有 {@link AuthProvider}，对需要签名的请求替换 body，并在装饰阶段添加 MAC 令牌等请求头。
 */
public class MacRequestInterceptor implements RequestInterceptor {

    /**
     * Supplies login state, MAC content, User-Agent and Accept-Language.
     */
    private AuthProvider authProvider;

    /** 前处理器，非 null 时在添加请求头前处理请求 */
    private RequestPreprocessor preprocessor;

    public MacRequestInterceptor() {
        this.authProvider = new MacAuthProvider();
    }

    /**
     * 当请求需要签名且为 https 请求时，将请求 body 替换为空 body。
     *
     * @param request 请求
     * @return 请求
     */
    @Override
    public Request signIfRequired(Request request) {
        // Both checks must pass; a plain HTTP request or one not needing a MAC is returned as is,
        // body included.
        if (RequestChecks.isMacRequired(request) && RequestChecks.isHttps(request)) {
            return new Request(
                    request.getMethod(),
                    request.getUrl(),
                    request.getHeaders(),
                    RequestConstants.EMPTY_BODY
            );
        }
        return request;
    }

    /**
     * 装饰请求，先执行前处理器（如有），再添加 Authorization、Accept、User-Agent、Accept-Language 等请求头。
     *
     * @param request 请求
     * @return 请求
     */
    @Override
    public Request decorate(Request request) {
        if (preprocessor != null) {
            request = preprocessor.preprocess(request);
        }
        // A mutable copy, so the caller's header list is not changed; new headers are appended, so
        // a header of the same name already present stays and the name appears twice.
        List<Header> headers = new ArrayList<>(request.getHeaders())  ;
        // With no logged-in user only Authorization is skipped; the other three headers are still
        // added.
        if (authProvider.isLoggedIn()) {
            String authHeader = buildMacHeader(request);
            headers.add(new Header("Authorization", authHeader));
        }
        headers.add(new Header("Accept", "application/sdp+json"));
        headers.add(new Header("User-Agent", authProvider.getUserAgent()));
        headers.add(new Header("Accept-Language", authProvider.getAcceptLanguage()));
        // Method, URL and body come from the preprocessed request, if a preprocessor ran.
        return new Request(request.getMethod(), request.getUrl(), headers, request.getBody());
    }

    private String buildMacHeader(Request request) {
        // URI.create throws IllegalArgumentException for a malformed URL, which escapes decorate.
        URI uri = URI.create(request.getUrl());
        // The authority includes the port when present, for example "host:8443" rather than
        // "host".
        String hostPart = uri.getAuthority();
        String nonce = MacSigner.sign(hostPart, uri.toString());
        CurrentUser currentUser = (CurrentUser) NdUc.getIAuthenticationManager().getOrgUser();

        MacContent content = authProvider.createMacContent(
                hostPart, nonce, request.getMethod(), currentUser);

        // The value starts with a space and joins its fields with commas and no spaces: ` MAC
        // id="token",nonce="n",mac="m"`.
        return new StringBuilder()
                .append(" MAC")
                .append(" id=\"").append(content.getAccessToken()).append("\"")
                .append(",")
                .append("nonce=\"").append(content.getNonce()).append("\"")
                .append(",")
                .append("mac=\"").append(content.getMac()).append("\"")
                .toString();
    }

}
