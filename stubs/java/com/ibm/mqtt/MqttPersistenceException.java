package com.ibm.mqtt;

/** Stand-in for IBM's MQTT client library (com.ibm.mqtt): a failure of a MqttPersistence. */
public class MqttPersistenceException extends MqttException {

	public MqttPersistenceException(Throwable cause) {
		super(cause);
	}
}
