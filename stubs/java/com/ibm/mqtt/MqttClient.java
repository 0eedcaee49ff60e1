package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for IBM's MQTT client (com.ibm.mqtt.MqttClient, served by no registry), handing each call on to
 * Eclipse Paho mqttv3. Addresses "tcp://host@port" become "tcp://host:port"; the persistence is ignored.
 * Callbacks run in order on a thread of this client's own (never Paho's, never the caller's), and an
 * exception they throw is printed, not passed on.
 */
public class MqttClient {

	private final String uri;
	private MqttAsyncClient client;
	private MqttAdvancedCallback handler;
	private final ThreadPoolExecutor events = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	private interface Event {
		void run() throws Exception;
	}

	public MqttClient(String connection) {
		uri = connection.replace('@', ':');
	}

	/**
	 * The persistence argument is ignored in this stub, unlike the IBM client, which keeps
	 * in-flight messages in the MqttPersistence it is given; here Paho holds them in a
	 * MemoryPersistence, so they do not outlive the process.
	 */
	public MqttClient(String connection, MqttPersistence persistence) {
		this(connection);
	}

	public void registerAdvancedHandler(MqttAdvancedCallback callback) {
		handler = callback;
	}

	public void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException {
		try {
			client = new MqttAsyncClient(uri, clientId, new MemoryPersistence());
			client.setCallback(new MqttCallback() {
				public void connectionLost(Throwable cause) {
					post(() -> handler.connectionLost());
				}

				public void messageArrived(String topic, MqttMessage m) {
					post(() -> handler.publishArrived(topic, m.getPayload(), m.getQos(), m.isRetained()));
				}

				public void deliveryComplete(IMqttDeliveryToken token) {
					post(() -> handler.published(token.getMessageId()));
				}
			});
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(cleanStart);
			options.setKeepAliveInterval(keepAlive);
			client.connect(options).waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw wrap(e);
		}
	}

	public boolean isConnected() {
		return client != null && client.isConnected();
	}

	public int subscribe(String[] topics, int[] qos) throws MqttException {
		try {
			IMqttToken token = paho().subscribe(topics, qos);
			token.waitForCompletion();
			int[] granted = token.getGrantedQos();
			byte[] grantedQos = new byte[granted.length];
			for (int i = 0; i < granted.length; i++) {
				grantedQos[i] = (byte) granted[i];
			}
			post(() -> handler.subscribed(token.getMessageId(), grantedQos));
			return token.getMessageId();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw wrap(e);
		}
	}

	public int unsubscribe(String[] topics) throws MqttException {
		try {
			IMqttToken token = paho().unsubscribe(topics);
			token.waitForCompletion();
			post(() -> handler.unsubscribed(token.getMessageId()));
			return token.getMessageId();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw wrap(e);
		}
	}

	public int publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
		try {
			IMqttDeliveryToken token = paho().publish(topic, payload, qos, retained);
			token.waitForCompletion();
			return token.getMessageId();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw wrap(e);
		}
	}

	public void disconnect() throws MqttException {
		if (client == null) {
			return;
		}
		try {
			if (client.isConnected()) {
				client.disconnect().waitForCompletion();
			}
			client.close();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw wrap(e);
		}
	}

	private MqttAsyncClient paho() throws MqttException {
		if (client == null) {
			throw new MqttNotConnectedException(null);
		}
		return client;
	}

	private void post(Event event) {
		if (handler != null) {
			events.execute(() -> {
				try {
					event.run();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			});
		}
	}

	private static MqttException wrap(org.eclipse.paho.client.mqttv3.MqttException e) {
		return e.getReasonCode() == org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_NOT_CONNECTED
				? new MqttNotConnectedException(e) : new MqttException(e);
	}
}
