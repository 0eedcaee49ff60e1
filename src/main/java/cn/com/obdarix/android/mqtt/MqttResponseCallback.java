package cn.com.obdarix.android.mqtt;

import com.ibm.mqtt.MqttSimpleCallback;

/**
 * What a MqttProxyClient's user is told: each connection, each loss and each message that arrives.
 */
public interface MqttResponseCallback extends MqttSimpleCallback {

	public void connectionSuccess();
}
