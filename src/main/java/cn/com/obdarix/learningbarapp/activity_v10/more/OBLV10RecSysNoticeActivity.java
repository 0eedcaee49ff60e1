/*
 * Lists the user's notices in two lists. One holds system notices kept in the local store
 * (OBDataUtils) under the MQTT subscriber number; the other, for a user with a student code, holds
 * education notices fetched from the server. Each onResume reloads both. A tap on a system notice
 * opens OBLV10SysNoticeDetailActivity with its fields as extras, cancels the app's notification
 * and updates the stored message; a tap on an education notice opens
 * OBLV10MoreNoticeDetailActivity with its ID. Once MQTT connects, getNewMessage receives handler
 * messages and can fetch or parse new messages, reload the system list, or return to the guest
 * main screen.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10GuestMainActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MessageHelperCallBack;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MqttChatClient;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MqttClientHelper;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.activity_v10.me.OBLV10CourseNoticeAdapter;
import cn.com.obdarix.learningbarapp.bean.NoticeItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseNoticeListResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import java.util.ArrayList;

public class OBLV10RecSysNoticeActivity extends OBLV10BaseActivity implements
    OBLV10MessageHelperCallBack, AdapterView.OnItemClickListener {

    /**
     * The system notice list; its rows and its clicks both index into messageList.
     */
    private ListView mListView;

    private OBLUserNoticeAdapter adapter;

    /**
     * Shared by the adapter and onItemClick, so a row's position names the same message in both.
     */
    private ArrayList<OBLFriendMessage> messageList;

    /**
     * Public and static so it can be read outside this class: 0 before this screen first resumes,
     * 100 from onResume until onStop, and 101 after it stops.
     */
    public static int fromMoreNotice = 0;

    private OBDataUtils obd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.more_user_block_layout);
        setActionBarTitle(R.string.ob_more_string_mineNotice);
        mListView = (ListView)findViewById(R.id.userBlockList);
        obd = OBDataUtils.getInstance(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fromMoreNotice = 100;
        prepareAdaperList();
        // The education list is fetched only when a student code is present; otherwise that list
        // keeps whatever it showed before.
        if (getStudentCode().length() > 0) {
            prepareEduNoticeList();
        }
    }

    /** The education notices above the system notices; a tap opens the notice with its attachments. */
    private void prepareEduNoticeList() {
        final ListView list = (ListView)findViewById(R.id.eduNoticeList);
        // Requests page "1" with a page size of "10000".
        ApiClient.apiService(this).getEducationNoticeList(getStudentCode(), "", "", "1", "10000",
            new OBNetworkCallback<GetCourseNoticeListResponse>(this, true, true) {
                @Override
                public void onOBSuccess(BusinessResponse br) {
                    // Kept final so the click listener reads the same list the adapter shows, and
                    // a position maps straight to a notice.
                    final ArrayList<NoticeItem> items = ((GetCourseNoticeListResponse)br).getNoticeList();
                    OBLV10CourseNoticeAdapter noticeAdapter = new OBLV10CourseNoticeAdapter(OBLV10RecSysNoticeActivity.this);
                    noticeAdapter.setNoticeItems(items);
                    list.setAdapter(noticeAdapter);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(OBLV10RecSysNoticeActivity.this, OBLV10MoreNoticeDetailActivity.class);
                            intent.putExtra("noticeID", items.get(position).noticeId);
                            startActivity(intent);
                        }
                    });
                }
            });
    }
    @Override
    protected void onStop() {
        super.onStop();
        fromMoreNotice = 101;
    }
    private void prepareAdaperList() {

        // Fills the shared subscriber number from the login user's base ID only when nothing has
        // set it yet, so the query below has a key.
        if (OBLV10MqttClientHelper.userSubNumber == null) {
            OBLV10MqttClientHelper.userSubNumber = obd.getLoginUserInfo().userBaseID;
        }
        // messageList is replaced before a new adapter is set, since the adapter reads this field
        // directly rather than holding its own copy.
        messageList = (ArrayList<OBLFriendMessage>)obd.querySysNoticeByMsgId(
            OBLV10MqttClientHelper.userSubNumber);
        adapter = new OBLUserNoticeAdapter(this);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void mqttConnected(OBLV10MqttChatClient chatClient) {
        super.mqttConnected(chatClient);
        // Registers this activity as the handler's callback so its messages reach getNewMessage.
        HANDLER.setMessageCallBack(this);
    }

    @Override
    public String getNewMessage(Message msg) {
        switch (msg.what) {
            case 20131101:
                try {
                    // Asks the chat client to fetch new messages for the subscriber number.
                    mChatClient.getNewMessge( OBLV10MqttClientHelper.userSubNumber);
                } catch (RemoteException e) {
                    // 获取新消息失败时忽略
                }
                break;
            case 20131102:
                // Hands the payload string and a fixed code to ParseMessage's execute.
                new OBLV10MqttClientHelper.ParseMessage(this).execute((String)msg.obj,
                    "20140704");
                break;
            case 20140719:
                // Rebuilds the list from the local store so messages saved since the last load
                // appear.
                prepareAdaperList();
                break;
            case 20141030:
                UIUtils.getInstance().showToast(this, "Mqtt连接已经断开");
                Intent intent = new Intent(this, OBLV10GuestMainActivity.class);
                // CLEAR_TOP drops the activities above the guest main screen if it is already in
                // the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
        // Every case returns null.
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, OBLV10SysNoticeDetailActivity.class);
        // Title, date, content and creator all come from the same messageList entry the row shows;
        // the detail screen reads these four extras by the same keys.
        intent.putExtra("title", messageList.get(position).getmMsgTittle());
        intent.putExtra("date", messageList.get(position).getmMsgDate());
        intent.putExtra("content", messageList.get(position).getmMsgContent());
        intent.putExtra("name", messageList.get(position).getmMsgCreateMan());
        startActivity(intent);

        // 点击列表信息收到通知的同时取消通知
        NotificationManager noticationma = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification posted under the R.string.app_version ID. The list is not
        // redrawn after the stored message is updated, but the next onResume reloads it.
        noticationma.cancel(R.string.app_version);
        obd.updateMessageByMesgID(messageList.get(position).getmMegId());
    }

    /**
     * Inner class, so it always reads the activity's current messageList, and getCount follows
     * that list's size.
     */
    class OBLUserNoticeAdapter extends BaseAdapter {
        private Context mContext;

        public OBLUserNoticeAdapter(Context contex) {
            mContext = contex;
        }

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are just the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Inflates a row only when no recycled view is offered, and caches its four views in a
            // ViewHolder on the tag so reuse skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.course_notice_list_item, null);
                holder = new ViewHolder();

                holder.mNoticeNewIcon = (ImageView)convertView.findViewById(R.id.noticeNewIcon);
                holder.mNoticeIcon = (ImageView)convertView.findViewById(R.id.noticeIcon);
                holder.mNoticeName = (TextView)convertView.findViewById(R.id.noticeName);
                holder.mNoticeDate = (TextView)convertView.findViewById(R.id.noticeDate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            final OBLFriendMessage messageItem = messageList.get(position);

            holder.mNoticeName.setText(messageItem.getmMsgTittle());
            holder.mNoticeDate.setText(messageItem.getmMsgBeginTime());

            // Status "1" shows the new-notice icon and badge; any other status, including null,
            // shows the plain icon. Both branches set the icon and the badge because a recycled
            // row still carries the previous row's state.
            if ("1".equals(messageItem.getmMsgStatus())) {
                holder.mNoticeIcon.setBackgroundDrawable(OBUtil.getDrawable(mContext,
                    R.drawable.img_course_notice_new));
                holder.mNoticeNewIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mNoticeIcon.setBackgroundDrawable(OBUtil.getDrawable(mContext,
                    R.drawable.img_course_notice_icon));
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                holder.mNoticeNewIcon.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

    }

    class ViewHolder {
        ImageView mNoticeNewIcon;

        ImageView mNoticeIcon;

        TextView mNoticeName;

        TextView mNoticeDate;
    }
}
