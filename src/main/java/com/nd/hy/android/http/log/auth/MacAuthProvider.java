package com.nd.hy.android.http.log.auth;

import com.nd.hy.android.http.log.util.UserSession;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.uc.account.internal.CurrentUser;
import com.nd.uc.account.internal.HttpSecurityHelper;
import com.nd.uc.account.internal.bean.entity.MacContent;

/**
 * 默认鉴权提供者实现
 * <p>
 * 封装对 {@code HttpSecurityHelper}、{@code UserSession} 等内部组件的调用。
 */
public class MacAuthProvider implements AuthProvider {

    /** 延迟初始化的 MAC 令牌生成器，首次使用 {@link #createMacContent} 时创建并初始化 */
    private HttpSecurityHelper securityHelper;

    /**
     * {@inheritDoc}
     * <p>委托 {@link UserSession#isOrgUserPresent()}</p>
     */
    @Override
    public boolean isLoggedIn() {
        // An org user must be present. A NullPointerException while checking counts as not logged
        // in.
        return UserSession.isOrgUserPresent();
    }

    /**
     * {@inheritDoc}
     * <p>首次调用时延迟初始化 {@link HttpSecurityHelper}（调用 {@code initHttpSecurity()}），
     * 后续复用同一实例。</p>
     */
    @Override
    public MacContent createMacContent(String hostPart, String nonce, String method, CurrentUser currentUser) {
        if (securityHelper == null) {
            securityHelper = new HttpSecurityHelper();
            securityHelper.initHttpSecurity();
        }
        // The fourth argument is always passed as null.
        return securityHelper.getMacContent(hostPart, nonce, method, null, currentUser);
    }

    /**
     * {@inheritDoc}
     * <p>委托 {@link com.nd.hy.android.commons.util.agent.UserAgentUtils#getUserAgent(android.content.Context)} 获取 UA</p>
     */
    @Override
    public String getUserAgent() {
        // The value is read on every call and is not cached here. The same holds for
        // getAcceptLanguage.
        return com.nd.hy.android.commons.util.agent.UserAgentUtils.getUserAgent(AppContextUtils.getContext());
    }

    /**
     * {@inheritDoc}
     * <p>委托 {@link ClientResourceUtils#getAppMafAcceptLanguage()}</p>
     */
    @Override
    public String getAcceptLanguage() {
        return ClientResourceUtils.getAppMafAcceptLanguage();
    }
}
