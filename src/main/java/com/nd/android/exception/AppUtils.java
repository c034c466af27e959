/*
 * Reads the app's label, version name and version code from PackageManager for the current package
 * and caches each in a static field, so only the first successful lookup queries the system. A
 * failed lookup is logged and leaves the cache unset, so the next call tries again.
 */
package com.nd.android.exception;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;

public class AppUtils {
	private static String TAG = "AppUtils";
	
	/**
	 * -1 means not loaded yet, and any value of 0 or less triggers a new lookup, so a package
	 * whose version code is 0 is queried on every call.
	 */
	private static int versionCode = -1;
	private static String versionName = "";
	private static String appName = "";
	
	/**
	 * 获取应用名称
	 * @return 返回应用名称
	 */
	public static String getAppName(Context context)
	{
		// A null context returns "" and leaves the cache alone.
		if(context==null){
			Logger.e(TAG, "context 为空，无法获取应用名称");
			return "";
		}
		// The cache is tested by emptiness, so a blank label is fetched again on every call.
		if(TextUtils.isEmpty(appName)){
			try {
				PackageManager packageManager = context.getPackageManager();
				ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), 0);
				appName = (String) packageManager.getApplicationLabel(info);
			} catch (NameNotFoundException e) {
				Logger.w(TAG,"PackageManager.NameNotFoundException, e = " + e.getMessage());
			}
		}
		return appName;
	}


	/**
	 * Shared by both version getters; it returns null for a null context or an unknown package,
	 * and the getters then keep their cached value.
	 */
	private static PackageInfo getPackageInfo(Context context){
		if(context==null){
			Logger.e(TAG, "context 为空，无法获取应用版本");
			return null;
		}
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			Logger.w(TAG,"PackageManager.NameNotFoundException, e = " + e.getMessage());
		}
		return packageInfo;
	}
	
	
	/**
	 * 获取应用版本名称
	 * @return 返回应用版本名称
	 */
	public static String getVersionName(Context context) {
		if(TextUtils.isEmpty(versionName)){
			PackageInfo packageInfo = getPackageInfo(context);
			if(packageInfo!=null){
				versionName = packageInfo.versionName;
			}
		}
		return versionName;
	}
	
	/**
	 * 获取应用版本代码
	 * @return 返回应用版本代码
	 */
	public static int getVersionCode(Context context) {
		if(versionCode<=0){
			PackageInfo packageInfo = getPackageInfo(context);
			if(packageInfo!=null){
				versionCode = packageInfo.versionCode;
			}
		}
		return versionCode;
	}
}
