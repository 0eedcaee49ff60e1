/*
 * Fetches and decodes a bitmap on a new thread for each call, then posts it to the main thread's
 * Handler so the callback runs on the UI thread.
 */
package com.open.openteach;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from the network on a worker thread and hands it over on the main thread.
 */
public class AsyncImageLoader {
	/**
	 * Bound to the main looper, so posted callbacks reach the UI thread whichever thread created
	 * the loader.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Bitmap bm);
	}

	public void loadBitmap(final String imageUrl, final ImageCallback callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(imageUrl).openStream();
					final Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					// When the bytes don't decode, the callback is never called.
					if (bm != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.imageLoaded(bm);
							}
						});
					}
				} catch (IOException e) {
					// A network failure is only logged; the callback is not called in that case
					// either.
					Log.w("AsyncImageLoader", "can't load " + imageUrl, e);
				}
			}
		}.start();
	}
}
