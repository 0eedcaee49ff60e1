/*
 * Specializes MqttTemplate into a client that reports connection success to a MqttResponseCallback
 * and re-registers on every heartbeat. connect installs a MqttResponseCallbackHandler before the
 * base connect runs, so the handler is registered on each new MqttClient. heartbeat reconnects if
 * needed and publishes the registration message; both start and registerUser trigger it.
 * publishToServer does not use the MQTT link: it posts a push request over HTTP.
 */
package cn.com.obdarix.android.mqtt;

import cn.com.obdarix.android.http.BusinessResponseCallBack;
import cn.com.obdarix.android.http.HttpResponseUtil;
import cn.com.obdarix.android.mqtt.response.SendPushServerResponse;

import com.ibm.mqtt.MqttException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 
 *实例化的mqtt客户端，请根据你的应用实现运行的状态并在start方法中start(false)
 * 
 */
public class MqttProxyClient extends MqttTemplate {
	MqttResponseCallback mqttResponseCallback;
	/**
	 * 
	 * @param connectionString , like:tcp://ip:1883 or tcp://domain:1883
	 * @param mqttResponseCallback 
	 */
	public MqttProxyClient(String connectionString, MqttResponseCallback mqttResponseCallback ) {
		  super(connectionString);
		  this.mqttResponseCallback=mqttResponseCallback;
	}
	
	public MqttProxyClient(String connectionString ) {
		 super(connectionString);
		 mqttResponseCallback=new DefaultMqttResponseCallback();
	}
	@Override
	protected void connect() throws MqttException {
		  // This must come before super.connect, which registers mqttAdvancedCallback on each
		  // MqttClient it creates; setting it afterwards would only affect the next connect.
		  setMqttAdvancedCallback(new MqttResponseCallbackHandler(this, mqttResponseCallback));
		  super.connect();
	}
	
	@Override
	void connectionSuccess() {
		// super.connectionSuccess runs heartbeat, so the registration is published before the
		// response callback hears of the connection.
		super.connectionSuccess() ;
		if(mqttResponseCallback!=null)  mqttResponseCallback.connectionSuccess();
	}
	 
    
    @Override
	void heartbeat() {
		// 重连检查
		connectCheck();
		// 注册TOKEN
		register();
		
	}
	

	public void start() {
		 start(true);
	}

 	/**
 	 * 订阅默认topic并注册
 	 * @param isloop 是否阻塞当前线程循环等待
 	 */
	public void start(boolean isloop) {
		 // On a first connection, subscribe's connect already publishes the registration through
		 // connectionSuccess, so the explicit heartbeat publishes it once more.
		 List<String> topics = getDefaultTopics();
		 subscribe(topics);
		 heartbeat();
		 // With isloop true this never returns: the thread sleeps in one-second steps forever.
		 if(isloop)
		 while (true) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 }
	}
	
	public void registerUser(String userid) {
		  this.userId=userid ;
		   heartbeat();
	 }

	public void publishToServer(String pushHostUrl,String appkey, String toUser, int type, int code, String data,  BusinessResponseCallBack<SendPushServerResponse> callBack) {
		 String url=pushHostUrl+"/api/push/mqtt/fullPostPush2user.json";
		 Map bodyParams  =  buildParams(appkey,type,code,appkey,userId,token,data);
		 bodyParams.put("toUser", toUser);
		 HttpResponseUtil.post(url, null, bodyParams,  SendPushServerResponse.class, callBack);
	   				
	  }
	protected Map buildParams(String toAppkey,  int type ,int code,String fromAppKey,String fromUser,String fromToken,String data){
		 Map bodyParams  = new LinkedHashMap();
		 bodyParams.put("toAppkey", toAppkey);
	 	 bodyParams.put("type", type);
		 bodyParams.put("code", code);
		 bodyParams.put("fromAppKey", fromAppKey);
		 bodyParams.put("fromUser", fromUser); 
		 bodyParams.put("fromToken", fromToken); 
		 String encode="";
			try {
				// data is URL-encoded as UTF-8 before it becomes a form field; if encoding fails,
				// the field holds an empty string.
				encode = URLEncoder.encode(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		 bodyParams.put("data", encode);
		 return bodyParams;
	}
 	
	public MqttResponseCallback getMqttResponseCallback() {
		return mqttResponseCallback;
	}
	public void setMqttResponseCallback(MqttResponseCallback mqttResponseCallback) {
		this.mqttResponseCallback = mqttResponseCallback;
	}

}
