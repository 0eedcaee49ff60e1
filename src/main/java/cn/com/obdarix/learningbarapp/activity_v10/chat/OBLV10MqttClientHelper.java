/*
 * Runs as an Android service on top of the MQTT base service. It keeps the login token and
 * subscription number from its start intent, and hands bound clients a binder that sends text,
 * image, audio and icon uploads over HTTP on worker threads. Request results and failures reach
 * clients through a message handler built from a Messenger in the start intent, held in a volatile
 * field that worker threads read. ParseMessage is an AsyncTask that turns a JSON batch of message
 * items into OBLFriendMessage records, stores them through OBDataUtils, posts them to the base
 * activity's handler and raises system notifications. The static token and subscription number are
 * written when the service starts and read by both the binder and the parser, so parsing relies on
 * a start intent having arrived first.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10GuestMainActivity;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10UserMainActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.sdk.OBLV10MqttSdkContextService;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10RecSysNoticeActivity;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.Configuration;
import cn.com.obdarix.learningbarapp.utils.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service whose lifecycle ties the MQTT base service to a chat binder and to a handler for request
 * results; onCreate must run before onStartCommand, because that method casts the response
 * callback created there.
 */
public final class OBLV10MqttClientHelper extends OBLV10MqttSdkContextService {

    /**
     * Written by each non-null start intent, so it becomes null if the intent lacks the extra;
     * every binder send method then reloads it from the stored login user, but getNewMessge sends
     * whatever value is current, null included.
     */
    public static String token;
    /**
     * Used by ParseMessage to build session ids: notices use it as is, chat items append "." and
     * the sender, e.g. "u1" and sender "7" give "u1.7"; if it is null, String.valueOf yields the
     * text "null" in front.
     */
    public static String userSubNumber;

    /**
     * Set on the main thread in onStartCommand and read later on worker threads, hence volatile;
     * readers copy it into a local before the null check so a concurrent replacement cannot slip
     * in between check and use.
     */
    private volatile OBLV10MessageHandler mHandler;
    /**
     * Created once in onCreate and returned by every onBind, so all bound clients share one binder
     * instance.
     */
    private OBLV10MqttChatClient mChatClient;

    public OBLV10MqttClientHelper(){}


    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the application context, which outlives any activity that binds, for database
        // access in worker threads.
        mChatClient = new ChatBinder(getApplicationContext());
        // Replaces the base class's callback with this type so onStartCommand can cast it and hand
        // it the current message handler.
        mqttResponseCallback = new OBLV10MqttSdkResponseCallback();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base service, which starts MQTT, handles the intent after the handler is set, so the
        // first callbacks find it; its return value is passed on unchanged.
        // Android passes a null intent when it restarts a service. In that case the previous
        // token, subscription number and handler are kept.
        if (null != intent) {
            //返回登录用户的订阅号
            userSubNumber = intent.getStringExtra("user");
            token = intent.getStringExtra("token");
            Messenger messenger = intent.getParcelableExtra("messenger");
            // A start intent without a messenger keeps the current handler; one with a messenger
            // releases the old handler before swapping, so it stays live for requests already
            // started.
            if (null != messenger) {
                if (null != mHandler) {
                    mHandler.release();
                }
                mHandler = OBLV10MessageHandler.getInstance(messenger);
                ((OBLV10MqttSdkResponseCallback) mqttResponseCallback).init(mHandler);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding, whatever its intent, gets the same ChatBinder.
        return mChatClient.asBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Releases the handler before the base service tears down MQTT; in-flight worker threads
        // may still read the released handler from the field.
        if (null != mHandler) {
            mHandler.release();
        }
        super.onDestroy();
    }
    
    /**
     * Each method builds its form parameters on the calling binder thread, then starts a new
     * Thread for the HTTP request, so the call returns before the request ends; outcomes come back
     * only through mHandler and, for failures, the local message store.
     */
    private class ChatBinder extends OBLV10MqttChatClient.Stub {

        /**
         * Application context passed in from onCreate; worker threads use it to update stored
         * message state.
         */
        private Context mContext;

        ChatBinder(Context context){
            mContext=context;
        }

        @Override
        public void sendAudioFile(String fromUser, String toUser, String audioFilePath, String audioDur, final String id)
                throws RemoteException {
            // Endpoint comes from a string resource resolved through Configuration on each call,
            // not cached.
            final String path = Configuration.getInstance(OBLV10MqttClientHelper.this).getHttpUrl(
                    R.string.msg_url_sendSoundFileMessage);
            final Map<String, String> params = new HashMap<String, String>();
            params.put("fromUser", fromUser);
            params.put("toUser", toUser);
            params.put("soundLength", audioDur);
            params.put("fileSize", "23");
            // Falls back to the stored login user's token and writes it back to the static field,
            // so later calls reuse it without another lookup.
            if (null == OBLV10MqttClientHelper.token){
                OBLV10MqttClientHelper.token = OBDataUtils.getInstance(mContext).getLoginUserInfo().token;
            }
            params.put("token", OBLV10MqttClientHelper.token);
            // The caller's id is sent with the request and reused on failure to find and mark the
            // matching stored item.
            params.put("id", id);
            // Copied into a final local so the anonymous Runnable can capture it.
            final Context context = mContext;
          // The file goes in the multipart field "uploadFile" with type audio/mpeg; the path is
          // not checked here, so a missing file fails inside the worker and takes the failure path
          // below.
          final OBLV10FormFile formFile = new OBLV10FormFile(new File(audioFilePath), "uploadFile", "audio/mpeg");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // mHandler is read when the thread runs, not when sendAudioFile was
                        // called, so it may be a handler set after the call, or null.
                        OBLV10SocketHttpRequester.post(path, params, formFile, mHandler, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failure path: the local item is set to state 3 and the handler gets this
                        // id with isSuccess false. The message is sent only when mHandler is
                        // non-null, which it is only after a start intent carried a messenger.
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putBoolean("isSuccess", false);
                        if(null != context){
                            OBDataUtils.getInstance(context).updateSpecityItem(id, 3);
                        }
                        Message message = new Message();
                        message.what = 20131120;
                        message.setData(bundle);
                        OBLV10MessageHandler handler = mHandler;
                        if (null != handler) {
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();

        }

        @Override
        public void sendFile(String fromUser, String toUser, String uploadFilePath, final String id)
                throws RemoteException {
            final String path = Configuration.getInstance(OBLV10MqttClientHelper.this).getHttpUrl(
                    R.string.msg_url_sendImageFileMessage);
            final Map<String, String> params = new HashMap<String, String>();
            params.put("fromUser", fromUser);
            params.put("toUser", toUser);
            if (null == OBLV10MqttClientHelper.token){
                OBLV10MqttClientHelper.token = OBDataUtils.getInstance(mContext).getLoginUserInfo().token;
            }
            params.put("token", OBLV10MqttClientHelper.token);
            params.put("id", id);
            final Context context = mContext;
            // Multipart field "uploadFile" with type image/png, matching the audio upload except
            // for the MIME type.
            final OBLV10FormFile formFile = new OBLV10FormFile(new File(uploadFilePath), "uploadFile", "image/png");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OBLV10SocketHttpRequester.post(path, params, formFile, mHandler, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putBoolean("isSuccess", false);
                        if(null != context){
                            OBDataUtils.getInstance(context).updateSpecityItem(id, 3);
                        }
                        Message message = new Message();
                        message.what = 20131120;
                        message.setData(bundle);
                        OBLV10MessageHandler handler = mHandler;
                        if (null != handler) {
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }

        @Override
        public void sendUserIcon(String fromUser, String iconPath, int toUrlId) throws RemoteException {
            final String url = Configuration.getInstance(OBLV10MqttClientHelper.this).getHttpUrl(
                    toUrlId);
            final Map<String, String> params = new HashMap<String, String>();
            params.put("userBaseID", fromUser);
            params.put("businessId", fromUser);
            if (null == OBLV10MqttClientHelper.token){
                OBLV10MqttClientHelper.token = OBDataUtils.getInstance(mContext).getLoginUserInfo().token;
            }
            params.put("token", OBLV10MqttClientHelper.token);
            
            final OBLV10FormFile formFile = new OBLV10FormFile(new File(iconPath), "uploadFile", "image/png");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null context and no id mean a failed icon upload leaves no stored
                        // state and sends no failure message; the exception is only printed.
                        OBLV10SocketHttpRequester.post(url, params, formFile, mHandler, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        @Override
        public void sendMessage(String fromUser, String toUser, String content, final String id) throws RemoteException {
            final String path = Configuration.getInstance(OBLV10MqttClientHelper.this).getHttpUrl(R.string.msg_url_sendTextMessage);
            final Map<String, String> params = new HashMap<String, String>();
            if (null == OBLV10MqttClientHelper.token){
                OBLV10MqttClientHelper.token = OBDataUtils.getInstance(mContext).getLoginUserInfo().token;
            }
            // Token is resolved before the thread starts, so the worker never touches the shared
            // static field.
            params.put("token", OBLV10MqttClientHelper.token);
            params.put("fromUser", fromUser);
            params.put("toUser", toUser);
            params.put("content", content);
            params.put("id", id);

            final Context context = mContext;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OBLV10SocketHttpRequester.sendPOSTRequest(path, params, "UTF-8", mHandler, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putBoolean("isSuccess", false);
                        if(null != context){
                            OBDataUtils.getInstance(context).updateSpecityItem(id, 3);
                        }
                        Message message = new Message();
                        message.what = 20131120;
                        message.setData(bundle);
                        OBLV10MessageHandler handler = mHandler;
                        if (null != handler) {
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();

        }

        @Override
        public synchronized void getNewMessge(final String user) throws RemoteException {
            final String path = Configuration.getInstance(OBLV10MqttClientHelper.this).getHttpUrl(R.string.msg_url_getNewMessage);
            final Map<String, String> params = new HashMap<String, String>();
            // Unlike the send methods, this does not reload a null token from the login user.
            params.put("token",OBLV10MqttClientHelper.token);
            params.put("toUser", user);
            // Asks the server for up to 999 pending messages in one page.
            params.put("pageSize", "999");
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Null context: a failed fetch touches no stored message and sends no
                            // failure message to the handler.
                            OBLV10SocketHttpRequester.sendPOSTRequest(path, params, "UTF-8",mHandler, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * AsyncTask whose first argument is a JSON string and second a tag string; the tag selects
     * which activity message codes and notifications go out per item, and is returned as the
     * result for onPostExecute.
     */
    public static class ParseMessage extends AsyncTask<Object, String, String> {
        
        /**
         * Reused across loop iterations; after the loop it holds the last item that got far enough
         * to be created.
         */
        private OBLFriendMessage friendMessage = null;
        /**
         * Activity context used for string resources, the audio download manager and the
         * notification system service.
         */
        private OBLV10BaseActivity mContext;
        private OBDataUtils mDb;
        
        public ParseMessage(OBLV10BaseActivity context){
            mContext=context;
            mDb = OBDataUtils.getInstance(context);
        }

        @Override
        protected String doInBackground(Object... params) {
            JSONObject root = null;
            try {
                // Expected shape is {"payload":{"items":[{"message":{...}}]}}; if payload or items
                // is missing, the opt call returns null, the next dereference throws, the outer
                // catch ends parsing and the tag is still returned.
                root = new JSONObject((String)params[0]);
                JSONObject payloadObject = root.optJSONObject("payload");
                JSONArray subArrayObject = payloadObject.optJSONArray("items");
                int length = subArrayObject.length();
                for (int i = 0; i < length; i++) {
                    // Per-item guard: a missing field (JSONException) or a non-object item
                    // (NullPointerException) skips only that item; other runtime errors, such as a
                    // non-numeric type or a non-string value cast to String, reach the outer catch
                    // and stop the whole batch.
                    try {
                        JSONObject messageObject = ((JSONObject) subArrayObject.opt(i)).optJSONObject("message");
                        friendMessage = new OBLFriendMessage();
                        friendMessage.setmMsgType(messageObject.getString("type"));
                        friendMessage.setmMsgCode(messageObject.getString("code"));
                        // type and code are stored as strings but compared as ints; "2" and "21"
                        // parse to 2 and 21.
                        int type = Integer.parseInt(friendMessage.getmMsgType());
                        int code = Integer.parseInt(friendMessage.getmMsgCode());
                        
                        // Only type 1 with code 20 is a notice; type 1 with any other code falls
                        // to the chat branch below.
                        if (1 == type && 20 == code) {
                            //推送消息
                            friendMessage.setmMsgContent((String) messageObject.get("MsgContent"));
                            friendMessage.setmMsgTittle((String) messageObject.get("MsgTitle"));
                            friendMessage.setmMsgBeginTime((String) messageObject.get("MsgBeginTime"));
                            friendMessage.setmMsgEndTime((String) messageObject.get("MsgEndTime"));
                            friendMessage.setmMsgSource((String) messageObject.get("MsgSource"));
                            friendMessage.setmMsgCreateDate((String) messageObject.get("CreateDate"));
                            friendMessage.setmMsgCreateMan((String) messageObject.get("CreateMan"));
                            friendMessage.setmMsgCreateSendName((String) messageObject.get("CreateSendName"));
                            friendMessage.setmMsgStatus(messageObject.getString("MsgStatus"));
                            friendMessage.setmMegId(messageObject.getString("MsgId"));
                            friendMessage.setmMsgPostTime(messageObject.getString("postTime"));
                            // Notices are filed under the bare subscription number, with no sender
                            // suffix.
                            friendMessage.setmMsgSessionID(OBLV10MqttClientHelper.userSubNumber);
                            mDb.addNoticeMessage(friendMessage);
                        } else {
                            //订阅消息
                            friendMessage.setmMsgSessionID(new StringBuilder(String.valueOf(OBLV10MqttClientHelper.userSubNumber)).append(".").append(messageObject.getString("fromUser")).toString());
                            friendMessage.setmMsgAhthorName(messageObject.getString("fromUserName"));
                            friendMessage.setmMsgAhthorIcon(messageObject.getString("fromUserSmallFace"));
                            friendMessage.setmMsgAcceptID(messageObject.getString("toUser"));
                            friendMessage.setmMsgAhthorID(messageObject.getString("fromUser"));
                            // Any type other than 1 or 2 ends the whole batch with an empty
                            // result, leaving later items unprocessed and not stored.
                            if (2 != type && 1 != type) {
                                return "";
                            }
                            // Code 82 skips this item and the loop goes on. The fields set above
                            // are never stored.
                            if (82 == code) {
                                continue;
                            }
                            friendMessage.setmMsgStatus(messageObject.getString("status"));
                            friendMessage.setReceiveTime(messageObject.getString("postTime"));
                            friendMessage.setReceiveLocalTime(messageObject.getString("postTime"));
                            // Marks the item as received rather than sent.
                            friendMessage.setFromStatus(String.valueOf(2));

                            // Content is picked by code: 81 fixed text, 21 audio, 23 image, 20
                            // content with send status 2, any other code takes the content field
                            // as text.
                            if (81 == code) {
                                friendMessage.setmMsgContent(mContext.getString(R.string.msg_81_code));
                            }
                            //语音消息类型
                            else if (21 == code) {
                                friendMessage.setmMsgAudioUrl(messageObject.getString("url"));
                                friendMessage.setmMsgContent("[语音]");
                                // Download starts only when the item has no local audio path; the
                                // length goes through Integer.valueOf, so a non-numeric length
                                // throws NumberFormatException, which the outer catch handles by
                                // ending the batch.
                                if (friendMessage.getmMsgAudioPath() == null) {
                                    friendMessage.setmMsgVideoDuration(Integer.valueOf(messageObject.getString("length")));
                                    //下载语音文件
                                    OBLV10LearnAudioManager.getInstance(mContext).loadsoundFile(friendMessage);
                                }
                            }
                            //图片消息类型
                            else if (23 == code) {
                                friendMessage.setmMsgContent("[图片]");
                                friendMessage.setmMsgSendStatus(String.valueOf(1));
                                friendMessage.setmMsgImgUrl(messageObject.getString("url"));
                                // The small-image URL is stored as the image path.
                                friendMessage.setmMsgImgPath(messageObject.getString("smallurl"));
                            }
                            // 文件消息
                            else if (20 == code) {
                                friendMessage.setmMsgContent((String) messageObject.get("content"));
                                friendMessage.setmMsgSendStatus(String.valueOf(2));
                            }
                            // 文本消息类型
                            else {
                                friendMessage.setmMsgContent((String) messageObject.get("content"));
                            }
                            
                            // Storage is chosen by code: 80 replaces or inserts, 83 deletes every
                            // stored message of the session, e.g. code 83 from sender "7" clears
                            // "u1.7", any other code appends.
                            if (80 == code) {
                                //消息阅读
                                mDb.replaceOrInsert(friendMessage);
                            } else if (83 == code) {
                                mDb.deleteMessageBySessionid(friendMessage.getmMsgSessionID());
                            } else {
                                mDb.addFriendMessage(friendMessage);
                            }
                        }
                        
                        // Dispatch runs after storage, so activities that react to these messages
                        // find the item saved already.
                        switch (type) {
                            // Type 1 covers notices and also type 1 chat items, which were stored
                            // through the chat branch above.
                            case 1:
                                //订阅通知
                                if("20140704".equals(params[1])){
                                    // With the notice tag, the notification shows only for the
                                    // last item and only when fromMoreNotice is 101; every item is
                                    // still posted with code 20140719.
                                    if(OBLV10RecSysNoticeActivity.fromMoreNotice==101 && i==length-1){
                                        notifyUser("ticker", "200", friendMessage);
                                    }
                                    OBLV10BaseActivity.HANDLER.sendMessage(Message.obtain(OBLV10BaseActivity.HANDLER, 20140719, friendMessage));
                                }else{
                                    // Any other tag posts each item with code 20140718 and raises
                                    // a single notice notification for the last one.
                                    OBLV10BaseActivity.HANDLER.sendMessage(Message.obtain(OBLV10BaseActivity.HANDLER, 20140718, friendMessage));
                                    if (i == length - 1) {
                                        notifyUser("ticker", "200", friendMessage);
                                    }
                                }
                                break;
                            case 2:
                                if (82 != code) {
                                    // Codes 80 and 81 notify on the last item regardless of tag; a
                                    // tag branch below may notify again, but both calls use one
                                    // notification id, so the later replaces the earlier.
                                    if (80 == code) {
                                        if (i == subArrayObject.length() - 1) {
                                            notifyUser("ticker", friendMessage.getmMsgAhthorID(), friendMessage);
                                        }
                                    } else if (81 == code) {
                                        if (i == subArrayObject.length() - 1) {
                                            notifyUser("ticker", friendMessage.getmMsgAhthorID(), friendMessage);
                                        }
                                    }
                                    // 系统通知
                                    if ("20131109".equals(params[1])) {
                                        if (i == length - 1) {
                                            notifyUser("ticker", friendMessage.getmMsgAhthorID(), friendMessage);
                                            OBLV10BaseActivity.HANDLER.sendEmptyMessage(20131107);
                                        }
                                        // 学友私信
                                    } else if ("20131108".equals(params[1])) {
                                        // Notifies unless that sender's chat is open; fromUser 0
                                        // means none is open, so 0 always notifies, while fromUser
                                        // 7 with sender "7" posts code 20131106 to the screen
                                        // instead.
                                        if (0 == OBLV10FriendPrivateLetterChatActivity.fromUser || !friendMessage.getmMsgAhthorID().equals(String.valueOf(OBLV10FriendPrivateLetterChatActivity.fromUser))) {
                                            notifyUser("ticker", friendMessage.getmMsgAhthorID(), friendMessage);
                                        } else {
                                            OBLV10BaseActivity.HANDLER.sendMessage(Message.obtain(OBLV10BaseActivity.HANDLER, 20131106, friendMessage));
                                        }
                                        //课程班级
                                    } else if ("20131111".equals(params[1])) {
                                        if (i == length - 1) {
                                            notifyUser("ticker", friendMessage.getmMsgAhthorID(), friendMessage);
                                        }
                                        // Every item is posted with code 20131112, while the
                                        // notification shows only for the last item.
                                        OBLV10BaseActivity.HANDLER.sendMessage(Message.obtain(OBLV10BaseActivity.HANDLER, 20131112, friendMessage));
                                        //群消息
                                    } else if ("20131204".equals(params[1])) {
                                        // This tag only notifies, once for the last item; nothing
                                        // is posted to the handler.
                                        if (i == length - 1) {
                                            notifyUser("ticker", friendMessage.getmMsgAhthorID(), friendMessage);
                                        }
                                    }
                                }
                                break;
                        }
                    } catch (NullPointerException e) {
                        
                    } catch (JSONException e) {
                        
                    }
                }
            } catch (Exception e) {
                // Any error that leaves the loop lands here; items stored before it stay stored.
                e.printStackTrace();
            }
            // The tag is returned even when parsing stopped early on an exception. Only the type
            // check above returns "".
            return (String) params[1];
        }
        
        /**
         * Does nothing unless Constants.IS_SHOW_NOTICE is set. Flag "200" shows the message's own
         * title and content and opens OBLV10RecSysNoticeActivity. Any other flag shows fixed
         * strings and opens the main screen for the user's role.
         */
        private void notifyUser(String ticker,String flag,OBLFriendMessage friendMessage){
            if(Constants.IS_SHOW_NOTICE){
                Notification notification;
                // Notice notifications open the notice activity in a new task; chat ones open a
                // main screen chosen by login role.
                if("200".equals(flag)){
                    Intent notificationIntent = new Intent(mContext, OBLV10RecSysNoticeActivity.class);
                    notificationIntent.setAction("cn.com.learningbar.action.recevierNMessage");
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent.putExtra("notification", 20131128);
                    // Request code 0 and FLAG_CANCEL_CURRENT replace the earlier PendingIntent
                    // each time, so only the newest notification's tap target stays valid.
                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    NotificationManager nm =  (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    notification = new NotificationCompat.Builder(mContext)
                            .setContentTitle(friendMessage.getmMsgTittle())
                            .setContentText(friendMessage.getmMsgContent())
                            .setTicker(mContext.getString(R.string.msg_ticker))
                            .setSmallIcon(R.drawable.img_learningbar_laucher)
                            .setLargeIcon(null)
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(contentIntent)
                            .getNotification();
                    // Sound and vibration follow configuration flags; lights and auto-cancel are
                    // always set.
                    if(Constants.IS_SHOW_VOICE){
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                    if(Constants.IS_SHOW_VIBRATTION){
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.ledARGB = 0xffff00ff;
                    // The notice notification uses a resource id as its fixed notification id, so
                    // a new notice replaces the previous one instead of stacking.
                    nm.cancel(R.string.app_version);
                    nm.notify(R.string.app_version,notification);
                }else{
                    Intent notificationIntent;
                    // currentUser is read only when isLogin is true, because && stops early;
                    // teachers and students get the user main screen, everyone else the guest one.
                    if (OBMainApp.isLogin && ("teacher".equals(OBMainApp.currentUser.userRoleType) || "student".equals(OBMainApp.currentUser.userRoleType))) {
                        notificationIntent = new Intent(mContext, OBLV10UserMainActivity.class);
                    } else {
                        notificationIntent = new Intent(mContext, OBLV10GuestMainActivity.class);
                    }
                    notificationIntent.setAction("cn.com.learningbar.action.recevierMessage");
                    // Unlike the notice branch, only CLEAR_TOP is set here, with no NEW_TASK flag.
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent.putExtra("notification", 20131128);
                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    NotificationManager nm =  (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    notification = new NotificationCompat.Builder(mContext)
                            .setContentTitle(mContext.getString(R.string.msg_title))
                            .setContentText(mContext.getString(R.string.msg_content))
                            .setTicker(mContext.getString(R.string.msg_ticker))
                            .setSmallIcon(R.drawable.img_learningbar_laucher)
                            .setLargeIcon(null)
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(contentIntent)
                            .getNotification();
                    if(Constants.IS_SHOW_VOICE){
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                    if(Constants.IS_SHOW_VIBRATTION){
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.ledARGB = 0xffff00ff;
                    // A different fixed id than the notice branch, so one chat notification and
                    // one notice notification can show side by side, each replacing its own
                    // earlier one.
                    nm.cancel(R.string.app_version_name);
                    nm.notify(R.string.app_version_name,notification);
                }
            }
        }
        
    }
    
}
