package com.ibm.mqtt;

/** Stand-in for IBM's MQTT client library (com.ibm.mqtt, served by no registry): the callbacks of a connection. */
public interface MqttSimpleCallback {

	void connectionLost() throws Exception;

	void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception;
}
