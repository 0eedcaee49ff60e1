/*
 * Binds each OBLFriendMessage into the course notice row layout, using its icon, name, content,
 * date and new-mark views for a message session. Content goes through OBUtil.getSpannedText to
 * show faces. The receive time, held as a string of milliseconds, is parsed into a Date for
 * OBUtil's hour format.
 */
package cn.com.obdarix.learningbarapp.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * The private-letter sessions: the other user's picture and name, the last message with its faces
 * and its time; a new (status "1") message shows the new mark, a row picked for deleting is
 * highlighted.
 */
public class OBLFriendMsgAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<OBLFriendMessage> mMsgList;

	public OBLFriendMsgAdapter(Context context, ArrayList<OBLFriendMessage> msgList) {
		mContext = context;
		mMsgList = msgList;
	}

	/**
	 * Swaps only the list reference; rows change after the adapter is notified.
	 */
	public void updateList(ArrayList<OBLFriendMessage> msgList) {
		mMsgList = msgList;
	}

	@Override
	public int getCount() {
		return mMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.course_notice_list_item, null);
		}
		OBLFriendMessage msg = mMsgList.get(position);
		ImageUtil.getInstance(mContext).setUserIconImage((ImageView) convertView.findViewById(R.id.noticeIcon),
				msg.getmMsgAhthorIcon(), msg.getmMsgAhthorID());
		((TextView) convertView.findViewById(R.id.noticeName)).setText(msg.getmMsgAhthorName());
		((TextView) convertView.findViewById(R.id.noticeContent)).setText(OBUtil.getSpannedText(msg.getmMsgContent(), mContext));
		((TextView) convertView.findViewById(R.id.noticeDate)).setText(
				OBUtil.getDateFormatHourString(new Date(Long.valueOf(msg.getReceiveTime()))));
		ImageView newIcon = (ImageView) convertView.findViewById(R.id.noticeNewIcon);
		newIcon.setImageResource(R.drawable.img_course_notice_new);
		// INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not a
		// message is new. Any status other than "1", including null, hides the mark.
		newIcon.setVisibility("1".equals(msg.getmMsgStatus()) ? View.VISIBLE : View.INVISIBLE);
		// Both branches set a colour, so a recycled row never keeps another message's highlight.
		convertView.setBackgroundColor(msg.isSelected() ? Color.LTGRAY : Color.TRANSPARENT);
		return convertView;
	}
}
