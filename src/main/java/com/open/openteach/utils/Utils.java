package com.open.openteach.utils;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.open.openteach.entity.BookInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The e-book module's files: where books are kept and unpacked, opening and deleting them.
 */
public class Utils {

	/** On the bookroom's ("weishufang") Wi-Fi. */
	public static boolean isWeishufang(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info != null && info.getSSID() != null && info.getSSID().toLowerCase().contains("weishufang");
	}

	/** <external storage>/OpenTeach, made if absent. */
	public static File checkDownloadDir(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), "OpenTeach");
		dir.mkdirs();
		return dir;
	}

	/** Where books are downloaded to: <external storage>/OpenTeach/Books/<bookId>/<bookId>.zip. */
	public static String getBookPath(Context context) {
		return checkDownloadDir(context).getPath() + "/Books";
	}

	/** Where an opened book is unpacked (the shelf empties it when shown again). */
	public static File getDecDir(Context context) {
		File dir = new File(context.getCacheDir(), "dec");
		dir.mkdirs();
		return dir;
	}

	/** Copies an asset to dest unless dest is there already; a missing asset copies nothing. */
	public static void copyFileFromAssets(Context context, String assetName, String dest) {
		File file = new File(dest);
		if (file.exists()) {
			return;
		}
		try {
			InputStream in = context.getAssets().open(assetName);
			try {
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			file.delete();
			Log.w("Utils", "no asset " + assetName);
		}
	}

	/** Deletes a file or a folder with all it holds. */
	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Unpacks the book's zip into getDecDir and shows its PDF in the app's PDF viewer. */
	public static void openBook(BookInfo book, Context context) {
		File pdf = null;
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(book.getFilePath()));
			try {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					File file = new File(getDecDir(context), new File(entry.getName()).getName());
					if (!entry.isDirectory()) {
						OutputStream out = new FileOutputStream(file);
						try {
							copy(zip, out);
						} finally {
							out.close();
						}
						if (file.getName().toLowerCase().endsWith(".pdf")) {
							pdf = file;
						}
					}
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			Log.w("Utils", "can't unpack " + book.getFilePath(), e);
		}
		if (pdf == null) {
			Toast.makeText(context, "无法打开此书", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent().setClassName(context,
				"cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10PdfSmallPicsActivity");
		intent.putExtra("filepath", pdf.getPath());
		intent.putExtra("docname", book.getName());
		context.startActivity(intent);
	}

	public static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		long total = 0;
		for (int n; (n = in.read(buffer)) > 0; total += n) {
			out.write(buffer, 0, n);
		}
		return total;
	}
}
