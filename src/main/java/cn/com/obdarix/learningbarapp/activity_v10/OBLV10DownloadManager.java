/*
 * Sends download commands to the library's DownloadService. One shared instance keeps the context
 * it was first created with. Each public method builds an intent with the same action and a
 * numeric "type" code, usually adds the URL, and passes it to startService. Only start checks
 * storage first and also supplies a target file path.
 */
package cn.com.obdarix.learningbarapp.activity_v10;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.utils.OBSDCardFileUtil;

import com.open.downloader.service.DownloadService;
import com.open.downloader.utils.StorageUtils;

import java.io.IOException;

public class OBLV10DownloadManager {
	private Context mContext;
	
	private static OBLV10DownloadManager _instance;

	/**
	 * 获取该类实例
	 */
	public static OBLV10DownloadManager getInstance(Context context) {
		// The instance is created on the first call; later calls ignore their context argument and
		// return the instance holding the first context.
		if (_instance == null) {
			_instance = new OBLV10DownloadManager(context);
		}
		return _instance;
	}

	private OBLV10DownloadManager(Context context) {
		mContext=context;
	}
	
	/**
	 * Returns false after a toast when no SD card is present or it cannot be written; otherwise it
	 * sends the request and returns true.
	 */
	public boolean start(String url, String fileName) {

		boolean result=true;
		if (!StorageUtils.isSDCardPresent()) {
			Toast.makeText(mContext, "未发现SD卡", Toast.LENGTH_LONG).show();
			result=false;
		} else if (!StorageUtils.isSdCardWrittenable()) {
			Toast.makeText(mContext, "SD卡不能读写", Toast.LENGTH_LONG).show();
			result=false;
		} else {
			try {
				// If creating the directory fails, the error is only printed and the request is
				// still sent.
				OBSDCardFileUtil.mkdir();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(mContext, DownloadService.class);
			intent.setAction("com.open.downloader.downloadservice");
			intent.putExtra("type", 6);
			intent.putExtra("url",url);
			// The target path is derived from the URL and the given name.
			intent.putExtra("file_path",OBSDCardFileUtil.getDownloadFullPath(OBSDCardFileUtil.getFileName(url, fileName)));
			mContext.startService(intent);
		}
		return result;
	}

	public void delete(String url) {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.setAction("com.open.downloader.downloadservice");
		intent.putExtra("type", 4);
		intent.putExtra("url",url);
		mContext.startService(intent);
	}

	public void pause(String url) {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.setAction("com.open.downloader.downloadservice");
		intent.putExtra("type", 3);
		intent.putExtra("url",url);
		mContext.startService(intent);
	}

	public void pauseAll() {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.setAction("com.open.downloader.downloadservice");
		intent.putExtra("type", 10);
		mContext.startService(intent);
	}
	
}
