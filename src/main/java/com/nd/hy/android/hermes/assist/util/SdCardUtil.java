/*
 * Finds storage paths: the SD card root, a cache folder on it and the downloads directory.
 * getSdCardPath uses the standard external storage directory when it is mounted. Otherwise
 * DevMountInfo reads vold.fstab under the system root, keeps the lines that start with dev_mount
 * and treats the second such line as the external card. hasSdCard and getExternalCacheDirectory
 * both build on getSdCardPath. init should run first so the cache folder name is set.
 */
package com.nd.hy.android.hermes.assist.util;

import android.os.Environment;

import com.activeandroid.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Sd卡管理类
 */
public class SdCardUtil {
	private final static String NONE_SD_CARD_PROMPT = "您的手机中sd卡不存在";
	/**
	 * Set by init and appended as the last path segment in getExternalCacheDirectory.
	 */
	private static String sCacheFolderName;

	private SdCardUtil() {
	}
	
	/**
	 * 设定缓存文件夹名称
	 */
	public static void init(String cacheFolderName) {
		sCacheFolderName = cacheFolderName;
	}
	
	/**
	 * 判断SD卡是否存在
	 * @return true 表示手机中SD卡存在,false 表示手机中SD卡不存在
	 */
	public static boolean hasSdCard() {
		if (getSdCardPath() == null) {
			Log.e(NONE_SD_CARD_PROMPT);
			return false;
		}
		return true;
	}
	
	private static boolean isSdCardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment
	      .getExternalStorageState());
	}
	
	/**
	 * 获取默认系统下载的目录
	 * @return final uri path
	 */
	public static String getDefaultDownloadDirectory() {
   	// When storage is mounted, returns the public Downloads directory; otherwise it joins the
   	// external storage root and the same folder name.
   	if (isSdCardReady()) {
   		File destFile = Environment
   	      .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
   		return destFile.getAbsolutePath();
   	} else {
   		return Environment.getExternalStorageDirectory().getPath()
   	      + File.separator + Environment.DIRECTORY_DOWNLOADS;
   	}
   }
	
	/**
	 * 获取外部存储器-SdCard-上缓存文件夹的路径
	 * @throws IllegalStateException 若sdcard不存在，则会抛出该异常
	 */
	public static String getExternalCacheDirectory() throws IllegalStateException {
		String sdCardPath = getSdCardPath();
		if (sdCardPath == null) {
			throw new IllegalStateException(NONE_SD_CARD_PROMPT);
		}
		// Example: a card at /storage/emulated/0 with folder name "app" gives
		// /storage/emulated/0/app.
		return sdCardPath + File.separator + sCacheFolderName;
	}
	
	/**
	 * 获取SD卡的路径，外部存储未挂载时从vold.fstab的dev_mount信息中获取
	 * 
	 * @return SD卡路径，不存在时返回null
	 * */
	public static String getSdCardPath() {
		// Exact state match, so states such as mounted read-only fall through to the fstab lookup.
		boolean exist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		
		if(exist){
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}	
		else{
			/**
			 * 通过dev_mount文件获取
			 */
			DevMountInfo info = DevMountInfo.getInstance();
			// Every call reads the fstab file again.
			DevInfo devInfo = info.getExternalInfo();
			if(null == devInfo) return null;
			String path = devInfo.getPath();
			// An empty path counts as no card.
			if (path != null && path.length() > 0){
				return path;
			}
		}
		return null;
	}
	
	/**
	 * 读取vold.fstab中dev_mount开头的挂载信息，提供内部和外部sdcard的DevInfo
	 * */
	private static class DevMountInfo{
		/**dev_mount head string*/
		public static final String HEAD = "dev_mount";
		/**for DevInfo index*/
		private static final int LABEL = 1;
		private static final int PATH = 2;
		private static final int MOUNT_POINT = 3;
		private static final int SYSFS_PATH = 4;
		private static final int DEV_INTERNAL = 0;
		private static final int DEV_EXTERNAL = 1;
		private static final File VOLD_FSTAB = new File(
				Environment.getRootDirectory().getAbsoluteFile() + File.separator +
				"etc" + File.separator + "vold.fstab");
		/**
		 * Created on the first getInstance call and reused after that.
		 */
		private static DevMountInfo sDev;
		private ArrayList<String> mCache;
		/**
		 * One DevInfo is reused, so each getInfo call overwrites the object returned by the call
		 * before.
		 */
		private DevInfo mInfo;
		
		private DevMountInfo(){
			this.mCache = new ArrayList<String>();
		}
		
		public static DevMountInfo getInstance(){
			if(null == sDev)
				sDev = new DevMountInfo();
			return sDev;
		}
		
		private DevInfo getInfo(int which) {
			if(null == mInfo)
				this.mInfo = new DevInfo();
			
			try {
				// If the file cannot be opened, mCache stays empty after clear, and the size check
				// below returns null.
				initVoldFstabToCache();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Index 0 is the internal entry and index 1 the external one, so a file with a single
			// dev_mount line gives null for the external card.
			if(which >= this.mCache.size()) return null;
			// Split on runs of whitespace. "dev_mount sdcard /mnt/sdcard auto /devices/..." gives label
			// "sdcard", path "/mnt/sdcard", mount point "auto". A line needs at least five fields.
			String[] infos = this.mCache.get(which).trim().split("\\s+");
			if(infos.length <= SYSFS_PATH) return null;
			this.mInfo.setLabel(infos[LABEL]);
			this.mInfo.setMountPoint(infos[MOUNT_POINT]);
			this.mInfo.setPath(infos[PATH]);
			this.mInfo.setSysFsPath(infos[SYSFS_PATH]);
			return this.mInfo;
		}
		
		/**
		 * 只保存dev_mount开头的挂载点信息
		 * */
		private void initVoldFstabToCache() throws IOException{
			// Cleared first so repeated reads do not pile up duplicate lines.
			this.mCache.clear();
			String line = null;
			BufferedReader reader = new BufferedReader(new FileReader(VOLD_FSTAB));
			while( (line=reader.readLine()) != null){
				// Only dev_mount lines are kept, so comments and other entries do not shift the
				// internal and external indexes.
				if(line.startsWith(HEAD)){
					this.mCache.add(line);
				}
			}
			reader.close();
			this.mCache.trimToSize();
		}
		
	    public DevInfo getInternalInfo(){
	    	return this.getInfo(DEV_INTERNAL);
	    }
	    
	    public DevInfo getExternalInfo(){
	    	return this.getInfo(DEV_EXTERNAL);
	    }
	}
	
	/**
	 * Entity for dev_amount <br>
	 * -------------------dev_mount content eg.<br> 
	 * label mount_point part sysfs_path1...<br> 
	 * dev_mount sdcard /mnt/sdcard auto /devices/platform/s3c-sdhci.0/mmc_host/mmc0 <br>
	 * dev_mount usbdisk /mnt/usb-storage auto /devices/platform/s3c-usbhost1 <br>
	 * dev_mount external_sd /mnt/external_sd auto /devices/platform/s3c-sdhci.1/mmc_host/mmc1 <br>
	 */
	private static class DevInfo{
		private String mLabel;
		private String mMountPoint;
		private String mPath;
		private String mSysFsPath;
		
		public String getLabel() {
			return mLabel;
		}
		public void setLabel(String mLabel) {
			this.mLabel = mLabel;
		}
		public String getMountPoint() {
			return mMountPoint;
		}
		public void setMountPoint(String mMountPoint) {
			this.mMountPoint = mMountPoint;
		}
		public String getPath() {
			return this.mPath;
		}
		public void setPath(String path) {
			this.mPath = path;
		}
		public String getSysFsPath() {
			return mSysFsPath;
		}
		public void setSysFsPath(String mSysFsPath) {
			this.mSysFsPath = mSysFsPath;
		}
	}
	
}
