/*
 * Dispatches responses handed over by the MQTT SDK's default callback. System-level codes go to
 * the notice, message, close, update, forced-update and forced-register handlers, and app-level
 * code 10 goes to a new-message hook. Handlers read string fields from the response's data map
 * through ConvertUtil. A notice becomes a status-bar notification, while the two update handlers
 * build an alert dialog that show() posts to the main thread. Every handler returns true except
 * the new-message hook, which returns false.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;

import cn.com.obdarix.android.common.LOGGER;
import cn.com.obdarix.android.mqtt.sdk.ConvertUtil;
import cn.com.obdarix.android.mqtt.sdk.DefaultResponseCallback;
import cn.com.obdarix.android.mqtt.sdk.MqttContext;
import cn.com.obdarix.android.mqtt.sdk.Response;
import cn.com.obdarix.learningbarapp.R;

import java.util.Map;

public class OBLV10DefaultMqttSdkResponseCallback extends DefaultResponseCallback{
	@Override
	public void publishArrived(String topicName, byte[] payload, int Qos,boolean retained) throws Exception {
		// Adds nothing to the parent's handling of an arriving publish; it only forwards the same
		// arguments.
		super.publishArrived(topicName, payload, Qos, retained);
	}
	
	/**
	 * 系统服务消息分发.
	 */
	@Override
	public void processSystemResponse(String topicName, byte[] payload,
			int Qos, boolean retained, Response response) throws Exception {
		// Codes without a case, such as 3 or 8, fall to default and are ignored.
		switch (response.getP().getCode()) {
		case 1:
			sytemNotice(response);
			break;
		case 2:
			sytemMessage(response);
			break;
		case 4:
			sytemClose(response);
			break;
		case 5:
			sytemUpdate(response);
			break;
		case 6:
			sytemForcedUpdate(response);
			break;
		case 7:
			sytemForcedRegister(response);
			break;
		default:
			break;
		}
	}
	
	/**
	 * (用户服务级别)消息分发.
	 */
	@Override
	public void processAppResponse(String topicName, byte[] payload,
			int Qos, boolean retained, Response response) throws Exception {
		// Only code 10 is handled at app level; any other code is dropped.
		switch (response.getP().getCode()) {
		case 10:
			bunsessNewMessage(response);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The default does nothing and reports the message as not handled; subclasses can override it
	 * to consume new messages.
	 */
	protected boolean bunsessNewMessage(Response response){
			
			return false;
			
	}
	
	/**
	 * 系统公告.
	 */
	@SuppressLint("NewApi") 
	protected boolean sytemNotice(Response response){
		    NotificationManager nManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);  
			Map<String,Object>data=response.getP().getData();
            String title=ConvertUtil.getString(data, "title");
            String content=ConvertUtil.getString(data, "content");
			// Auto-cancel removes the notification when tapped, and only the default sound is
			// used. getNotification() is the older builder call that returns the built
			// Notification.
			Notification notification = new NotificationCompat.Builder(getContext())
			    .setAutoCancel(true)
			    .setTicker(content).setContentTitle(title)
			    .setSmallIcon(R.drawable.ic_launcher).setContentText(content)
			    .setDefaults(Notification.DEFAULT_SOUND)
			    .setWhen(System.currentTimeMillis())
			    .getNotification();
			   
			// The id is fixed at 0, so a newer notice replaces one still on screen instead of
			// adding a second.
			nManager.notify(0, notification);
			return true;
	}
	
	/**
	 * 系统消息.
	 */
	protected boolean sytemMessage(Response response){
			Map<String,Object>data=response.getP().getData();
            String title=ConvertUtil.getString(data, "title");
            String content=ConvertUtil.getString(data, "content");
			return true;
	}
		
	/**
	 * 关闭长连接.
	 */
	protected boolean sytemClose(Response response){
			LOGGER.d("COLSE MQTT.");
			// Closes the shared MQTT connection from inside its own callback; the service's
			// onDestroy also calls close.
			MqttContext.close();
			return true;
	}
	
	/**
	 * 软件更新.
	 */
	protected boolean sytemUpdate(Response response){
			Map<String,Object>data=response.getP().getData();
            String version=ConvertUtil.getString(data, "version");
            // The version from the payload is joined into the message text. Both buttons have null
            // listeners, so either one only dismisses the dialog.
            show(new AlertDialog.Builder(getContext()) 
            .setTitle("\u7cfb\ufffd???????\ufffd\ufffd?????") 
            .setMessage("?????\ufffd\ufffd?????"+version+"\ufffd????\ufffd???\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd????\ufffd\ufffd????????\ufffd?") 
            .setPositiveButton("???", null) 
            .setNegativeButton("???", null)); 
			return true;
	}
		
	/**
	 * 强制升级.
	 */
	public boolean sytemForcedUpdate(Response response){
			Map<String,Object>data=response.getP().getData();
            String forced=ConvertUtil.getString(data, "forced");
            String version=ConvertUtil.getString(data, "version");
            // Unlike sytemUpdate, the negative button ends the whole process with System.exit(0),
            // while the positive button only dismisses.
            show(new AlertDialog.Builder(getContext()) 
            .setTitle("\u7cfb\ufffd???????\ufffd\ufffd?????") 
            .setMessage("\u7cfb\ufffd????????\u5927\ufffd?\ufffd\ufffd??\ufffd????\ufffd?\ufffd?\ufffd??????\ufffd\ufffd?????"+version+"\ufffd?\u8bf7\ufffd??\u8f7d\ufffd??\ufffd????") 
            .setPositiveButton("\ufffd?\u8f7d\ufffd??\ufffd?", null) 
            .setNegativeButton("??\ufffd\ufffd??\u7cfb\ufffd??", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LOGGER.e("CLOSE APPLICATION.");
					System.exit(0);
				}
			})); 
			return true;
	}

	/**
	 * Messages arrive on the MQTT thread and the context is the service, so the dialog is built
	 * on the main thread and shown as a system alert.
	 */
	private void show(final AlertDialog.Builder builder){
		// create() and show() run later on the main looper, not on the calling thread.
		// TYPE_SYSTEM_ALERT lets the dialog appear without an Activity window, which Android
		// allows only with the system alert window permission.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = builder.create();
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}
		});
	}
		
	
	/**
	 * 强制注册.
	 */
	public boolean sytemForcedRegister(Response response){
			// Accepts code 7 and reports it handled without acting on it.
			return true;
	}
	
}
