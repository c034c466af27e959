/*
 * Forwards configuration updates (service maps, default namespace data, announce records, data
 * sources and page attributes) to the app's ConfigManager, but only when the caller argument is
 * LightUpdateHelper.class. Each static method repeats the same gate: a null or different class is
 * logged as a warning and nothing is forwarded. When the caller matches, the current
 * IConfigManager is fetched from AppFactory at call time. The call is dropped without a log if
 * that manager is null or not a ConfigManager. No state is kept between calls.
 */
package com.nd.smartcan.appfactory.Config;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightUpdateHelper;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;

/**
 * 配置管理辅助类，因为很多对外的方法为IConfigManager方法大集合，所以要对调用者来做验证，达到和有类一样的对功能的隔离；
 * 此类主要的目的是通过判断调用类(Class)来屏蔽外部(低层)可以调用不应该属于他们的方法，只允许LightUpdateHelper调用
 */
public final class ConfigHelper {
	
	private static final String TAG = ConfigHelper.class.getSimpleName();
		
	/**
	 * 添加接口Map
	 * @param caller 调用者
	 * @param insMap
	 */
	public static void addServiceMap(Class caller, Map<String, Map<String,Object>> insMap){
		// Class.equals compares identity, so a subclass of LightUpdateHelper is rejected just like
		// an unrelated class.
		if(caller!=null && caller.equals(LightUpdateHelper.class)){
			IConfigManager manager = AppFactory.instance().getConfigManager();
			// A manager of another IConfigManager type is skipped silently, unlike a wrong caller,
			// which is logged.
			if(manager != null && manager instanceof ConfigManager){
				((ConfigManager)manager).addServiceMap(insMap);
			}
		} else {
			Logger.w(TAG,"addServiceMap fail, class = "+caller);
		}
	}
	
	/**
	 * 初始默认数据
	 * @param caller 调用者
	 * @param insMap
	 * @param namespaceMap		组件配置
	 * @param configType 配置类型
	 */
	public static void setMapData(Class caller, Map<String, Map<String,Object>> insMap, Map<String, AnnounceJsonBean> namespaceMap, int configType){
		if(caller!=null && caller.equals(LightUpdateHelper.class)){
			IConfigManager manager = AppFactory.instance().getConfigManager();
			if(manager != null && manager instanceof ConfigManager){
				((ConfigManager)manager).setMapData(insMap, namespaceMap, configType);
			}
		} else {
			Logger.w(TAG,"setMapData fail, class = "+caller);
		}
	}

	/**
	 * 初始化组件的更新信息
	 * @param caller
	 * @param namespaceMap
	 */
	public static void initAnnounceDb(Class caller, Map<String, AnnounceJsonBean> namespaceMap){
		if(caller!=null && caller.equals(LightUpdateHelper.class)){
			IConfigManager manager = AppFactory.instance().getConfigManager();
			if(manager != null && manager instanceof ConfigManager){
				((ConfigManager)manager).initAnnounceDbAsync(namespaceMap);
			}
		} else {
			Logger.w(TAG,"initAnnounceDb fail, class = "+caller);
		}
	}

	/**
	 * Uses the same caller gate as the methods above and passes the data-source map to
	 * ConfigManager.addDataSourceMap.
	 */
	public static void addDataSourceConfig(Class caller, Map<String, Map<String,Object>> dataSources) {
		if(caller!=null && caller.equals(LightUpdateHelper.class)){
			IConfigManager manager = AppFactory.instance().getConfigManager();
			if(manager != null && manager instanceof ConfigManager){
				((ConfigManager)manager).addDataSourceMap(dataSources);
			}
		} else {
			Logger.w(TAG,"addDataSourceConfig fail, class = "+caller);
		}
	}

	public static void addPageAttributesConfig(Class caller, Map<String, Object> pageAttributes) {
		if(caller!=null && caller.equals(LightUpdateHelper.class)){
			IConfigManager manager = AppFactory.instance().getConfigManager();
			if(manager != null && manager instanceof ConfigManager){
				((ConfigManager)manager).addPageAttributesMap(pageAttributes);
			}
		} else {
			Logger.w(TAG,"addPageAttributesConfig fail, class = "+caller);
		}
	}
}
