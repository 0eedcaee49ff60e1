/*
 * Receives each message the foreground handler dispatches.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.os.Message;

/**
 * 主线程消息回调接口
 */
public interface OBLV10MessageHelperCallBack {
	public String getNewMessage(Message msg);
}
