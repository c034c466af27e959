/*
 * Handles the scheduled cache-clearing alarm. If the app is in the background when it fires, it
 * restarts through SettingComponent to clear the cache. On KitKat and later it then schedules the
 * next alarm itself: it cancels the current one first, then sets a new one a full interval from
 * now.
 */
package com.nd.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nd.guide.SettingComponent;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.ui.util.SystemUtils;

import java.util.Calendar;

/**
 * 定时清除缓存的广播接收器：
 * 应用在后台时重启以清除缓存，并重新设置下一次定时。
 */
public class ClearCacheReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(SystemUtils.isAppInBackground(context)){
			Logger.i("ClearCacheReceiver","receiver clock, restart to clear cache");
			SettingComponent.restartToClearCache();
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemUtils.cancelClearCacheAlarm(AppFactory.instance().getApplicationContext());
			// The interval comes from the intent's "intervalMillis" extra, or from
			// SettingComponent.getClearCacheInterval() if the extra is absent; for example,
			// 3600000 schedules the next run one hour after this broadcast.
			long intervalMillis = intent.getLongExtra("intervalMillis", SettingComponent.getClearCacheInterval());
			SystemUtils.setClearCacheAlarm(
					AppFactory.instance().getApplicationContext(), 
					Calendar.getInstance().getTimeInMillis() + intervalMillis, 
					intervalMillis);
		}
	}
	
}
