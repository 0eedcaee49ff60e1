/*
 * Fills the MqttResponseCallback role with debug log lines, so connects, losses and arriving
 * messages are noted but nothing else reacts to them.
 */
package cn.com.obdarix.android.mqtt;

import cn.com.obdarix.android.common.LOGGER;

/**
 * Used when a MqttProxyClient gets no callback: it only logs.
 */
public class DefaultMqttResponseCallback implements MqttResponseCallback {

	@Override
	public void connectionSuccess() {
		LOGGER.d("CONNECTION SUCCESS");
	}

	@Override
	public void connectionLost() throws Exception {
		LOGGER.d("CONNECTION LOST");
	}

	@Override
	public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception {
		LOGGER.d("ARRIVED MESSAGE TOPIC[" + topicName + "] payload:" + new String(payload, "UTF-8"));
	}
}
