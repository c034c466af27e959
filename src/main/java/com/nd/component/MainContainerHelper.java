/*
 * Builds the list of TabItem objects for the main container from JSON, and shrinks text sizes on
 * one device. loadTabItems first checks the main component's is_open_self_tab property. When it is
 * true and the saved show_items string is non-empty, it parses that string; otherwise it reads the
 * config file's items array. Each element then goes to parseTabItem, which resolves its page
 * through AppFactory and keeps only pages with a class name. Both an unusable array and an empty
 * result raise IllegalArgumentException.
 */
package com.nd.component;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nd.component.misc.ComponentHelper;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainContainerActivity工具类
 */
public final class MainContainerHelper {

	/**
	 * 针对特殊机器缩放尺寸比例
	 */
	public static float scaleForDevice(float textSize) {
		final String MODEL = Build.MODEL;
		LogHandler.d("MainContainerActivityHelper", "MODEL = "+MODEL);
		final String VERSION = Build.VERSION.RELEASE;
		LogHandler.d("MainContainerActivityHelper", "RELEASE = "+VERSION);
		// Only this exact model and release pair matches, and the size drops to 60%: for example,
		// 20 becomes 12.
		if (MODEL.equals("SM-N9008V") && VERSION.equals("5.0")) {
			return textSize*0.6f;
		}
		return textSize;
	}

	/**
	 * 初始化Tabs
	 */
	public static ArrayList<TabItem> loadTabItems(Context context, String appConfigPath, String configFileName) {
		ArrayList<TabItem> items = new ArrayList<TabItem>();
		JSONArray itemArray = null;
		String items_more = null;
		//-------------------------------------------------------------
		boolean is_open_self_tab = false;
		// If the component lookup returns null, is_open_self_tab stays false and the config file
		// is used.
		MainComponent componet = (MainComponent) AppFactory.instance().getComponent("com.nd.smartcan.appfactory.demo.main_component");
		if (componet != null){
			is_open_self_tab = componet.getPropertyBool("is_open_self_tab", false);
		}
		if( is_open_self_tab ){
			items_more = ComponentHelper.getSavedString(context, "show_items");
		}
		//-------------------------------------------------------------		
		if (TextUtils.isEmpty(items_more)){
			itemArray = ComponentHelper.loadJsonArray(context, configFileName, "items");
		}else {
			try {
				itemArray = new JSONArray(items_more);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(itemArray == null){
			throw new IllegalArgumentException(appConfigPath + "/pages/pages.json 初始化的时候无法识别-------pageId "+ configFileName +" data is " +items_more);
		}
		// A JSONException from any element ends the loop early. Tabs already parsed are kept, and
		// the error is only logged.
		try {
			final int length = itemArray.length() > Integer.MAX_VALUE ? Integer.MAX_VALUE : itemArray.length();
			for (int i = 0; i < length; i++) {
				// A null result comes from an unresolved page or a page with an empty class name;
				// that element is dropped instead of failing the whole list.
				TabItem tabItem = parseTabItem(context, itemArray, i);
				if(tabItem != null){
					items.add(tabItem);
				}
			}
		} catch (JSONException e) {
			LogHandler.e("MainContainerActivityHelper", "initailizeTabItem 解析items 异常 " +e.getMessage());
		}
		// Reached when no element produced a tab, including an empty array or a first element that
		// threw.
		if(items == null || items.size() <= 0){
			throw new IllegalArgumentException(appConfigPath + "/pages/pages.json 初始化的时候无法识别--------: "+items_more);
		}			
		return items;
	}

	/**
	 * 解析tabItem的对象
	 * @throws JSONException
	 */
	private static TabItem parseTabItem(Context context, JSONArray itemArray, int index) throws JSONException {
		TabItem tabItem = null;
		// The element's page string becomes a PageUri, and its param object is attached as the
		// URI's parameters before AppFactory resolves it.
		final PageUri uri = new PageUri(itemArray.getJSONObject(index).optString("page"));
		final JSONObject itemObject = itemArray.getJSONObject(index);
		uri.setParam(ComponentHelper.jsonToMap(itemObject, "param"));
		PageWrapper pageWrapper = AppFactory.instance().getPage(context, uri);
		// A null page is logged and yields null; a page with an empty class name yields null
		// without a log. In both cases the caller skips the tab.
		if(pageWrapper ==  null){
			Logger.e("MainContainerActivityHelper", "请检查当前的tab.json 中页面url，去getPage的时候发现是null "+uri);
		}else if(!TextUtils.isEmpty(pageWrapper.getClassName())){
			// 创建tab对应的view
			tabItem = new TabItem();
			// 从json中取出所有属性值
			tabItem.setNotSwitchTab(itemArray.getJSONObject(index).optBoolean("_not_switch_tab"));
			// Missing keys fall back to optString's empty string, and optBoolean above falls back
			// to false.
			tabItem.setText(itemArray.getJSONObject(index).optString("text"));
			tabItem.setImage(itemArray.getJSONObject(index).optString("image"));
			tabItem.setImageSelected(itemArray.getJSONObject(index).optString("image_selected"));
			tabItem.setPage(pageWrapper);
			tabItem.setUri(uri);
		}
		return tabItem;
	}
}
