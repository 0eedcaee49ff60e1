/*
 * Passes chat and system messages between threads in two modes. getInstance(Messenger) starts a
 * thread with its own Looper and returns a background handler that forwards each message through
 * the Messenger. Before forwarding, it moves a Serializable, non-Parcelable obj into the
 * "Message_obj" bundle entry. getInstance() returns the shared foreground handler, which restores
 * that entry into obj and dispatches by message code to the system callbacks or to the
 * OBLV10MessageHelperCallBack. The unread collections are static, so every instance in the process
 * shares them.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OBLV10MessageHandler extends Handler{
	
	public static HashMap<String, ArrayList<OBLFriendMessage>> unReadMessageMap = new HashMap<String, ArrayList<OBLFriendMessage>>();
	
	public static ArrayList<OBLFriendMessage> unReadList = new ArrayList<OBLFriendMessage>();
	
	public static int unReadMessageNum = 0;
	
	private OBLV10MessageHelperCallBack mCallBack;
	
	private Looper mLooper;
	
	private OBLV10BaseActivity connectedActivity;
	
	private OBLV10MqttChatClient mqttClient;

	private boolean isBackground ;
	
	private Messenger messenger;
	
	/**
	 * Quits only the looper this class created for a background instance, which ends that thread's
	 * loop; the foreground instance is left running.
	 */
	public void release(){
		if (isBackground && mLooper != null) {
			mLooper.quit();
		}
	}
	
	public static OBLV10MessageHandler getInstance(Messenger messenger) {
		final Holder holder = new Holder();
		// The looper exists only on the new thread, so the handler is built there and handed back
		// through Holder, while the caller waits on the lock until it appears.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				holder.handler = new OBLV10MessageHandler(Looper.myLooper());
				holder.handler.mLooper = Looper.myLooper();
				synchronized (holder.lock) {
					holder.lock.notifyAll();
				}
				Looper.loop();
			}
		});
		OBLV10MessageHandler handler = null;
		try {
			thread.start();
			synchronized (holder.lock) {
				// the thread may have notified already: wait only while there is no handler yet
				while (holder.handler == null) {
					try {
						holder.lock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			handler = holder.handler;
			handler.isBackground = true ;
			handler.messenger = messenger ;
		} catch (Exception e) {
			e.printStackTrace();
			handler = null;
		}
		return handler;
	}
	
	private static class SingletonHolder{
		/**
		 * Created on the first call to getInstance(); Handler's no-argument constructor binds it
		 * to the looper of whichever thread triggers that call, and that thread must have a
		 * looper.
		 */
		private static OBLV10MessageHandler mHandler = new OBLV10MessageHandler();
	}
	
	public static OBLV10MessageHandler getInstance() {
		OBLV10MessageHandler ret =  SingletonHolder.mHandler;
		// Each call marks the instance as foreground, so handleMessage dispatches locally instead
		// of forwarding.
		ret.isBackground = false ;
		return ret;
	}
	
	private OBLV10MessageHandler(){
		
	}

	/**
	 * Construct a new Handler using the supplied Looper.
	 * 
	 * @param looper
	 *            to use, must not be null.
	 *            
	 */
	private OBLV10MessageHandler(Looper looper) {
		super(looper);
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (isBackground) {
			try {
				Message message = Message.obtain(msg);
				// A Messenger carries only a Parcelable obj across processes, so a Serializable
				// obj is moved into the message's Bundle and obj is cleared; any other
				// non-Parcelable type is sent unchanged.
				if (msg.obj != null && !(msg.obj instanceof Parcelable)) {
					Log.i("lh", msg.obj.toString());
					if (msg.obj instanceof Serializable) {
						message.obj = null ;
						Bundle bundle = message.getData();
						if (bundle == null) {
							bundle = new Bundle() ;
						}
						bundle.putSerializable("Message_obj", (Serializable) msg.obj);
						message.setData(bundle);
					}
				}
				messenger.send(message) ;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			if (msg.getData() != null && msg.getData().containsKey("Message_obj")) {
				msg.obj = msg.getData().getSerializable("Message_obj");
			}
			this.handleMsg(msg) ;
		}
	}
	
	public void handleMsg(Message msg){
		switch (msg.what) {
		case 201411171://系统强制更新
			// Without a payload, this case falls through to default and is treated as an ordinary
			// message.
			if (msg.obj != null) {
				OBLV10MqttSdkResponseCallback.sytemForcedUpdate(connectedActivity, (Map<String, String>)msg.obj);
				break;
			}
			// 没有数据时按普通消息处理
		default:
			if (mCallBack != null) {
				mCallBack.getNewMessage(msg);
			} else {
				// With no callback yet, a copy is re-posted every 50 ms until one is set; a copy
				// is needed because the dispatched message is recycled after handling.
				this.sendMessageDelayed(Message.obtain(msg), 50);
			}
			super.handleMessage(msg);
			break;
		case 201411172://系统关闭
			OBLV10MqttSdkResponseCallback.systemClose(connectedActivity);
			break;
		case 201411173://Mqtt连接断开
			OBLV10MqttSdkResponseCallback.connectionLost(connectedActivity);
			break;
		}
	}

	/**
	 * 设置主线程Callback
	 */
	public void setMessageCallBack(OBLV10MessageHelperCallBack callback){
		mCallBack = callback ;
	}
	
	public void setMqttClient(OBLV10MqttChatClient client) {
		mqttClient = client;
	}
	
	public void setActivity(OBLV10BaseActivity activity){
		connectedActivity = activity ;
	}
	
	/**
	 * Shared between getInstance(Messenger) and its thread: the thread writes handler, and lock
	 * guards the caller's wait for it.
	 */
	static class Holder {
        OBLV10MessageHandler handler;
        Object lock = new Object();
    }
	
}
