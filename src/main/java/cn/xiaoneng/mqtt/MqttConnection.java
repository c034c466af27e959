/*
 * Wraps one Paho MqttAsyncClient per settingId: the constructor builds and connects the client,
 * connectComplete subscribes to "C/"+appId, and the Paho callbacks pass state changes, subscribe
 * and publish results and incoming messages to the MqttListener given through setListener. The int
 * state field gates connect(), while the separate connected flag is what MqttConnectionManager
 * reads to decide whether to reconnect. Every callback dereferences listener without a null check,
 * so setListener has to run before the first result arrives. disconnect() also drops this instance
 * from MqttConnectionManager.
 */
package cn.xiaoneng.mqtt;

import android.text.TextUtils;

import cn.xiaoneng.utils.Logger2;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

public class MqttConnection implements MqttCallbackExtended {

	private MqttListener listener;
	
	private boolean connected;
	//-----------------------------
	private String settingId=null;
	private String appId=null;
	
	/**
	 * 0 remains only when the constructor returns early on empty arguments; connect() proceeds
	 * only in states 0 and 5, so calling it while state is 2 does nothing.
	 */
	private int state=0;// 2 连接成功，5 断开
	
	private String topic = null;
	private long reconnectInterval=1000;
	
	private MqttAsyncClient mqttClient = null;
	MqttConnectOptions connectOptions = null;
	/**
	 * Not handed to Paho; it only tags the internal subscription made in connectComplete so
	 * subscribeTopics can tell that result apart from caller subscriptions.
	 */
	private String clientId = null;
	
	public MqttConnection(String appid,String settingid){
		
		Logger2.info("MQTTConnection  进入MQTTConnection，开始初始化");
		
		// 用户没有传入参数
		if (appid == null || appid.length() <= 0) {
			// On an empty appid or settingid the constructor stops here, leaving mqttClient null
			// and state 0, and no connection is attempted.
			return;
		}

		if (settingid == null || settingid.length() <= 0) {
			return;
		}
		
		this.settingId=settingid;
		this.appId=appid;
		this.topic = "C/"+appId;
		this.state = 5;
		clientId="MQTTCONNECTION_APPID_"+System.currentTimeMillis();
		
		this.mqttClient = null;
		initClient();
	}
	
	private void initClient() {
		// MQTT 连接参数设置
		try {
			// Keeps a second call from replacing a client that already exists.
			if (mqttClient != null) {
				return;
			}
			connectOptions = new MqttConnectOptions();// 初始化MQTT连接选项
			connectOptions.setUserName("ntguest");
			connectOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray()); // 设置密码
			connectOptions.setCleanSession(true);
			connectOptions.setConnectionTimeout(10);
			// With automatic reconnect off, the client comes back after connectionLost only when
			// connect() is called again, as MqttConnectionManager.getConnection does for an
			// instance that reports not connected.
			connectOptions.setAutomaticReconnect(false);
			connectOptions.setKeepAliveInterval(180);
			String tmpDir = System.getProperty("java.io.tmpdir");
			MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(tmpDir);// MQTT持久化数据存储工具类实例
			// Paho's constructor takes the server URI first and the client id second, so settingId
			// is used as the broker URI and appId as the MQTT client id; in-flight messages are
			// persisted under the JVM temp directory.
			mqttClient = new MqttAsyncClient(settingId, appId,dataStore);// 初始化MQTT客户端
			// 设置MQTT监听并且接受消息
			mqttClient.setCallback(this);
			// Lets Paho keep up to 5000 outgoing messages that are published while the client is
			// disconnected.
			DisconnectedBufferOptions bufferOptions = new DisconnectedBufferOptions();
			bufferOptions.setBufferEnabled(true);
			bufferOptions.setBufferSize(5000);
			mqttClient.setBufferOpts(bufferOptions);

			// start connect mqtt server
			connect();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void connect(){
		if(state!=5&&state!=0)return;
		Logger2.info("MQTTConnection mqtt准备连接!") ;
		IMqttActionListener listener = new IMqttActionListener() {
			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				Logger2.info("MQTTConnection mqtt连接失败") ;
			}

			@Override
			public void onSuccess(IMqttToken asyncActionToken) {
			}
		
		};
		
		try {
			// Connecting is asynchronous: success is reported through connectComplete rather than
			// the empty onSuccess, and a failure is only logged, leaving state unchanged so a
			// later connect() can try again.
			mqttClient.connect(connectOptions, null, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void disconnect(){
		IMqttActionListener disconnectListener = new IMqttActionListener() {
			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
			}

			@Override
			public void onSuccess(IMqttToken asyncActionToken) {
				Logger2.info("MQTTConnection mqtt  断开成功") ;
				closeClient();
			}
		};
		
		try{
			if(mqttClient==null)return;
			// The client is closed in onSuccess, or at once if this call throws; the manager entry
			// below is removed without waiting for either, so the next getConnection for this
			// settingId builds a new instance. A null client returns before that removal.
			this.mqttClient.disconnect("Disconnect context", disconnectListener);
		} catch (Exception e) {
			e.printStackTrace();
			closeClient();
		}
		if (!TextUtils.isEmpty(settingId)) {
			MqttConnectionManager.getInstance().removeConnection(settingId);
		}
	}
	
	private void closeClient(){
		try {
			mqttClient.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setState(int newState){
		if(state==newState)return;
		
		state = newState;
	}
	
	
	/**
	 * payload must be non-null because it is decoded with the platform charset before publishing;
	 * the listener later receives the same text with true or false.
	 */
	public void publish(String topic,int qos,final byte[] payload){
		
		Logger2.info("MQTTConnection mqtt  发送消息: "+ new String(payload));
		MqttMessage msg = new MqttMessage(payload);// 消息实例
		msg.setQos(qos);// 设置消息质量
		
		IMqttActionListener publishListener = new IMqttActionListener() {

			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				
				listener.onPublishResult(false, new String(payload));
			}

			@Override
			public void onSuccess(IMqttToken asyncActionToken) {
				
				listener.onPublishResult(true, new String(payload));
			}
		
		};
		
		try {
			mqttClient.publish(topic,msg,null,publishListener);
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}
	
	
	public void subscribeTopic(final String tag,final String topic){
		try{
			subscribeTopics(tag,new String[]{topic});
		}catch(Exception e){e.printStackTrace();}
	}
	
	public void subscribeTopics(final String tag,final  String[] topics){
		try{
			
		if (null == topics)return;
		
		IMqttActionListener subscribeListener = new IMqttActionListener() {
			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				// A tag equal to clientId marks the internal subscription from connectComplete,
				// reported as state 2 on success or 0 on failure; any other tag gets
				// onSubscribeResult.
				if(!clientId.equals(tag))
					listener.onSubscribeResult(false);
				else
					listener.onStateChange(0);
			}

			@Override
			public void onSuccess(IMqttToken asyncActionToken) {
				if(!clientId.equals(tag))
					listener.onSubscribeResult(true);
				else
					listener.onStateChange(2);
			}
		};
		
		try{
			// One or two topics get QoS 1 each; for any other count qos stays null and is passed
			// on as is, with any exception from subscribe caught below.
			int[] qos=null;
			if(topics.length==1){
				qos = new int[] { 1 };
			}else if(topics.length==2){
				qos = new int[] { 1 ,1};
			}
			
			this.mqttClient.subscribe(topics, qos, "Subscribe context",
					subscribeListener);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		}catch(Exception e){e.printStackTrace();}
	}
	
	
	public void unsubscribeTopics(String[] topics,final String reason){
		Logger2.info("MQTTConnection mqtt  反订阅 : "+reason);
		
		IMqttActionListener unsubscribeListener = new IMqttActionListener() {

			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
			}

			@Override
			public void onSuccess(IMqttToken asyncActionToken) {
			}
		};

		try {
			// topics must be non-null with at least one element, since only MqttException is
			// caught here; a null first entry skips the unsubscribe but still reaches the
			// disconnect logic below.
			if(topics[0]!=null)
			this.mqttClient.unsubscribe(topics, "unSubscrib context",
					unsubscribeListener);
		} catch (MqttException e) {
			e.printStackTrace();
		}

		// Every path ends in disconnect(): reason "mqtt" disconnects directly, any other reason
		// first unsubscribes the default topic through unsubscribeDefault, which calls back here
		// with "mqtt". Example: unsubscribeTopics({"X"}, "leave") unsubscribes X, then "C/"+appId,
		// then disconnects.
		if ("mqtt".equals(reason)) {
			disconnect();
		} else {
			unsubscribeDefault();
		}
	}
	
	private void unsubscribeDefault() {
		unsubscribeTopics(new String[] { this.topic }, "mqtt");
	}

	@Override
	public void connectComplete(boolean reconnect, String serverURI) {
		Logger2.info("MQTTConnection mqtt  连接成功") ;	
		setState(2);
		connected=true;
		// Tagged with clientId, so the outcome arrives as onStateChange rather than
		// onSubscribeResult.
		subscribeTopic(this.clientId, topic);
	}

	@Override
	public void connectionLost(Throwable cause) {
		Logger2.info("MQTTConnection mqtt失去连接");
		
		setState(5);
		connected=false;
		// 0 is the same code reported when the internal subscription fails.
		listener.onStateChange(0);
	}

	@Override
	public void messageArrived(String topic, MqttMessage msg)
			throws Exception {
		Logger2.info("MQTTConnection mqtt监听中。。。。。。");
		try {
			 String msgtxt = new String(msg.getPayload());
			 // Messages with an empty topic are dropped, and exceptions from the listener are
			 // caught here so they do not propagate back into Paho.
			 if(TextUtils.isEmpty(topic))return;
			 listener.onMessageArrived(topic, msgtxt);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		Logger2.info("MQTTConnection mqtt  发送消息成功");
	}
	
	public void setListener(MqttListener listener){
		this.listener = listener;
	}

	public boolean isConnected() {
		return connected;
	}

}
