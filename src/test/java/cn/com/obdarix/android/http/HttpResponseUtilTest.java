/*
 * Checks that MqttProxyClient.publishToServer sends its push as an HTTP POST to the given base
 * address and hands the server's reply body to the callback's onSuccess. A local HttpServer echoes
 * the method, path and body back, so one string shows exactly what was sent.
 */
package cn.com.obdarix.android.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;

import cn.com.obdarix.android.mqtt.MqttProxyClient;
import cn.com.obdarix.android.mqtt.response.SendPushServerResponse;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class HttpResponseUtilTest {

	@Test
	public void postReachesTheServerAndItsReplyComesBack() throws Exception {
		// Port 0 lets the system pick a free port; getAddress().getPort() reads it back for the
		// URL below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] reply = (ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		new MqttProxyClient("tcp://127.0.0.1@1883").publishToServer("http://127.0.0.1:" + server.getAddress().getPort(), "key", "u2", 2, 10, "hi",
				new BusinessResponseCallBack<SendPushServerResponse>() {
					public void onSuccess(SendPushServerResponse response) {
						got.add(response.getContent());
					}

					public void onFailure(String msg) {
						got.add(msg);
					}
				});
		// Either callback adds to the queue, so a failure message also lands here and fails the
		// checks below. After ten seconds poll returns null and the next line throws a
		// NullPointerException.
		String reply = got.poll(10, SECONDS);
		server.stop(0);
		assertTrue(reply, reply.startsWith("POST /api/push/mqtt/fullPostPush2user.json toAppkey=key&type=2&code=10&fromAppKey=key&fromUser=&fromToken="));
		assertTrue(reply, reply.endsWith("&data=hi&toUser=u2"));
	}
}
