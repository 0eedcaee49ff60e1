/*
 * A custom dialog that offers the update described by an OBVersionInfo. It downloads the package
 * with a cancellable DownloadTask and hands the saved file to the system installer. onCreate
 * builds the UI and slips a hidden progress panel into the message's container. The positive
 * button reveals the panel and starts the task. The negative button closes only if cancelling
 * succeeds or the task is already finished. DownloadTask sends a HEAD request for the size, then
 * streams the body in 2048-byte chunks, posting UPDATE_ONGOING, UPDATE_SUCCESS or UPDATE_FAIL to
 * ProgressHandler, which updates the bar and status text on the main looper.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.OBVersionInfo;
import cn.com.obdarix.learningbarapp.views.OBCustomDiaolog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class OBLV10AppForcedUpdateOBCDialog extends OBCustomDiaolog {

	private TextView mMsgView;
	private LinearLayout mContainer;
	private FrameLayout mPanel;
	private View mOKBtn;
	private ProgressBar mBar;
	private TextView mStatus;
	/**
	 * Set by every constructor and dereferenced in onCreate, so it must be non-null before the
	 * dialog is shown.
	 */
	private OBVersionInfo mInfo;
	/**
	 * Message codes shared between DownloadTask, which sends them, and ProgressHandler, which acts
	 * on them.
	 */
	private final int UPDATE_ONGOING = 0x00;
	private final int UPDATE_SUCCESS = 0x01;
	private final int UPDATE_FAIL = 0x02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMsgView = (TextView) this.findViewById(R.id.messageText);
		// The progress panel is added to the message text's parent so it appears in the same area
		// when the message is hidden.
		mContainer = (LinearLayout) mMsgView.getParent();
		mOKBtn = this.findViewById(R.id.OKBtn);
		Context context = this.getContext();
		Resources res = context.getResources();
		super.setIcon(res.getDrawable(R.drawable.img_dialog_warn_icon));

		mPanel = (FrameLayout) this.getLayoutInflater().inflate(
				R.layout.my_progress_bar, null);
		mContainer.addView(mPanel);
		mBar = (ProgressBar) mPanel.findViewById(R.id.bar);
		mStatus = (TextView) mPanel.findViewById(R.id.status);
		mPanel.setVisibility(View.GONE);

		// url stays null when the string is empty or malformed, and that choice selects between
		// the download branch and the invalid-address branch below.
		String urlStr = mInfo.getmVersionURL();
		URL url = null;

		if (!TextUtils.isEmpty(urlStr)) {
			try {
				url = new URL(urlStr);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		super.setTitle(String.format("版本更新：%1$sB", mInfo.getmVersionSize()));

		if (null != url) {

			super.setMessage(String.format("%1$s",
					Html.fromHtml(mInfo.getmVersionUpataContent())));

			ProgressHandler handler = new ProgressHandler(context);
			final DownloadTask task = new DownloadTask(context, url, handler);
			OnClickListener callback = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int btnIdx) {
					if (DialogInterface.BUTTON_NEGATIVE == btnIdx) {
						// A task not yet started, or one mid-download, cancels successfully; the
						// read loop then stops after its current chunk. The toast appears only
						// when cancel returns false while the task has not reached FINISHED.
						if (task.cancel(false)
								|| AsyncTask.Status.FINISHED == task.getStatus()) {
							dialog.cancel();
						} else {
							Toast.makeText(context,
									"更新就快完成，请耐心等待，之后再关闭！",
									Toast.LENGTH_LONG).show();
						}

					} else if (DialogInterface.BUTTON_POSITIVE == btnIdx) {
						mPanel.setVisibility(View.VISIBLE);
						mMsgView.setVisibility(View.GONE);
						// Hiding the OK button matters because an AsyncTask can be executed only
						// once; a second tap would throw IllegalStateException.
						mOKBtn.setVisibility(View.GONE);
						task.execute();
					}
				}
			};

			super.setOKBtn(
					res.getString(R.string.system_forced_update_dialog_update_text),
					callback);
			super.setCancalBtn(
					res.getString(R.string.system_forced_update_dialog_close_text),
					callback);

		} else {
			String msg = String.format(
					"<p>更新地址（无效）：%2$s</p>\n%1$s", mInfo.getmVersionUpataContent(),
					urlStr);
			// The HTML is converted to plain text here, so the invalid address and notes show
			// without markup.
			super.setMessage(Html.fromHtml(msg).toString());
			super.setCancalBtn(
					res.getString(R.string.system_forced_update_dialog_close_text),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismiss();
						}
					});
		}

		super.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true for KEYCODE_BACK consumes both its down and up events, so back
				// never closes the dialog; other keys pass through.
				return KeyEvent.KEYCODE_BACK == keyCode;
			}
		});
	}

	public OBLV10AppForcedUpdateOBCDialog(Context context, int theme,
			OBVersionInfo info) {
		super(context, theme);
		mInfo = info;
	}

	public OBLV10AppForcedUpdateOBCDialog(Context context, OBVersionInfo info) {
		super(context);
		mInfo = info;
	}

	public OBLV10AppForcedUpdateOBCDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener, OBVersionInfo info) {
		super(context, cancelable, cancelListener);
		mInfo = info;
	}

	/**
	 * Background download of the update; it reports progress through the UI handler and launches
	 * the installer on success.
	 */
	private class DownloadTask extends AsyncTask<Void, Void, Void> {

		private Handler handler;
		private URL downloadUrl;
		private Context context;
		private File apkFile;

		public DownloadTask(Context context, URL downloadUrl, Handler uiHandler) {
			if (null == downloadUrl) {
				// onCreate builds this task only when the URL parsed, so a null here means it was
				// used some other way.
				throw new IllegalArgumentException("Illegal download URL");
			}
			this.context = context;
			this.downloadUrl = downloadUrl;
			this.handler = uiHandler;
		}

		/**
		 * Runs on the main thread once a cancelled doInBackground returns; a file whose bar is not
		 * full is treated as partial and deleted.
		 */
		@Override
		@SuppressLint("NewApi")
		protected void onCancelled(Void result) {
			super.onCancelled(result);
			if (mBar.getProgress() != mBar.getMax()) {
				if (null != apkFile && apkFile.exists()) {
					apkFile.delete();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpURLConnection headConn = (HttpURLConnection) downloadUrl
						.openConnection();
				// A HEAD request learns the content length before any body is fetched, so the bar
				// maximum can be set first.
				headConn.setRequestMethod("HEAD");

				// Cancellation is checked between each network step so a cancel from the close
				// button stops the task early.
				if (this.isCancelled()) {
					return null;
				}

				if (HttpURLConnection.HTTP_OK == headConn.getResponseCode()) {
					// getContentLength gives -1 when the server sends no length, which skips
					// setMax and makes ProgressHandler go indeterminate. A length of 0 skips the
					// download and ends in UPDATE_FAIL.
					int fileSize = headConn.getContentLength();

					if (0 != fileSize) {
						if (fileSize > 0) {
							mBar.setMax(fileSize);
						}

						String fileName = downloadUrl.getPath();
						int idx = fileName.lastIndexOf('/');
						if (idx != -1) {
							fileName = fileName.substring(idx + 1);
						}

						apkFile = new File(
								Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
								fileName);

						if (this.isCancelled()) {
							return null;
						}

						// A second connection fetches the body, because the HEAD connection
						// returns no content.
						URLConnection dataConn = downloadUrl.openConnection();
						InputStream is = null;
						OutputStream os = null;
						int count = 0;

						try {
							is = new BufferedInputStream(
									dataConn.getInputStream());
							os = new FileOutputStream(apkFile);
							byte[] buffer = new byte[2048];

							while ((count = is.read(buffer, 0, 2048)) != -1) {
								os.write(buffer, 0, count);
								Message msg = Message.obtain();
								msg.what = UPDATE_ONGOING;
								msg.arg1 = count;
								// arg2 carries the HEAD size so the handler can tell a known total
								// from an unknown one.
								msg.arg2 = fileSize;
								handler.sendMessage(msg);

								// Checked after each chunk, so a cancel stops the download within
								// one 2048-byte read.
								if (this.isCancelled()) {
									break;
								}
							}

						} finally {

							if (is != null) {
								is.close();
							}
							if (os != null) {
								os.close();
							}
						}

						// the loop only ends before the end of the stream when cancelled
						if (count != -1) {
							return null;
						}

						if (apkFile.exists()) {
							// Returning after this skips the UPDATE_FAIL message at the end.
							handler.sendEmptyMessage(UPDATE_SUCCESS);
							Intent installApkIntent = new Intent(
									Intent.ACTION_VIEW);
							installApkIntent.setDataAndType(
									Uri.fromFile(apkFile),
									"application/vnd.android.package-archive");
							context.startActivity(installApkIntent);
							dismiss();
							return null;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Removes any partial file so a failed download leaves nothing behind in
				// Downloads.
				if (null != apkFile && apkFile.exists()) {
					apkFile.delete();
				}
			}

			// Reached on a non-200 HEAD response, a zero length, a file missing after the copy, or
			// an IOException; cancelled runs return earlier.
			handler.sendEmptyMessage(UPDATE_FAIL);

			return null;
		}

	}

	/**
	 * Bound to the main looper, so its bar and text updates run on the UI thread whichever thread
	 * sends the message.
	 */
	private class ProgressHandler extends Handler {

		public ProgressHandler(Context context) {
			super(context.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			int oldS;
			int newS;
			switch (msg.what) {
			case UPDATE_ONGOING:
				// arg2 is the HEAD length; zero or negative means unknown, so the bar becomes
				// indeterminate and no percentage is shown.
				if (msg.arg2 <= 0) {
					mBar.setIndeterminate(true);
					break;
				}
				oldS = mBar.getProgress();
				// Progress adds up chunk sizes: with a maximum of 10000, one 2048-byte chunk gives
				// 2048, and the status reads 20.5%.
				newS = oldS + msg.arg1;
				mBar.setProgress(newS);
				mStatus.setText(String.format("已经下载：%.1f%%", newS * 100f
						/ mBar.getMax()));
				break;

			case UPDATE_SUCCESS:
				mBar.setProgress(mBar.getMax());
				dismiss();
				break;

			case UPDATE_FAIL:
				// Only the panel is hidden; the message and OK button hidden when the download
				// started remain gone.
				mPanel.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}
}
