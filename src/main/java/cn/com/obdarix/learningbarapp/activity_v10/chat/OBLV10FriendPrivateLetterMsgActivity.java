/*
 * Lists the latest private message of each chat session, newest first, read from the local store
 * through OBDataUtils and narrowed by the search box. prepareAdaperList rebuilds the list on
 * create, on resume, on every search edit, after deletes, and when getNewMessage reports new data;
 * getNewMessage is registered once the MQTT client connects. A long press enters a selection mode
 * held in the static isLongClick: later taps toggle items in msgDeleteList, and the action bar
 * swaps its send item for a delete item. Deleting, editing the search, pressing back and new data
 * each leave that mode. Outside selection mode, a tap opens either the friend request page or the
 * chat page.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.views.adapter.OBLFriendMsgAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class OBLV10FriendPrivateLetterMsgActivity extends OBLV10BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OBLV10MessageHelperCallBack {

    /**
     * Action bar item id that opens the friend list in send-message mode; DELETE_FRIEND replaces
     * it while messages are selected.
     */
    private static final int ADD_FRIEND_SEND_MSG = 100112;

    private EditText mSearchEdit;
    private ListView mMsgListView;

    private OBLFriendMsgAdapter mMsgAdapter;

    private ArrayList<OBLFriendMessage> msgList;

    /**
     * Keyed by session id; prepareAdaperList uses it to keep one message per session.
     */
    private HashMap<String, OBLFriendMessage> msgTableMap;

    private OBDataUtils obd;

    private static final int DELETE_FRIEND = 20131207;

    /**
     * Passed as the "flag" extra to the friend list, which then opens a chat when a friend is
     * tapped.
     */
    public static final String SEND_MESSAGE_FLAG = "send_message";

    /**
     * Static, so it is shared by every instance of this screen; onDestroy resets it.
     */
    public static boolean isLongClick;

    /**
     * Messages picked in selection mode; their session ids are what the delete item passes to the
     * store.
     */
    private ArrayList<OBLFriendMessage> msgDeleteList = new ArrayList<OBLFriendMessage>();

    ArrayList<OBLFriendMessage> valuesMessage = new ArrayList<OBLFriendMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.friend_private_letter);
        setActionBarTitle(R.string.ob_string_friend_private_letter_msg);
        addActionMenuItem(ADD_FRIEND_SEND_MSG, R.drawable.actionbar_menu_send_msg_bg);
        obd = OBDataUtils.getInstance(this);
        findView();
    }


    @Override
    protected void mqttConnected(OBLV10MqttChatClient chatClient) {
        super.mqttConnected(chatClient);
        // Because the callback is registered here, getNewMessage receives nothing until the chat
        // client has connected.
        HANDLER.setMessageCallBack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        prepareAdaperList();
    }

    private void findView() {
        mSearchEdit = (EditText) findViewById(R.id.searchEditText);
        mMsgListView = (ListView) findViewById(R.id.friendMsgListView);

        mSearchEdit.setHint(OBUtil.getSearchTextDrawableString(
                OBLV10FriendPrivateLetterMsgActivity.this, OBUtil.getString(this, R.string.ob_string_friend_search)));

        mSearchEdit.addTextChangedListener(this);

        msgTableMap = new HashMap<String, OBLFriendMessage>();
        // Runs before the adapter exists, which is why prepareAdaperList checks mMsgAdapter for
        // null.
        prepareAdaperList();
        mMsgAdapter = new OBLFriendMsgAdapter(OBLV10FriendPrivateLetterMsgActivity.this, msgList);
        mMsgListView.setAdapter(mMsgAdapter);
        mMsgListView.setOnItemClickListener(this);
        mMsgListView.setOnItemLongClickListener(this);
    }

    /**
     * Reads recent messages for the current user: all of them when the search text is blank,
     * otherwise with the text wrapped as "%text%" for a substring match. After a newest-first
     * sort, the loop walks from the oldest entry to the newest, so the newest message of each
     * session is put last and wins in msgTableMap. For a session with times 300 and 100, the
     * sorted list is [300, 100]; 100 is stored first and then replaced by 300. The map values are
     * sorted again because a HashMap keeps no order.
     */
    public void prepareAdaperList() {
        if (OBLV10MqttClientHelper.userSubNumber == null) {
            OBLV10MqttClientHelper.userSubNumber = obd.getLoginUserInfo().userBaseID;
        }
        String string = mSearchEdit.getText().toString();
        if (string == null || string.trim().equals("")) {
            this.msgList = obd.queryRecentMsgSort(OBLV10MqttClientHelper.userSubNumber);
        } else {
            this.msgList = obd.queryRecentMsgSort(OBLV10MqttClientHelper.userSubNumber, "%" + string + "%");
        }

        msgTableMap.clear();
        sortMessageByReceriveTime(msgList);
        for (int i = msgList.size() - 1; i >= 0; i--) {
            msgTableMap.put(msgList.get(i).getmMsgSessionID(), msgList.get(i));
        }
        msgList = new ArrayList<OBLFriendMessage>(msgTableMap.values());
        sortMessageByReceriveTime(msgList);
        if (mMsgAdapter != null) {
            mMsgAdapter.updateList(msgList);
            mMsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders by receive time compared as longs, largest first. Equal times compare as 0, and
     * because Collections.sort is stable they keep their current relative order.
     */
    public void sortMessageByReceriveTime(ArrayList<OBLFriendMessage> msgList) {
        Collections.sort(msgList, new Comparator<OBLFriendMessage>() {

            @Override
            public int compare(OBLFriendMessage object1, OBLFriendMessage object2) {
                return Long.valueOf(object1.getReceiveTime()) > Long.valueOf(object2.getReceiveTime()) ? -1
                        : Long.valueOf(object1.getReceiveTime()) < Long.valueOf(object2.getReceiveTime()) ? 1 : 0;
            }
        });
    }

    @Override
    public void onSelectMenuItemClick(View view) {
        super.onSelectMenuItemClick(view);
        if (view.getId() == ADD_FRIEND_SEND_MSG) {
            Intent i = new Intent(OBLV10FriendPrivateLetterMsgActivity.this, OBLV10FriendListActivity.class);
            i.putExtra("flag", SEND_MESSAGE_FLAG);
            startActivity(i);
        }
        // Collects the session id of each selected message, deletes by those ids, reloads the
        // list, then leaves selection mode and restores the title and the send item.
        if (view.getId() == DELETE_FRIEND && msgDeleteList != null && msgDeleteList.size() > 0) {
            String[] deleteID = new String[msgDeleteList.size()];
            for (int i = 0; i < msgDeleteList.size(); i++) {
                deleteID[i] = msgDeleteList.get(i).getmMsgSessionID();
            }
            obd.deleteMessageBySessionid(deleteID);
            prepareAdaperList();
            msgDeleteList.clear();
            isLongClick = false;
            setActionBarTitle(R.string.ob_string_friend_private_letter_msg);
            removeActionMenuItem();
            addActionMenuItem(ADD_FRIEND_SEND_MSG, R.drawable.actionbar_menu_send_msg_bg);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke requeries the store and drops any selection, so selecting and searching
        // never happen at the same time.
        prepareAdaperList();
        msgDeleteList.clear();
        isLongClick = false;
        setActionBarTitle(R.string.ob_string_friend_private_letter_msg);
        removeActionMenuItem();
        addActionMenuItem(ADD_FRIEND_SEND_MSG, R.drawable.actionbar_menu_send_msg_bg);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String string = mSearchEdit.getText().toString();
        // Selection mode starts only when the search box is blank and the mode is not already on;
        // later picks go through onItemClick. Returning true consumes the press so that no click
        // follows it.
        if ((string == null || string.trim().equals("")) && isLongClick == false) {
            isLongClick = true;
            msgList.get(position).setSelected(true);
            if (!msgDeleteList.contains(msgList.get(position))) {
                msgDeleteList.add(msgList.get(position));
                setActionBarTitle(String.format(getString(R.string.msg_delete_text), msgDeleteList.size()));
                removeActionMenuItem();
                addActionMenuItem(DELETE_FRIEND, R.drawable.msg_delet);
            }
            mMsgAdapter.notifyDataSetChanged();
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // In selection mode, a tap toggles the item's selected flag and its membership in
        // msgDeleteList, and the title shows the new count. The delete item stays at a count of
        // zero, where it does nothing because of the size check in onSelectMenuItemClick.
        if (isLongClick)
        {
            if (msgList.get(position).isSelected())
            {
                msgList.get(position).setSelected(false);
                mMsgAdapter.notifyDataSetChanged();
                msgDeleteList.remove(msgList.get(position));
                setActionBarTitle(String.format(getString(R.string.msg_delete_text),
                        msgDeleteList.size()));

            }
            else
            {
                msgList.get(position).setSelected(true);
                mMsgAdapter.notifyDataSetChanged();
                msgDeleteList.add(msgList.get(position));
                setActionBarTitle(String.format(getString(R.string.msg_delete_text),
                        msgDeleteList.size()));
            }
        }
        else
        {
            ((NotificationManager) OBLV10FriendPrivateLetterMsgActivity.this.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(R.string.app_version_name);
            // Outside selection mode, the notification with id R.string.app_version_name is
            // cancelled and updateMessageBySessionid is called for the session before the page
            // opens.
            OBLFriendMessage msg = msgList.get(position);
            obd.updateMessageBySessionid(msg.getmMsgSessionID());
            startFriendRequest(msg);
        }
    }

    /**
     * 如果是未处理的好友请求，直接到好友请求页面，否则其他消息到聊天页面
     *
     * @param msg 消息
     */
    private void startFriendRequest(OBLFriendMessage msg)
    {
        if (msg.getmMsgCode().equals("80"))
        {
            Intent i = new Intent(OBLV10FriendPrivateLetterMsgActivity.this,
                    OBLV10FriendRequestActivity.class);
            // The request page gets the author's id, name, message text and icon; the chat page
            // also gets the session id and the accepting user's id.
            i.putExtra("baseUserID", msg.getmMsgAhthorID());
            i.putExtra("friendName", msg.getmMsgAhthorName());
            i.putExtra("content", msg.getmMsgContent());
            i.putExtra("friendicon", msg.getmMsgAhthorIcon());
            startActivity(i);
        }
        else
        {
            Intent intent = new Intent(OBLV10FriendPrivateLetterMsgActivity.this,
                    OBLV10FriendPrivateLetterChatActivity.class);
            intent.putExtra("sessionId", msg.getmMsgSessionID());
            intent.putExtra("fromUserId", msg.getmMsgAhthorID());// friendID
            intent.putExtra("toUserId", msg.getmMsgAcceptID());// 自己的ID
            intent.putExtra("friendName", msg.getmMsgAhthorName());
            intent.putExtra("friendicon", msg.getmMsgAhthorIcon());
            startActivity(intent);
        }
    }

    // 接收到消息
    @Override
    public String getNewMessage(Message msg) {
        // Dispatches on msg.what; only the four codes below do anything, and null is always
        // returned.
        switch (msg.what) {
            case 20131101:
                // A RemoteException from the chat client is swallowed, so that request is simply
                // dropped.
                try {
                    mChatClient.getNewMessge(OBLV10MqttClientHelper.userSubNumber);
                } catch (RemoteException e) {
                }
                break;
            case 20131102:
                // Parsing runs in the helper's ParseMessage task, with msg.obj and "20131111" as
                // its arguments.
                new OBLV10MqttClientHelper.ParseMessage(OBLV10FriendPrivateLetterMsgActivity.this).execute(msg.obj,
                        "20131111");
                break;

            case 20131112:
                // Gets the OBDataUtils instance again and reloads the list. If selection mode was
                // on, it is then cleared and the title and send item are restored.
                obd = OBDataUtils.getInstance(this);
                prepareAdaperList();
                mMsgAdapter.updateList(msgList);
                mMsgAdapter.notifyDataSetChanged();

                if (isLongClick == true && msgDeleteList != null) {
                    isLongClick = false;
                    msgDeleteList.clear();
                    setActionBarTitle(R.string.ob_string_friend_private_letter_msg);
                    removeActionMenuItem();
                    addActionMenuItem(ADD_FRIEND_SEND_MSG, R.drawable.actionbar_menu_send_msg_bg);
                }

                break;
            case 20140101:
                // 提示不能登陆聊天器

                showNoTokenDialog();

                break;

            default:
                break;
        }
        return null;
    }


    @Override
    protected void onDestroy() {

        // Clears the static flag so that a later instance of this screen does not start in
        // selection mode.
        isLongClick = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back in selection mode leaves the mode, clears the picks, reloads the list, restores the
        // action bar and consumes the key; otherwise back behaves normally.
        if (KeyEvent.KEYCODE_BACK == keyCode && isLongClick)
        {
            isLongClick = false;
            if (msgDeleteList != null)
            {
                msgDeleteList.clear();
                prepareAdaperList();
                setActionBarTitle(R.string.ob_string_friend_private_letter_msg);
                removeActionMenuItem();
                addActionMenuItem(ADD_FRIEND_SEND_MSG, R.drawable.actionbar_menu_send_msg_bg);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
