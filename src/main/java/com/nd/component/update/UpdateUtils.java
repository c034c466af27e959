/*
 * Static helpers for an app self-update flow: checking connectivity, building local paths for full
 * and patch packages from a VersionInfo, verifying downloads by size and MD5, rebuilding a full
 * package from the installed APK plus a downloaded patch, pruning leftover files, and building the
 * update query URL. Both path builders share getDownloadDir and getFileNameFromPath, so full and
 * patch files land in the same directory. mergePatch expects the patch already at its computed
 * path and writes the merged package to the full-package path. Both verification paths compare
 * hashes through isMd5Equal, and no state is kept between calls.
 */
package com.nd.component.update;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.component.R;
import com.nd.sdp.android.increment.AppFactoryApplyPatch;
import com.nd.sdp.android.increment.AppFileUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.utils.Md5;
import com.nd.smartcan.datatransfer.utils.FileUtils;
import com.nd.smartcan.frame.update.VersionInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * ToolsUtils
 *
 */
public class UpdateUtils {
	/**
	 * has network or not?
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means there is no default network, which is reported as
		// unavailable.
		return info != null ? info.isAvailable() : false;
	}
    
    /**
     * is wifi connected?
     */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi transport is checked, so a device on mobile data alone gives false.
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
	}
	
	/**
	 * @brief 从一个路径中，获取文件名
	 * @param path
	 * @return 文件名
	 */
	static public String getFileNameFromPath(String path){
		if(TextUtils.isEmpty(path)){
			return "";
		}
		/// 统一替换为/分割
		String normalizedPath = path.replace("\\", "/").toLowerCase().trim();
		int nIndex = normalizedPath.lastIndexOf("/");
		if(nIndex < 0){
			// When no separator is found the untouched input is returned, so case and surrounding
			// spaces are kept, e.g. "App.APK" stays "App.APK".
			return path;
		}
		return normalizedPath.substring(nIndex + 1);
	}
	
	/**
	 * 校验下载文件的完整性
	 * @param info 版本信息
	 * @return 
	 */
	public static boolean verifyFileIntegrity(String strFilePath, VersionInfo info){
		// Missing checksum, missing path or null info all count as a failed check rather than a
		// pass.
		if(info == null || TextUtils.isEmpty(info.checksum) || TextUtils.isEmpty(strFilePath)){
			return false;
		}
		File file = new File(strFilePath);
		if(!file.exists()){
			Logger.w("ToolsUtils", "文件不存在");
			return false;
		}
		
		// Length is compared before hashing, so a truncated or oversized file is rejected without
		// reading it in full.
		long serverSize = StringUtils.toLong(info.size);
		if(file.length() != serverSize){
			Logger.w("ToolsUtils", "文件长度不匹配，本地文件长度=" + file.length() + ",服务端给出的长度=" + serverSize);
			return false;
		}
		
        String md5FromFile = Md5.getFileMD5(file);
        return isMd5Equal(md5FromFile,info.checksum);
	}
	
	
	/***
     * 程序退出，封装了退出流程 </br>
     *  1.stopService(new Intent(context, DownloadService.class)); </br>
     *  2.sendBroadcast(new Intent(ACTION_EXIT_APPLICATION)); </br>
     */
    public static void exitApp(Context context){
        // The download service is stopped first, then a local broadcast is sent; only receivers
        // registered with LocalBroadcastManager in this process will see it.
        context.stopService(new Intent(context, DownloadService.class));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION"));
    }
    /**
     * @Description:获取版本号
     * @return
     */
    public static int getVersionCode(Context context){
        // 0 is returned both for a null context and for any lookup failure, so callers cannot tell
        // these apart from a real code.
        int versionCode = 0;
        if (context!=null) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
            }
        }
        return versionCode;
    }
    /**
     * @Description: 确认当前网络是否可用
     * @return boolean true可用， false不可用
     */
    public static boolean checkNetworkAvailable(Context context) {
        if (!isNetworkAvailable(context)) {
        	// Shows a short toast as a side effect, so it must be called from a thread that can
        	// show one.
        	Toast.makeText(context, context.getString(R.string.maincomponent_network_unavailable), Toast.LENGTH_SHORT).show();
            return  false;
        }
        return true;
    }

    /**
     * 根据版本更新信息，获取下载的文件路径
     */
    public static String getDownloadFilePath(Context context, VersionInfo versionInfo) {
        if (versionInfo == null) {
            return "";
        }

        String downloadDirPath = getDownloadDir(context);
        String fileName = getFileNameFromPath(versionInfo.download_url);
        String version_name = versionInfo.version_name;
        String version_code = versionInfo.version_code;
        String name = fileName;
        String extend_name = "";
        // The last dot splits name and extension: download_url ending in "App.apk" with
        // version_name "1.2" and version_code "12" gives "app_V1.2_12.apk"; with no dot the
        // extension stays empty.
        int nIndex = fileName.lastIndexOf(".");
        if(nIndex >= 0){
        	name = fileName.substring(0, nIndex);
        	extend_name = fileName.substring(nIndex);
        }
        /// 将名字设置为name_{version_name}_{version_code}.extend_name
        name = name + "_V" + version_name + "_" + version_code + extend_name;
        
        // The directory already ends with "/", so plain concatenation works; if no storage is
        // available the directory is "" and only the file name is returned.
        return downloadDirPath + name;
    }
    
    /**
     * 根据版本增量更新信息，获取下载的增量文件路径
     */
    public static String getPatchDownloadFilePath(Context context, VersionInfo versionInfo) {
        if (versionInfo == null) {
            return "";
        }

        String downloadDirPath = getDownloadDir(context);
        // Same naming scheme as getDownloadFilePath, but the base name comes from
        // patch_download_url.
        String fileName = getFileNameFromPath(versionInfo.patch_download_url);
        String version_name = versionInfo.version_name;
        String version_code = versionInfo.version_code;
        String name = fileName;
        String extend_name = "";
        int nIndex = fileName.lastIndexOf(".");
        if(nIndex >= 0){
        	name = fileName.substring(0, nIndex);
        	extend_name = fileName.substring(nIndex);
        }
        /// 将名字设置为name_{version_name}_{version_code}.extend_name
        name = name + "_V" + version_name + "_" + version_code + extend_name;
        
        return downloadDirPath + name;
    }
    
    @NonNull
	public static String getDownloadDir(Context context) {
		//只要sdcard可用，优先使用应用的外部文件目录，否则使用sdcard/download
        File sdCardDir = FileUtils.getSDPath();
        String downloadDirPath = "";
        // With no SD path the result is "", which callers treat as a relative location; otherwise
        // the app's external files directory is preferred, falling back to sdcard/download/.
        if(sdCardDir!=null){
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                // A trailing "/" is appended in both branches because callers append file names
                // directly.
                downloadDirPath = externalFilesDir.getAbsolutePath() + "/";
            } else {
                downloadDirPath = sdCardDir.getAbsolutePath() + "/" + "download" + "/";
            }
        }
		return downloadDirPath;
	}
    
    /**
     * 根据版本增量更新信息，重新生成并校验合并包
     */
    public static String mergePatch(Context context,VersionInfo versionInfo){
    	// Every failure returns null; only a merged file whose MD5 matches the full-package
    	// checksum yields its absolute path.
    	if(context == null || versionInfo == null){
    		return null;
    	}
    	
    	//判断SD卡是否存在 
    	if(!AppFileUtils.isExternalStorageMounted()){
    		Logger.w("ToolsUtils", "sdcard can not write");
    		return null;
    	}
    	
    	// The patch step needs the patch library to be loaded, so the merge is skipped entirely
    	// when it is not.
    	if(!AppFactoryApplyPatch.isLoaded()){
    		Logger.w("ToolsUtils", "can not use AppFactoryApplyPatch!!!");
    		return null;
    	}
    	
    	//判断补丁包是否存在，并校验补丁包
    	String patchDownLoadFilePath = getPatchDownloadFilePath(context, versionInfo);
    	File patchDownLoadFile = new File(patchDownLoadFilePath);
    	
    	if(!patchDownLoadFile.exists()){
    		Logger.w("ToolsUtils", "patch error:补丁包不存在!");
    		return null;
    	}
    	
    	//校验补丁包的完整度
        String patchMd5 = Md5.getFileMD5(patchDownLoadFile);
        // A patch that fails its own checksum (patch_checksum) is deleted so the next attempt
        // downloads it again.
        if(!isMd5Equal(patchMd5, versionInfo.patch_checksum)){
        	Logger.w("ToolsUtils", "patch error:补丁包Md5验证失败!");
        	patchDownLoadFile.delete();
        	return null;
        }
        
        //被修改的apk包
        String downFilePath = getDownloadFilePath(context, versionInfo);
        //第一步，先将安装包拷贝到目标文件夹中
        String apkPath = AppFileUtils.getApkPath(context);
        if(TextUtils.isEmpty(apkPath)){
        	Logger.w("ToolsUtils", "patch error: 获取系统安装包失败！");
        	return null;
        }
    	File apkfile = new File(apkPath);
    	
    	// The installed APK is copied under its own file name into the patch's directory, and any
    	// stale copy is removed first so the copy starts clean.
    	File apkTemp = new File(patchDownLoadFile.getParent(), apkfile.getName());
    	if(apkTemp.exists()){
    		apkTemp.delete();
    	}
    	try {
			AppFileUtils.copyFile(apkfile, apkTemp, true);
		} catch (IOException e) {
			Logger.w("ToolsUtils", "patch error: " + e.getMessage());
			return null;
		}
    	/// 第二步，生成合并后的安装包
        File localFile = new File(downFilePath);
        // Any existing output at the full-package path is removed before the patch writes there.
        if(localFile.exists()){
            localFile.delete();
        }
        try {
        	// The arguments are old package, patch, then output; if this throws, both the patch
        	// and the temporary copy are deleted.
        	AppFactoryApplyPatch.applyPatch(apkTemp.getAbsolutePath(), patchDownLoadFile.getAbsolutePath(), localFile.getAbsolutePath());
        } catch (Exception e) {
        	patchDownLoadFile.delete();
        	apkTemp.delete();
            Logger.w("ToolsUtils", "patch error: returnCode 0 " +e.getMessage());
            return null;
        }
        
        // After a successful apply the patch and temporary copy are always removed, even if the
        // merged file then fails its check.
        patchDownLoadFile.delete();
        apkTemp.delete();
        //合并包之后，校验md5
    	String fileMD5 = Md5.getFileMD5(localFile);
        // The merged result is checked against checksum, the full-package hash, not against
        // patch_checksum.
        if(!isMd5Equal(fileMD5, versionInfo.checksum)){
        	localFile.delete();
            Logger.w("ToolsUtils", "patch error: 合并包的MD5验证失败！");
            return null;
        }
        
    	Logger.w("ToolsUtils", "增量包合并成功！");
        return localFile.getAbsolutePath();
    }
    
    /**
     * An empty value on either side is a mismatch.
     */
    public static boolean isMd5Equal(String localMd5, String serverMd5) {
        if(TextUtils.isEmpty(serverMd5) || TextUtils.isEmpty(localMd5))
        	return false;

        /// 不足32位，在前面补0
        while(localMd5.length() < 32)
            localMd5 = "0" + localMd5;
        // Both hashes are left-padded with zeros to 32 characters, since a hex string may have
        // lost leading zeros, e.g. "abc" becomes 29 zeros plus "abc"; the final comparison ignores
        // case.
        while(serverMd5.length() < 32)
            serverMd5 = "0" + serverMd5;
        Logger.w("ToolsUtils", "服务端MD5:" + serverMd5);
        Logger.w("ToolsUtils", "本地MD5:" + localMd5);
        
        return (localMd5.equalsIgnoreCase(serverMd5));
    }
    
    /**
     * 删除指定目录下的指定文件，排除指定文件
     * @param dirPath 指定的目录
     * @param suffixes 要删除的文件后缀
     * @param excludeNames 排除的文件
     */
    public static void deleteSubFilesExcept(String dirPath, final String[] suffixes, String[] excludeNames){
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return;
        }

        // The file name is lowercased but the suffixes are not, so only lowercase suffixes can
        // match: ".apk" matches "OLD.APK", ".APK" matches nothing. Null or empty suffixes select
        // no files, so nothing is deleted.
        File[] subFiles = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                String tempName = filename.toLowerCase();
                if(suffixes == null || suffixes.length < 1){
                    return false;
                }
                for(String suffix : suffixes){
                    if(tempName.endsWith(suffix)) {
                        return true;
                    }
                }
                return false;
            }
        });

        // listFiles gives null when the path is not a directory or cannot be read.
        if (subFiles == null) {
            return;
        }

        for(File file : subFiles){
            if(!file.isFile()){
                continue;
            }
            boolean needExclude = false;

            if(excludeNames != null && excludeNames.length >= 1){
                for(String excludeName : excludeNames){
                    // Exclusion compares exact, case-sensitive names, unlike the case-folded
                    // suffix match.
                    if(TextUtils.equals(file.getName(), excludeName)){
                        needExclude = true;
                        break;
                    }
                }
            }

            if(!needExclude){
                try {
                    // File.delete reports ordinary failure by returning false, which is ignored
                    // here; the catch only covers thrown errors.
                    file.delete();
                } catch (Exception e) {
                    Logger.w("ToolsUtil","deleteDirSubFiles:" + e.getMessage());
                }
            }
        }
    }

	/**
	 * 得到更新的URL
	 * @return 返回需要更新的url, 更新失败则返回null
	 * @param context 上下文
	 * @param packageName appid
	 * @param env_client 运营商
	 * @param version 版本号
	 * @param userId 用户的id
	 * @param env  环境配置
	 */
	@CheckResult
	public static String getUpdateUrl(Context context,String packageName,String env_client,String version,Long userId,String env){
		if(context == null) {
			Logger.i("ToolsUtil", "getUpdateUrl context 是 null");
			return null;
		}
		if(TextUtils.isEmpty(packageName)){
			Logger.i("ToolsUtil","getUpdateUrl packageName 是 null");
			return null;
		}
		if(TextUtils.isEmpty(env_client)){
			Logger.i("ToolsUtil","getUpdateUrl env_client 为空" + env_client);
			return null;
		}
		if(TextUtils.isEmpty(version)){
			Logger.i("ToolsUtil","getUpdateUrl version 是 null");
			return null;
		}
		// A null userId is allowed and simply left out of the query; a non-null one must be
		// positive.
		if(userId != null && userId <= 0){
			Logger.i("ToolsUtil", "getUpdateUrl userId 不能小于等于0");
			return  null;
		}
		StringBuilder builder = new StringBuilder();
		/**
		 * 获取更新环境主机
         */

		String envHost = AppFactory.instance().getEnvironment("update_host");

		// A configured "update_host" wins after trimming and dropping one trailing "/"; a null or
		// blank value falls back to the portal host chosen by env.
		if(envHost != null){
			envHost = envHost.trim();
			if(!TextUtils.isEmpty(envHost)){
				if(envHost.endsWith("/")){
					envHost = envHost.substring(0,envHost.length() - 1);
				}
				builder.append(envHost);
			}else{
				builder.append(getPortalHost(env));
			}
		}else{
			builder.append(getPortalHost(env));
		}

		builder.append("/v0.5/manage/");
		builder.append(packageName.trim() + "/");
		builder.append(env_client.trim() + "/");
		builder.append(version.trim() + "?");
		builder.append("packageType=0");

		if(userId != null){
			builder.append("&userId="+ userId);
		}
		String url = builder.toString();
		Logger.i("ToolsUtil","getUpdateUrl result is " + url);
		return url;
	}

	public static String getPortalHost(String config_env) {

		//默认为线上环境
		String portalHost = "http://portal-android-grey.web.example";

		// The env name is trimmed and lowercased, so " DEV " selects dev; empty or unknown values
		// keep the default host.
		if(!TextUtils.isEmpty(config_env)){

			config_env= config_env.trim().toLowerCase();

			if("dev".equals(config_env)){//dev

				portalHost = "http://portal-android-grey.dev.web.example";

			}else if("debug".equals(config_env)){//debug

				portalHost = "http://portal-android-grey.debug.web.example";

			}else if("aws".equals(config_env)){//aws

				portalHost = "http://portal-android-grey.aws.example";

			}
		}
		return portalHost;
	}


	/**
	 * 得到SDCard剩余空间
	 * @return
	 */
	public static long getAvailableStorageSize()
	{
		// Stays 0 when external storage is not mounted, so callers see no free space.
		long lAvailableBytes = 0;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			File fileRoot = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(fileRoot.getPath());
			long blockSize,lAvailableBlocks;
			// API 18 added long-returning block counts; older releases use the int versions,
			// widened to long.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				blockSize = statFs.getBlockSizeLong();
				lAvailableBlocks =  statFs.getAvailableBlocksLong();
			}
			else
			{
				blockSize = (long) statFs.getBlockSize();
				lAvailableBlocks =   (long)statFs.getAvailableBlocks();
			}
			Logger.i("ToolsUtil","blockSize =  " + blockSize + ", availableBlocks = " + lAvailableBlocks);
			// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes
			// give 4,096,000; both factors are long, so the product does not overflow int range.
			lAvailableBytes = lAvailableBlocks * blockSize;

		}
		return lAvailableBytes;

	}

}
