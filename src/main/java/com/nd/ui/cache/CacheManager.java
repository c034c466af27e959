/*
 * Finds and removes cache directories that other components report through the
 * "event_appsetting_get_cache_info" event. getFormattedCacheSize collects the reported paths
 * synchronously, drops missing, non-directory and nested ones, then stores the remaining set and
 * its total byte size in fields. clearCachedFiles deletes the stored paths, computing them first
 * when the stored size is zero. The AsyncTask inner classes run these steps on a background thread
 * and notify listeners afterwards; all of them share this instance's fields.
 */
package com.nd.ui.cache;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Formatter;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.commons.util.logger.Logger;
import com.sdp.nd.social.settingui.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheManager {

	private static final String TAG = CacheManager.class.getSimpleName();
	/**
	 * Bytes found by the last size computation; reset to 0 after clearing, and clearCachedFiles
	 * treats 0 as "recompute before deleting".
	 */
	private long cacheSize = 0l;
	/**
	 * Null until the first computation that gets a non-null event result; afterwards holds the
	 * top-level existing directories to delete.
	 */
	private Set<String> cachePaths;

	public long getCacheSize() {
		return cacheSize;
	}

	/**
	 * 计算缓存的大小
	 */
	public void calculateSize(final Context context,
			final SizeListener listener) {
		new SizeTask(context, listener).execute();
	}

	/**
	 * 清除缓存 异步执行
	 */
	public void clearCache(final Context context,
			final ClearListener listener) {
		new ClearCacheTask(context, listener).execute();
	}

	/**
	 * 清除缓存 异步执行
	 * 清除结束后执行listener的回调函数，不显示进度条。
	 */
	public void clearCacheSilently(final Context context, final ClearListener listener) {
		new SilentClearTask(context, listener).execute();
	}

	/**
	 * 同步计算缓存大小，返回格式化后的字符串。
	 */
	public String getFormattedCacheSize(Context context) {
		// When the event returns null, the result stays empty and neither cacheSize nor cachePaths
		// is changed.
		String formattedSize = "";

		MapScriptable[] scriptables = AppFactory.instance().triggerEventSync(
				context, "event_appsetting_get_cache_info",null);
		if (scriptables != null) {
			Set<String> fullPaths = new HashSet<String>();
			for (MapScriptable scriptable : scriptables) {
				Object cachePathObj = scriptable.get("cache_info");
				// cache_info 不是 JSONArray 时使用空数组，避免空指针异常
				JSONArray paths = (cachePathObj instanceof JSONArray) ? (JSONArray) cachePathObj : new JSONArray();
				// An entry that is not a JSONObject makes the loop throw; the catch skips the rest
				// of that component's entries but keeps the paths already added.
				try {
					for (int i = 0; i < paths.length(); i++) {
						JSONObject cacheInfo = (JSONObject) paths.opt(i);
						int type = cacheInfo.optInt("type");
						JSONArray cachePaths = cacheInfo.optJSONArray("paths");
						// Entries whose type is 1 are skipped; the other paths are trimmed and
						// de-duplicated by the set.
						if (type != 1 && cachePaths != null) {
							for (int j = 0; j < cachePaths.length(); j++) {
								String path = cachePaths.optString(j);
								if (path != null) {
									fullPaths.add(path.trim());
								}
							}
						}
					}
				}	catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.cachePaths = removeNestedPaths(fullPaths);
			cacheSize = sumSizes(this.cachePaths);
			formattedSize = Formatter.formatFileSize(context, cacheSize);
		}

		return formattedSize;
	}

	/**
	 * 相加文件夹以及各个文件的大小
	 */
	private long sumSizes(Set<String> paths) {
		long total = 0l;
		for (String path : paths) {
			File dir = new File(path);

			total += sizeOf(dir);
		}

		return total;
	}

	/**
	 * 取得文件或者文件夹大小
	 */
	public long sizeOf(File file) {
		long result = 0;
		// 遍历文件树计算文件大小
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] subFiles = file.listFiles();
				if (subFiles != null) {
					for (File subFile : subFiles) {
						result += sizeOf(subFile);
					}
				}
			} else {
				result += file.length();
			}
		}
		return result;
	}

	/**
	 * 剔除从App返回的路径中包含（嵌套）关系的路径，只保留存在的文件夹。
	 */
	private Set<String> removeNestedPaths(Set<String> paths) {
		Set<String> filtered = new HashSet<String>();
		for (String p : paths) {
			File path = new File(p);
			if (path.exists() && path.isDirectory()) {
				boolean suitableFolder = true;
				for (String filt : paths) {
					File filter = new File(filt);
					if (filter.exists() && filter.isDirectory()) {
						String dirPath = path.getAbsolutePath();
						String otherPath = filter.getAbsolutePath();
						if (!dirPath.equals(otherPath) && dirPath.startsWith(otherPath + File.separator)) {
							suitableFolder = false;
							break;
						}
					}
				}
				if (suitableFolder) {
					filtered.add(path.getAbsolutePath());
				}
			}
		}
		return filtered;
	}

	/**
	 * Runs synchronously on the caller's thread. A previous computation that found zero bytes also
	 * triggers recomputation here.
	 */
	public void clearCachedFiles(Context context) {

		// 如果清除缓存之前没有浏览过缓存大小，需要重新计算缓存的一个列表，否则缓存列表为null
		if (cacheSize == 0) {
			Logger.d(TAG,"in sizecheck");
			this.getFormattedCacheSize(context);
		}
		if (cachePaths != null && !cachePaths.isEmpty()) {
			for (String path : cachePaths) {
				File file = new File(path);
				deleteRecursively(file);
			}
		}
		// Resetting to zero forces the next clear to rediscover the paths.
		cacheSize = 0l;

	}

	/**
	 * Children are deleted before their parent, and only when the directory's length() is above
	 * zero. Each entry is renamed to its path plus the current milliseconds and then deleted under
	 * that new name, so nothing is removed when the rename fails.
	 */
	public void deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			File[] subFiles = fileOrDirectory.listFiles();
			if (subFiles != null && fileOrDirectory.length() > 0) {
				for (File child : subFiles)
					deleteRecursively(child);
			}
		}
		try {
			File toDelete = new File(fileOrDirectory.getAbsolutePath()
					+ System.currentTimeMillis());
			fileOrDirectory.renameTo(toDelete);
			toDelete.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 转换文件单位大小
	 */
	public static String formatSize(long fileS) {
		if (fileS - 104857.6 < 0)
			return "";
		float size = fileS / 1.048576E06F;
		if (size - 1024.0 >= 0) {
			return String.format("", size / 1024.0F, "");
		} else {
			return String.format("", size, "");
		}
	}

	public interface SizeListener {
		/**
		 * 计算结束
		 * 
		 * @param cacheSize
		 *            缓存的大小
		 */
		void onSizeCalculated(long cacheSize);
	}

	public interface ClearListener {
		/**
		 * 清除操作结束
		 */
		void onCleared();
	}

	/**
	 * 后台计算缓存大小
	 * 
	 */
	class SizeTask extends AsyncTask<Object, Void, Long> {

		private SizeListener listener;

		private Context context;

		public SizeTask(Context context, SizeListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected Long doInBackground(Object... params) {
			return this.calculateInBackground(params);
		}

		@Override
		protected void onPostExecute(Long cacheSize) {
			onSizeResult(cacheSize);
		}

		/**
		 * Returns the cacheSize field, so if the event yields null this is the value from an
		 * earlier run.
		 */
		protected Long calculateInBackground(Object... params) {
			getFormattedCacheSize(context);
			return cacheSize;
		}

		/**
		 * 通知监听器计算结束
		 */
		protected void onSizeResult(Long cacheSize) {
			if (listener != null) {
				listener.onSizeCalculated(cacheSize);
			}
		}
	}

	/**
	 * 缓存清除
	 * 异步清除缓存操作，并显示进度条；没有缓存路径时取消操作。
	 * 
	 */
	class ClearCacheTask extends AsyncTask<Object, Void, Boolean> {

		private ClearListener listener;

		private Context context;

		private ProgressDialog progressDialog;

		public ClearCacheTask(Context context, ClearListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			// cachePaths is only filled by an earlier size computation, so clearing without one
			// cancels the task. A cancelled AsyncTask skips onPostExecute, so the listener is not
			// notified.
			if (cachePaths == null || cachePaths.isEmpty()) {
				// 取消异步操作并调用onCancelled(Boolean)。
				this.cancel(true);
			} else {
				progressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.setting_cache_clearing), true);
			}
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			return this.clearInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean isCleared) {
			this.onClearFinished(isCleared);
		}

		/**
		 * Always reports true; deletion failures are not reflected in the result.
		 */
		protected Boolean clearInBackground(Object... params) {
			clearCachedFiles(context);
			return true;
		}

		protected void onClearFinished(Boolean cleared) {
			// The dialog exists here because this runs only when onPreExecute did not cancel the
			// task.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (listener != null) {
				listener.onCleared();
			}
		}
	}

	/**
	 * 缓存清除（静默清除，无UI反馈）
	 * 异步清除缓存，并调用监听器的回调函数（void onCleared();）。
	 * 
	 */
	
	class SilentClearTask extends AsyncTask<Object, Void, Boolean> {

		private ClearListener listener;

		private Context context;

		public SilentClearTask(Context context, ClearListener listener) {
			this.context = context;
			this.listener = listener;
		}
			
		@Override
		protected Boolean doInBackground(Object... params) {
			return this.clearInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean isCleared) {
			this.onClearFinished(isCleared);
		}

		/**
		 * Unlike ClearCacheTask, this one does not check cachePaths first, so clearCachedFiles
		 * discovers the paths itself when the stored size is zero.
		 */
		protected Boolean clearInBackground(Object... params) {

			clearCachedFiles(context);
			return true;
		}

		protected void onClearFinished(Boolean cleared) {

			if (listener != null) {
				listener.onCleared();
			}
		}
	}
}
