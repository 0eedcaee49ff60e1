/*
 * Splits the session id into own and friend ids, fills the list from the local database, and
 * becomes the message handler's callback once the chat service connects. Each sent item is first
 * stored as a row marked sending and appended to the list. It is then handed to the chat service
 * with its row id. getNewMessage later marks that row sent or failed when code 20131120 brings the
 * id back. This friend's incoming messages arrive already stored and cause a full reload, and
 * fromUser tells the rest of the app whose chat is visible.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.group.SelectPictureActivity;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.NumberUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import java.util.ArrayList;

/**
 * Chat with one friend: the stored messages of session "<ownId>.<friendId>", sending text,
 * pictures and voice through the chat service, and the friend's new messages as they arrive.
 */
public class OBLV10FriendPrivateLetterChatActivity extends OBLV10BaseActivity implements OBLV10MessageHelperCallBack,
        View.OnClickListener, View.OnTouchListener {

    /**
     * Request codes for onActivityResult; any two distinct values work.
     */
    private static final int REQUEST_VIEW_IMAGE = 10001;
    private static final int REQUEST_PICTURE = 10002;

    /**
     * The friend id of the chat in front, 0 when none: ParseMessage shows his messages here instead
     * of notifying.
     */
    public static int fromUser;

    private String mSessionId;
    private String mOwnId;
    private String mFriendId;
    private String mFriendName;
    private String mFriendIcon;

    private ListView mListView;
    private EditText mEditText;
    private ArrayList<OBLFriendMessage> mMsgList = new ArrayList<OBLFriendMessage>();
    private OBLV10FriendChatMsgListAdapter mAdapter;
    private OBLV10LearnAudioManager mAudioManager;
    private OBDataUtils obd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.friend_private_letter_chat);
        mSessionId = getIntent().getStringExtra("sessionId");
        mFriendName = getIntent().getStringExtra("friendName");
        mFriendIcon = getIntent().getStringExtra("friendicon");
        // The session id must contain a dot, or indexOf gives -1 and substring throws. For
        // "12.345" the own id is "12" and the friend id is "345"; with more dots, the friend id is
        // everything after the first one.
        mOwnId = mSessionId.substring(0, mSessionId.indexOf('.'));
        mFriendId = mSessionId.substring(mSessionId.indexOf('.') + 1);
        setActionBarTitle(mFriendName);

        obd = OBDataUtils.getInstance(this);
        mAudioManager = OBLV10LearnAudioManager.getInstance(this);
        mListView = (ListView) findViewById(R.id.chatListView);
        mEditText = (EditText) findViewById(R.id.chatEditText);
        findViewById(R.id.chatSendBtn).setOnClickListener(this);
        findViewById(R.id.chatPictureBtn).setOnClickListener(this);
        findViewById(R.id.chatVoiceBtn).setOnTouchListener(this);
        mAdapter = new OBLV10FriendChatMsgListAdapter(this, mMsgList, mAudioManager);
        mListView.setAdapter(mAdapter);
        // The list is filled at once from the database, before any MQTT connection exists.
        loadHistory();
    }

    @Override
    protected void mqttConnected(OBLV10MqttChatClient chatClient) {
        // Until this runs, the handler does not deliver its messages to getNewMessage in this
        // activity.
        super.mqttConnected(chatClient);
        HANDLER.setMessageCallBack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so a chat returning to the front claims its friend again.
        fromUser = NumberUtil.toInt(mFriendId);
    }

    @Override
    protected void onPause() {
        // Cleared on pause, so while another screen is in front this friend's messages are no
        // longer treated as seen here.
        fromUser = 0;
        super.onPause();
    }

    /**
     * Reloads the session from the database, marks it read and scrolls to the newest message.
     */
    private void loadHistory() {
        // Cleared first so that a reload replaces the rows instead of appending duplicates.
        mMsgList.clear();
        mMsgList.addAll(obd.queryMsgHistoryBySessionid(mSessionId));
        obd.updateMessageBySessionid(mSessionId);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mMsgList.size() - 1);
    }

    /**
     * An own message is stored like a received one (author the friend, receiver oneself, so the
     * letter list finds the session), but from side "1", read, and sending (1) until the service
     * reports 20131120.
     */
    private OBLFriendMessage newRow(String code, String content) {
        // One timestamp is used for both receive times, so the two always match for own rows.
        String now = String.valueOf(System.currentTimeMillis());
        OBLFriendMessage row = new OBLFriendMessage();
        row.setmMsgSessionID(mSessionId);
        row.setmMsgType("2");
        row.setmMsgCode(code);
        row.setmMsgContent(content);
        row.setmMsgAhthorID(mFriendId);
        row.setmMsgAhthorName(mFriendName);
        row.setmMsgAhthorIcon(mFriendIcon);
        row.setmMsgAcceptID(mOwnId);
        row.setmMsgStatus("2");
        row.setmMsgSendStatus("1");
        row.setFromStatus("1");
        row.setReceiveTime(now);
        row.setReceiveLocalTime(now);
        return row;
    }

    /** Stores the row, shows it and returns its id, which the service reports back. */
    private String store(OBLFriendMessage row) {
        // The id returned by the database becomes the row's id. The chat service carries it back,
        // and the 20131120 branch matches on it.
        row.setId(String.valueOf(obd.addFriendMessage(row)));
        mMsgList.add(row);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mMsgList.size() - 1);
        return row.getId();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chatSendBtn) {
            String content = mEditText.getText().toString();
            // Text that is empty or only whitespace is not sent, and the field keeps it.
            if (content.trim().length() > 0) {
                mEditText.setText("");
                // Stored before the send, so the row is already listed as sending when the service
                // replies.
                String id = store(newRow("20", content));
                try {
                    mChatClient.sendMessage(mOwnId, mFriendId, content, id);
                } catch (RemoteException e) {
                }
            }
        } else if (v.getId() == R.id.chatPictureBtn) {
            startActivityForResult(new Intent(this, SelectPictureActivity.class), REQUEST_PICTURE);
        }
    }

    /**
     * Voice: recording while the button is held; on release a recording of at least a second is
     * sent.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mAudioManager.startAudio();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mAudioManager.stopAudio();
            long duration = mAudioManager.getDuration();
            // A duration of zero or less only shows a toast; nothing is stored or sent.
            if (duration <= 0) {
                UIUtils.getInstance().showToast(this, "录音时间太短");
            } else {
                OBLFriendMessage row = newRow("21", "[语音]");
                row.setmMsgAudioPath(mAudioManager.getAudioFilePath());
                row.setmMsgVideoDuration((int) duration);
                String id = store(row);
                try {
                    // The duration goes to the service as text, while the row stores it as an int.
                    mChatClient.sendAudioFile(mOwnId, mFriendId, row.getmMsgAudioPath(), String.valueOf(duration), id);
                } catch (RemoteException e) {
                }
            }
        }
        // Consuming every event keeps the button receiving the matching UP or CANCEL after a DOWN.
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or viewer leaves the list untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_VIEW_IMAGE) {
            // Scrolls back to the position the image viewer reports, or to the top when it sends
            // none.
            mListView.setSelection(data.getIntExtra("backPosition", 0));
        } else if (requestCode == REQUEST_PICTURE) {
            // A sent picture keeps its local path as the image url, which the list and the viewer
            // decode from the file.
            for (String path : (ArrayList<String>) data.getSerializableExtra("intent_selected_picture")) {
                // Each selected path gets its own row and its own send, in the order the picker
                // returned them.
                OBLFriendMessage row = newRow("23", "[图片]");
                row.setmMsgImgUrl(path);
                String id = store(row);
                try {
                    mChatClient.sendFile(mOwnId, mFriendId, path, id);
                } catch (RemoteException e) {
                }
            }
        }
    }

    @Override
    public String getNewMessage(Message msg) {
        switch (msg.what) {
            case 20131101:
                try {
                    // Asks the service to fetch new messages for the current subscriber number.
                    mChatClient.getNewMessge(OBLV10MqttClientHelper.userSubNumber);
                } catch (RemoteException e) {
                }
                break;
            case 20131102:
                // The raw reply in msg.obj goes to ParseMessage, which stores it.
                new OBLV10MqttClientHelper.ParseMessage(this).execute(msg.obj, "20131108");
                break;
            // A message of this friend, already stored by ParseMessage: reloaded with its row id.
            case 20131106:
                // A full reload picks up the stored rows with their database ids and marks them
                // read.
                loadHistory();
                break;
            case 20131120:
                // The bundle must carry "id", or equals is called on null. Every row with that id
                // is updated: "2" on success, "3" otherwise.
                String id = msg.getData().getString("id");
                for (OBLFriendMessage row : mMsgList) {
                    if (id.equals(row.getId())) {
                        row.setmMsgSendStatus(msg.getData().getBoolean("isSuccess") ? "2" : "3");
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 20140101:
                // Sent by the requester on HTTP 401.
                showNoTokenDialog();
                break;
            default:
                break;
        }
        // Always null; the result carries nothing for callers.
        return null;
    }
}
