/*
 * Receives the IBM MQTT client's connection events. Only a lost connection is forwarded, to the
 * MqttResponseProcess given at construction. Arrived messages and the publish, subscribe and
 * unsubscribe acknowledgements are only logged.
 */
package cn.com.obdarix.android.mqtt;

import cn.com.obdarix.android.common.LOGGER;

import com.ibm.mqtt.MqttAdvancedCallback;

/**
 * MqttTemplate's handler: a lost connection makes the template reconnect; the rest is logged.
 */
public class DefaultMqttAdvancedCallbackHandler implements MqttAdvancedCallback {

	/**
	 * Told of each lost connection; the subclass passes its MqttProxyClient here.
	 */
	MqttResponseProcess process;

	public DefaultMqttAdvancedCallbackHandler(MqttResponseProcess process) {
		this.process = process;
	}

	@Override
	public void connectionLost() throws Exception {
		LOGGER.i("CONNECTION LOST");
		process.connectionLost();
	}

	@Override
	public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception {
		// The payload is decoded as UTF-8 for the log line only.
		LOGGER.d("ARRIVED MESSAGE TOPIC[" + topicName + "] payload:" + new String(payload, "UTF-8"));
	}

	@Override
	public void published(int messageId) {
		LOGGER.i("PUBLISHED DONE messageID：" + messageId);
	}

	@Override
	public void subscribed(int messageId, byte[] grantedQos) {
		LOGGER.i("SUBSCRIBED DONE messageID：" + messageId);
	}

	@Override
	public void unsubscribed(int messageId) {
		LOGGER.i("UNSUBSCRIBED DONE messageID：" + messageId);
	}
}
