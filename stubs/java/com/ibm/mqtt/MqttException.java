package com.ibm.mqtt;

/** Stand-in for IBM's MQTT client library (com.ibm.mqtt): wraps the Eclipse Paho exception behind it. */
public class MqttException extends Exception {

	public MqttException(Throwable cause) {
		super(cause);
	}
}
