/*
 * Keeps the signed-in user's login settings (auto-login flag, account, organization names and uid)
 * in shared preferences through one process-wide instance. Each getter and setter pair reads or
 * writes a single fixed key via SharedPrefs, so these values are shared with any other code that
 * uses that helper and the same key names. The one-argument getters return the caller's default
 * when the key was never written, and the no-argument getters default to an empty string or 0.
 */
package com.nd.sdp.uc.util;

import android.content.Context;

public class AccountPreferences {

	/**
	 * Created by the first getInstance call; the context passed to any later call is ignored.
	 */
	private static AccountPreferences instance;
	Context context;

	private AccountPreferences(Context context) {
		if (context != null) {
			// The application context is kept so that the static instance does not hold on to an
			// Activity; a null argument leaves this field null.
			this.context = context.getApplicationContext();
		}
	}

	public static AccountPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AccountPreferences(context);
		}
		return instance;
	}


	public boolean getAutoLogin(boolean def) {
		return SharedPrefs.getBoolean(context, "AUTOLOGIN", def);
	}
	
	public void setAutoLogin(boolean autoLogin) {
		SharedPrefs.putBoolean(context, "AUTOLOGIN", autoLogin);
	}

	public String getAccount(String def) {
		return SharedPrefs.getString(context, "ACCOUNT", def);
	}

	public void setAccount(String account) {
		SharedPrefs.putString(context, "ACCOUNT", account);
	}

	public String getOrgName() {
		return getOrgName("");
	}

	public String getOrgName(String def) {
		return SharedPrefs.getString(context, "ORG_NAME", def);
	}

	public void setOrgName(String orgName) {
		SharedPrefs.putString(context, "ORG_NAME", orgName);
	}

	public String getVorgName() {
		return getVorgName("");
	}

	public String getVorgName(String def) {
		return SharedPrefs.getString(context, "VORG_NAME", def);
	}

	public void setVorgName(String vorgName) {
		SharedPrefs.putString(context, "VORG_NAME", vorgName);
	}

	public String getChooseOrgName() {
		return getChooseOrgName("");
	}

	public String getChooseOrgName(String def) {
		return SharedPrefs.getString(context, "CHOOSE_ORG_NAME", def);
	}

	public void setChooseOrgName(String orgName) {
		SharedPrefs.putString(context, "CHOOSE_ORG_NAME", orgName);
	}

	public String getChooseOrgFullName() {
		return getChooseOrgFullName("");
	}

	public String getChooseOrgFullName(String def) {
		return SharedPrefs.getString(context, "CHOOSE_ORG_FULL_NAME", def);
	}

	public void setChooseOrgFullName(String orgName) {
		SharedPrefs.putString(context, "CHOOSE_ORG_FULL_NAME", orgName);
	}

	public long getUid() {
		return getUid(0L);
	}

	public long getUid(long def) {
		return SharedPrefs.getLong(context, "UID", def);
	}

	public void setUid(long uid) {
		SharedPrefs.putLong(context, "UID", uid);
	}

}
