/*
 * Keeps one MqttConnection per settingId in a map behind a lazily created singleton; init must
 * supply a non-empty appid and appkey before getConnection returns anything, and
 * MqttConnection.disconnect removes its own entry through removeConnection.
 */
package cn.xiaoneng.mqtt;

import java.util.HashMap;
import java.util.Map;

public class MqttConnectionManager {
	private static MqttConnectionManager instance = null;
	private Map<String, MqttConnection> connections = null;
	private String AppId = null;
	private String userKey = null;
	private boolean initialized = false;

	private MqttConnectionManager() {
		this.connections = new HashMap<String, MqttConnection>();
		this.AppId = null;
		this.userKey = null;
	}
	
	/**
	 * 单例模式获取MQTT连接服务对象
	 */
	public static MqttConnectionManager getInstance() {
		if (instance == null)
			instance = new MqttConnectionManager();
		return instance;
	}

	/**
	 * 初始化MQTT连接
	 */
	public void init(String appid, String appkey) {
		try{
		// 用户没有传入参数
		if (appkey == null || appkey.length() <= 0) {
			return;
		}

		if (appid == null || appid.length() <= 0) {
			return;
		}

		this.userKey = appkey;
		this.AppId = appid;

		// Set only after both values pass the checks; a later init call overwrites them for
		// connections created afterwards.
		this.initialized = true;
		
		}catch(Exception e){e.printStackTrace();}

	}

	/**
	 * 连接MQTT
	 */
	public MqttConnection getConnection(String settingid) {
		
		try{
		// 还没初始化就去调用方法
		if (!initialized) {
			// Returns null before init, for an empty settingid, or when an exception is caught.
			return null;
		}

		// 没有传入会话ID就去操作
		if (settingid == null || settingid.length() <= 0) {
			return null;
		}

		// 每个settingid对应一个MQTT连接
		MqttConnection conn = this.connections.get(settingid);
		if (conn == null) {
			conn = new MqttConnection(this.AppId, settingid);
			this.connections.put(settingid, conn);
		} else {
			if (!conn.isConnected()) {
				conn.connect();
			}
		}
		return conn;
		}catch(Exception e){e.printStackTrace();}
		return null;
	}

	public void removeConnection(String settingid) {
		
		
		try{
		// 传入为空，或者长度没有
		if (settingid == null || settingid.length() <= 0) {
			return;
		}

		// 集合里面包含就去删除
		if (this.connections.containsKey(settingid)) {
			this.connections.remove(settingid);
		}
		
		}catch(Exception e){e.printStackTrace();}
	}
}
