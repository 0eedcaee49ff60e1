package cn.com.obdarix.android.mqtt.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.com.obdarix.android.mqtt.MqttTemplate;
import cn.com.obdarix.android.mqtt.RequestData;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The push SDK against mosquitto on 127.0.0.1:1883. */
@RunWith(RobolectricTestRunner.class)
public class MqttContextTest {

	/**
	 * Holds strings for subscribe and lost events and Response objects for parsed pushes.
	 */
	final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

	class Callback extends DefaultResponseCallback {
		@Override
		public void subscribed(int msgId, byte[] grantedQos) {
			events.add("subscribed");
		}

		@Override
		public void connectionLost() {
			events.add("lost");
		}

		@Override
		public void processAppResponse(String topic, byte[] data, int qos, boolean retained, Response response) {
			events.add(response);
		}
	}

	/**
	 * Connects with in-memory persistence, so nothing is written to disk.
	 */
	static MqttClient paho(String id) throws Exception {
		MqttClient client = new MqttClient("tcp://127.0.0.1:1883", id, new MemoryPersistence());
		client.connect();
		return client;
	}

	void start() throws Exception {
		MqttContext.init(new MqttOption(RuntimeEnvironment.getApplication(), "tcp://127.0.0.1@1883", 7, "u1", "key", "secret", ""));
		MqttContext.setCallback(new Callback());
		MqttContext.start();
		assertEquals("subscribed", events.poll(10, SECONDS));
	}

	@After
	public void tearDown() throws Exception {
		MqttProxy proxy = MqttContext.getInstance().getMqttProxy();
		if (proxy != null) {
			// A separate thread joined for at most ten seconds keeps a disconnect that never
			// returns from stalling the run.
			Thread stop = new Thread(proxy::doDisconnect);
			stop.start();
			stop.join(10000);
		}
	}

	@Test
	public void pushReachesTheCallbackParsed() throws Exception {
		start();
		MqttClient server = paho(MqttClient.generateClientId());
		// The SDK, subscribed to app 7's topic, parses this JSON into a Response whose p holds
		// code 10 and the data map with from set to u2.
		server.publish(MqttDefine.getAppIdTopic(7), "{\"v\":2,\"t\":\"\",\"p\":{\"type\":2,\"code\":10,\"data\":{\"from\":\"u2\"}}}".getBytes(UTF_8), 0, false);
		Response response = (Response) events.poll(10, SECONDS);
		assertEquals(10, response.getP().getCode());
		assertEquals("u2", response.getP().getData().get("from"));
		server.disconnect();
	}

	@Test
	public void aUserRegisteredBeforeTheProxyIsBuiltConnectsUnderAShortenedClientId() throws Exception {
		MqttContext.getInstance().setMqttProxy(null);
		MqttContext.init(new MqttOption(RuntimeEnvironment.getApplication(), "tcp://127.0.0.1@1883", 7, "u1", "key", "secret", ""));
		MqttContext.setCallback(new Callback());
		String user = "0f8fad5b-d9cb-469f-a165-70867728950e";
		MqttContext.registorUser(user);
		MqttContext.start();
		// Two subscriptions arrive here, one more than start() waits for when no user is
		// registered beforehand.
		assertEquals("subscribed", events.poll(10, SECONDS));
		assertEquals("subscribed", events.poll(10, SECONDS));
		// MQTT 3.1 takes client ids of at most 23 characters
		assertEquals("a7u0f8fad5b-d9cb-469f-a", MqttContext.getInstance().getMqttProxy().getToken());
	}

	@Test
	public void proxyAndTemplatePublish() throws Exception {
		BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		MqttClient subscriber = paho(MqttClient.generateClientId());
		subscriber.subscribe("cn/com/obdarix/push/topic/#", (topic, m) -> got.add(topic + " " + new String(m.getPayload(), UTF_8)));
		MqttProxy proxy = new MqttProxy("tcp://127.0.0.1@1883", 7, "key", "secret", "u1", "");
		Response request = new Response();
		request.getP().setCode(10);
		// publishToApp should return 1 and send the request's toString form to app 7's topic,
		// where the wildcard subscriber receives it.
		assertEquals(1, proxy.publishToApp(request));
		assertEquals("cn/com/obdarix/push/topic/appid/7 " + request, got.poll(10, SECONDS));
		proxy.doDisconnect();
		MqttTemplate template = new MqttTemplate("tcp://127.0.0.1:1883");
		// A default RequestData goes out on token topic t9 as the bracketed, colon-separated
		// string checked below.
		assertEquals(1, template.publishToToken("t9", "me", new RequestData()));
		assertEquals("cn/com/obdarix/push/topic/token/t9 [0:0:1::me::1::::0]:", got.poll(10, SECONDS));
		template.disconnect();
		subscriber.disconnect();
	}

	@Test
	public void stopRestartAndConnectionLost() throws Exception {
		start();
		// The first connection's client is read from the static field. It is then polled up to 50
		// times at 100 ms, five seconds in all, until close() has dropped it.
		com.ibm.mqtt.MqttClient first = MqttProxy.mqttClient;
		MqttContext.close();
		for (int i = 0; i < 50 && first.isConnected(); i++) {
			Thread.sleep(100);
		}
		assertFalse(first.isConnected());
		// start() after close() must subscribe again.
		MqttContext.start();
		assertEquals("subscribed", events.poll(10, SECONDS));
		// a second client with the proxy's id makes the broker drop the proxy's connection
		MqttClient twin = paho(MqttContext.getInstance().getMqttProxy().getToken());
		assertEquals("lost", events.poll(10, SECONDS));
		twin.disconnect();
	}
}
