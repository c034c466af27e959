package com.nd.smartcan.accountclient;

/**
 * guest模式监听器
 *
 */
public interface OnGuestListener {
	/**
	 * 当guest尝试访问需登录权限接口时需回调
	 */
	void onGuestAccessDenied();
}
