/*
 * Wraps one static IBM MQTT client that connects to a broker, subscribes to four topics, publishes
 * serialized Response objects and dispatches incoming JSON messages. start and connectCheck reach
 * loopConnect, which retries doConnect once a minute until it succeeds. doConnect drops any
 * existing client under a static lock, builds a new one, registers this object as its handler,
 * connects with a client id and subscribes. The library calls back into published, subscribed,
 * unsubscribed, connectionLost and publishArrived. Incoming payloads are parsed with Gson,
 * filtered by topic and token, and passed to mqttResponseCallback by payload type; when it is
 * null, events are only logged.
 */
package cn.com.obdarix.android.mqtt.sdk;

import android.util.Log;

import cn.com.obdarix.android.common.LOGGER;

import com.google.gson.Gson;
import com.ibm.mqtt.MqttAdvancedCallback;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistence;

import java.security.SecureRandom;
import java.util.UUID;

public class MqttProxy implements MqttAdvancedCallback, LoopWaitCallbackHandler {

	/**
	 * Receives every forwarded library event and each accepted parsed Response; a null value turns
	 * forwarding off.
	 */
	MqttResponseCallback mqttResponseCallback;

	boolean clean_start = true;

	short keepAlive = 30;

	protected String connectionString = "";

	protected int appId = 0;

	protected String appKey = "";

	protected String appSecret = "";

	protected String userId = "";

	protected String token = "";

	/**
	 * When non-empty, this value is the client id on every connect; when empty, doConnect
	 * generates a fresh random id for each attempt.
	 */
	protected String fixedToken = "";

	protected boolean connectStatus = false;

	/**
	 * Set while a retry loop runs, so a re-entrant call on the same thread only logs; other
	 * threads wait on the synchronized method.
	 */
	boolean loopconnect = false;

	/**
	 * Static, so every MqttProxy instance shares and replaces the same client.
	 */
	static MqttClient mqttClient;

	int msgNum = 0;

	/**
	 * Static to match mqttClient, serializing client replacement across instances.
	 */
	private static final Object lock = new Object();

	private static final SecureRandom random = new SecureRandom();

	public MqttProxy() {

	}

	public MqttProxy(String connectionString) {
		this.connectionString = connectionString;
	}

	public MqttProxy(String connectionString, int appId, String appKey,
			String userId) {
		this.connectionString = connectionString;
		this.appId = appId;
		this.userId = userId;
		this.appKey = appKey;
	}

	public MqttProxy(String connectionString, int appId, String appKey,
			String appSecret, String userId, String token) {
		LOGGER.i("RE CONNECT...");
		this.connectionString = connectionString;
		this.appId = appId;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.userId = userId;
		this.fixedToken = token;
	}

	/**
	 * Blocks the caller until doConnect succeeds, with 60000 ms between attempts, then runs the
	 * connectionSuccess hook before marking the proxy connected.
	 */
	public synchronized void loopConnect() {
		if (loopconnect == false) {

			this.connectStatus = false;
			loopconnect = true;

			while (!this.doConnect()) {
				try {
					Thread.sleep(1000 * 60);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				LOGGER.i("RE CONNECT...");
			}

			loopconnect = false;
			connectionSuccess();
			this.connectStatus = true;

		} else {
			LOGGER.d("ALREAD LOOP CONNECT。");
		}

	}

	/**
	 * Returns false on any exception from disconnect, construction, connect or subscribe, and true
	 * only after the subscribe call returns.
	 */
	public synchronized boolean doConnect() {
		this.connectStatus = false;
		boolean isSuccess = false;
		if ("".equals(fixedToken)) {
			this.token = getAppClientId();
		} else {
			this.token = fixedToken;
		}

		LOGGER.i("BEGIN CONNECT TO MQTT BROKER.");
		LOGGER.i("--------------------------------------------------------------------");
		LOGGER.i("-   CONNECTION:" + connectionString);
		LOGGER.i("- CLIENT_TOKEN:" + token);
		LOGGER.i("-        APPID:" + appId);
		LOGGER.i("-       APPKEY:" + appKey);
		LOGGER.i("-    APPSECRET:******");
		LOGGER.i("-       USERID:" + userId);
		LOGGER.i("--------------------------------------------------------------------");

		try {
			// The old client is torn down before the new one is created, and the handler is
			// registered before connect and subscribe so that their acknowledgments reach this
			// object.
			synchronized (lock) {
				this.doDisconnect();
				MqttPersistence mp = new DefaultMqttPersistence();
				mqttClient = new MqttClient(connectionString, mp);
				mqttClient.registerAdvancedHandler(this);
				mqttClient.connect(this.token, this.clean_start, this.keepAlive);

				String[] mqttTopics = getTopics();
				// One QoS entry per topic, in the same order as the topic array, all set to the
				// default value.
				int[] mqttQos = getQoss(mqttTopics.length,
						MqttDefine.DEFAULT_QOS_VALUE);

				mqttClient.subscribe(mqttTopics, mqttQos);
			}

		} catch (Exception e) {
			LOGGER.e("CONNECT EXCEPTION ", e);
			return isSuccess;
		}

		isSuccess = true;
		LOGGER.i("CONNECT SUCCESS.");
		return isSuccess;
	}

	/**
	 * Unsubscribe and disconnect errors are only logged; the shared client is still cleared, and
	 * the method always returns true.
	 */
	public synchronized boolean doDisconnect() {
		if (mqttClient != null) {
			try {
				String[] mqttTopics = getTopics();
				mqttClient.unsubscribe(mqttTopics);
				mqttClient.disconnect();
				LOGGER.d("DISCONNECT DONE. ");
			} catch (MqttException e) {
				LOGGER.e("DISCONNECT EXCEPTION ", e);
				e.printStackTrace();
			}
			mqttClient = null;
		}
		this.connectStatus = false;
		return true;
	}

	public void start() {
		start(true);
	}

	public void start(boolean iswait) {
		start(1000, this, iswait);
	}

	public void start(LoopWaitCallbackHandler callbackHandler) {
		start(1000, callbackHandler, true);
	}

	public void start(long millisecond, boolean iswait) {
		start(millisecond, this, iswait);
	}

	/**
	 * loopConnect returns only once connected; with iswait true, loopWait then never returns. When
	 * this object is the handler, its loopBegin and loopCallback are empty hooks for subclasses.
	 */
	public void start(long millisecond,
			LoopWaitCallbackHandler callbackHandler, boolean iswait) {
		loopConnect();
		callbackHandler.loopBegin();
		if (iswait)
			loopWait(millisecond, callbackHandler);
	}

	public void loopWait() {
		loopWait(1000, this);
	}

	/**
	 * Runs forever, calling loopCallback after each sleep of the given length; an interrupt is
	 * printed and the loop goes on.
	 */
	public void loopWait(long millisecond,
			LoopWaitCallbackHandler callbackHandler) {
		while (true) {
			try {
				Thread.sleep(millisecond);
				callbackHandler.loopCallback();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void loopBegin() {

	}

	public void loopCallback() {

	}

	public String getAppClientId() {
		return getAppClientId(appId, userId);
	}

	/**
	 * Pads the id with random lowercase letters up to 23 characters. For appId 12 and userId
	 * "bob", the prefix "a12ubob_" is 8 characters and 15 letters follow. If the prefix is already
	 * 23 or longer, nothing is added and its first 23 characters are returned.
	 */
	public static String getAppClientId(int appId, String userId) {
		int maxClientIdLen = 23;
		StringBuilder ret = new StringBuilder();
		ret.append("a").append(appId).append("u").append(userId).append("_");
		int charLen = maxClientIdLen - ret.length();
		for (int i = 0; i < charLen; i++) {
			// nextInt(26) gives 0 to 25, so each letter falls between 'a' and 'z'.
			char asc = (char) ('a' + random.nextInt(26));
			ret.append(asc);
		}
		return ret.substring(0, Math.min(ret.length(), maxClientIdLen));
	}

	/**
	 * A UUID string is 36 characters; removing its four hyphens leaves 32 hex digits, of which the
	 * first 23 are kept.
	 */
	public String getRandomClientId() {
		UUID uuid = UUID.randomUUID();
		String uuidString = uuid.toString();
		String uuidHexString = uuidString.replace("-", "");
		uuidHexString = uuidHexString.substring(0, 23);
		return uuidHexString;
	}

	protected void connectionSuccess() {

	}

	/**
	 * Order matters because subscribe pairs each topic with the QoS at the same index; each call
	 * logs the topics again, including calls from doDisconnect.
	 */
	protected String[] getTopics() {
		String[] mqttTopics = new String[] { "cn/com/obdarix/push/topic/all",
				"cn/com/obdarix/push/topic/token", MqttDefine.getAppIdTopic(this.appId),
				MqttDefine.getAppKeyTopic(this.appKey) };
		for (int i = 0; i < mqttTopics.length; i++) {
			LOGGER.i("SUBSCRIBE TOPIC :" + mqttTopics[i]);
		}
		return mqttTopics;
	}

	protected int[] getQoss(int count, int qos) {
		int[] mqttQos = new int[count];
		for (int i = 0; i < count; i++) {
			mqttQos[i] = qos;
		}
		return mqttQos;
	}

	/**
	 * Triggers the blocking reconnect loop when there is no client or the client reports it is
	 * disconnected.
	 */
	protected void connectCheck() {
		if (this.mqttClient == null || !this.mqttClient.isConnected()) {
			loopConnect();
		}
	}

	public int publishToApp(Response request) {
		return publishToApp(this.appId, request);
	}

	public int publishToApp(int appId, Response request) {
		String topic = MqttDefine.getAppIdTopic(appId);
		return publish(topic, request);
	}

	public int publishToToken(Response request) {
		String topic = "cn/com/obdarix/push/topic/token";
		return publish(topic, request);
	}

	public int publishToServer(Response request) {
		String topic = "cn/com/obdarix/push/topic/server";
		return publish(topic, request);
	}

	/**
	 * The whole Response is serialized by its Gson-based toString and sent as UTF-8 text.
	 */
	public int publish(String topic, Response request) {
		LOGGER.d(String.format("PUBLISH TOKEN:%s", request.getT()));
		String data = request.toString();
		return doPublish(topic, data);
	}

	public int doPublish(String topic, String data) {
		return doPublish(topic, data, MqttDefine.DEFAULT_QOS_VALUE);
	}

	public int doPublish(String topic, String data, int qos) {
		return doPublish(topic, data, qos, false);
	}

	/**
	 * Returns 1 when the publish call returns and 0 on any exception, after logging it;
	 * connectCheck may block here until a connection exists.
	 */
	public int doPublish(String topic, String data, int qos, boolean isretain) {
		int stateCode = 0;
		try {
			this.connectCheck();

			LOGGER.d(String.format("PUBLISH:TOPIC[%s]%s", topic, data));
			byte[] publishByte = data.getBytes("UTF8");
			this.mqttClient.publish(topic, publishByte, qos, isretain);
			stateCode = 1;
		} catch (Exception e) {
			LOGGER.e("PUBLISH TOPIC FAILD", e);
			if (e instanceof MqttNotConnectedException) {

			}
			e.printStackTrace();
		}
		return stateCode;
	}

	@Override
	public void published(int messageId) {
		LOGGER.i("PUBLISHED DONE messageID：" + messageId);
		if (this.mqttResponseCallback != null) {
			this.mqttResponseCallback.published(messageId);
		}
	}

	@Override
	public void subscribed(int messageId, byte[] grantedQos) {
		LOGGER.i("SUBSCRIBED DONE messageID：" + messageId + " data: "
				+ new String(grantedQos));
		if (this.mqttResponseCallback != null) {
			this.mqttResponseCallback.subscribed(messageId, grantedQos);
		}
	}

	@Override
	public void unsubscribed(int messageId) {
		LOGGER.i("UNSUBSCRIBED DONE messageID：" + messageId);
		if (this.mqttResponseCallback != null) {
			this.mqttResponseCallback.unsubscribed(messageId);
		}
	}

	/**
	 * The callback is told before reconnecting, because loopConnect blocks until a new connection
	 * succeeds.
	 */
	@Override
	public void connectionLost() throws Exception {
		LOGGER.i("CONNECTION LOST");
		LOGGER.i("RE CONNECT...");
		if (this.mqttResponseCallback != null) {
			this.mqttResponseCallback.connectionLost();
		}
		loopConnect();
	}

	/**
	 * The payload is decoded with the platform default charset and must start with a brace.
	 * Messages on the all, app-id and app-key topics are accepted. Token-topic messages pass only
	 * when their t field equals this.token, and every other topic is dropped. Only accepted
	 * messages raise msgNum and reach publishArriveResponse.
	 */
	@Override
	public void publishArrived(String topicName, byte[] payload, int Qos,
			boolean retained) throws Exception {
		String content = new String(payload);
		if (content == null || content.length() == 0)
			return;

		if (!content.startsWith("{")) {
			LOGGER.e("ARRIVED MESSAGE FORMAT FAILD, TOPIC[" + topicName
					+ "] Qos[" + Qos + "] RETAINED[" + retained
					+ "] payload:" + content);
			return;
		}

		String allTopic = "cn/com/obdarix/push/topic/all";
		String tokenTopic = "cn/com/obdarix/push/topic/token";
		String appKeyTopic = MqttDefine.getAppKeyTopic(this.appKey);
		String appIdTopic = MqttDefine.getAppIdTopic(this.appId);

		Gson gson = new Gson();
		Response response = gson.fromJson(content, Response.class);
		response.setJsonContent(content);

		if (allTopic.equals(topicName) || appIdTopic.equals(topicName)
				|| appKeyTopic.equals(topicName)) {
			// nothing
		} else if (tokenTopic.equals(topicName)) {
			if (!response.getT().equals(this.token)) {
				Log.d("cn.com.obdarix.android.temp", "do't receive message token,"
						+ content);
				return;
			}
		} else {
			return;
		}
		msgNum++;
		LOGGER.d("ARRIVED MESSAGE TOPIC[" + topicName + "] Qos[" + Qos
				+ "] RETAINED[" + retained + "] MSGNUM[" + msgNum
				+ "] payload:" + content);
		publishArriveResponse(topicName, payload, Qos, retained, response);
	}

	/**
	 * Payload type 1 goes to processSystemResponse and any other type to processAppResponse;
	 * without a callback, the message is only logged.
	 */
	public void publishArriveResponse(String topicName, byte[] payload,
			int Qos, boolean retained, Response response) throws Exception {
		LOGGER.d("response V[" + response.getV() + "] T[" + response.getT());

		if (this.mqttResponseCallback != null) {
			if (response.getP().getType() == 1) {
				this.mqttResponseCallback.processSystemResponse(topicName,
						payload, Qos, retained, response);
			} else {
				this.mqttResponseCallback.processAppResponse(topicName,
						payload, Qos, retained, response);
			}
		}
	}

	/**
	 * Clears the token and reconnects so that a generated client id picks up the new user id; when
	 * a retry loop is already running, this call only logs.
	 */
	public void registerUserId(String userId) {
		this.userId = userId;
		this.token = "";
		LOGGER.d("REGISTER USER " + userId);
		this.loopConnect();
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

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getToken() {
		return token;
	}

	public boolean isConnectStatus() {
		return connectStatus;
	}

	public void setConnectStatus(boolean connectStatus) {
		this.connectStatus = connectStatus;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public MqttResponseCallback getMqttResponseCallback() {
		return mqttResponseCallback;
	}

	public void setMqttResponseCallback(
			MqttResponseCallback mqttResponseCallback) {
		this.mqttResponseCallback = mqttResponseCallback;
	}

}
