package com.ibm.mqtt;

/** Stand-in for IBM's MQTT client library (com.ibm.mqtt): the message store interface (the stand-in client keeps nothing). */
public interface MqttPersistence {

	void open(String clientId, String serverUri) throws MqttPersistenceException;

	void close();

	void reset() throws MqttPersistenceException;

	byte[][] getAllSentMessages() throws MqttPersistenceException;

	byte[][] getAllReceivedMessages() throws MqttPersistenceException;

	void addSentMessage(int messageId, byte[] message) throws MqttPersistenceException;

	void updSentMessage(int messageId, byte[] message) throws MqttPersistenceException;

	void delSentMessage(int messageId) throws MqttPersistenceException;

	void addReceivedMessage(int messageId, byte[] message) throws MqttPersistenceException;

	void delReceivedMessage(int messageId) throws MqttPersistenceException;
}
