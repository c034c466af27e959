/*
 * Maps a light app component to the ORMLite table light_component. The primary key is built from
 * componentId and the numeric type. The location is stored as the Location ordinal. valueOf builds
 * an instance from a ComponentJsonBean: it picks one type string by priority, maps it to HTML or
 * REACT, and reads build_time and host from the extend-map entry for that type.
 */
package com.nd.smartcan.appfactory.script.hotfix.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.smartcan.appfactory.Config.dao.ComponentJsonBean;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "light_component")
public class LightComponent {
	
	/** 构件类型-轻应用  */
	public static final String ONLINE_H5 = "online-h5";
	public static final String LOCAL_H5 = "local-h5";
	public static final String REACT_ANDROID = "react-android";
	public static final String WIDGET = "widget";
    /**
     * Returned by getType for any string other than the four type names, including null.
     */
    public static final int TYPE_NO_LIGHT_APP= -1;
	
	public static final int HTML = 0;
	
	public static final int REACT = 1;
	
	public enum Location {
		ASSET,	// 安装包内
		DATA,	// 数据区
		ONLINE	// 在线
	}
	
	@DatabaseField
	private boolean dirty;
	
	/**
	 * The primary key has the form "componentId+type"; for example, componentId "abc" with type 1
	 * gives "abc+1".
	 */
	@DatabaseField(id=true)
	private String id;
	
	@DatabaseField
	private String componentId;
	
	@DatabaseField
	private int type;
	
	@DatabaseField
	private long createTime;
	
	/** 位置标示--本地 or 在线 */
	@DatabaseField
	private int location;
	
	@DatabaseField
	private String host;
	
	/**
	 * Not a database column, so it is null on rows loaded by ORMLite, and getLocation then falls
	 * back to the stored ordinal.
	 */
	private Location mLocationEnum;
	
	public LightComponent() {}
	
	public LightComponent(String componentId, int type, long createTime, Location location) {
		// Host defaults to an empty string.
		this(componentId, type, createTime, location, "");
	}
	
	public LightComponent(String componentId, int type, long createTime, Location location, String host) {
		this.componentId = componentId;
		this.type = type;
		this.createTime = createTime;
		this.mLocationEnum = location;
		// Only the ordinal is persisted, so reordering the Location constants would change how
		// existing rows are read back.
		this.location = location.ordinal();
		this.host = host;
		// Both setComponentId and setType recompute this key, keeping it in step with the two
		// fields it comes from.
		this.id = String.format("%s+%d", componentId, type);
	}
	
	public String getId() {
		return id;
	}
	
	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
		this.id = String.format("%s+%d", componentId, type);
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
		this.id = String.format("%s+%d", componentId, type);
	}
	
	public long getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public String getHost() {
		return host;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public Location getLocation() {
		// Uses the enum held from construction when present; otherwise the stored ordinal indexes
		// Location.values().
		return mLocationEnum == null ? Location.values()[location] : mLocationEnum;
	}
	
	/**
	 * 获取应用类型：html/react
	 * @return HTML/REACT/TYPE_NO_LIGHT_APP
	 */
	public static int getType(String type) {
		// Widget is grouped with the two H5 kinds as HTML.
		if (ONLINE_H5.equals(type)
				|| LOCAL_H5.equals(type)
				||WIDGET.equals(type)) {
			return HTML;
		} else if(REACT_ANDROID.equals(type)) {
			return REACT;
		} else {
            return TYPE_NO_LIGHT_APP;
        }
	}
	
	/**
	 * turn ComponentJsonBean to LightComponent
	 * The component must not be null.
	 */
	public static LightComponent valueOf(ComponentJsonBean component) {
		// 取出所需要的信息
		String type = null;
		List<String> types = component.getType();
		// Picks one type by priority: online-h5, then local-h5, then widget, then react-android.
		// For example, ["react-android","local-h5"] yields local-h5.
		if (types!= null) {
			// 如果有online/local，就直接用
			type = types.contains(ONLINE_H5) ? ONLINE_H5 : null;
			if (type == null &&  types.contains(LOCAL_H5)) {
				type = LOCAL_H5;
			} else if (type == null &&  types.contains(WIDGET)) {
                type = WIDGET;
			} else if (type == null &&  types.contains(REACT_ANDROID)) {
				type = REACT_ANDROID;
			}
		}

		// A component listing none of the four types is not a light component, so the result is
		// null.
		if(type == null) {
			return null;
		}

		int typeInt =getType(type);
		String namespace = component.getNamespace();
		String name =component.getName();
		String componentId = ProtocolUtils.getComId(namespace, name);
		Map<String, Map> buildMap = component.getExtendMaps();

		Object buildTimeStr = buildMap.get(type).get("build_time");
		long buildTime;
		// build_time is used directly when it is a Long; otherwise it is read as a String and
		// parsed, and text that does not parse gives null.
		if (buildTimeStr instanceof Long) {
			buildTime = (long)buildTimeStr;
		} else {
			try {
				buildTime = Long.valueOf((String)buildMap.get(type).get("build_time"));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		// HTML kinds take their host from the extend map and get Location.ONLINE, local-h5
		// included. React gets an empty host and Location.ASSET.
		String host = typeInt == HTML ? (String)buildMap.get(type).get("host") : "";
		Location location = typeInt == HTML ? Location.ONLINE : Location.ASSET;
		return new LightComponent(componentId, LightComponent.getType(type), buildTime, location, host);
	}
}
