package com.ibm.mqtt;

/** Stand-in for IBM's MQTT client library (com.ibm.mqtt): adds the acknowledgement callbacks. */
public interface MqttAdvancedCallback extends MqttSimpleCallback {

	void published(int messageId);

	void subscribed(int messageId, byte[] grantedQos);

	void unsubscribed(int messageId);
}
