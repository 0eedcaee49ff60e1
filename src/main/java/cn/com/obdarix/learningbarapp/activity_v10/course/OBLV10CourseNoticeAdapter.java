package cn.com.obdarix.learningbarapp.activity_v10.course;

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
 * Adapter for course notices. setNoticeItems must be called before the list asks for getCount,
 * which reads mNoticeItems.
 */
public class OBLV10CourseNoticeAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<NoticeItem> mNoticeItems;
	
	public OBLV10CourseNoticeAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setNoticeItems(ArrayList<NoticeItem> items ) {
		this.mNoticeItems = items;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.course_notice_list_item, null);
		}
		
		// A new holder is built and its views looked up on every call, whether or not the row is
		// recycled.
		ViewHolder holder = new ViewHolder(convertView);
		holder.findView();
		
		NoticeItem item = mNoticeItems.get(position);
		// Both branches set the icon and the badge visibility, because a recycled row keeps
		// whatever the previous notice set.
		if (item.getNoticeStudyStatus() == 0) {//未读
			holder.mNoticeIcon.setBackgroundDrawable(OBUtil.getDrawable(mContext, R.drawable.img_course_notice_new));
			holder.mNoticeNewIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mNoticeIcon.setBackgroundDrawable(OBUtil.getDrawable(mContext, R.drawable.img_course_notice_icon));
			holder.mNoticeNewIcon.setVisibility(View.GONE);
		}
		
		holder.mNoticeDate.setText(OBUtil.getDateFormatString(item.getNoticeDate()));
		holder.mNoticeName.setText(item.noticeTitle);
		
		// Content must not be null. "\r<br>" is turned into "<br>" first, then two formatting
		// passes run before the HTML is rendered.
		String content = item.getNoticeContent();
		content = content.replaceAll("\r<br>", "<br>");
		content = OBUtil.getFormatNotice(content);
		content = OBUtil.getFormatNoticeContent(content);
		holder.mNoticeContent.setText(OBUtil.getHTMLString(content));
		
		return convertView;
	}
	
	public final class ViewHolder {
		
		ImageView mNoticeIcon;
		ImageView mNoticeNewIcon;
		TextView mNoticeName;
		TextView mNoticeDate;
		TextView mNoticeContent;
		ImageView mNoticeArrow;		
		private View mParentView;

		public ViewHolder(View view) {
			mParentView = view;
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
}
