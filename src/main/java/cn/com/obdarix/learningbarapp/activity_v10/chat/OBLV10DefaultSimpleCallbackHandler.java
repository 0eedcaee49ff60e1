/*
 * Handles the simple MQTT callback set: connection loss is ignored, and each arriving message is
 * logged and checked for the 100002 prefix, which posts 20131101 to the Handler given at
 * construction, the same test the advanced handler applies.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.os.Handler;
import android.util.Log;

import com.ibm.mqtt.MqttSimpleCallback;

public class OBLV10DefaultSimpleCallbackHandler implements MqttSimpleCallback {
	
	Handler mHandler=null;
	
	public OBLV10DefaultSimpleCallbackHandler(Handler paramHandler) {
		mHandler=paramHandler;
	}

	/**
	 * 连接断开
	 */
	@Override
	public void connectionLost() throws Exception {
		
	}

	/**
	 * 4 收到消息反馈
	 */
	@Override
	public void publishArrived(String topicName, byte[] payload, int Qos, boolean retained)	throws Exception {
        String mes = new String(payload);
		Log.e("Mqtt","----------------------接收到消息-----------------------"); 
		Log.e("Mqtt","订阅主题: " + topicName); 
		Log.e("Mqtt","消息数据: " + mes);
		Log.e("Mqtt","消息级别(0,1,2): " + Qos); 
		Log.e("Mqtt","是否是实时发送的消息(false=实时，true=服务器上保留的最后消息): " + retained);
		
		if(mes!=null)
		{
	        // The length check comes first so substring(0, 6) cannot throw on short payloads.
	        if (mes.length() >= 6 && mes.substring(0, 6).equalsIgnoreCase("100002")) {  //消息通知
	            mHandler.sendEmptyMessage(20131101);
	            Log.e("Mqtt","接收到100002消息，去获取新消息");
	        }
			
		}	
	}

}
