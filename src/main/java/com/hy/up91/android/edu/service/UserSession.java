/*
 * LogConfig subclass that fills in the user-dependent logging values. It takes the access token
 * and expiry from the current UC user, takes the user id from AssistSession, and reads the
 * org-user flag from the HTTP log session.
 */
package com.hy.up91.android.edu.service;

import com.hy.up91.android.edu.assistant.UserIdManager;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.interfaces.ICurrentUser;

public class UserSession extends AppActions {
	@Override
	public boolean isLogEnabled() {
		return com.nd.hy.android.http.log.util.UserSession.isOrgUserPresent();
	}

	@Override
	public String getUploadUrl() {
		// Stays null when no UC user is signed in.
		String url = null;
		ICurrentUser user = NdUc.getIAuthenticationManager().getCurrentUser();
		if(user != null) {
			url = user.getMacToken().getAccessToken();
		}
		return url;
	}

	@Override
	public String getUserId() {
		// A session id of 0 falls back to the stored id; if that is also 0 the result is "0".
		long userId = AssistSession.getInstance().getUserId();
		if(userId == 0) {
			userId = UserIdManager.getStoredUserId();
		}
		return String.valueOf(userId);
	}

	public String getNickName() {
		// SDK failures are caught, and the method returns null just as when no user is present.
		try {
			ICurrentUser user = NdUc.getIAuthenticationManager().getCurrentUser();
			if(user != null) {
				return user.getCurrentUserInfo().getNickName();
			}
		} catch (NdUcSdkException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean isUploadEnabled() {
		boolean enabled = true;
		ICurrentUser user = NdUc.getIAuthenticationManager().getCurrentUser();
		if(user != null && user.getMacToken() != null) {
			// One day in milliseconds, 86,400,000.
			long valid = 24*3600*1000;
			long now = user.getServiceTime();
			// A non-positive server time falls back to the device clock.
			if(now <= 0) {
				now = System.currentTimeMillis();
			}

			long exp = user.getMacToken().getExpireAt();
			// If now is N and the token expires at N plus two days, upload is disabled; an expiry
			// of N plus one hour keeps it enabled. Without a user or token it stays enabled.
			if(exp > (now + valid)) {
				enabled = false;
			}
		}

		return enabled;
	}
}
