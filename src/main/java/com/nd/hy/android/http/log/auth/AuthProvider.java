package com.nd.hy.android.http.log.auth;

import com.nd.uc.account.internal.CurrentUser;
import com.nd.uc.account.internal.bean.entity.MacContent;

/**
 * MAC 鉴权提供者接口
 * <p>
 * 抽象 MAC 令牌生成与请求装饰中所需的能力。
 *
 * <p>职责说明：
 * <ul>
 *   <li>用户登录态判断</li>
 *   <li>MAC 签名内容生成（需要 SDK 内部组件）</li>
 *   <li>请求头取值</li>
 * </ul>
 */
public interface AuthProvider {

    /**
     * 判断当前是否有已登录用户
     *
     * @return true 表示已登录，可添加 Authorization 头
     */
    boolean isLoggedIn();

    /**
     * 根据请求信息生成 MAC 令牌内容
     *
     * @param hostPart    请求 Host
     * @param nonce       签名字符串（{@code MacSigner.sign(hostPart, uri.toString())} 的结果）
     * @param method      HTTP 方法（如 "GET"）
     * @param currentUser 当前用户对象
     * @return MAC 令牌内容，含 accessToken、nonce、mac 三个字段
     */
    MacContent createMacContent(String hostPart, String nonce, String method, CurrentUser currentUser);

    /**
     * 获取 User-Agent 字符串
     *
     * @return User-Agent 字符串
     */
    String getUserAgent();

    /**
     * 获取 Accept-Language 请求头值
     *
     * @return 语言标识
     */
    String getAcceptLanguage();
}
