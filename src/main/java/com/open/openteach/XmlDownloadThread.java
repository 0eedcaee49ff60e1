/*
 * Runs one request described by a DownloadParam on its own thread and passes the listener either
 * the whole body as an in-memory stream or the IOException that stopped it. Both setters must be
 * called before start, since run reads the two fields without checking them.
 */
package com.open.openteach;

import com.open.openteach.entity.DownloadParam;
import com.open.openteach.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one XML answer of the e-book server and hands it, read whole, to its listener.
 */
public class XmlDownloadThread extends Thread {
	private XmlDownloadListener mListener;
	private DownloadParam mParam;

	public void setDownloadListener(XmlDownloadListener listener) {
		mListener = listener;
	}

	public void setDownloadParam(DownloadParam param) {
		mParam = param;
	}

	@Override
	public void run() {
		// Holds either a ByteArrayInputStream or an IOException, which the listener's receiver
		// tells apart by type.
		Object result;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mParam.getDownloadUrl()).openConnection();
			conn.setRequestMethod(mParam.getRequestMethod());
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (mParam.getCookie() != null) {
				conn.setRequestProperty("Cookie", mParam.getCookie());
			}
			// Only 200 counts as success; any other status, redirects included, becomes an
			// IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				Utils.copy(in, out);
			} finally {
				in.close();
				conn.disconnect();
			}
			// The body is buffered whole, so the stream handed on stays readable after the
			// connection is closed.
			result = new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			result = e;
		}
		// Called on this worker thread; XmlDownloadListener moves the result onto its handler's
		// thread as a message.
		mListener.onDownloadComplete(mParam.getXmlType(), result);
	}
}
