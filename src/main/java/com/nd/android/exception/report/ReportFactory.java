/*
 * Decides whether an upload should run now and which uploader to hand back, returning null to
 * skip. One instance of each uploader kind is cached in static fields. Later calls reuse it with
 * the context, url and callback from its first creation.
 */
package com.nd.android.exception.report;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.exception.ReportDatabaseHelper;
import com.nd.android.exception.ReportFiles;
import com.nd.smartcan.commons.util.logger.Logger;

public abstract class ReportFactory {
	private static DatabaseReport normalTask;
	private static FatalReportTask fatalTask;

	public static AbstractReport createReport(Context context, String url, AbstractReport.UploadCallback callback) {
		final long lastTime = ReportFiles.getLastUploadTime(context);
		// 5 * 60 * 1000 = 300000 ms. This check runs before the null-context check, so
		// getLastUploadTime may receive null.
		if (System.currentTimeMillis() - lastTime < 5 * 60 * 1000L) {
			Logger.i("ReportFactory", "距离上次上报小于5分钟，无需上报");
			return null;
		}
		if(context == null){
			Logger.w("ReportFactory", "无法获取context");
			return null;
		}
		if(TextUtils.isEmpty(url)){
			Logger.e("ReportFactory", "异常上报地址为空，返回失败");
			return null;
		}
		// Priority: Wi-Fi or the enabled flag gives the normal report; otherwise only pending
		// fatal rows allow an upload. With no network, null is returned.
		if (ReportFiles.isNetworkAvailable(context)) {
			if (ReportFiles.isWifiAvailable(context)) {
				Logger.d("ReportFactory", "Must upload when current network is wifi");
				return getNormalTask(context, url, callback);
			}
			if (ReportFiles.isEnabled()) {
				Logger.d("ReportFactory", "Must upload when user admit");
				return getNormalTask(context, url, callback);
			}
			if (ReportDatabaseHelper.hasFatalReports(context)) {
				Logger.d("ReportFactory", "Must upload when there's a fatal error.");
				return getFatalTask(context, url, callback);
			}
		}
		return null;
	}
	/**
	 * Lazily created once; the arguments are ignored after the first call.
	 */
	private static DatabaseReport getNormalTask(Context context, String url, AbstractReport.UploadCallback callback) {
		if (normalTask == null) {
			normalTask = new DatabaseReport(context, url, callback);
		}
		return normalTask;
	}

	private static FatalReportTask getFatalTask(Context context, String url, AbstractReport.UploadCallback callback) {
		if (fatalTask == null) {
			fatalTask = new FatalReportTask(context, url, callback);
		}
		return fatalTask;
	}
}
