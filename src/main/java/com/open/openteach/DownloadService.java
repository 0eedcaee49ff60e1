/*
 * Runs each queued book through download on one executor thread, so downloads never overlap and
 * run in the order added through the binder. download works out how much of the file already
 * exists, asks for the rest with a Range header, appends to the file and writes size and
 * notification progress each time the percentage changes. The book's state goes to 1 once the
 * server answers and ends at 2 on success or 3 on an IOException; the same notification id, from
 * the bookId's hash, carries the progress and the result.
 */
package com.open.openteach;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.open.openteach.entity.BookInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads books one after another into their zip files, showing the progress in a notification
 * and keeping size and state in the shelf's database (state 2 = downloaded). A download that has a
 * part already asks for the rest.
 */
public class DownloadService extends Service {
	private final DownloadBinder mBinder = new DownloadBinder();
	/**
	 * A single thread means a second book waits until the first has finished or failed.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private DataBaseAdapter mDataBaseAdapter;

	public class DownloadBinder extends Binder {
		public void addDownload(final BookInfo bookInfo) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					download(bookInfo);
				}
			});
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDataBaseAdapter = new DataBaseAdapter(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// shutdownNow interrupts the running download and drops the books still queued without
		// running them.
		mExecutor.shutdownNow();
		super.onDestroy();
	}

	private void download(BookInfo book) {
		String bookId = book.getBookId();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder notice = new Notification.Builder(this).setOngoing(true)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(book.getName() != null ? book.getName() : bookId);
		// The state written at the end unless the transfer completes; every IOException path
		// leaves it at 3.
		int state = 3;
		try {
			File file = new File(book.getFilePath());
			file.getParentFile().mkdirs();
			// The resume point is the smaller of the recorded size and the file's length: recorded
			// 5000, file 4000 bytes, so the request asks for bytes 4000 onward.
			long done = file.exists() ? Math.min(book.getDownloadSize(), file.length()) : 0;
			HttpURLConnection conn = (HttpURLConnection) new URL(book.getRequestServerPath()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (book.getCookieInfo() != null) {
				conn.setRequestProperty("Cookie", book.getCookieInfo());
			}
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				conn.disconnect();
				throw new IOException("HTTP " + code);
			}
			if (code == HttpURLConnection.HTTP_OK) {
				// A 200 means the server sent the whole file despite the Range, so counting
				// restarts at 0 and the file is opened for overwriting instead of appending.
				done = 0;
			}
			// For a 206 the content length covers only the rest: 4000 bytes kept plus 6000 sent
			// give a total of 10000.
			long total = done + conn.getContentLength();
			mDataBaseAdapter.updateBookDownloadState(bookId, 1);
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(file, done > 0);
				// The file can be longer than the resume point; cutting it there puts the appended
				// bytes right after the ones counted.
				if (done > 0) {
					((FileOutputStream) out).getChannel().truncate(done);
				}
				byte[] buffer = new byte[8192];
				int percent = -1;
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					// Writing only when the whole percentage changes caps the database updates and
					// notifications at about 101 per book instead of one per 8 KB read.
					if (total > 0 && done * 100 / total != percent) {
						percent = (int) (done * 100 / total);
						mDataBaseAdapter.updateBookDownloadSize(bookId, done);
						manager.notify(bookId.hashCode(), notice.setProgress(100, percent, false).build());
					}
				}
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} finally {
					in.close();
					conn.disconnect();
				}
			}
			// Stores the final count, which the loop may not have written since the last
			// percentage change.
			mDataBaseAdapter.updateBookDownloadSize(bookId, done);
			notice.setContentText("100%");
			state = 2;
		} catch (IOException e) {
			Log.w("DownloadService", "download of book " + bookId + " failed", e);
			notice.setContentText(e.getMessage());
		}
		// The final notice is no longer ongoing, shows the done icon and drops the progress bar,
		// whether the download succeeded or failed.
		manager.notify(bookId.hashCode(), notice.setOngoing(false).setProgress(0, 0, false)
				.setSmallIcon(android.R.drawable.stat_sys_download_done).build());
		mDataBaseAdapter.updateBookDownloadState(bookId, state);
	}
}
