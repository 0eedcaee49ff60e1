/*
 * Publishes version 5 through the back-end's admin endpoint, logs in as a teacher and expects the
 * forced update dialog. Pressing OK must download the package, with the progress bar reaching its
 * maximum, close the dialog, and start an install intent for app.apk in the public Downloads
 * directory whose bytes equal the server's file. A relaunched main screen must then show no second
 * update dialog. The finally block publishes version 0 again so the newer version does not outlive
 * the test.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.me.MeTabTest;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    @Test
    public void updateDialogDownloadsThePackageWithProgressAndTheCheckRunsOnceADay() throws Exception {
        // The class has no @Before, so the fresh back-end and cleared static state are set up
        // here, and external storage is marked mounted for the download.
        MeTabTest.newPhone();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        post("/admin/publishVersion", "versionNum=5&versionName=5.0");
        try {
            LoginFlowTest.logIn("teacher1", "123456");
            assertTrue(PhoneHelper.until(() -> ShadowDialog.getLatestDialog() instanceof OBLV10AppForcedUpdateOBCDialog, 15000));
            Dialog update = ShadowDialog.getLatestDialog();
            update.findViewById(R.id.OKBtn).performClick();
            ProgressBar bar = update.findViewById(R.id.bar);
            assertTrue(PhoneHelper.until(() -> !update.isShowing(), 15000));
            // A finished download leaves the bar at its maximum and the status text at 100%.
            assertEquals(bar.getMax(), bar.getProgress());
            assertEquals("已经下载：100.0%", ((TextView) update.findViewById(R.id.status)).getText().toString());

            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk");
            assertEquals(apk.getPath(), install.getData().getPath());
            try (InputStream in = new URL("http://127.0.0.1:8080/files/app.apk").openStream()) {
                // The saved package must equal the server's file byte for byte.
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
            }

            // the same day, the main screen does not ask again
            ShadowDialog.reset();
            PhoneHelper.launch(OBLV10UserMainActivity.class, null);
            // Waits the full second, giving the relaunched screen time to show a dialog if it were
            // going to.
            PhoneHelper.until(() -> false, 1000);
            assertFalse(ShadowDialog.getLatestDialog() instanceof OBLV10AppForcedUpdateOBCDialog);
        } finally {
            post("/admin/publishVersion", "versionNum=0&versionName=1.0");
        }
    }

    /**
     * Sends a form body to a back-end path. setDoOutput turns the request into a POST, and
     * anything but a 200 answer fails the test.
     */
    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
