/*
 * Adapter that shows one row per CourseItem with the course name and its video and document
 * counts. It reads the list it is given without copying it, so it displays OBLV10StudyDataHandle's
 * list.
 */
package cn.com.obdarix.learningbarapp.activity_v10.study;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.CourseItem;

import java.util.ArrayList;

public class OBLV10StudyListAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<CourseItem> mCourseItems; 
	public OBLV10StudyListAdapter(Context context, ArrayList<CourseItem> items) {
		this.mContext = context;
		this.mCourseItems = items;
	}
	
	@Override
	public int getCount() {
		return mCourseItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mCourseItems.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and a new row is inflated only when none is passed in; the
		// three TextViews are looked up again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.v10_study_course_main_list_item, null);
		}
		CourseItem courseItem = mCourseItems.get(position);
		TextView courseName = (TextView) convertView.findViewById(R.id.courseName);
		TextView videoCount = (TextView) convertView.findViewById(R.id.videoNumText);
		TextView docCount = (TextView) convertView.findViewById(R.id.docNumText);
		
		courseName.setText(courseItem.courseName);
		// The counts go through String.valueOf because setText with an int would be read as a
		// resource id.
		videoCount.setText(String.valueOf(courseItem.videoCount));
		docCount.setText(String.valueOf(courseItem.pdfCount));
		return convertView;
	}

}
