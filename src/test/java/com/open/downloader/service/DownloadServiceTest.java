/*
 * Drives a download from OBLV10DownloadManager through the download service to a listener wired
 * into a DownloaderReceiver, against a local HTTP server. It checks the order of listener events,
 * the saved bytes, pausing and a server error. Each listener call appends a short string to
 * events, so the assertions read the sequence the receiver delivered, and last gives the newest
 * entry. setUp resets the manager's singleton so it is built on the current test's application,
 * starts the server and registers the receiver. tearDown stops the server, so every test gets a
 * fresh port.
 */
package com.open.downloader.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Environment;

import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10DownloadManager;
import cn.com.obdarix.learningbarapp.utils.OBSDCardFileUtil;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/** OBLV10DownloadManager -> DownloadService -> broadcast -> DownloaderReceiver -> listener. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Shared by the server handler and the file check; each setUp refills it with the same values.
     */
    private static final byte[] BODY = new byte[100_000];

    /**
     * A thread-safe list, because listener callbacks append to it while polling conditions read
     * it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private OBLV10DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        // Byte i holds i mod 256, a repeating pattern in which a dropped or misplaced chunk
        // changes the content.
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool lets the server answer more than one request at a time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/files/", ex -> {
            // A path containing "slow" is served with a pause between chunks, so the pause test
            // has time to act.
            boolean slow = ex.getRequestURI().getPath().contains("slow");
            ex.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = ex.getResponseBody()) {
                // 100 chunks of 1000 bytes; with the slow path's 50 ms sleeps, the body takes
                // about 5 seconds to send.
                for (int at = 0; at < BODY.length; at += 1000) {
                    out.write(BODY, at, 1000);
                    out.flush();
                    if (slow) {
                        Thread.sleep(50);
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the body is then cut short.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Private static field, opened by reflection so it can be cleared.
        Field instance = OBLV10DownloadManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null); // the singleton keeps the previous test's application
        manager = OBLV10DownloadManager.getInstance(app);
        // Only broadcasts with this action reach the listener, which turns each callback into one
        // entry in events.
        app.registerReceiver(new DownloaderReceiver(new DownloadProgressListener() {
            public void onPreDownload(String url) { events.add("started"); }
            public void onDownloadAdded(String url) { events.add("added"); }
            public void onDownloadPaused(String url) { events.add("paused"); }
            public void onProgressChanged(String url, long speed, long size, long total, long percent) {
                events.add("progress " + size + "/" + total + " " + percent + "%");
            }
            public void onDownloadCompleted(String url, String filePath) { events.add("completed " + filePath); }
            public void onDownloadError(String url, Throwable t) { events.add("error " + t.getMessage()); }
        }), new IntentFilter("com.open.downloader.messagereceiver"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsTheUrlToTheDownloadFolder() throws Exception {
        assertTrue(manager.start(base + "/files/lesson.mp4", "lesson"));
        // Polls until the newest event is a completion; last returns "" on an empty list, so the
        // check works before any event arrives.
        assertTrue(PhoneHelper.until(() -> last().startsWith("completed"), 10000));

        // The expected path comes from the same helper the app uses for the download folder, given
        // the file name from the URL.
        String path = OBSDCardFileUtil.getDownloadFullPath("lesson.mp4");
        assertEquals("added", events.get(0));
        assertEquals("started", events.get(1));
        // At the end the size equals the total of 100000 bytes, so the progress reaches 100%.
        assertTrue(events.contains("progress 100000/100000 100%"));
        assertEquals("completed " + path, last());
        assertArrayEquals(BODY, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void pauseStopsTheDownload() {
        String url = base + "/files/slow.mp4";
        // The slow URL keeps the transfer going for seconds, so the pause lands mid-download.
        manager.start(url, "slow");
        assertTrue(PhoneHelper.until(() -> events.contains("started"), 10000));
        manager.pause(url);
        assertTrue(PhoneHelper.until(() -> events.contains("paused"), 10000));

        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("completed")));
        // The partial data sits at the target path plus ".download"; fewer than 100000 bytes there
        // shows the transfer stopped early.
        long kept = new File(OBSDCardFileUtil.getDownloadFullPath("slow.mp4") + ".download").length();
        assertTrue(kept + " bytes", kept < BODY.length);
    }

    @Test
    public void aMissingFileIsAnError() {
        // No server context matches /missing/, so HttpServer answers 404, and the test expects
        // that code in the error message.
        manager.start(base + "/missing/notes.pdf", "notes");
        assertTrue(PhoneHelper.until(() -> last().startsWith("error"), 10000));
        assertTrue(last(), last().contains("404"));
    }

    private String last() {
        // Gives an empty string instead of throwing when nothing has arrived yet.
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }
}
