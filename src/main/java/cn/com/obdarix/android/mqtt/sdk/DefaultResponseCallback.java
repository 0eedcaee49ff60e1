/*
 * A fallback MqttResponseCallback, which MqttContext.dostart creates when no callback was set.
 * dostart gives it the proxy and the Android Context through its setters. The two process methods
 * read the code from the response payload and only log the JSON content under a label for that
 * code. The other callback methods have empty bodies.
 */
package cn.com.obdarix.android.mqtt.sdk;

import android.content.Context;

import cn.com.obdarix.android.common.LOGGER;

public class DefaultResponseCallback implements MqttResponseCallback{

	Context context;
	MqttProxy mqttProxy;
	@Override
	public MqttProxy getMqttProxy() {
		return mqttProxy;
	}
	@Override
	public void setMqttProxy(MqttProxy mqttProxy) {
		this.mqttProxy = mqttProxy;
	}
	@Override
	public Context getContext(){
		return this.context;
	}
	@Override
	public void setContext(Context context){
		this.context = context;
	}
	
	@Override
	public void processSystemResponse(String topicName, byte[] data, int qos,
			boolean retained,Response response) throws Exception{
		Payload payload = response.getP();
		// Codes 1 to 7 from MqttDefine each get their own log label. Any other system code falls
		// to default and is not logged.
		switch(payload.getCode()){
		case MqttDefine.CODE_SYSTEM_NOTICE:
			//通知
			LOGGER.d("消息【通知】：" + response.getJsonContent());
			break;
		case MqttDefine.CODE_SYSTEM_MESSAGE:
			//消息
			LOGGER.d("消息【消息】：" + response.getJsonContent());
			break;
		case MqttDefine.CODE_SYSTEM_REGISTOR:
			//注册
			LOGGER.d("消息【注册用户】：" + response.getJsonContent());
			break;
		case MqttDefine.CODE_SYSTEM_CLOSE:
			//关闭
			LOGGER.d("消息【关闭客户端】：" + response.getJsonContent());
			break;
		case MqttDefine.CODE_SYSTEM_UPDATE:
			//更新
			LOGGER.d("消息【更新】：" + response.getJsonContent());
			break;
		case MqttDefine.CODE_SYSTEM_FORCED_UPDATE:
			//强制更新
			LOGGER.d("消息【强制更新】：" + response.getJsonContent());
			break;
		case MqttDefine.CODE_SYSTEM_FORCED_REGISTER:
			//强制注册
			LOGGER.d("消息【强制注册】：" + response.getJsonContent());
			break;
		default: 
			break;
		}
	}
	@Override
	public void processAppResponse(String topicName, byte[] data, int qos,
			boolean retained,Response response) throws Exception{
		
		Payload payload = response.getP();
		// Only code 10 gets its own label. Unlike the system handler, every other app code is
		// still logged, under the "other message" label.
		switch(payload.getCode()){
		case MqttDefine.CODE_RELAY_NEWMESSAGE:
			//消息
			LOGGER.d("消息【有新消息】：" + response.getJsonContent());
			break;
		default: 
			LOGGER.d("消息【其他消息】：" + response.getJsonContent());
			break;
		}
	}
	@Override
	public void published(int msgId) {
		
	}
	@Override
	public void subscribed(int msgId, byte[] grantedQos) {
		
	}
	@Override
	public void unsubscribed(int msgId) {
		
	}
	@Override
	public void connectionLost() throws Exception {
		
	}
	@Override
	public void publishArrived(String topicName, byte[] payload, int qos,
			boolean retained) throws Exception {
		
	}
	
	
	
}
