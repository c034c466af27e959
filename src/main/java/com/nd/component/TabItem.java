/*
 * Holds one tab's display data, its resolved page and its PageUri, as filled in by
 * MainContainerHelper.parseTabItem. Each instance gets a random UUID when constructed, which
 * describe pairs with the class name. getParams copies the page's string parameters into a Bundle
 * on first use and caches it.
 */
package com.nd.component;

import android.os.Bundle;

import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import java.util.Map;
import java.util.UUID;

/**
 * 这个是Tab条目
 */
public final class TabItem {

	// 标题
	private String text;
	// 页面
	private PageWrapper page;
	// 正常图片
	private String image;
	// 选择时的图片
	private String imageSelected;

	// 参数
	private Bundle params;
	// 点击是否不切换Tab
	private boolean notSwitchTab;
	
	private PageUri uri;
	private String uuid =  null;
	
	public TabItem(){
		uuid = UUID.randomUUID().toString();
	}	
	
	public Bundle getParams() {
		// 格式化参数
		if (null == page) {
			return null;
		}
		// Once built, the cached Bundle is returned even if the page or its parameters change
		// later. A page with no parameters leaves params null, so the copy is tried again on each
		// call.
		if (params != null) {
			return params;
		}
		Map<String, String> pageParams = page.getParam();
		if (pageParams != null && pageParams.size() > 0) {
			params = new Bundle();
			for (String key : pageParams.keySet()) {
				params.putString(key, pageParams.get(key));
			}
		}
		return params;
	}

	public PageWrapper getPage() {
		return page;
	}

	public void setPage(PageWrapper page) {
		this.page = page;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getClassName() {
		return page != null ? page.getClassName(): null;
	}

	public String getImageSelected() {
		return imageSelected;
	}

	public void setImageSelected(String imageSelected) {
		this.imageSelected = imageSelected;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns an empty string rather than null when no uri is set.
	 */
	public String getPageName() {
		return uri != null ? uri.getPageName(): "";
	}

	public PageUri getUri() {
		return uri;
	}

	public void setUri(PageUri uri) {
		this.uri = uri;
	}

	public String getUuid() {
		return uuid;
	}
	
	public String describe(){
		return getClassName()+"=="+getUuid();
	}

	/**
	 * 点击Tab是否不切换
	 */
	public boolean isNotSwitchTab() {
		return notSwitchTab;
	}

	/**
	 * 点击Tab是否不切换
	 */
	public void setNotSwitchTab(boolean notSwitchTab) {
		this.notSwitchTab = notSwitchTab;
	}
}
