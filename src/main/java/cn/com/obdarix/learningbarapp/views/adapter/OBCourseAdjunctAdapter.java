/*
 * Holds a list reference set after construction and shows each attachment's getmFileName in the
 * adapter_name text of a recycled or newly inflated row.
 */
package cn.com.obdarix.learningbarapp.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.OBNoticeAccessory;

import java.util.ArrayList;

/** A notice's attachments by file name. */
public class OBCourseAdjunctAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<OBNoticeAccessory> mAdjuncts;

	public OBCourseAdjunctAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Only replaces the reference. The list must be set before the adapter reaches a ListView,
	 * since getCount reads it directly, and rows refresh only when the adapter is notified.
	 */
	public void setNoticeAdjunctList(ArrayList<OBNoticeAccessory> adjuncts) {
		mAdjuncts = adjuncts;
	}

	@Override
	public int getCount() {
		return mAdjuncts.size();
	}

	@Override
	public Object getItem(int position) {
		return mAdjuncts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.course_viewer_fragment_adapter_item, null);
		}
		((TextView) convertView.findViewById(R.id.adapter_name)).setText(mAdjuncts.get(position).getmFileName());
		return convertView;
	}
}
