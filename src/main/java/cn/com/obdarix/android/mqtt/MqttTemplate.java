/*
 * Keeps one MqttClient connection alive and offers subscribe and publish on top of it. Every
 * subscribe and publish first calls connectCheck, which connects when no live client exists.
 * connect retries until the broker accepts, then runs the connectionSuccess hook, whose default
 * calls the overridable heartbeat. connectionLost reconnects and replays the last topic map given
 * to subscribe. The token, appKey, userId, appSecret and apsnToken fields are read when
 * connecting, when building the default topics and when composing the registration message.
 */
package cn.com.obdarix.android.mqtt;

import cn.com.obdarix.android.common.LOGGER;

import com.ibm.mqtt.MqttAdvancedCallback;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 提供了基础的最基本的mqtt 
 * 功能如下：
 * 1） 实现了mqtt的基本的connect，disconnect，publish，subscribe等方法
 * 2）连接失败或断开时自动重连
 */
public class MqttTemplate  implements  MqttResponseProcess{
	/** QOS values **/
	static final int[] QOS_VALUES = new int[] { 0, 0, 2, 0 };
	/** DEFAULT QOS VALUE, Fastest messaging **/

	static final int DEFAULT_QOS_VALUE = QOS_VALUES[0];
	/** DEFAULT KEEP ALIVE */
	static final short DEFAULT_KEEP_ALIVE = 30;
	/** DEFAULT CLEAN START */
	static final boolean DEFAULT_CLEAN_START = true;
 
	/**
	 * clean_start and keepAlive are passed to MqttClient.connect on every attempt, so their
	 * setters take effect from the next connect.
	 */
	boolean clean_start = DEFAULT_CLEAN_START;
	short keepAlive = DEFAULT_KEEP_ALIVE;
	// 上次成功登录时间，防止闪联
	long lastLoginSuccessTime = 0;

	private String connectionString = "";

	/**
	 * Replaced on every connect attempt and nulled by disconnect, so methods reach it through
	 * connectCheck first.
	 */
	private MqttClient mqttClient;
	public static final String TOKEN_PROCESS_SERVER = "processserver";
 
	
	/**
	 * 所有服务器节点可订阅的topic
	 */
	public static final String TOPIC_PROCESS_SERVER = "cn/com/obdarix/push/topic/processserver";

	/**
	 * 所有的Token可订阅的topic
	 */
	public static final String TOPIC_ALL_TOKEN = "cn/com/obdarix/push/topic/alltoken";

	/**
	 * 服务器集群可订阅的topic
	 */
	public static final String TOPIC_MQTT_SERVER = "cn/com/obdarix/push/topic/MQTTserver";

	/**
	 * 相同App下所有的token都可订阅的topic
	 */
	public static final String TOPIC_APP_BASE = "cn/com/obdarix/push/topic/app/";
	/**
	 * 按token订阅的topic前缀
	 */
	public static final String TOPIC_TOKEN_BASE = "cn/com/obdarix/push/topic/token/";
	
	/**
	 * Builds the per-token topic; getDefaultTopics subscribes this client to its own, and register
	 * publishes to the one for TOKEN_PROCESS_SERVER.
	 */
	static public String getTokenTopic( String token) {
		return TOPIC_TOKEN_BASE + token;
	}
	static public String  getAppTopic( String appKey) {
		return TOPIC_APP_BASE + appKey;
	}

 
	/**
	 * Holds the last map given to subscribe(Map). Each call replaces it rather than merging, and
	 * connectionLost resubscribes exactly this map.
	 */
	Map<String, Integer> topicMapCache;

	/**
	 * token为空时生成随机的客户端标识
	 */
	public MqttTemplate(String connectionString, String token) {
		this.connectionString = connectionString;
		this.token = token;

		// Only an empty token is replaced by a random id; a null token is kept as given.
		if ("".equals(token)) {
			this.token = getRandomClientId();
		}
		mqttAdvancedCallback = new DefaultMqttAdvancedCallbackHandler(this);

	}

	
	public MqttTemplate(String connectionString) {
		  this(connectionString,"");
	}

	protected void connectCheck() {
		// A MqttException from connect is logged here rather than passed to the caller.
		if (mqttClient == null || !mqttClient.isConnected()) {
					try {
						connect();
					} catch (MqttException e) {
						LOGGER.e(e.getMessage()) ;
						e.printStackTrace();
					}
		}
	}

	@Override
	public void connectionLost() {
		LOGGER.d("RE CONNECT...");
		try {
			connect();
		} catch (MqttException e) {
			LOGGER.e("RE CONNECT FAILD ", e);
		}
		// Resubscription runs even if the reconnect threw, and subscribe calls connectCheck
		// itself, which tries to connect again.
		if (topicMapCache != null)
			subscribe( topicMapCache);
	}

	public void disconnect() {
		LOGGER.d("DISCONNECT CONNECT...");
		try {
			if (mqttClient != null) {
				mqttClient.disconnect();
				// Nulling the client makes the next connectCheck build a fresh one.
				mqttClient = null;
			}
		} catch (MqttException e) {
			LOGGER.e("DISCONNECT CONNECT FAILD ", e);
		}
	}
 
	protected void connect() throws MqttException {
		 
		// Stays false for the whole retry loop, so isConnectStatus reports false until an attempt
		// succeeds.
		connectStatus = false;
		

		LOGGER.d("BEGIN CONNECT TO MQTT BROKER.");
		LOGGER.d("MQTT CONNECTION STRING:" + connectionString);
		LOGGER.d("CLIENT_TOKEN:" + token);

		while (true) {
		// Each attempt gets a new MqttClient with the current handler registered on it, so a
		// handler set through setMqttAdvancedCallback applies from the next attempt.
		mqttClient = new MqttClient(connectionString);

		if (mqttAdvancedCallback == null)
			mqttAdvancedCallback = new DefaultMqttAdvancedCallbackHandler(this);

		mqttClient.registerAdvancedHandler(mqttAdvancedCallback);

		try {
			mqttClient.connect(token, clean_start, keepAlive);
			break;
		} catch (Exception e) {
			// 当网络不稳定或者服务器繁忙会出现push service停服 ,SOCKET ERROR
			// SOCKET CLOSED 等问题
			try {
				// Any connect failure waits 60 seconds, drops the client and tries again.
				// This returns only after a connection succeeds or a MqttException leaves the
				// retry path.
				Thread.sleep(60000L);
				// 彻底断开已有连接，再重连
				LOGGER.d("CLOSE CONNECT...");
				if (mqttClient != null) {
					mqttClient.disconnect();
					mqttClient = null;
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			LOGGER.d("RE CONNECT...");
		}
		}
		// The hook is skipped for successes within 500 ms of the previous one, but the time is
		// still recorded. With the last success at 10000 and this one at 10300 the hook is
		// skipped; a third success at 10700 is skipped too, since 10700 is not above 10800.
		long time = new Date().getTime();
		if (time > lastLoginSuccessTime + 500)
		{
			// This runs before connectStatus becomes true, so a hook sees isConnectStatus false
			// even though the client is connected and connectCheck does nothing.
			connectionSuccess();
		}
		lastLoginSuccessTime = time;

		LOGGER.d("CONNECT SUCCESS.");
		connectStatus = true;
	}

	/**子类回调钩子
	 * 
	 */
	void connectionSuccess() {
				//默认心跳
				heartbeat();
	 }
	/**子类回调钩子
	 * 
	 */
	void heartbeat() {
		
	}

	/**
	 * 默认需要订阅的topic
	 */
	public List<String> getDefaultTopics() {
		// The three topics are read from appKey and token at call time, so set those fields before
		// subscribing.
		List<String> list = new LinkedList<String>();
		list.add(TOPIC_ALL_TOKEN);
		list.add(getAppTopic(appKey));
		list.add(getTokenTopic(token));
		return list;
	}


	public String getRandomClientId() {
		// A UUID without dashes has 32 hex characters, and only the first 23 are kept.
		UUID uuid = UUID.randomUUID();
		String token = uuid.toString().replace("-", "");
		return token.substring(0, 23);
	}


	public static String[] convertList(List<String> list) {

		String[] strs = new String[list.size()];
		int i = 0;
		for (String s : list) {
			strs[i] = list.get(i);
			i++;
		}
		return strs;
	}

	public int subscribe(Collection<String> topicList) {
		return subscribe( topicList,DEFAULT_QOS_VALUE);
	}
	
	public int subscribe(Collection<String> topicList, int  qosValue) {
		// Every topic gets the same QoS, and a duplicate topic collapses into one map entry.
		Map<String, Integer> topicMap = new HashMap<String, Integer>();
		for (String topic : topicList) {
			topicMap.put(topic, qosValue);
		}
		return subscribe(topicMap);
	}

	public int subscribe(String []topicList) {
		return subscribe( topicList,DEFAULT_QOS_VALUE);
	}
	
	public int subscribe(String[] topicList, int  qosValue) {
		Map<String, Integer> topicMap = new HashMap<String, Integer>();
		for (String topic : topicList) {
			topicMap.put(topic, qosValue);
		}
		return subscribe(topicMap);
	}
	
	
	public int subscribe(Map<String, Integer> topicMap) {
		topicMapCache = topicMap;
		// Names and QoS are filled in the same loop, so index i pairs a topic with its QoS in the
		// map's iteration order.
		String[] topicNames = new String[topicMap.size()];
		int[] qos = new int[topicMap.size()];
		int i = 0;
		for (Map.Entry<String, Integer> entry : topicMap.entrySet()) {
			topicNames[i] = entry.getKey();
			qos[i] = entry.getValue();
			i++;
		}

		return subscribe(topicNames, qos);
	}
	/**
	 * Subscribe to an array of topics
	 * 
	 * @param topicNames
	 *            , qos
	 * @return the granted QoS returned by the client, or 0 if the request fails
	 */
	public int subscribe(String[] topicNames, int[] qos) {
		int subscriptionQoS = 0;
		// This may block inside connect's retry loop when no client is connected.
		connectCheck();

		for (String topic : topicNames) {
			LOGGER.i("SUBSCRIBE TOPIC :" + topic);
		}
		try {
			subscriptionQoS = mqttClient.subscribe(topicNames, qos);
		} catch (MqttException e) {
			// After this reconnect the subscription is not repeated, so the call returns 0.
			if (e instanceof MqttNotConnectedException) {
				try {
					 LOGGER.i("RE CONNECT...");
					connect() ;
				} catch (MqttException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
		}
		return subscriptionQoS;
	}

	/**
	 * publish the registration data to the process server token
	 * 
	 * @return
	 */
	public int register() {
		// The message carries type 1, code 3, appKey, the current userId, appSecret as data and
		// apsnToken. It goes to the process server's token topic with this client's token as
		// sender.
		RequestData requestData = getRegisterUserData(userId);
		return publishToToken( TOKEN_PROCESS_SERVER, token, requestData);
	}

	public RequestData getRegisterUserData(final String userId) {
		RequestData requestData = new RequestData();
		requestData.setFromAppKey(appKey);
		requestData.setFromUser(userId);
		requestData.setData( appSecret);
		requestData.setApnsToken( apsnToken);
		requestData.setType(1);
		requestData.setCode(3);
		return requestData;
	}

	/**
	 *  topic must be a valid publishing Topic String, 
	 *  you can send all of the  
	 *  byte values, including binary data 
	 *  and embedded zeros.
	 * 
	 * @param
	 * @return
	 */
	@Override
	public int publish(String  topic, MqttRequest mqttRequest) {
		return doPublish( topic, mqttRequest.buildData());
	}

	public int doPublish(String topic, String message) {
		return doPublish( topic, message, DEFAULT_QOS_VALUE);
	}

	/**
	 * publish to the given topic without retain
	 * 
	 * @return
	 */
	public int doPublish(final String topic, String message, int QOS_VALUE) {
		return doPublish(topic, message, QOS_VALUE, false);
	}

	public int doPublish(final String topic, String message, int QOS_VALUE,
			boolean RETAIN_FLAG) {

		// Returns 1 when publish completes without an exception and 0 on any exception, including
		// encoding and connection failures; nothing is rethrown.
		int stateCode = 1;
		try {
			byte[] messageBytes;
			connectCheck();
			LOGGER.d(String.format("PUBLISH:TOPIC[%s]%s", topic, message));
			messageBytes = message.getBytes("UTF8");
			mqttClient.publish(topic, messageBytes, QOS_VALUE, RETAIN_FLAG);
		} catch (Exception e) { 
			LOGGER.e("PUBLISH TOPIC FAILD", e);
			if (e instanceof MqttNotConnectedException) {
				// DISCONNET AUTO
			}
			e.printStackTrace();
			stateCode = 0;
		}

		return stateCode;
	}

	
	/**发送到token
	 * @param toToken
	 * @param mqttRequest
	 * @return
	 */
	public int publishToToken(final String  toToken, MqttRequest mqttRequest) { 
		String topic = getTokenTopic(toToken);
		// The request is serialized with buildData and published on the recipient's token topic at
		// the default QoS, without retain.
		return doPublish(topic,  mqttRequest.buildData());
	}
	public int publishToToken(final String  toToken, final String   fromToken, RequestData requestData ) {
 
		MqttRequest mqttRequest   =new MqttRequest(fromToken, requestData);
		return  publishToToken(  toToken,   mqttRequest   );
	 	
	}
	
	public boolean isClean_start() {
		return clean_start;
	}

	public void setClean_start(boolean clean_start) {
		this.clean_start = clean_start;
	}

	public short getKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(short keepAlive) {
		this.keepAlive = keepAlive;
	}

	public String getConnectionString() {
		return connectionString;
	}

	public void setConnectionString(String connectionString) {
		this.connectionString = connectionString;
	}

	/**
	 * 回调句柄，实现 MQTTAdvancedCallback接口将自定义处理返回mqtt回调
	 */
	protected MqttAdvancedCallback mqttAdvancedCallback;

	public MqttAdvancedCallback getMqttAdvancedCallback() {
		return mqttAdvancedCallback;
	}

	public void setMqttAdvancedCallback(
			MqttAdvancedCallback mqttAdvancedCallback) {
		this.mqttAdvancedCallback = mqttAdvancedCallback;
	}

 

	/**
	 * 服务器提供的应用标识
	 */
	protected String  appKey = "";
	/**
	 * 服务器提供的应用密钥
	 */
	protected String  appSecret = "";

	/**
	 * 用户与应用交互的唯一标识
	 */
	protected String userId = "";


	/** 
	 * 客户端在mqtt服务器上的唯一标识
	*/
	protected String  token = "";


	/* 
	 * mqtt能对ios推送的token，用于绑定token推送通道
	 */
	protected String  apsnToken = "";
	
	
	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Only connect writes this: it is false at the start of an attempt and true once one succeeds.
	 * disconnect does not clear it.
	 */
	boolean connectStatus=false;

	 
	public boolean isConnectStatus() {
		return connectStatus;
	}


	public String getApsnToken() {
		return apsnToken;
	}

	public void setApsnToken(String apsnToken) {
		this.apsnToken = apsnToken;
	}
	
	
}
