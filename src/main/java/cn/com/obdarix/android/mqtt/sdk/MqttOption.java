package cn.com.obdarix.android.mqtt.sdk;

import android.content.Context;

/**
 * What MqttContext needs to build its proxy. An empty token makes the proxy draw a random client id
 * on each connect.
 */
public class MqttOption {

	Context context;
	String connectString;
	int appId;
	String userId;
	String appKey;
	String appSecret;
	String token;

	public MqttOption(Context context, String connectString, int appId, String userId, String appKey,
			String appSecret, String token) {
		this.context = context;
		this.connectString = connectString;
		this.appId = appId;
		this.userId = userId;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.token = token;
	}

	public Context getContext() {
		return context;
	}

	public String getConnectString() {
		return connectString;
	}

	public int getAppId() {
		return appId;
	}

	public String getUserId() {
		return userId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getToken() {
		return token;
	}
}
