/*
 * Receives the outcome of a login: the current user on success, an AccountException on failure, or
 * a cancel notice.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.AccountException;

public interface LoginCallback {

    /**
     * 当成功时调用。
     */
    void onSuccess(CurrentUser curUser);

    /**
     * 当错误发生时调用
     * 
     * @param errorCode 错误信息
     */
    void onFailed(AccountException errorCode);

    /**
     * 当用户取消时的状态
     */
    void onCanceled();
}
