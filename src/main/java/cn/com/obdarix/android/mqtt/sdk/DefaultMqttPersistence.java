/*
 * Implements the IBM MQTT client's MqttPersistence so that nothing is stored. Each operation only
 * prints its own name to standard output. Both getAll methods return empty arrays, so a client
 * restoring from this persistence finds no sent or received messages. The add, update and delete
 * calls discard the message id and bytes they receive.
 */
package cn.com.obdarix.android.mqtt.sdk;

import com.ibm.mqtt.MqttPersistence;
import com.ibm.mqtt.MqttPersistenceException;

public class DefaultMqttPersistence implements MqttPersistence {

	@Override
	public void open(String s, String s1) throws MqttPersistenceException {
		System.out.println("MqttPersistence open ");
	}

	@Override
	public void close() {
		System.out.println("MqttPersistence close ");
	}

	@Override
	public void reset() throws MqttPersistenceException {
		System.out.println("MqttPersistence reset ");
	}

	@Override
	public byte[][] getAllSentMessages() throws MqttPersistenceException {
		System.out.println("MqttPersistence getAllSentMessages ");
		// Returns a zero-length outer array rather than null.
		return new byte[0][];
	}

	@Override
	public byte[][] getAllReceivedMessages() throws MqttPersistenceException {
		System.out.println("MqttPersistence getAllReceivedMessages ");
		return new byte[0][];
	}

	@Override
	public void addSentMessage(int i, byte[] bytes) throws MqttPersistenceException {
		System.out.println("MqttPersistence addSentMessage ");
	}

	@Override
	public void updSentMessage(int i, byte[] bytes) throws MqttPersistenceException {
		System.out.println("MqttPersistence updSentMessage ");
	}

	@Override
	public void delSentMessage(int i) throws MqttPersistenceException {
		System.out.println("MqttPersistence delSentMessage ");
	}

	@Override
	public void addReceivedMessage(int i, byte[] bytes) throws MqttPersistenceException {
		System.out.println("MqttPersistence addReceivedMessage ");
	}

	@Override
	public void delReceivedMessage(int i) throws MqttPersistenceException {
		System.out.println("MqttPersistence delReceivedMessage ");
	}

}
