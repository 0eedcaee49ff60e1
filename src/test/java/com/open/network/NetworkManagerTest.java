/*
 * Runs NetworkManager's HTTP and SOAP tasks against a local HttpServer and records which
 * DefaultCallback method each outcome reaches. The server has three paths. /echo returns the
 * posted body and the Cookie it received, and sets a session cookie. /fail always answers 500.
 * /soap echoes the SOAPAction header and the token and name elements of the envelope, sleeping
 * first for a Slow call. Recorder keeps the outcome as a word plus the reply or error, and the
 * tests poll that word because callbacks arrive asynchronously. A new server, port and manager are
 * created for every test.
 */
package com.open.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.Request;
import com.open.network.event.DefaultCallback;
import com.open.network.util.NetworkManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.com.obdarix.learningbarapp.PhoneHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    /** A reply class as the app's are: built from the body text. */
    public static class Reply {
        final String text;

        public Reply(String text) {
            this.text = text;
        }
    }

    static class Recorder extends DefaultCallback<Reply> {
        /**
         * Names the callback that fired, and stays null until one does.
         */
        String outcome;
        Reply reply;
        Throwable error;

        public void success(Reply result) { reply = result; outcome = "success"; }
        public void reportCanceledError(Throwable e) { error = e; outcome = "canceled"; }
        public void reportAuthError(Throwable e) { error = e; outcome = "auth"; }
        public void reportRuntimeError(Throwable e) { error = e; outcome = "runtime"; }
        public void reportNetworkError(Throwable e) { error = e; outcome = "network"; }
        public void reportInternalError(Throwable e) { error = e; outcome = "internal"; }
    }

    private HttpServer server;
    private String base;
    /**
     * Counted down when a Slow envelope reaches the server, so a test can act while that call is
     * held open. Each test runs on a new instance, so the count starts at 1 every time.
     */
    private final CountDownLatch slowStarted = new CountDownLatch(1);
    private Application app;
    private NetworkManager manager;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            // null on a request that carries no cookie, which then shows up as the text "null"
            // after the bar.
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            // Every echo reply sets the cookie, so a client that keeps cookies sends it on its
            // next request.
            ex.getResponseHeaders().add("Set-Cookie", "sessionid=s1; Path=/");
            reply(ex, 200, body(ex) + "|" + cookie);
        });
        server.createContext("/fail", ex -> reply(ex, 500, "boom"));
        server.createContext("/soap", ex -> {
            String envelope = body(ex);
            // Matches the opening tag of a Slow element that has attributes after its name.
            if (envelope.contains("<Slow ")) {
                slowStarted.countDown();
                // 1500 ms keeps the Slow call open long enough for a second call to finish first,
                // or for the Slow call to be cancelled.
                sleep(1500);
            }
            // Each part is null when its header or element is missing, which gives text such as
            // "null|null|null".
            String result = ex.getRequestHeaders().getFirst("SOAPAction") + "|" + element(envelope, "token")
                    + "|" + element(envelope, "name");
            reply(ex, 200, "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><EchoResponse><EchoResult>" + result + "</EchoResult></EchoResponse></soap:Body></soap:Envelope>");
        });
        // Without an executor, HttpServer handles exchanges on the thread that start creates. The
        // Slow sleep would then hold up the Echo call, and the overlap check would fail.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        manager = new NetworkManager(app);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void httpTaskBuildsTheReplyAndSendsTheSessionCookieBack() {
        // The echoed body begins with name=li, the posted field as form text; this first request
        // carries no cookie yet.
        Recorder first = http(Request.Method.POST, base + "/echo", Collections.singletonMap("name", "li"));
        assertEquals("success", first.outcome);
        assertTrue(first.reply.text, first.reply.text.startsWith("name=li"));

        Recorder second = http(Request.Method.POST, base + "/echo", Collections.singletonMap("name", "wang"));
        // The second request must carry sessionid=s1, received from the first reply, so its echo
        // ends with it.
        assertTrue(second.reply.text, second.reply.text.endsWith("|sessionid=s1"));
    }

    @Test
    public void soapTaskPostsTheEnvelopeAndReturnsTheResultText() {
        // a slow call does not hold up the one after it
        Recorder slow = new Recorder();
        // The nulls leave the Slow call without header or body values; the server only looks at
        // its element name.
        manager.startSoapTask(app, Reply.class, base + "/soap", "Slow", "urn:x", null, null, null, slow);
        // Waiting until the server holds the Slow call makes sure the Echo call below is sent
        // while it is still in progress.
        assertTrue(PhoneHelper.until(() -> slowStarted.getCount() == 0, 10000));
        Recorder cb = new Recorder();
        manager.startSoapTask(app, Reply.class, base + "/soap", "Echo", "http://tempuri.org/", "Auth",
                Collections.singletonMap("token", "t1"), Collections.singletonMap("name", "a<b"), cb);
        assertTrue(PhoneHelper.until(() -> cb.outcome != null, 10000));
        assertEquals("success", cb.outcome);
        // The action is the namespace followed by the method name. The "<" in the name value must
        // survive the request envelope and the reply envelope.
        assertEquals("http://tempuri.org/Echo|t1|a<b", cb.reply.text);
        // The Slow call is still sleeping on the server after Echo has finished, so its callback
        // has not fired yet.
        assertNull(slow.outcome);
        // The Slow call still completes afterwards.
        assertTrue(PhoneHelper.until(() -> slow.outcome != null, 10000));
    }

    @Test
    public void failuresReachTheirReportMethods() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection below is refused.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        assertEquals("network", http(Request.Method.POST, "http://127.0.0.1:" + closedPort + "/x", null).outcome);
        // A 500 answer is expected to be reported as a network error, the same as a refused
        // connection.
        assertEquals("network", http(Request.Method.GET, base + "/fail", null).outcome);

        Recorder missing = new Recorder();
        // /nothing has no context, so the server answers 404.
        manager.startSoapTask(app, Reply.class, base + "/nothing", "Echo", "urn:x", null, null, null, missing);
        assertTrue(PhoneHelper.until(() -> missing.outcome != null, 10000));
        assertEquals("network", missing.outcome);

        Recorder cancelled = new Recorder();
        manager.startSoapTask(app, Reply.class, base + "/soap", "Slow", "urn:x", null, null, null, cancelled);
        assertTrue(PhoneHelper.until(() -> slowStarted.getCount() == 0, 10000));
        // Cancelled while the server sleeps on the Slow call, so the cancel comes before any
        // reply.
        manager.cancelAllSoapTask();
        assertTrue(PhoneHelper.until(() -> cancelled.outcome != null, 10000));
        assertEquals("canceled", cancelled.outcome);
    }

    private Recorder http(int method, String url, Map<String, String> body) {
        Recorder cb = new Recorder();
        manager.startHttpTask(app, Reply.class, method, url, null, body, cb);
        // Polls up to 15 seconds for any callback to fire.
        assertTrue(PhoneHelper.until(() -> cb.outcome != null, 15000));
        return cb;
    }

    private static String body(HttpExchange ex) throws IOException {
        // Reads the whole request body as UTF-8.
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String element(String xml, String name) {
        // Non-greedy, so the group stops at the first closing tag. The match is raw text with no
        // entity decoding, and null comes back when the element is absent.
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the char count, so multi-byte text is not cut
        // off.
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }
}
