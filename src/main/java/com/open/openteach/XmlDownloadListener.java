package com.open.openteach;

import android.os.Handler;

/**
 * Hands an XML answer to the screen's handler: message 107, arg1 the XmlType's ordinal, obj the
 * answer as an InputStream (or, when the download failed, the exception).
 */
public class XmlDownloadListener {
	public static final int DOWNLOAD_COMPLETE = 107;
	private final Handler mHandler;

	public XmlDownloadListener(Handler handler) {
		mHandler = handler;
	}

	public void onDownloadComplete(XmlType xmlType, Object result) {
		mHandler.obtainMessage(DOWNLOAD_COMPLETE, xmlType.ordinal(), 0, result).sendToTarget();
	}
}
