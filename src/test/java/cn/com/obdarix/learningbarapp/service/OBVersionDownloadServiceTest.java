/*
 * Runs OBVersionDownloadService against a one-file HTTP server and checks both its broadcast and
 * the file it writes. The test registers a receiver for the broadcast action before starting the
 * service, and starts the service with the package URL in both the data and the filePath extra. It
 * then polls until the receiver has stored the installPath extra. The expected file is app.apk in
 * the public Downloads folder, and its bytes must match what the server sent.
 */
package cn.com.obdarix.learningbarapp.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import cn.com.obdarix.learningbarapp.PhoneHelper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OBVersionDownloadServiceTest {
    private String installPath;

    @Test
    public void downloadsThePackageAndBroadcastsItsPath() throws Exception {
        byte[] apk = "PK new version".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, and the URL below reads the real one back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/app.apk", ex -> {
            // The declared length equals the body's byte count, so the client reads exactly that
            // many bytes.
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            // External storage is marked as mounted before the service runs, because the package
            // is written to the public Downloads folder.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Application app = RuntimeEnvironment.getApplication();
            // Registered before the service starts, so the broadcast cannot go out before anyone
            // listens.
            app.registerReceiver(new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    // Set from the broadcast and polled by the test; it stays null until the
                    // broadcast arrives.
                    installPath = intent.getStringExtra("installPath");
                }
            }, new IntentFilter("android.action.version_download"));

            // as OBLV10BaseActivity's update dialog starts it
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/app.apk";
            Intent intent = new Intent(app, OBVersionDownloadService.class);
            intent.setData(Uri.parse(url));
            intent.putExtra("filePath", url);
            app.startService(intent);
            assertTrue(PhoneHelper.until(() -> installPath != null, 10000));

            // The expected file takes its name from the last segment of the URL path.
            File expected = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk");
            assertEquals(expected.getPath(), installPath);
            assertArrayEquals(apk, Files.readAllBytes(expected.toPath()));
        } finally {
            // finally stops the server even when an assertion fails, which frees its port.
            server.stop(0);
        }
    }
}
