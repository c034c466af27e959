/*
 * Promotes a downloaded component update into place. run looks up the pending entry for
 * componentId and renames its '<createTime>.tmp' folder under the component's DATA path to
 * '<createTime>'. It then records one md5 row per file, writes the JSON config and stores a
 * LightComponent with location DATA in the component list. The pending entry is removed from the
 * updating list only when all of that completes; a null path or an IO or JSON exception leaves it
 * there. The md5 rows, keyed by absolute path inside the new folder, are what
 * LightVerifyComponentAsyncListTask compares against later. The merge helpers fold the app and
 * config JSON files of the other version folders into the new version's files, key by key.
 */
package com.nd.smartcan.appfactory.script.hotfix.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;

import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightUpdateHelper;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightUpdatingComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightVerificationInfo;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentVerificationDao;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新包的细化控制
 * 更新包必须重名，才能覆盖文件
 */
public class RenameTask implements Runnable {
    private static final String TAG = "RenameTask";
	private static final String REACT_WIDGET_COMPONENT_ID = "com.nd.apf.react.native.widget";
    private String componentId;
    private int type;
    /**
     * Weak so a pending task does not keep the Context alive; rename and the config step each
     * check for a collected reference.
     */
    private WeakReference<Context> mWeakReference;
    /**
     * Passed as the second argument to updateWithItem and add when the promoted component is
     * stored.
     */
    private boolean mIsSubApp;//是否小应用

    RenameTask(WeakReference<Context> weakReference, String componentId, int type,boolean isSubApp) {
        this.componentId = componentId;
        this.type = type;
        this.mWeakReference = weakReference;
        this.mIsSubApp = isSubApp;
    }

    @Override
    public void run() {

        // Nothing is promoted unless an update for this componentId is registered in the updating
        // list.
        LightUpdatingComponent updatingComponent = LightAppFactory.getInstance().getLightUpdatingComponentList().get(componentId);
        if (updatingComponent == null) {
            return;
        }

        try {
        	// A null path (Context collected, no .tmp folder, or renameTo returned false) skips
        	// all bookkeeping below.
        	String newPath = rename(updatingComponent);
            if (newPath != null ) {
                // The promoted component takes the pending update's createTime and host and is
                // placed in DATA, matching the folder just renamed.
                LightComponent newComponent = new LightComponent(componentId, type, updatingComponent.getCreateTime(), LightComponent.Location.DATA, updatingComponent.getHost());

                //记录md5到数据库
                updateVerifyInfo(updatingComponent,newPath);

                Context context = mWeakReference.get();
                // A collected Context only skips the JSON config step; the component is still
                // recorded and the pending entry removed.
                if (context == null) {
                    Logger.w(TAG, "context is null...");
                } else {
                	// 设置json文件
                    LightUpdateHelper.setJsonConfig(context, newPath, componentId, type);
                }

            	// queryForId picks update or insert so an existing entry for the same id is
            	// replaced rather than duplicated.
            	if (LightAppFactory.getInstance().getLightComponentList().queryForId(newComponent.getId()) != null) {
                    //update
                    LightAppFactory.getInstance().getLightComponentList().updateWithItem(newComponent,mIsSubApp);
                } else {
                    //insert
                    LightAppFactory.getInstance().getLightComponentList().add(newComponent,mIsSubApp);
                }

                // 从更新组件列表中删除
                LightAppFactory.getInstance().getLightUpdatingComponentList().remove(componentId);
            }
        } catch (IOException e) {
            // IO and JSON failures are only printed; the method returns normally and the pending
            // entry remains.
            e.printStackTrace();
        } catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * 重名文件夹
     *
     * @param updatingComponent 正在更新的组件
     * @return 重命名后的路径，失败返回null
     * @throws IOException
     */
    private String rename(LightUpdatingComponent updatingComponent) throws IOException, JSONException {

        String rootPath, oldPath;
        Context context = mWeakReference.get();
        if (context == null) {
            Logger.w(TAG, "context is null...");
            return null;
        }
        // rootPath holds every version folder of the component; the download sits beside them,
        // e.g. createTime 1500 gives '<root>/1500.tmp', renamed to '<root>/1500'.
        rootPath = Path.getComponentPath(context, componentId, updatingComponent.getType(), LightComponent.Location.DATA);
        oldPath = rootPath
                + File.separator
                + updatingComponent.getCreateTime() + ".tmp";

        File oldFile = new File(oldPath);
        if (oldFile.exists()) {
            File newFile = new File(rootPath, String.valueOf(updatingComponent.getCreateTime()));
            // A folder already named after this version is deleted first so the rename has a free
            // target.
            if (newFile.exists()) {
                FileUtils.forceDelete(newFile);
            }

            // renameTo reports failure by returning false rather than throwing, which ends in
            // null.
            if(oldFile.renameTo(newFile)){
            	return newFile.getPath();
            }
        } else {
            Log.w(TAG, oldPath + " is not exists");
        }
        return null;
    }

    /**
     * Reads getFileMd5 as one flat JSON object of relative path to md5 string, e.g.
     * {"js/a.js":"<md5>"}, and stores a row with fileName newPath/js/a.js, the absolute path the
     * verification task matches on.
     */
    private void updateVerifyInfo(LightUpdatingComponent updatingComponent,String newPath)throws JSONException, IOException{
        JsonReader reader = new JsonReader(new StringReader(updatingComponent.getFileMd5()));

        LightVerificationInfo info ;
        reader.beginObject();
        while(reader.hasNext()){
            //文件相对路径
            String fileName = reader.nextName();
            //文件md5
            String md5 = reader.nextString();

            // 保存md5值到数据库
            info = new LightVerificationInfo();
            info.setComponentId(componentId);
            info.setType(type);
            info.setFileName(newPath + File.separator + fileName);
            info.setMd5(md5);
            // The file name serves as the row id, so downloading the same version again overwrites
            // its rows instead of adding duplicates.
            if(LightComponentVerificationDao.getInstance().queryForId(info.getFileName()) != null){
                LightComponentVerificationDao.getInstance().update(info);
            }else{
                LightComponentVerificationDao.getInstance().insert(info);
            }
        }
    }
    
    /**
	 * 合并react-widget系统插件的所有版本配置
	 * 
	 * @param updatingComponent
	 * @param newFile
	 * @throws IOException
	 * @throws JSONException 
	 */
	@SuppressWarnings("unused")
	private void mergeReactWidgetConfig(LightUpdatingComponent updatingComponent, File newFile) throws IOException, JSONException {
		// Merging happens only when the new version's parent folder lists more than one entry, the
		// new version plus at least one other.
		if (updatingComponent == null || newFile == null) {
			return;
		}
		
		// The new version is recognised by its createTime folder name so it is excluded from the
		// merge sources.
		String newVersion = String.valueOf(updatingComponent.getCreateTime());
		File componentParent = newFile.getParentFile();
		String newVersionPath = newFile.getPath();
		if (componentParent != null && componentParent.exists() && componentParent.isDirectory()) {
			String[] versionArr = componentParent.list();
			if (versionArr != null && versionArr.length > 1) {
				Logger.i(TAG, "react颗粒存在旧数据需合并");
				//至少存在两个版本的情况下需要合并一次	
				String config_dir = ProtocolUtils.getLocalConfig();
				
				// 1.合并datasources文件
				mergeDataSource(versionArr, newVersion, newVersionPath);
				
				// 2.合并page_controller文件
				mergePageController(versionArr, newVersion, newVersionPath);
				
				// 3.合并page_attributes文件
				mergePageAttributes(versionArr, newVersion, newVersionPath);
				
				// 4.合并pages文件
				mergePages(versionArr, newVersion, newVersionPath, config_dir);
				
				// 5.合并widgets文件
				mergeWidgets(versionArr, newVersion, newVersionPath, config_dir);
			}
		}
	}

	/**
	 * 合并datasources文件
	 * 
	 * @param versionArr
	 * @param newVersion
	 * @param newVersionPath
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	private void mergeDataSource(String[] versionArr, String newVersion, String newVersionPath) throws IOException {
		String path = File.separator + "app" 
				+ File.separator + "datasources.json";
		// Starts from the new version's data sources; each other version's map is added with
		// putAll, so on equal keys the older version's entry replaces the new one and the last
		// version listed wins.
		Map<String, Map<String, Object>> finalObject = LightUpdateHelper.getDataSourceMap(newVersionPath);
		Map<String, Map<String, Object>> oldObject;
		for (String version : versionArr) {
			if (!version.equals(newVersion)) {
				oldObject = LightUpdateHelper.getDataSourceMap(version);
				if (oldObject != null && oldObject.size() > 0) {
					// If the new version had no data sources, an empty map is created so old
					// entries can still be collected.
					if (finalObject == null) {
						finalObject = new HashMap<String, Map<String, Object>>();
					}
					finalObject.putAll(oldObject);
				}
			}
		}
		
		// Nothing is written when no version yields any entry, leaving the existing file as it is.
		if (finalObject != null && finalObject.size() > 0) {
			//保存到文件中
			FileUtils.writeStringToFile(new File(newVersionPath + path), JsonUtils.map2jsonStr(finalObject));
		}
	}
	
	/**
	 * 合并page_controller文件
	 * 
	 * @param versionArr
	 * @param newVersion
	 * @param newVersionPath
	 * @throws IOException
	 * @throws JSONException 
	 */
	private void mergePageController(String[] versionArr, String newVersion, String newVersionPath) throws IOException, JSONException {
		String path = File.separator + "app" 
				+ File.separator + "page_controller.json";
		// Missing or empty content gives an empty object, so entries from old versions can still
		// be merged in.
		String json = JsonFileUtils.getJsonStringFromHttpOrLocal(newVersionPath + path);
		JSONObject finalObject, oldObject;
		if (TextUtils.isEmpty(json)) {
			finalObject = new JSONObject();
		} else {
			finalObject = new JSONObject(json);
		}
		// Keys are copied one at a time with put, so a key present in several versions ends with
		// the value from the last version in versionArr; File.list does not guarantee any order.
		for (String version : versionArr) {
			if (!version.equals(newVersion)) {
				json = JsonFileUtils.getJsonStringFromHttpOrLocal(version + path);
				if (TextUtils.isEmpty(json)) {
					oldObject = null;
				} else {
					oldObject = new JSONObject(json);
				}
				if (oldObject != null && oldObject.length() > 0) {
					Iterator<String> it = oldObject.keys();
					while (it.hasNext()) {
						String key = it.next();
						finalObject.put(key, oldObject.opt(key));
					}
				}
			}
		}
		
		// The merged file is rewritten only when it ends up with at least one key.
		if (finalObject.length() > 0) {
			//保存到文件中
			FileUtils.writeStringToFile(new File(newVersionPath + path), finalObject.toString());
		}
	}
	
	/**
	 * 合并page_attributes文件
	 * 
	 * @param versionArr
	 * @param newVersion
	 * @param newVersionPath
	 * @throws IOException
	 * @throws JSONException 
	 */
	private void mergePageAttributes(String[] versionArr, String newVersion, String newVersionPath) throws IOException, JSONException {
		// Same merge as for page_controller.json, applied to app/page_attributes.json.
		String path = File.separator + "app" 
				+ File.separator + "page_attributes.json";
		String json = JsonFileUtils.getJsonStringFromHttpOrLocal(newVersionPath + path);
		JSONObject finalObject, oldObject;
		if (TextUtils.isEmpty(json)) {
			finalObject = new JSONObject();
		} else {
			finalObject = new JSONObject(json);
		}
		for (String version : versionArr) {
			if (!version.equals(newVersion)) {
				json = JsonFileUtils.getJsonStringFromHttpOrLocal(version + path);
				if (TextUtils.isEmpty(json)) {
					oldObject = null;
				} else {
					oldObject = new JSONObject(json);
				}
				if (oldObject != null && oldObject.length() > 0) {
					Iterator<String> it = oldObject.keys();
					while (it.hasNext()) {
						String key = it.next();
						// As with page controllers, a key already present in the new version is
						// replaced by the old version's value.
						finalObject.put(key, oldObject.opt(key));
					}
				}
			}
		}
		
		if (finalObject.length() > 0) {
			//保存到文件中
			FileUtils.writeStringToFile(new File(newVersionPath + path), finalObject.toString());
		}
	}
	
	/**
	 * 合并pages配置文件
	 * 
	 * @param versionArr
	 * @param newVersion
	 * @param newVersionPath
	 * @param config_dir 
	 * @throws IOException
	 * @throws JSONException 
	 */
	private void mergePages(String[] versionArr, String newVersion, String newVersionPath, String config_dir) throws IOException, JSONException {
		// Pages live under config/<config_dir>, where config_dir is the value the caller gets from
		// ProtocolUtils.getLocalConfig.
		String path = File.separator + "config" 
				+ File.separator + config_dir
				+ File.separator + "pages.json";
		String json = JsonFileUtils.getJsonStringFromHttpOrLocal(newVersionPath + path);
		JSONObject finalObject, oldObject;
		if (TextUtils.isEmpty(json)) {
			finalObject = new JSONObject();
		} else {
			finalObject = new JSONObject(json);
		}
		for (String version : versionArr) {
			if (!version.equals(newVersion)) {
				json = JsonFileUtils.getJsonStringFromHttpOrLocal(version + path);
				if (TextUtils.isEmpty(json)) {
					oldObject = null;
				} else {
					oldObject = new JSONObject(json);
				}
				if (oldObject != null && oldObject.length() > 0) {
					Iterator<String> it = oldObject.keys();
					while (it.hasNext()) {
						String key = it.next();
						// For a key defined in several versions, the value from the last one
						// processed is kept.
						finalObject.put(key, oldObject.opt(key));
					}
				}
			}
		}
		
		if (finalObject.length() > 0) {
			//保存到文件中
			FileUtils.writeStringToFile(new File(newVersionPath + path), finalObject.toString());
		}
	}
	
	/**
	 * 合并widgets配置文件
	 * 
	 * @param versionArr
	 * @param newVersion
	 * @param newVersionPath
	 * @param config_dir 
	 * @throws IOException
	 * @throws JSONException 
	 */
	private void mergeWidgets(String[] versionArr, String newVersion, String newVersionPath, String config_dir) throws IOException, JSONException {
		// Widgets use the same config/<config_dir> location and the same key-by-key merge as
		// pages.
		String path = File.separator + "config" 
				+ File.separator + config_dir
				+ File.separator + "widgets.json";
		String json = JsonFileUtils.getJsonStringFromHttpOrLocal(newVersionPath + path);
		JSONObject finalObject, oldObject;
		if (TextUtils.isEmpty(json)) {
			finalObject = new JSONObject();
		} else {
			finalObject = new JSONObject(json);
		}
		for (String version : versionArr) {
			if (!version.equals(newVersion)) {
				json = JsonFileUtils.getJsonStringFromHttpOrLocal(version + path);
				if (TextUtils.isEmpty(json)) {
					oldObject = null;
				} else {
					oldObject = new JSONObject(json);
				}
				if (oldObject != null && oldObject.length() > 0) {
					Iterator<String> it = oldObject.keys();
					while (it.hasNext()) {
						String key = it.next();
						finalObject.put(key, oldObject.opt(key));
					}
				}
			}
		}
		
		// An empty merge result leaves widgets.json unchanged rather than writing an empty object.
		if (finalObject.length() > 0) {
			//保存到文件中
			FileUtils.writeStringToFile(new File(newVersionPath + path), finalObject.toString());
		}
	}
}
