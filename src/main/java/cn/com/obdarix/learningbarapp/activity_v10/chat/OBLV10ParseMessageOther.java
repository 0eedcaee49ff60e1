/*
 * Parses a JSON batch of friend messages on a background thread and saves each one to the local
 * database. Unless the mode code is 20131108, it also adds each message to the unread list and
 * count held in static fields on OBLV10MessageHandler. The mode code is params[1], and it is
 * returned unchanged as the result. onPostExecute uses that code to choose which message to post
 * to the handler.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OBLV10ParseMessageOther extends AsyncTask<String, String, String> {

	/**
	 * Ends up holding only the last parsed item, and that is the one onPostExecute sends.
	 */
	OBLFriendMessage friendMessage;
	private HashMap<String, ArrayList<OBLFriendMessage>> map;
	String tempContent;
	private String message;
	private ArrayList<OBLFriendMessage> list;
	private OBLV10MessageHandler mHandler;
	private OBDataUtils mDb;

	public OBLV10ParseMessageOther(OBLV10MessageHandler handler, Context context) {
		mHandler = handler;
		mDb = OBDataUtils.getInstance(context);
	}

	@Override
	protected void onPostExecute(String result) {

		// For 20131109 a message is posted only when the unread count is positive and a handler
		// exists; the other two codes post the last message with no null check.
		if (result.equals("20131109")) {
			if (OBLV10MessageHandler.unReadMessageNum > 0 && mHandler != null) {
				mHandler.sendEmptyMessage(20131107);
			}
		}

		if (result.equals("20131108")) {
			Message msg = mHandler.obtainMessage();
			msg.obj = friendMessage;
			msg.what = 20131106;
			mHandler.sendMessage(msg);
		}

		if (result.equals("20131111")) {
			Message msg = mHandler.obtainMessage();
			msg.obj = friendMessage;
			msg.what = 20131112;
			mHandler.sendMessage(msg);
		}

	}

	@Override
	protected String doInBackground(String... params) {

		// An exception stops the loop at the failing item. Items parsed before it stay saved and
		// counted, and onPostExecute still receives params[1].
		try {
			JSONObject jsonObject = new JSONObject(params[0]);
			jsonObject = JsonHelper.getSubObject(jsonObject, "payload");
			JSONArray friends = JsonHelper.getSubArrayObject(jsonObject, "items");
			for (int i = 0; i < friends.length(); i++) {

				JSONObject mesObject = (JSONObject) friends.get(i);
				mesObject = JsonHelper.getSubObject(mesObject, "message");
				friendMessage = new OBLFriendMessage();
				// The session id is the current user's base ID, a dot, and the sender, e.g. "42.7"
				// for user 42 and sender 7.
				friendMessage.setmMsgSessionID(OBMainApp.currentUser.userBaseID + "." + mesObject.getString("fromUser"));
				friendMessage.setmMsgContent((String) mesObject.get("content"));
				friendMessage.setmMsgAcceptID(mesObject.getString("toUser"));
				friendMessage.setmMsgAhthorID(mesObject.getString("fromUser"));
				friendMessage.setmMsgType(mesObject.getString("type"));
				friendMessage.setmMsgCode(mesObject.getString("code"));
				friendMessage.setmMsgStatus(mesObject.getString("status"));
				friendMessage.setReceiveTime(mesObject.getString("postTime"));
				friendMessage.setReceiveLocalTime(mesObject.getString("postTime"));
				friendMessage.setFromStatus("2");
				mDb.addFriendMessage(friendMessage);
				tempContent = (String) mesObject.get("content");

				// The unread list and count are static and are changed here on the background
				// thread.
				if (!params[1].equals("20131108")) {
					OBLV10MessageHandler.unReadList.add(friendMessage);
					OBLV10MessageHandler.unReadMessageNum++;
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		Log.e("Mqtt", "ParseMessageOther- unReadMessageNum = " + OBLV10MessageHandler.unReadMessageNum);
		return params[1];
	}

}
