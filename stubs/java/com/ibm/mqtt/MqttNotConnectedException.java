package com.ibm.mqtt;

/** Stand-in for IBM's MQTT client library (com.ibm.mqtt): the client is not connected (Paho reason 32104). */
public class MqttNotConnectedException extends MqttException {

	public MqttNotConnectedException(Throwable cause) {
		super(cause);
	}
}
