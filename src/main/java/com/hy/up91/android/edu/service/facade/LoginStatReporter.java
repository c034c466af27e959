/*
 * Builds a login statistics record from app, device and configuration details plus the given
 * solution type, then returns the Java API's Observable that reports it. Account and channel
 * lookups run inside a try block, so a failure there still sends the record with whatever fields
 * were already set.
 */
package com.hy.up91.android.edu.service.facade;

import com.gensee.utils.StringUtil;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.model.LoginStatVo;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.AccountCacheUtils;
import com.nd.hy.android.hermes.assist.util.AppInfo;
import com.nd.hy.android.hermes.assist.util.DevInfo;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.uc.account.internal.util.SecurityUtil;
import com.umeng.analytics.AnalyticsConfig;

import rx.Observable;

/**
 * API接口:登陆统计
 */
public class LoginStatReporter extends ApiAccessor {

	public static Observable<Void> reportLoginStat(int solutionType) {
		LoginStatVo loginInfo = new LoginStatVo();
		loginInfo.setPackageName(AppInfo.getPackageName(AppContextHolder.getContext()));
		loginInfo.setVersion(AppInfo.getAppVersionName(AppContextHolder.getContext()));
		
		loginInfo.setSystemVersion(DevInfo.getSystemVersion());
		loginInfo.setTargetChannel(DevInfo.getDeviceBrand());
		loginInfo.setTargetModel(DevInfo.getSystemModel());
		loginInfo.setPlatCode(Long.valueOf(AppConfig.PLAT_CODE));
		loginInfo.setPlatform(3);
		
		loginInfo.setSolutionType(solutionType);
		
		try {
			long userId = AssistSession.getInstance().getLoginUserId();
			// In the none-register state the device ID takes the place of the account name;
			// otherwise the cached account is used.
			String userName = AssistModule.INSTANCE.isNoneRegisterState() ? DevInfo.getDeviceId(AppContextHolder.getContext()):AccountCacheUtils.getCacheAccount();
			if (userId != 0 && !StringUtil.isEmpty(userName)) {
				// 用用户ID派生的8位密钥加密登录账号
				String key = SecurityUtil.desEncryptNoException("YOUR_KEY",String.valueOf(userId)).substring(0, 8);
				String values = SecurityUtil.desEncryptNoException(key, userName);
				loginInfo.setLoginAccount(values);
			}
			loginInfo.setChannel(AnalyticsConfig.getChannel(AppContextHolder.getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getJavaApi().reportLoginStat(loginInfo);
	}
	
}
