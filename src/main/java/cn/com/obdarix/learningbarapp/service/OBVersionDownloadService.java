package cn.com.obdarix.learningbarapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.open.downloader.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a new version of the app: the package at the intent's data URL is saved in the public
 * Downloads folder under the file name of the "filePath" extra. When it is complete the service
 * broadcasts "android.action.version_download" with "installPath", on which OBLV10BaseActivity
 * installs it.
 */
public class OBVersionDownloadService extends IntentService {
	private static final String TAG = "OBVersionDownloadService";

	public OBVersionDownloadService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				NetworkUtils.getFileNameFromUrl(intent.getStringExtra("filePath")));
		try {
			InputStream in = new URL(intent.getDataString()).openConnection().getInputStream();
			OutputStream out = null;
			try {
				apk.getParentFile().mkdirs();
				out = new FileOutputStream(apk);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
			}
			Intent done = new Intent("android.action.version_download");
			done.putExtra("installPath", apk.getPath());
			sendBroadcast(done);
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + intent.getDataString(), e);
			apk.delete();
		}
	}
}
