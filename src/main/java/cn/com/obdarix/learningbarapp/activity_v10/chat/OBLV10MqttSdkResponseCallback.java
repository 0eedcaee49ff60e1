/*
 * Relays MQTT SDK callbacks to an OBLV10MessageHandler as numeric message codes, and offers static
 * helpers that take the connected activity and act on the UI. The instance callbacks only post
 * codes, and the closed-session callback also cancels a notification. The helpers log the user out
 * after a remote close, restart MQTT when no network is active, and open a forced-update dialog
 * when the installed version is older than the one pushed. init must run before any callback
 * fires, because mHandler starts out null.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;

import cn.com.obdarix.android.mqtt.sdk.ConvertUtil;
import cn.com.obdarix.android.mqtt.sdk.Response;
import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10LoginActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.sdk.OBLV10DefaultMqttSdkResponseCallback;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10AppForcedUpdateDialog;
import cn.com.obdarix.learningbarapp.utils.Configuration;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Map;

public class OBLV10MqttSdkResponseCallback extends OBLV10DefaultMqttSdkResponseCallback {

	/**
	 * Target for every code this callback posts; it is set only through init.
	 */
	private OBLV10MessageHandler mHandler;

	public OBLV10MqttSdkResponseCallback() {
	}

	public void init(OBLV10MessageHandler handler) {
		this.mHandler = handler;
	}

	@Override
	public void processSystemResponse(String topicName, byte[] data, int Qos,
			boolean retained, Response response) throws Exception {
		super.processSystemResponse(topicName, data, Qos, retained, response);
	}

	@Override
	public void processAppResponse(String topicName, byte[] data, int Qos,
			boolean retained, Response response) throws Exception {
		super.processAppResponse(topicName, data, Qos, retained, response);
	}

	@Override
	protected boolean bunsessNewMessage(Response response) {
		// Posts the same code as a completed subscription, so the handler treats a new message and
		// a subscription alike.
		mHandler.sendEmptyMessage(20131101);
		return true;
	}

	@Override
	public void subscribed(int messageId, byte[] grantedQos) {
		super.subscribed(messageId, grantedQos);
		mHandler.sendEmptyMessage(20131101);
	}

	@Override
	public void unsubscribed(int messageId) {
		super.unsubscribed(messageId);
	}

	@Override
	protected boolean sytemClose(Response response) {
		// Posts the close code first, then cancels the notification whose id is the
		// R.string.app_version resource id, then lets the superclass finish.
		mHandler.sendEmptyMessage(201411172);
		NotificationManager notificationManager = (NotificationManager) getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(R.string.app_version);
		return super.sytemClose(response);
	}

	@Override
	public boolean sytemForcedUpdate(final Response response) {
		// The payload data is cast to Serializable so it can ride in Message.obj; data that is not
		// Serializable throws ClassCastException here.
		mHandler.sendMessage(Message.obtain(mHandler,
				201411171, (Serializable) response
						.getP().getData()));
		return true;
	}

	@Override
	public void connectionLost() throws Exception {
		mHandler.sendEmptyMessage(201411173);
	}

	/**
	 * Does nothing for a null activity. Otherwise it closes MQTT, clears the current user and
	 * finishes every other activity, then alerts the user: by notification when the app is in the
	 * background, by dialog when it is in the foreground.
	 */
	public static void systemClose(final OBLV10BaseActivity mConnectedActivity) {
		if (mConnectedActivity == null) {
			return;
		}
		final Intent intent = new Intent(mConnectedActivity,
				OBLV10LoginActivity.class);
		mConnectedActivity.closeMqtt();
		OBMainApp.getInstance().clearCurrentUser();
		OBMainApp.getInstance().finishAllActivityWithout(mConnectedActivity);

		if (!OBMainApp.isForeground()) {
			Notification noti = new NotificationCompat.Builder(
					mConnectedActivity)
					.setSmallIcon(R.drawable.img_learningbar_laucher)
					.setContentTitle("请注意，您的账号已经在其他设备上登录！")
					.setContentText("点击重新登录")
					.setAutoCancel(true)
					.setContentIntent(
							PendingIntent.getActivity(mConnectedActivity, 0,
									intent,
									PendingIntent.FLAG_UPDATE_CURRENT))
					.getNotification();

			NotificationManager notificationManager = (NotificationManager) mConnectedActivity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The tag is the login activity's class name and the id comes from the package name's
			// hash, so a repeated close replaces the same notification rather than stacking a new
			// one.
			notificationManager.notify(OBLV10LoginActivity.class
					.getCanonicalName(), Math.abs(mConnectedActivity
					.getPackageName().hashCode()), noti);
		} else {
			// The dialog is built inside runOnUiThread, so this method can be called from a non-UI
			// thread.
			mConnectedActivity.runOnUiThread(new Runnable() {
				public void run() {
					Dialog dialog = new AlertDialog.Builder(mConnectedActivity)
							.setMessage("请注意，您的账号已经在其他设备上登录！")
							.setPositiveButton("重新登录",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Opens login and finishes the one activity that
											// finishAllActivityWithout left alive.
											mConnectedActivity
													.startActivity(intent);
											mConnectedActivity.finish();
										}
									}).create();
					// Swallow the back key so the dialog can only be left via re-login
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// Returning true consumes only the back key; every other key falls
							// through to default handling.
							if (KeyEvent.KEYCODE_BACK == keyCode) {
								return true;
							}
							return false;
						}
					});
					dialog.show();
				}
			});
		}
	}

	/**
	 * Acts only when getActiveNetworkInfo returns null: it restarts MQTT and posts code 20141030
	 * to the handler singleton. While a network is active it does nothing.
	 */
	public static void connectionLost(OBLV10BaseActivity mConnectedActivity) {
		if (mConnectedActivity == null) {
			return;
		}
		ConnectivityManager connMgr = (ConnectivityManager) mConnectedActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			mConnectedActivity.handleRestartMqtt();
			OBLV10MessageHandler.getInstance().sendEmptyMessage(
					20141030);
		}
	}

	public static void sytemForcedUpdate(
			OBLV10BaseActivity mConnectedActivity, Map payload2Map) {
		String forced = ConvertUtil.getString(payload2Map, "forced");
		// If app_version is missing, the version defaults to "". compareVersion("", "1.3.0")
		// compares "" with "1" as strings, which is negative, so the dialog still opens.
		String appVersion = Configuration.getInstance(mConnectedActivity)
				.getProperty(R.string.app_version, "");
		// Versions are compared part by part, numerically where both parts are digits. For example,
		// "1.2.0" against forced "1.3.0" gives a negative result, and the dialog opens.
		if (compareVersion(appVersion, forced) < 0) {
			final String apkUrl = ConvertUtil.getString(payload2Map,
					"update_url");
			String releaseNote = ConvertUtil.getString(payload2Map,
					"release_note");
			Bundle args = new Bundle();
			args.putString(OBLV10AppForcedUpdateDialog.APP_UPDATE_URL_KEY,
					apkUrl);
			args.putString(OBLV10AppForcedUpdateDialog.APP_RELEASE_NOTE,
					releaseNote);
			FragmentManager fragMgr = mConnectedActivity.getSupportFragmentManager();
			FragmentTransaction ft = fragMgr.beginTransaction();
			DialogFragment f = OBLV10AppForcedUpdateDialog.newInstance(args);
			// Any earlier dialog tagged "t" is removed in the same transaction, so at most one
			// update dialog is shown.
			Fragment prev = fragMgr.findFragmentByTag("t");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			ft.show(f);
			// DialogFragment.show adds the fragment under tag "t" and commits the transaction
			// built above.
			f.show(ft, "t");
		}
	}

	/**
	 * Missing trailing parts count as "0", so "1.2" equals "1.2.0". BigInteger keeps long digit
	 * runs from overflowing. Mixed parts fall back to string order, so "10a" against "9" compares
	 * "1" with "9" and is negative. Returns the first nonzero result.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c = (x.matches("\\d+") && y.matches("\\d+"))
					? new BigInteger(x).compareTo(new BigInteger(y))
					: x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

}
