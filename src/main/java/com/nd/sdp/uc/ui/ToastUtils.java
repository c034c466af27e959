/*
 * Shows one shared toast from the application context and hides it after a chosen delay. showToast
 * reuses the single static Toast by replacing its text, removes any pending hide task, and posts a
 * new one, so the latest call sets the hide time. showToastResource resolves a string resource and
 * forwards to it. Nothing is shown while the app's process is neither foreground nor visible, or
 * when the text is empty.
 */
package com.nd.sdp.uc.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

/**
 * Toast 工具类, 到时自动隐藏 Toast
 *
 */

public final class ToastUtils {
    
	/**
	 * Built without a Looper argument, so it is bound to the looper of the thread that first
	 * initializes this class.
	 */
	private static Handler handler = new Handler();

	private static Runnable hideToastTask = new Runnable() {
		@Override
		public void run() {
			if (toast != null) {
				toast.cancel();
			}
		}
	};

	private static Toast toast;

	/**
	 * Toast显示
	 * 
	 * @param text
	 *            字符串
	 * @param duration
	 *            显示时间, 0 时显示 2000 毫秒
	 */
	public static void showToast(Context context, String text, int duration) {
		if (context == null) {
			return;
		}

        context = context.getApplicationContext();
		
		// Removed before the early returns, so a call that shows nothing still drops the earlier
		// hide, and the old toast runs to its own LENGTH_SHORT end.
		handler.removeCallbacks(hideToastTask);
		
		if (isAppInBackground(context) || TextUtils.isEmpty(text)) {//不在前台
			return;
		}

		if (toast != null) {
			toast.setText(text);
		} else {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}

		// Any nonzero value is taken as milliseconds; callers passing Toast.LENGTH_SHORT pass 0
		// and get 2000, while Toast.LENGTH_LONG would mean just 1 ms.
		int showTime = duration == 0 ? 2000 : duration;

		handler.postDelayed(hideToastTask, showTime);

		toast.show();
	}

	/**
	 * Toast显示
	 * 
	 * @param resid
	 *            字符串资源id
	 * @param duration
	 *            显示时间
	 */
	public static void showToastResource(Context context, int resid, int duration) {
		if (context == null) {
			return;
		}
		
		context = context.getApplicationContext();
		
		if (resid <= 0) {
			return;
		}
		showToast(context, context.getResources().getString(resid), duration);
	}
	
	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		if (processInfos == null || processInfos.isEmpty()) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
			// A prefix match also covers the app's extra processes named "package:suffix"; the
			// first match in list order decides.
			if (processInfo.processName.startsWith(context.getPackageName())) {
				return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				       && processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
			}
		}
		// A process that cannot be found counts as foreground, so the toast is still shown.
		return false;
	}
}
