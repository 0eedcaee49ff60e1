/*
 * Logs every MQTT client event it receives (publish done, subscribe, unsubscribe, connection lost,
 * message arrived) and turns one kind of incoming message into a Handler signal. The Handler given
 * to the constructor is the only link back to the app: when an arriving payload starts with
 * 100002, the empty message 20131101 is posted to it so the receiving side can fetch new messages.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.os.Handler;
import android.util.Log;

import com.ibm.mqtt.MqttAdvancedCallback;

public class OBLV10DefaultAdvancedCallbackHandler implements MqttAdvancedCallback {
	
	/**
	 * Receives the 20131101 signal; it must be set before a matching message arrives, since
	 * publishArrived calls it directly.
	 */
	Handler mHandler=null;
	
	public OBLV10DefaultAdvancedCallbackHandler(Handler paramHandler) {
		mHandler=paramHandler;
	}

	/**
	 * 1 发布成功后反馈
	 */
	@Override
	public void published(int messageId) {
		
		Log.e("Mqtt","----------------------发布完成-----------------------");
		Log.e("Mqtt","消息ID："+messageId);
		

	}

	/**
	 * 2-1 订阅成功后反馈
	 */
	@Override
	public void subscribed(int messageId, byte[] grantedQos) {
		Log.e("Mqtt","----------------------订阅完成-----------------------");
		Log.e("Mqtt","消息ID："+messageId);
		Log.e("Mqtt","消息数据: "+ new String(grantedQos));
		
	}

	/**
	 * 2-2 取消订阅成功后反馈
	 */
	@Override
	public void unsubscribed(int messageId) {
		Log.e("Mqtt","----------------------取消订阅完成-----------------------");
		Log.e("Mqtt","消息ID："+messageId);
		
		
		
	}

	/**
	 * 3 连接断开
	 */
	@Override
	public void connectionLost() throws Exception {
		Log.e("Mqtt","----------------------连接断开-----------------------");
		Log.e("Mqtt","----------------------连接断开-----------------------");
		
	}

	/**
	 * 4 收到消息反馈
	 */
	@Override
	public void publishArrived(String topicName, byte[] payload, int Qos, boolean retained)	throws Exception {
        String mes = new String(payload);
		Log.e("Mqtt","----------------------接收到消息-----------------------"); 
		Log.e("Mqtt","消息数据: " + new String(payload)); 
		Log.e("Mqtt","订阅主题: " + topicName); 
		Log.e("Mqtt","消息数据: " + new String(payload));
		Log.e("Mqtt","消息级别(0,1,2): " + Qos); 
		Log.e("Mqtt","是否是实时发送的消息(false=实时，true=服务器上保留的最后消息): " + retained);
		
		if(mes!=null)
		{
	        // Only the first six characters are compared, ignoring case, so "100002abc" matches;
	        // shorter payloads fail the length test before substring could throw.
	        if (mes.length() >= 6 && mes.substring(0, 6).equalsIgnoreCase("100002")) {  //消息通知
	            mHandler.sendEmptyMessage(20131101);
	            Log.e("Mqtt","接收到100002消息，去获取新消息");
	        }
		}
			
		
	}
}
