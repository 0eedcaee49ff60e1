/*
 * Binds a list of NoticeItem records to course-notice rows in a list view. setNoticeItems must be
 * called before the adapter is attached, because getCount and getView read the list directly. Each
 * getView reuses the row passed in when there is one, then builds a fresh ViewHolder that looks up
 * the row's child views. It fills them with the icon, date, title, unread marker and formatted
 * HTML content.
 */
package cn.com.obdarix.learningbarapp.activity_v10.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.NoticeItem;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import java.util.ArrayList;

/**
 * 课程通知适配器
 */
public class OBLV10CourseNoticeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<NoticeItem> mNoticeItems;

	/**
	 * 列表项控件持有类
	 */
	public final class ViewHolder {

		ImageView mNoticeIcon ;  
		ImageView mNoticeNewIcon;
		TextView mNoticeName;  
		TextView mNoticeDate;
		TextView mNoticeContent;
		ImageView mNoticeArrow ;
		
		/**
		 * The row whose children the getters look up on every call.
		 */
		private View mParentView;

		public ViewHolder(View view) {
			this.mParentView = view;
		}

		public void findView() {
			mNoticeIcon = getmNoticeIcon();
			mNoticeNewIcon = getmNoticeNewIcon();
			mNoticeName = getmNoticeName();
			mNoticeDate = getmNoticeDate();
			mNoticeContent = getmNoticeContent();

		}

		public ImageView getmNoticeIcon() {
			return (ImageView) mParentView.findViewById(R.id.noticeIcon);
		}

		public ImageView getmNoticeNewIcon() {
			return (ImageView) mParentView.findViewById(R.id.noticeNewIcon);
		}

		public TextView getmNoticeName() {
			return (TextView) mParentView.findViewById(R.id.noticeName);
		}

		public TextView getmNoticeDate() {
			return (TextView) mParentView.findViewById(R.id.noticeDate);
		}

		public TextView getmNoticeContent() {
			return (TextView) mParentView.findViewById(R.id.noticeContent);
		}

	}

	/**
	 * 课程通知适配构造函数
	 * @param context
	 */
	public OBLV10CourseNoticeAdapter(Context context) {
		mContext = context;
	}

	public void setNoticeItems(ArrayList<NoticeItem> noticeItems) {
		this.mNoticeItems = noticeItems;
	}
	
	@Override
	public int getCount() {
		return mNoticeItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mNoticeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.v10_course_notice_list_item, null);
		}
		// A new holder is built on each call, and the views are looked up again each time, even
		// for a reused row.
		ViewHolder holder = new ViewHolder(convertView);
		holder.findView();
		
		NoticeItem noticeItem = mNoticeItems.get(position);
		
		holder.mNoticeIcon.setBackgroundResource(R.drawable.v2_69); // 消息图标设置
		holder.mNoticeDate.setText(OBUtil.getDateFormatString(noticeItem.getNoticeDate())); // 消息日期设置
		holder.mNoticeName.setText(noticeItem.noticeTitle); // 消息标题设置
		// Status 0 shows the new marker; any other value hides it with GONE, so it takes no space.
		if(noticeItem.getNoticeStudyStatus() == 0){
			holder.mNoticeNewIcon.setVisibility(View.VISIBLE);
		}else{
			holder.mNoticeNewIcon.setVisibility(View.GONE);
		}
		// 将内容中的"\r<br>"替换为"<br>"
		String noticeContent = noticeItem.getNoticeContent().replaceAll("\r<br>", "<br>");
		// Formatting runs from the inside out: getFormatNotice first, then getFormatNoticeContent,
		// then conversion to HTML text for display.
		holder.mNoticeContent.setText(OBUtil.getHTMLString(OBUtil.getFormatNoticeContent(OBUtil.getFormatNotice(noticeContent)))); //消息内容设置
		
		return convertView;
	}

}
