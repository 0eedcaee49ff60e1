/*
 * A dialog fragment that shows release notes and offers to update. When the update URL parses, it
 * downloads the package in the background into the public Downloads folder and asks the system to
 * install it. The button's click listener starts an AsyncTask that streams the file in 2048-byte
 * chunks and posts codes to a main-looper Handler. Code 0 advances the bar, 1 fills it and
 * dismisses, and 2 hides the panel and re-enables the button. progressStatus is shared: the click
 * resets it and the Handler raises it. Closing ends the process.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("NewApi")
public class OBLV10AppForcedUpdateDialog extends DialogFragment {

	private String mReleaseNote;
	private String mUpdateUrl;
	/**
	 * Estimated progress on a fixed 0–2048 scale; reset on each update click and raised only by
	 * the Handler, never from real byte counts.
	 */
	private int progressStatus = 0;

	public static String APP_UPDATE_URL_KEY = "app_update_url";
	public static String APP_RELEASE_NOTE = "app_release";

	/**
	 * onCreate calls getString on getArguments() directly, so the fragment needs an arguments
	 * bundle, normally the one passed here.
	 */
	public static OBLV10AppForcedUpdateDialog newInstance(Bundle args) {
		OBLV10AppForcedUpdateDialog dialog = new OBLV10AppForcedUpdateDialog();
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mUpdateUrl = args.getString(APP_UPDATE_URL_KEY);
		mReleaseNote = args.getString(APP_RELEASE_NOTE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.system_forced_update_dialog,
				container);

		final TextView noteView = (TextView) view.findViewById(R.id.releaseNote);
		final View downloadPanel = view.findViewById(R.id.downloadPanel);
		final ProgressBar bar = (ProgressBar) view
				.findViewById(R.id.updateProgressBar);
		final Button updateBtn = (Button) view.findViewById(R.id.updateBtn);
		Button closeBtn = (Button) view.findViewById(R.id.closeBtn);

		if (!TextUtils.isEmpty(mReleaseNote)) {
			noteView.setText(mReleaseNote);
		}

		View.OnClickListener updateListener = null;

		if (!TextUtils.isEmpty(mUpdateUrl)) {

			try {

				final URL url = new URL(mUpdateUrl);
				final Context activity = getActivity();
				// The maximum is fixed because the file size is never read; the bar shows an
				// easing estimate, not a true fraction.
				bar.setMax(2048);

				final Handler handler = new Handler(activity.getMainLooper()) {

					@Override
					public void handleMessage(android.os.Message msg) {
						if (msg.what == 0) {
							// Each chunk closes 10% of the remaining gap, truncated to int by the
							// compound assignment: from 0 it goes 204, 388, 554 and so on. Once
							// the gap is below 10 the step truncates to 0, so chunks alone never
							// reach 2048.
							progressStatus += (2048 - progressStatus) * 0.1;
							bar.setProgress(progressStatus);

						} else if (msg.what == 1) {
							bar.setProgress(2048);
							// Runs on the main looper, so dismissing here is done on the UI thread
							// even though the message comes from the background task.
							dismiss();

						} else if (msg.what == 2) {
							downloadPanel.setVisibility(View.GONE);
							updateBtn.setEnabled(true);
						}
					}
				};

				updateListener = new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						downloadPanel.setVisibility(View.VISIBLE);
						progressStatus = 0;
						// Disabled so another tap cannot start a second task; only message 2
						// re-enables it.
						updateBtn.setEnabled(false);

						new AsyncTask<URL, Void, Void>() {

							@Override
							protected Void doInBackground(URL... args) {
								int count;

								InputStream input = null;
								OutputStream output = null;
								File file = null;

								try {
									URLConnection conn = args[0]
											.openConnection();
									try {
										input = new BufferedInputStream(
												conn.getInputStream());

										// The saved file takes the URL path's last segment, e.g.
										// /files/app.apk becomes app.apk in Downloads, overwriting
										// any file of that name.
										String fileName = args[0].getPath();
										int idx = fileName.lastIndexOf('/');
										if (idx != -1) {
											fileName = fileName.substring(idx + 1);
										}
										file = new File(
												Environment
														.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
												fileName);
										output = new FileOutputStream(file);
										byte data[] = new byte[2048];

										while ((count = input.read(data, 0, 2048)) != -1) {
											output.write(data, 0, count);
											Message msg = Message.obtain();
											msg.what = 0;
											msg.arg1 = count;
											handler.sendMessage(msg);
										}
									} finally {
										if (input != null) {
											input.close();
										}
										if (output != null) {
											output.close();
										}
									}

									// Reaching here means the read loop hit end of stream without
									// an IOException, and both streams are already closed by the
									// finally block.
									if (file != null && file.exists()) {
										Message msg = Message.obtain();
										// Message 1 is queued before the installer starts so the
										// bar fills and the dialog goes away on the main thread.
										msg.what = 1;
										handler.sendMessage(msg);
										Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
										installApkIntent.setDataAndType(Uri.fromFile(file), 
												"application/vnd.android.package-archive");
										// Uses the activity captured when the view was built, not
										// a fresh getActivity() call from the background thread.
										activity.startActivity(installApkIntent);

									} else {
										Message msg = Message.obtain();
										msg.what = 2;
										handler.sendMessage(msg);
									}

								} catch (IOException e) {
									// A partially written file is deleted before message 2 hides
									// the panel and re-enables the button for a retry.
									if (file != null && file.exists()) {
										file.delete();
									}
									Message msg = Message.obtain();
									msg.what = 2;
									handler.sendMessage(msg);
								}

								return null;
							}
						}.execute(url);
					}
				};

			} catch (MalformedURLException e) {
				// updateListener stays null here, which sends the code below into its error
				// branch.
				e.printStackTrace();
			}
		}

		// A null listener means the URL was empty or malformed; the note then shows the rejected
		// URL in place of release notes.
		if (updateListener != null) {
			updateBtn.setOnClickListener(updateListener);
		} else {
			noteView.setText(String.format(
					"Illegal url of the update site: %1$s", mUpdateUrl));
			updateBtn.setEnabled(false);
		}

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Close terminates the whole process rather than just the dialog.
				System.exit(0);
			}
		});

		return view;
	}

}
